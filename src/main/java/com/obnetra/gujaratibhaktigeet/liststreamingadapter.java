/*
 * Adapts streaming items for a ListView or GridView, reusing rows through a holder kept in the
 * view tag and loading each thumbnail with Glide. Tapping a row builds an ExoVideoPlayer intent
 * carrying the item's path, name, id and category id. ShowNewIntent then starts it either directly
 * or through the host StreamingCategory's interstitial.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class liststreamingadapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private Context context;
	String categoryId;

	public liststreamingadapter(Context context,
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

		// toString and trim run on the stored path, so a missing TAG_picturePath throws here and
		// is not caught in this method.
		Glide
				.with(context)
				.load(data.get(position).get("TAG_picturePath").toString()
						.trim()).placeholder(R.drawable.placeholders)
				.into(holder.mainImage);
		holder.position = position;
		// Replaced on every getView call, so a recycled row opens the item it currently shows;
		// unlike the wallpaper list, no analytics event is logged.
		holder.mainImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent in = new Intent(context, ExoVideoPlayer.class);

				in.putExtra("songPath", data.get(position).get("TAG_songPath").toString());
				// The category name is sent as songName, so the player titles the item with its
				// category.
				in.putExtra("songName", data.get(position).get("TAG_categoryName").toString());
				in.putExtra("songId", data.get(position).get("TAG_songId").toString());
				in.putExtra("categoryId", data.get(position).get("TAG_categoryId").toString());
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
	 * Odd positions such as 1 and 3 show the interstitial first for users without a subscription,
	 * while even ones start directly; the cast requires the context to be a StreamingCategory.
	 */
	void ShowNewIntent(Intent intent , int position){
		if (position != 0 && position % 2 != 0) {
			if (!PlayerConstants.isIABSubscribed) {
				((StreamingCategory) context).ShowGoogleIntAdNewSDK(intent, context);
			} else {
				context.startActivity(intent);
			}
		}
		else {
			context.startActivity(intent);
		}
	}
}
