/*
 * Builds a home screen of wallpaper categories from the landing JSON in Constant.LandingData,
 * without native ads. One background task turns the Banner array into an auto-scrolling pager.
 * Another keeps only the Landing entries whose dispType contains "wallpaper" and binds them to a
 * two-column grid. Both the pager and the grid route taps through one AdapterClick, which passes
 * the intent to MainActivity's interstitial-ad method.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_Wallpaper extends Fragment {

    public final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences.Editor cacheEditor;
    SharedPreferences localcache;
    public Context context;
    public String setFlage, serachresult;
    private String UserId, StAtUs;
    RecyclerView gv;
    JSONObject jsonobject;
    protected final String TAG_cat_id = null, TAG_picturePath = null;
    private AutoScrollViewPager mPager;
    categoryGridViewAdapter adapter;
    AdapterClick adapterClick;
    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    String SKU_INAPPITEM_ID;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home__wallpaper, container, false);
        gv = root.findViewById(R.id.category);
        mPager = root.findViewById(R.id.banner);
        // The Activity is kept as context, and the click handler casts it to MainActivity, so this
        // fragment must be hosted by that activity.
        this.context = getActivity();
        PlayerConstants.whereGO = "home";
        // The saved user id (null if unset) and the purchase status (default "free") are copied
        // into PlayerConstants static fields, overwriting what another home screen stored.
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFS_INAPP, 0);
        StAtUs = sharedPreferences.getString("status", "free");
        PlayerConstants.StAtUs = StAtUs;
        PlayerConstants.userId = UserId;
        localcache = context.getSharedPreferences("LocalCache", Context.MODE_PRIVATE);
        cacheEditor = localcache.edit();
        adapterClick = new AdapterClick() {
            @Override
            public void setAdsOnClick(Intent intent, int position) {
                ((MainActivity) context).ShowGoogleIntAdNewSDK(intent, context);
            }
        };
        // Both tasks read Constant.LandingData, which must already hold the landing JSON; if
        // parsing fails, the pager and grid are bound with whatever was collected, possibly
        // nothing.
        Banner("");
        categoryGridView("");
        return root;
    }


    private void Banner(String cat_details) {
        new AsyncTask<String, Void, Bitmap>() {
            ArrayList<HashMap<String, String>> bannerImage = new ArrayList<>();
            private HashMap<String, String> hmap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Bitmap doInBackground(String... arg0) {
                try {
                    // A missing key in a banner entry throws and stops the loop, and only the
                    // entries parsed before it reach the pager.
                    JSONObject jsnObject = new JSONObject(Constant.LandingData);

                    JSONArray array = jsnObject.getJSONArray("Banner");
                    for (int i = 0; i < array.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject json = array.getJSONObject(i);
                        map.put("Category_ID", json.getString("categoryId"));
                        map.put("Category_Name", json.getString("categoryName"));
                        map.put("Preference", json.getString("preference"));
                        map.put("Picture_Path", json.getString("picturePath"));
                        map.put("BannerImage", json.getString("bannerImage"));
                        map.put("BannerName", json.getString("bannerName"));
                        map.put("Disp_Type", json.getString("bannerType"));
                        // Every banner row is tagged "TopBanner", and fields absent from banner
                        // JSON get fixed placeholders such as "0" and "".
                        map.put("Version", "TopBanner");
                        map.put("Song_Path", json.getString("songPath"));
                        map.put("Sub_Category_Count", "0");
                        map.put("Category_Language", "");
                        map.put("Song_Id", json.getString("songId"));
                        map.put("Category_Details", "");
                        map.put("Category_Mode", json.getString("bannerType"));
                        map.put("SubCategory_ID", json.getString("subCategoryId"));
                        map.put("Song_Name", json.getString("songName"));
                        map.put("Description", json.getString("description"));
                        map.put("Lyrist_Name", json.getString("lyristName"));
                        map.put("Artist_Name", json.getString("artistName"));
                        map.put("RingtonePath", json.getString("bannerPage"));
                        bannerImage.add(map);
                    }

                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Back on the main thread, the pager shows the first banner and then advances
                // every 3000 ms.
                mPager.setAdapter(new SlidingImage_Adapter(context, bannerImage, adapterClick));
                mPager.setInterval(3000);
                mPager.startAutoScroll();
                mPager.setCurrentItem(0);
            }
        }.execute(null, null, null);
    }

    private void categoryGridView(String cat_details) {
        new AsyncTask<String, Void, Bitmap>() {
            // The list belongs to this task instance, so each call starts from an empty list and
            // the grid only ever holds category rows.
            ArrayList<Object> category = new ArrayList<Object>();
            private HashMap<String, String> hmap;

            @Override
            protected Bitmap doInBackground(String... arg0) {
                try {
                    JSONObject jsnObject = new JSONObject(Constant.LandingData);
                    JSONArray array = jsnObject.getJSONArray("Landing");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        // The match is by case-insensitive substring: "Live_Wallpaper" lowercases
                        // to "live_wallpaper" and is kept, while all other entries are skipped.
                        if (json.getString("dispType").toLowerCase().contains("wallpaper")) {
                            hmap = new HashMap<String, String>();
                            hmap.put("TAG_cat_name", json.getString("categoryName"));
                            hmap.put("TAG_cat_id", json.getString("categoryId"));
                            hmap.put("TAG_picturePath", json.getString("picturePath"));
                            hmap.put("TAG_version", json.getString("version"));
                            hmap.put("TAG_dispType", json.getString("dispType"));
                            hmap.put("TAG_categoryDetails", json.getString("categoryDetails"));
                            hmap.put("TAG_bckpos", "0");
                            category.add(hmap);
                        }
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // If parsing failed before any match, the adapter is still bound, to an empty
                // list.
                adapter = new categoryGridViewAdapter(context, category,adapterClick);
                // No span lookup is set, so each item takes one of the two columns whatever its
                // view type.
                GridLayoutManager layoutManager = new GridLayoutManager(context.getApplicationContext(), 2);
                gv.setLayoutManager(layoutManager);
                gv.setItemAnimator(new DefaultItemAnimator());
                gv.setAdapter(adapter);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

        }.execute(null, null, null);
    }


    /**
     * Nothing is reloaded on resume; the banner and grid are built only when the view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
