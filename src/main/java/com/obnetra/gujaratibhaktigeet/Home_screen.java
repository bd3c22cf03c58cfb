/*
 * Shows a banner pager above a two-column category grid, both filled from the JSON in
 * Constant.LandingData, and mixes a native ad into the grid for users who are not subscribed.
 * onCreateView copies the user id and purchase status from shared preferences into
 * PlayerConstants, then starts two background parses: Banner fills the auto-scrolling pager and
 * categoryGridView fills the shared category list. Only after the grid adapter is attached does
 * categoryGridView request the native ad. insertAdsInMenuItems then splices that ad into the same
 * list and refreshes the adapter. Clicks from both adapters go through adapterClick to the hosting
 * MainActivity.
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

public class Home_screen extends Fragment {


	/**
	 * Auto-scrolling pager for the banner entries; it gets its adapter only when the Banner task
	 * finishes.
	 */
	private AutoScrollViewPager mPager;
	/**
	 * Set from getActivity() in onCreateView; the adapters, the ad loader and the preference reads
	 * all use it, and adapterClick casts it to MainActivity.
	 */
	public Context context;
	JSONObject jsonobject;
	/**
	 * The list the grid adapter shows: category maps from the background parse plus the native ad
	 * objects that insertAdsInMenuItems splices in, which is why the element type is Object.
	 */
	ArrayList<Object> category;

	RecyclerView gv;
	categoryGridViewAdapter adapter;
	public String serachresult;

	public final String MY_PREFS_NAME = "MyPrefsFile";

	protected final String TAG_cat_id = null;
	protected final String TAG_picturePath = null;

	final String TAG = "INAPPTESTING";

	/**
	 * Click callback given to both adapters; it forwards the target Intent to
	 * MainActivity.ShowGoogleIntAdNewSDK, so this fragment works only inside MainActivity.
	 */
	AdapterClick adapterClick;
	private String UserId,appID,StAtUs;
	public String setFlage;

	/**
	 * The store name ends in a space; MainActivity uses the same string, and both must match to
	 * read the same status.
	 */
	public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

	SharedPreferences.Editor cacheEditor;
	SharedPreferences localcache;


	private AdLoader adLoader;
	/**
	 * Filled by the loader callback in loadNativeAds; while it is non-empty, later grid builds
	 * reuse the held ad instead of requesting another.
	 */
	private List<NativeAd> mNativeAds = new ArrayList<>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_home_screen, container, false);

		gv = rootView.findViewById(R.id.category);
		mPager = rootView.findViewById(R.id.banner);

		context=getActivity();

		appID = getResources().getString(R.string.app_id);

		// Marks the home screen as the current place in the shared PlayerConstants state.
		PlayerConstants.whereGO="home";

		SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		// Null until MainActivity's registration has stored an id.
		UserId = prefs.getString("UserId", null);

		// get value reside for "status" key from MyPrefsFileINAPP
		SharedPreferences prefsINAPP = context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE);
		// Defaults to "free" when no purchase status has been saved.
		StAtUs = prefsINAPP.getString("status", "free");


		// Copied into PlayerConstants so other screens read the same values without reopening the
		// preference files.
		PlayerConstants.StAtUs=StAtUs;
		PlayerConstants.userId=UserId;


		localcache = context.getSharedPreferences("LocalCache", Context.MODE_PRIVATE);
		cacheEditor = localcache.edit();

		adapterClick =new AdapterClick() {
			@Override
			public void setAdsOnClick(Intent in, int position) {
				((MainActivity)context).ShowGoogleIntAdNewSDK(in,context);
			}
		};

		// Both calls start independent background tasks, so the view is returned before either
		// list is filled; the empty-string argument is never read.
		Banner("");
		categoryGridView("");

		return rootView;
	}



	/**
	 * Requests one native ad, and only while none is held, so recreating the view does not keep
	 * fetching more. Once it arrives it is inserted into the category list; a held ad is inserted
	 * into the rebuilt list.
	 */
	private void loadNativeAds() {
		if(mNativeAds.isEmpty()) {
			AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.ad_unit_id));
			adLoader = builder.forNativeAd(
					new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd ad) {
							mNativeAds.add(ad);
							// The listener runs once per ad; inserting only after the loader
							// reports it has stopped keeps the splice from running while the
							// request is still in flight.
							if (!adLoader.isLoading()) {
								insertAdsInMenuItems();
							}
						}
					}).withAdListener(
					new AdListener() {
						@Override
						public void onAdFailedToLoad(LoadAdError errorCode) {
						}
					}).build();
			// Load the Native ads.
			adLoader.loadAds(new AdRequest.Builder().build(), 1);
		} else {
			// A held ad goes into the newly built list without a new request.
			insertAdsInMenuItems();
		}
	}

	/**
	 * Ads show unless PlayerConstants.isIABSubscribed is true; categoryGridView requests the
	 * native ad only when this returns true.
	 */
	public Boolean IsGoogleAdsShowing() {
		Boolean isadsShowing = true;
		if (PlayerConstants.isIABSubscribed) {
			isadsShowing = false;
		}
		return isadsShowing;
	}


	@Override
	public void onResume() {
		super.onResume();




	}

			
			
			
								/**
								 * Parses the "Banner" array into one string map per entry,
								 * renaming the JSON keys to the map keys the pager adapter reads,
								 * and then starts the pager on the UI thread.
								 */
								private void Banner(String setFlage) {
									new AsyncTask<String, Void, Bitmap>() {
										private HashMap<String, String> banner;
										ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();

										@Override
										protected void onPreExecute() {
								
										}
								
										@Override
										protected Bitmap doInBackground(String... arg0) {
											try {
								
												JSONObject materialdata = new JSONObject(Constant.LandingData);
                                                JSONArray bannerArray = materialdata.getJSONArray("Banner");

                                                    for (int j = 0; j < bannerArray.length(); j++) {
                                                        banner=new HashMap<String, String>();
                                                        JSONObject bdata = bannerArray.getJSONObject(j);

                                                        banner.put("Category_ID", bdata.getString("categoryId"));
                                                        banner.put("Category_Name", bdata.getString("categoryName"));
                                                        banner.put("Preference", bdata.getString("preference"));
                                                        banner.put("Picture_Path", bdata.getString("picturePath"));

                                                        banner.put("BannerImage", bdata.getString("bannerImage"));
                                                        banner.put("BannerName", bdata.getString("bannerName"));
                                                        banner.put("Disp_Type", bdata.getString("bannerType"));
                                                        // A fixed tag marks these maps as top-banner items,
                                                        // and Category_Mode repeats the bannerType value.
                                                        banner.put("Version", "TopBanner");

                                                        banner.put("Song_Path", bdata.getString("songPath"));
                                                        // Banner entries carry no sub categories, language
                                                        // or details, so these keys get fixed defaults.
                                                        banner.put("Sub_Category_Count", "0");
                                                        banner.put("Category_Language", "");
                                                        banner.put("Song_Id", bdata.getString("songId"));
                                                        banner.put("Category_Details", "");

                                                        banner.put("Category_Mode", bdata.getString("bannerType"));
                                                        banner.put("SubCategory_ID", bdata.getString("subCategoryId"));
                                                        banner.put("Song_Name", bdata.getString("songName"));
                                                        banner.put("Description", bdata.getString("description"));


                                                        banner.put("Lyrist_Name", bdata.getString("lyristName"));
                                                        banner.put("Artist_Name", bdata.getString("artistName"));

                                                        // The bannerPage value is stored under RingtonePath.
                                                        banner.put("RingtonePath", bdata.getString("bannerPage"));

                                                        banners.add(banner);

                                                    }

											} catch (Exception e) {
												// A missing key or bad JSON ends the parse; maps
												// added before the failure stay in banners and are
												// still shown.
												return null;
											}
											return null;
											
										}
								
										@Override
										protected void onPostExecute(Bitmap result) {
								
											// This runs even when parsing failed, so the pager can
											// receive an empty list.
											mPager.setAdapter(new SlidingImage_Adapter(context, banners,adapterClick));
								
					
													
											// Pages advance every 3 * 1000 = 3000 ms.
											mPager.setInterval(3*1000);
										    mPager.startAutoScroll();

											mPager.setCurrentItem(0);
								

										}
								
									}.execute(null, null, null);
								}
								
								
	/**
	 * Filters the "Landing" array down to audio categories, builds the two-column grid, and only
	 * then asks for the native ad.
	 */
	private void categoryGridView(String setFlage) {
		new AsyncTask<String, Void, Bitmap>() {
			private HashMap<String, String> map;
			@Override
			protected void onPreExecute() {
				// A fresh list is made on the UI thread before each parse, so a rebuilt view does
				// not append to entries or ads left from the last one.
				category = new ArrayList<Object>();
			}

			@Override
			protected Bitmap doInBackground(String... arg0) {
				try {
					JSONObject materialdata = new JSONObject(Constant.LandingData);
					JSONArray landingArray = materialdata.getJSONArray("Landing");



					
					for (int i = 0; i < landingArray.length(); i++) {
						JSONObject pdata = landingArray.getJSONObject(i);

						// An entry is kept only when its dispType, lower-cased, contains "audio";
						// for example "Audio" and "audioList" pass and "video" does not.
						if(pdata.getString("dispType").toLowerCase().contains("audio")) {
							map = new HashMap<String, String>();                                        //Category

							map.put("TAG_cat_name", pdata.getString("categoryName"));
							map.put("TAG_cat_id", pdata.getString("categoryId"));
							map.put("TAG_picturePath", pdata.getString("picturePath"));
							map.put("TAG_version", pdata.getString("version"));
							map.put("TAG_dispType", pdata.getString("dispType"));
							map.put("TAG_categoryDetails", pdata.getString("categoryDetails"));

							// Every grid item starts with TAG_bckpos set to "0".
							map.put("TAG_bckpos", "0");

							category.add(map);
						}
									
					}

				} catch (Exception e) {

				}
				// Exceptions are swallowed, so a bad entry stops the loop and the grid shows the
				// categories read before it; the Bitmap result is always null and is not used.
				return null;
			}

			protected void onPostExecute(Bitmap result) {


				adapter = new categoryGridViewAdapter(context, category,adapterClick);

					GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
					gv.setLayoutManager(mLayoutManager);
					mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							// view type 1 takes one column, every other type spans the whole row
							if (gv.getAdapter().getItemViewType(position) != 1) {
								return 2;
							}
							return 1;
						}
					});

					gv.setItemAnimator(new DefaultItemAnimator());
					gv.setAdapter(adapter);

				// The ad request comes after setAdapter so that insertAdsInMenuItems finds both
				// the filled list and the adapter to notify.
				if(IsGoogleAdsShowing())
				{
					loadNativeAds();
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Splices the held native ad into category at index 6 and then at every index i where (i + 1)
	 * % 7 == 0, so each ad follows six categories.
	 */
	private void insertAdsInMenuItems() {
		if (mNativeAds.size() <= 0) {
			return;
		}

		try {
			int size = category.size();
			// offset is size / 6 in int arithmetic, so it is rounded down. For example, 14
			// categories give offset 2, the loop runs i = 0..15, and the ad goes in at 6 and 13
			// for 16 items; with 5 or fewer categories no index reaches 6 and nothing is inserted.
			int offset = (int) Math.ceil(size / 6);
				for (int i = 0; i < (size + offset); i++) {
					if (i <= 6) {
						if (i == 6) {
							// Each insertion reuses mNativeAds.get(0), so every ad slot holds the
							// same ad object.
							category.add(i,mNativeAds.get(0));
						}
					} else {
						if ((i + 1) % 7 == 0) {
							category.add(i,mNativeAds.get(0));
						}
					}
				}
			// Refreshes the adapter built in categoryGridView; any exception here, including one
			// from a missing adapter, is caught and ignored.
			LoadList();
		} catch (Exception e) {
		}

	}
	void LoadList(){
		adapter.notifyDataSetChanged();
	}
}
