/*
 * Feeds a RecyclerView from a mixed list in which NativeAd objects render as ad rows and HashMap
 * entries render as category thumbnails. getItemViewType returns 0 for ads and 1 for everything
 * else, and both onCreateViewHolder and onBindViewHolder switch on those same values. Tapping a
 * category writes the selection into PlayerConstants statics and logs an analytics event chosen by
 * TAG_dispType. It then builds an Intent for the matching screen. ShowNewIntent either starts that
 * Intent or hands it to the AdapterClick callback, so that an interstitial can run first.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnetra.gujaratibhaktigeet.nativeads.UnifiedNativeAdViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class categoryGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	String StAtUs;
	String categoryId;
	private ArrayList<Object> data;
	private Context context;
	AdapterClick clickInterface;
	/**
	 * The list is stored as given, not copied, so rows reflect whatever the caller later puts in
	 * it.
	 */
	public categoryGridViewAdapter(Context context, ArrayList<Object> category,AdapterClick clickInterface) {
		this.context = context;
		data = category;
		this.clickInterface = clickInterface;
		
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
													  int viewType) {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		// Here we use a switch statement to determine what ViewHolder to return
		switch (viewType) {
			// Type 0 is only produced for NativeAd entries, so the cast in onBindViewHolder
			// matches this holder.
			case 0:
				View menuItemView = LayoutInflater
						.from(viewGroup.getContext())
						.inflate(R.layout.ad_unified_list, viewGroup,
								false);
				return new UnifiedNativeAdViewHolder(menuItemView, R.id.my_template_list);
			default:
				// By default we are going to inflate our normal menu item layout
				View view = inflater.inflate(R.layout.row_grid_item_layout, viewGroup, false);
				return new ViewHolder(view);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Any object that is not a NativeAd gets type 1 and is later cast to HashMap; any other
		// type throws there, and the outer catch leaves that row unbound.
		return (data.get(position) instanceof NativeAd ? 0 : 1);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

		try {
			switch (getItemViewType(i)) {
				case 0:
					UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) holder;
					NativeAd nativeAd = (NativeAd) data.get(i);
					adHolder.getAdView().setNativeAd(nativeAd);

					break;
				default:
					final int position =i;
					final HashMap<String, String> mData = (HashMap<String, String>) data.get(position);
					ViewHolder mHolder = (ViewHolder) holder;

					// A missing TAG_picturePath throws on trim, and the outer catch then leaves
					// the thumbnail without its click listener.
					Glide.with(context).load(mData.get("TAG_picturePath").trim()).placeholder(R.drawable.placeholders).into(mHolder.mainImage);
					mHolder.position = position;

					mHolder.mainImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							StAtUs = PlayerConstants.StAtUs;

							// Records the index of the tap in the mixed list, before any branch is
							// taken.
							PlayerConstants.subtabposition = position;

							try {

								// cat_id and dispType are stored before branching; a missing key
								// throws in toString, the catch below absorbs it, and no screen
								// starts.
								PlayerConstants.categoryId = mData.get("TAG_cat_id").toString();
								PlayerConstants.videosubtype = mData.get("TAG_dispType").toString();
								// The ad gating below counts positions in the mixed list, ads
								// included.

								Bundle bundle = new Bundle();
								bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");

								String dispType = mData.get("TAG_dispType").toString();

								// Wallpaper, Audio, Video and YoutubeCategory open list screens by
								// categoryId; Youtube and Streaming open a player directly;
								// StreamingCategory passes only the name. Neither Streaming branch
								// logs an event.
								if (dispType.equals("Wallpaper")) {

									FirebaseAddAnalytics.AddEventLog(context, bundle,"LandingWallpaperCatClick");

									Intent in = new Intent(context, WallpaperList.class);
									in.putExtra("categoryId", mData.get("TAG_cat_id").toString());
									ShowNewIntent(in,position);


								} else if (dispType.equals("Audio")) {

									FirebaseAddAnalytics.AddEventLog(context, bundle,"LandingAudioCatClick");

									// Audio selects tab position 0, while every video-type branch
									// below selects tab position 2 with the tab name "Video".
									PlayerConstants.tabName = "Audio";
									PlayerConstants.tabposition = 0;
									Intent in = new Intent(context, AudioVideoList.class);
									in.putExtra("categoryId", mData.get("TAG_cat_id").toString());
									ShowNewIntent(in,position);


								} else if (dispType.equals("Video")) {

									FirebaseAddAnalytics.AddEventLog(context, bundle,"LandingVideoCatClick");

									PlayerConstants.tabName = "Video";
									PlayerConstants.tabposition = 2;
									Intent in = new Intent(context, AudioVideoList.class);
									in.putExtra("categoryId", mData.get("TAG_cat_id").toString());
									ShowNewIntent(in,position);

								} else if (dispType.equals("Youtube")) {

									FirebaseAddAnalytics.AddEventLog(context, bundle, "LandingYoutubeCatClick");

									PlayerConstants.tabName = "Video";
									PlayerConstants.tabposition = 2;
									Intent in = new Intent(context, youtubevideo_player.class);
									// For a single-video entry the player's SongPath comes from
									// TAG_categoryDetails, not from a song field.
									in.putExtra("SongPath", mData.get("TAG_categoryDetails").toString());
									in.putExtra("SongName", mData.get("TAG_cat_name").toString());
									in.putExtra("CategoryName", mData.get("TAG_cat_name").toString());
									ShowNewIntent(in,position);


								} else if (dispType.equals("YoutubeCategory")) {

									FirebaseAddAnalytics.AddEventLog(context, bundle,"LandingYoutubeCatClick");

									PlayerConstants.tabName = "Video";
									PlayerConstants.tabposition = 2;
									Intent in = new Intent(context, YoutubeList.class);
									in.putExtra("categoryId", mData.get("TAG_cat_id").toString());
									ShowNewIntent(in,position);

								} else if (dispType.equals("Streaming")) {

									PlayerConstants.tabName = "Video";
									PlayerConstants.tabposition = 2;
									Intent in = new Intent(context, ExoVideoPlayer.class);
									in.putExtra("SongPath", mData.get("TAG_categoryDetails").toString());
									in.putExtra("SongName", mData.get("TAG_cat_name").toString());
									in.putExtra("categoryName", mData.get("TAG_cat_name").toString());
									ShowNewIntent(in,position);


								} else if (dispType.equals("StreamingCategory")) {

									PlayerConstants.tabName = "Video";
									PlayerConstants.tabposition = 2;
									Intent in = new Intent(context, StreamingCategory.class);
									in.putExtra("categoryName", mData.get("TAG_cat_name").toString());
									ShowNewIntent(in,position);

								} else {

									// Any dispType not matched above shows a short toast and
									// starts nothing.
									Toast.makeText(context, "", Toast.LENGTH_SHORT).show();

								}

							} catch (Exception e) {
							}
						
						}
					});

					break;
			}
		} catch (Exception e) {
		}
	
		
	}

	/**
	 * For example, positions 1, 3 and 5 go through the callback for users without a subscription,
	 * while 0, 2 and 4 start directly; subscribers always start directly.
	 */
	void ShowNewIntent(Intent intent, final int position){
		if (position != 0 && position % 2 != 0) {
			if (!PlayerConstants.isIABSubscribed) {
				clickInterface.setAdsOnClick(intent, position );
			} else {
				context.startActivity(intent);
			}
		}
		else {
			context.startActivity(intent);

		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public int position;
		ImageView mainImage = null;

		public ViewHolder(View convertView) {
			super(convertView);
			mainImage = convertView.findViewById(R.id.image);

		}

	}
}
