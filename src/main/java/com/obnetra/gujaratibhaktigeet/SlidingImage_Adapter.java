/*
 * Shows a swipeable row of banners backed by a list of string maps. Each page loads the
 * "BannerImage" URL with Glide and shows a "position/total" label. A tap logs a "BannerClick"
 * analytics event and builds an intent from the banner's "Category_Mode". ShowNewIntent then
 * either starts the intent or passes it to the AdapterClick callback, depending on subscription
 * status and page position.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class SlidingImage_Adapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    String StAtUs;
    AdapterClick adapterClick;
    /**
     * Each map is read for the keys BannerImage, Category_Mode, Category_ID, Song_Id and
     * RingtonePath. The list is kept by reference, so a caller that changes it must call
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> bannerdata;
    public SlidingImage_Adapter(Context context, ArrayList<HashMap<String, String>> bannerdata, AdapterClick clickListener) {
        this.context = context;
        this.bannerdata = bannerdata;
        inflater = LayoutInflater.from(context);
        adapterClick=clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so this cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        int imgsize=0;
        try {
            if (bannerdata != null) {
                imgsize = bannerdata.size();
            }
        }catch (Exception e){}
        return imgsize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        ImageView imageView = imageLayout.findViewById(R.id.image);
        TextView pageIndex = imageLayout.findViewById(R.id.view_pager_index);
        Glide.with(context).load(bannerdata.get(position).get("BannerImage"))
                .placeholder(R.drawable.placeholderbig)
                .into(imageView);
        // The label is 1-based, so position 0 of five banners shows "1/5".
        pageIndex.setText((position+1)+"/"+bannerdata.size());

        // The page is inserted at index 0. Its order in the container does not matter, because
        // isViewFromObject matches a page by its view object.
        container.addView(imageLayout, 0);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                StAtUs = PlayerConstants.StAtUs;
                // Every banner needs Category_Mode, and every list or single-item mode also needs
                // Category_ID, because toString is called on each of these values.
                String mode=bannerdata.get(position).get("Category_Mode").toString();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");

                FirebaseAddAnalytics.AddEventLog(context, bundle, "BannerClick");
                Intent intent=null;

                if(mode.toLowerCase().equals("youtubelist")){
                    intent = new Intent(context, YoutubeList.class);
                    intent.putExtra("categoryId",bannerdata.get(position).get("Category_ID").toString());
                }else if(mode.toLowerCase().equals("wallpaperlist")){
                    intent = new Intent(context, WallpaperList.class);
                    intent.putExtra("categoryId",bannerdata.get(position).get("Category_ID").toString());
                }else if(mode.toLowerCase().equals("commonlist")){
                    intent = new Intent(context, AudioVideoList.class);
                    intent.putExtra("categoryId",bannerdata.get(position).get("Category_ID").toString());
                } else if(mode.toLowerCase().equals("wallpaper")){
                    intent = new Intent(context, WallpaperPlayer.class);
                    intent.putExtra("songId",bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId",bannerdata.get(position).get("Category_ID").toString());
                } else if(mode.toLowerCase().equals("youtube")){
                    intent = new Intent(context, youtubevideo_player.class);
                    intent.putExtra("songId",bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId",bannerdata.get(position).get("Category_ID").toString());
                }else if(mode.toLowerCase().equals("audio")){
                    intent = new Intent(context, ExoAudioPlayer.class);
                    intent.putExtra("songId",bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId",bannerdata.get(position).get("Category_ID").toString());
                }else if(mode.toLowerCase().equals("video")){
                    intent = new Intent(context, ExoVideoPlayer.class);
                    intent.putExtra("songId",bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId",bannerdata.get(position).get("Category_ID").toString());
                }else if(mode.toLowerCase().equals("redirect")) {
                    // In redirect mode, the RingtonePath value is opened as a URI through
                    // ACTION_VIEW.
                    String webview_address = bannerdata.get(position).get("RingtonePath").toString();
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(webview_address));
                }
                // An unknown mode leaves the intent null, so the tap only logs the analytics
                // event.
                if(intent!=null) {
                    ShowNewIntent(intent, position);
                }
            }
        });
        return imageLayout;
    }
    /**
     * For users who are not subscribed, even positions such as 0, 2 and 4 go through
     * adapterClick.setAdsOnClick, and odd positions such as 3 start at once. Subscribed users
     * always start the intent directly.
     */
    void ShowNewIntent(Intent intent,int pos){
        if(!PlayerConstants.isIABSubscribed) {
            if (pos % 2 == 0) {
                adapterClick.setAdsOnClick(intent,pos);
            } else {
                context.startActivity(intent);
            }
        }else {
            context.startActivity(intent);
        }
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null means the pager saves no adapter state, and the empty restoreState matches
     * that.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
