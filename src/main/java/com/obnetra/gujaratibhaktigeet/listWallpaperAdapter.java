/*
 * Adapts wallpaper rows for a ListView or GridView. getView reuses inflated rows through a holder
 * kept in the view tag, loads the thumbnail and sets a click listener. The listener logs an event,
 * stores the name and index in statics and opens WallpaperPlayer. ShowNewIntent opens it directly
 * or through the host WallpaperList's interstitial, so the context must be a WallpaperList for
 * that path.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

class listWallpaperAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private Context context;
	/**
	 * Static, so the last tapped index is shared by all instances and can be read by other
	 * classes.
	 */
	public static int imgpath;
	String categoryId;
	String StAtUs;

	public listWallpaperAdapter(Context context,
			ArrayList<HashMap<String, String>> category) {
		this.context = context;
		data = category;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and tagged with its holder; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_grid_item_layout, null);
			holder.mainImage = convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Glide.with(context).load(data.get(position).get("TAG_picturePath").trim()) .placeholder(R.drawable.placeholders).into(holder.mainImage);
		holder.position = position;

		// A new listener is set on every getView call, so a recycled row opens the item it
		// currently shows, not its earlier one.
		holder.mainImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				StAtUs = PlayerConstants.StAtUs;

				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");
				FirebaseAddAnalytics.AddEventLog(context, bundle,"ListWallpaperClick");

				// Sets the name and index statics before the intent is built; the name also
				// travels as the "songName" extra.
				PlayerConstants.imgName = data.get(position).get("TAG_songName").toString();	
				
				imgpath = position;

				Intent in = new Intent(context, WallpaperPlayer.class);
				in.putExtra("songName", data.get(position).get("TAG_songName").toString());

				ShowNewIntent(in,position);
			}
		});
		return convertView;
	}


	class ViewHolder {
		ImageView mainImage = null;
		public int position;
	}

	/**
	 * Odd positions go through the ad for users without a subscription, for example 1 and 3, while
	 * 0 and 2 start directly; the cast throws unless the context is a WallpaperList.
	 */
	void ShowNewIntent(Intent intent , int position){
		if (position != 0 && position % 2 != 0) {
			if (!PlayerConstants.isIABSubscribed) {
				((WallpaperList) context).ShowGoogleIntAdNewSDK(intent, context);
			} else {
				context.startActivity(intent);
			}
		}
		else {
			context.startActivity(intent);
		}
	}
}
