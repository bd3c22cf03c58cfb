/*
 * Builds a home screen of video categories from the landing JSON held in Constant.LandingData. One
 * background task turns its Banner array into an auto-scrolling pager, and another filters its
 * Landing array down to video and YouTube entries for a two-column grid. After the grid is bound,
 * and only when the user is not subscribed, one native ad is loaded and spliced into the shared
 * category list at fixed gaps. Taps from both the pager and the grid go through one AdapterClick,
 * which hands the intent to MainActivity's interstitial-ad method.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_Video extends Fragment {

    public final String MY_PREFS_NAME = "MyPrefsFile";
    SharedPreferences.Editor cacheEditor;
    SharedPreferences localcache;
    /**
     * Shared between the grid task, which refills it, and insertAdsInMenuItems, which adds ads to
     * it, so it holds HashMap rows and NativeAd objects side by side.
     */
    ArrayList<Object> category;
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
    private AdLoader adLoader;
    /**
     * Never cleared here, so once an ad has arrived, a later call to loadNativeAds reuses it
     * instead of requesting another.
     */
    private List<NativeAd> mNativeAds = new ArrayList<NativeAd>();


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_home__video, container, false);
        gv = root.findViewById(R.id.category);
        mPager = root.findViewById(R.id.banner);
        // The Activity is kept as context, and the click handler below casts it to MainActivity,
        // so this fragment must be hosted by that activity.
        this.context = getActivity();
        PlayerConstants.whereGO = "home";
        // Reads the saved user id (null if unset) and the purchase status (default "free"), then
        // copies both into PlayerConstants static fields for other screens to read.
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
        // Both tasks parse Constant.LandingData, so it must already hold the landing JSON;
        // otherwise parsing throws inside each try, and the pager and grid are bound empty.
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
                    // A missing key in any banner entry throws and ends the loop, but the entries
                    // added before it stay and are still shown.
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
                        // Each banner row gets the fixed Version "TopBanner" and placeholder
                        // values for fields the banner JSON lacks, so it carries the same keys as
                        // other category rows.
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
                // Runs on the main thread after parsing; the pager shows the first banner and
                // advances every 3000 ms.
                mPager.setAdapter(new SlidingImage_Adapter(context, bannerImage, adapterClick));
                mPager.setInterval(3000);
                mPager.startAutoScroll();
                mPager.setCurrentItem(0);
            }
        }.execute(null, null, null);
    }

    private void categoryGridView(String cat_details) {
        new AsyncTask<String, Void, Bitmap>() {

            private HashMap<String, String> hmap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Reset on the main thread before the background pass, so a rerun starts from an
                // empty list instead of appending to old rows and ads.
                category = new ArrayList<Object>();
            }

            @Override
            protected Bitmap doInBackground(String... arg0) {
                try {
                    JSONObject jsnObject = new JSONObject(Constant.LandingData);
                    JSONArray array = jsnObject.getJSONArray("Landing");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        // The match is by case-insensitive substring: a dispType of "YouTube_List"
                        // lowercases to "youtube_list" and passes, while entries of any other type
                        // are skipped.
                        if (json.getString("dispType").toLowerCase().contains("video") || json.getString("dispType").toLowerCase().contains("youtubecategory") || json.getString("dispType").toLowerCase().contains("youtube")) {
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
                adapter = new categoryGridViewAdapter(context, category, adapterClick);
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                gv.setLayoutManager(layoutManager);
                // Items of view type 1 fill one of the two columns; any other view type spans the
                // whole row of 2.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        return gv.getAdapter().getItemViewType(i) == 1 ? 1 : 2;
                    }
                });
                gv.setItemAnimator(new DefaultItemAnimator());
                gv.setAdapter(adapter);
                // Ads are requested only after the adapter is bound, because inserting them ends
                // by notifying this adapter.
                if (IsGoogleAdsShowing()) {
                    loadNativeAds();
                }
            }
        }.execute(null, null, null);
    }

    private void loadNativeAds() {

        // Loads ads only when none are held yet, so a second call never stacks another batch on
        // top of the first; a held ad is inserted into the rebuilt list.
        if (mNativeAds.isEmpty()) {
            AdLoader.Builder builder =
                    new AdLoader.Builder(context, context.getString(R.string.ad_unit_id));
            adLoader = builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd ad) {
                            mNativeAds.add(ad);
                            // Insertion waits until the loader reports no request in flight; with
                            // the single ad requested below, that is normally this first callback.
                            if (!adLoader.isLoading()) {
                                insertAdsInMenuItems();
                            }
                        }
                    }).withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    }).build();

            // Load the Native ads.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);
        } else {
            insertAdsInMenuItems();
        }
    }

    private void insertAdsInMenuItems() {
        // Nothing is inserted before an ad has loaded.
        if (mNativeAds.size() <= 0) {
            return;
        }

        try {

            int size = category.size();
            // The loop bound uses integer division, so size / 6 is already truncated before ceil
            // runs; with 14 categories the bound is 14 + 2 = 16. The list grows while it is
            // walked, so later indices see shifted items.
            for (int i = 0; i < size + ((int) Math.ceil(size / 6)); i++) {
                // The first ad goes at index 6, after six categories. After that, an ad goes at
                // each i where i+1 is a multiple of 7 (13, 20, ...), so every ad follows six
                // items, and every slot reuses the same first ad.
                if (i <= 6) {
                    if (i == 6) {
                        category.add(i, mNativeAds.get(0));
                    }
                } else {
                    if ((i + 1) % 7 == 0) {
                        category.add(i, mNativeAds.get(0));
                    }
                }
            }

            // An exception inside the try leaves the list as far as it got and skips this refresh.
            LoadList();

        } catch (Exception e) {

        }
    }

    /**
     * Redraws the whole grid, since each insert shifts every later position.
     */
    void LoadList() {
        adapter.notifyDataSetChanged();
    }
    /**
     * True unless the in-app subscription flag is set; native ads are loaded only when this is
     * true.
     */
    public Boolean IsGoogleAdsShowing() {
        if (!PlayerConstants.isIABSubscribed) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Nothing is refreshed on resume; the pager and grid are built once per view creation.
     */
    @Override
    public void onResume() {
        super.onResume();

    }



}
