/*
 * Hosts the app's screens in a drawer layout with a toolbar, starting with a TabFragment in
 * container_body. On a launch where MyPrefsFile has no UserId, it fetches the Firebase messaging
 * token and posts it with the app id to the wsUserRegistration web service. The UserId from the
 * reply is stored, and Home_screen reads it later. Drawer entries either put a fragment on the
 * back stack in the same container or open an external link, while the home entry and the search
 * action restart this activity. Back with fragments on the stack also restarts it; otherwise a
 * confirmation dialog stops the audio player service and calls ShowGoogleIntAdNewSDK.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

	String plan,responceDate;
	private Toolbar mToolbar;
	DrawerLayout drawer;
	ArrayList<HashMap<String, String>> listRows;

	protected final String TAG_cat_id = null;
	protected final String TAG_picturePath = null;

	private String title;

	ImageView gg;
	GridView gv;
	/**
	 * Store search page opened by moreapp.
	 */
	private final String URL_moreapp="https://play.google.com/store/search?q=Example+Studios&c=apps";
	private Context mcontext;

	/**
	 * Code for the last drawer entry chosen: 0 favourites, 1 notifications, 2 rate, 3 share, 5
	 * comments, 6 more apps.
	 */
	private int viewfragment;

	public final String MY_PREFS_NAME = "MyPrefsFile";
	/**
	 * Same name as Home_screen's constant, trailing space included, so both open one preference
	 * file.
	 */
	public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
	String SKU_INAPPITEM_ID;
	AlertDialog alertDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		mcontext =MainActivity.this;

        // Find the toolbar view inside the activity layout
        mToolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(mToolbar);


		drawer = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);


		// The toggle ties the toolbar's navigation button to the drawer, and syncState makes the
		// icon match the drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();




		getSupportActionBar().setDisplayShowTitleEnabled(false);


		navigationView.setNavigationItemSelectedListener(this);


		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		prefs.edit();


		String UserId = prefs.getString("UserId", null);

		// Registration runs only while no UserId is stored; AddUser saves one only on a reply it
		// can parse, so a failed attempt is tried again on the next launch.
		if(UserId==null)
		{
			registration("");
		}


		// default fragment
		TabFragment fragment = new TabFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace is not added to the back stack, so the default screen is the base and Back from
		// it reaches the exit dialog.
		ft.replace(R.id.container_body, fragment);
		ft.commit();


	}

	/**
	 * Gets the messaging token asynchronously and calls AddUser either way, passing an empty token
	 * when the task failed, so registration is still attempted.
	 */
	private void registration(String setFlage) {
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							AddUser("");
						}
						else
						{
							// Get new FCM registration token
							String firebasetoken = task.getResult();
							AddUser(firebasetoken);
						}
					}
				});
	}

	//region Http_Request

	void AddUser(final String deviceToken) {
						// The network call and the parsing run off the main thread; onPostExecute
						// is empty, so the result reaches only the preference file.
						new AsyncTask<String, Void, String>() {
										String serachresult;

										@Override
										protected String doInBackground(String... arg0) {

											try {
												// The request body is built by string concatenation,
												// giving
												// {"appDevId":"<app_id>","googleDeviceId":"<token>"}.
												String userData = "{" + "\"appDevId\":" + "\"" + getResources().getString(R.string.app_id) + "\","

														+ "\"googleDeviceId\":" + "\"" +deviceToken+ "\""  + "}";
												System.out.println("Hello");
												Log.d("Response", "" + userData);
												serachresult = webservice.invokeHelloWorldWS(userData, "wsUserRegistration", "json");
											} catch (Exception e) {

											}
											// If the call threw, serachresult is still null and
											// toString throws here; that is caught and no UserId
											// is written.
											try {
												JSONObject responsedata = new JSONObject(serachresult.toString());
												SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
												// getString throws when the reply has no UserId, so
												// nothing is stored in that case.
												String userId = responsedata.getString("UserId");
												Log.d("Response", userId);
												editor.putString("UserId",userId );
												editor.apply();

											} catch (Exception e) {
											}
											return null;
										}

										@Override
										protected void onPostExecute(String result) {
										}
									}.execute(null, null, null);


	}
					//endregion Http_Request

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Store the currently selected drawer entry
		savedInstanceState.putInt("viewfragment", viewfragment);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);



		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Search restarts MainActivity and finishes this one, which resets the screen to the
		// default TabFragment.
		if(id == R.id.action_search){
			Intent mainIntent=new Intent(MainActivity.this,MainActivity.class);
			startActivity(mainIntent);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	private void ratethisapp() {
		Intent appLink = new Intent(Intent.ACTION_VIEW).setData
				(Uri.parse(getResources().getString(R.string.APP_LINK)));
		startActivity(appLink);
	}

	/**
	 * Shares a fixed download link, with the app name and short description as the text, through
	 * the inherited CustomShare.
	 */
	private void recommendtofriend() {

		String path_link="http://appdownload.example/MCMS2/share.aspx?p1=duawallpaper&p2=&p3=&p4=";
		String thumb_link="";

		//setting the image and link to share...
		CustomShare("all",path_link,getResources().getString(R.string.app_name), getResources().getString(R.string.short_dec),getResources().getString(R.string.short_dec), thumb_link,null);

	}


	/**
	 * Opens the same APP_LINK as ratethisapp.
	 */
	private void comments() {
		Intent appLink = new Intent(Intent.ACTION_VIEW).setData
				(Uri.parse(getResources().getString(R.string.APP_LINK)));
		startActivity(appLink);
	}


	private void moreapp() {

		Intent appLink = new Intent(Intent.ACTION_VIEW);
		appLink.setData(Uri.parse(URL_moreapp));
		startActivity(appLink);
	}

	@Override
	public void onBackPressed() {
		// While a drawer fragment is on the back stack, Back starts a fresh MainActivity in place
		// of this one instead of popping the stack.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			Intent mainIntent=new Intent(MainActivity.this,MainActivity.class);
			startActivity(mainIntent);
			finish();
		}
		else if(this instanceof MainActivity){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
			alertDialogBuilder.setTitle("Quit Application");
			alertDialogBuilder
					.setMessage(R.string.msg_exit)
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									try
									{
										Intent intent = new Intent(MainActivity.this, AudioPlayerService.class);
										// Stopping the player service is attempted first; any
										// exception is ignored so the exit path still reaches the
										// ad call.
										stopService(intent);
									}
									catch (Exception e)
									{}

									// A null Intent is passed here, whereas the home grid's clicks
									// pass the Intent of the screen to open.
									ShowGoogleIntAdNewSDK(null,MainActivity.this);
								}
							})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// if this button is clicked, just close
									// the dialog box and do nothing
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
		else {
			super.onBackPressed();

		}

	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		String title = getString(R.string.app_name);
		Fragment fragment = null;

		switch (item.getItemId()) {
			case R.id.drawer_myfav:
				fragment = new Fragment_User_Favourite_Songs();
				title = getString(R.string.app_name);
				viewfragment = 0;
				break;
			// Home restarts the activity instead of creating a fragment, so fragment stays null.
			case R.id.drawer_myhome:

				Intent mainIntent=new Intent(MainActivity.this,MainActivity.class);
				startActivity(mainIntent);
				finish();
				break;

	        case R.id.drawer_noti:
	            fragment = new Fragment_notification();
	            title = getString(R.string.app_name);
	            viewfragment = 1;
	            break;
			case R.id.drawer_rate:
				ratethisapp();
				title = getString(R.string.app_name);
				viewfragment = 2;
				break;
			case R.id.drawer_share:
				recommendtofriend();
				title = getString(R.string.app_name);
				viewfragment = 3;
				break;
			case R.id.drawer_moreapp:
				moreapp();
				title = getString(R.string.app_name);
				viewfragment = 6;
				break;

			case R.id.drawer_comments:
				comments();
				title = getString(R.string.app_name);
				viewfragment = 5;
				break;


        }

        // Only the favourites and notification entries create a fragment; the others start an
        // activity or open a link, and the current screen stays (home replaces it).
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container_body, fragment).addToBackStack("back");
            ft.commit();
        }
        drawer.closeDrawer(Gravity.LEFT);
        // Returning false tells NavigationView not to show the tapped entry as selected.
        return false;
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	

}
