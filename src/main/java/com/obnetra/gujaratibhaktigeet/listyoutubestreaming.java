/*
 * Binds a list of video rows, each a string map, to thumbnail views in a ListView, and opens the
 * video player when a thumbnail is tapped. getView inflates or reuses a row and loads the row's
 * TAG_picturePath into it with Glide. It then sets a click listener that logs an analytics event
 * and starts youtubevideo_player with the row's fields and the whole list, which the player shows
 * again as its own list.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class listyoutubestreaming extends BaseAdapter {

    String categoryId;
    private Context context;
    /**
     * Holder of the row being bound right now; every getView call reassigns it, so its value only
     * holds within that call.
     */
    ViewHolder holder;
    public listyoutubestreaming adapter;
    private ArrayList<HashMap<String, String>> data;

    class ViewHolder {
        public int position;
        ImageView mainImage = null;

    }

    listyoutubestreaming(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;

    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position itself serves as the id, so ids stay stable only while the list order does
        // not change.
        return arg0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {

            // A null convertView means no recycled row is available. The holder is stored as the
            // view's tag so that later reuse skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = LayoutInflater.from(context).inflate(R.layout.row_listitem_layout, null);
                holder.mainImage = vi.findViewById(R.id.image);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // A missing key makes get return null and toString throw a NullPointerException, which
            // the catch at the end of the method absorbs; trim strips surrounding whitespace from
            // the path.
            Glide.with(context)
                    .load(data.get(position).get("TAG_picturePath").toString().trim())
                    .placeholder(R.drawable.placeholders)
                    .into(holder.mainImage);
            holder.position = position;

            holder.mainImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");
                    FirebaseAddAnalytics.AddEventLog(context, params, "YTClickPlayer");

                    Intent intent = new Intent(context, youtubevideo_player.class);
                    // These keys match what youtubevideo_player reads from its extras.
                    // HashmapVideo carries the full list, so the player shows it directly instead
                    // of fetching it again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SongPath", data.get(position).get("TAG_songPath").toString());
                    intent.putExtra("SongName", data.get(position).get("TAG_songName").toString());
                    intent.putExtra("songId", data.get(position).get("TAG_songId").toString());
                    intent.putExtra("categoryId", data.get(position).get("TAG_categoryId").toString());
                    intent.putExtra("CategoryName", data.get(position).get("TAG_categoryName").toString());
                    intent.putExtra("HashmapVideo", data);
                    context.startActivity(intent);

                }
            });

        } catch (Exception e) {
        }

        return vi;
    }
}
