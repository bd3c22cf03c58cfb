/*
 * Shows one image, named by the "Path" intent extra, in a GestureImageView loaded through Glide.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.polites.android.GestureImageView;

public class fullImage extends Activity {

	public String imagePath;
	public GestureImageView iv;
	public String setFlage;
	public final String MY_PREFS_NAME = "MyPrefsFile";
	public String UserId = "userKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullimage);

		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				MODE_PRIVATE);
		// Replaces the "userKey" initial value with the stored UserId, or with null when none was
		// saved.
		this.UserId = prefs.getString("UserId", null);

		iv = findViewById(R.id.fullimage);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			imagePath = (String) extra.get("Path");

		}

		// With no "Path" extra imagePath is null and Glide is handed a null model.
		Glide.with(this).load(imagePath).into(iv);

	}

}
