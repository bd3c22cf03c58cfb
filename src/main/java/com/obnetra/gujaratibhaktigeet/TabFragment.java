/*
 * Builds the home tabs from landing data. onCreateView wires the tab bar to a ViewPager and hooks
 * the toolbar's notification area. LandingData then gets the landing JSON from the
 * Constant.LandingData cache or the web service, and a banner ad loads unless the user is
 * subscribed. The "Landing" array yields one tab per distinct version, each backed by a
 * Home_screen, Home_Video or Home_Wallpaper page through MyAdapter. The "Count" array decides whether the
 * toolbar's notification badge shows.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabFragment extends Fragment {
    public String MY_PREFS_NAME = "MyPrefsFile";
    TabLayout tabLayout;
    ImageView txtNCount;
    ViewPager viewPager;
    ProgressBar pg;
    Context context;
    String UserId;

    public TabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        context = getContext();
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        pg = rootView.findViewById(R.id.progressBar1);
        // Page swipes move the selected tab and the tab listener below moves the pager, so the two
        // stay in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Requires the host activity's layout to have R.id.toolbar containing txtNCount and
        // rlayoutnoti; otherwise these lookups return null and the calls on them throw.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        txtNCount = toolbar.findViewById(R.id.txtNCount);

        ImageView removeAds = rootView.findViewById(R.id.imgremoveads);
        removeAds.setVisibility(View.GONE);
        RelativeLayout removeNotifications = toolbar.findViewById(R.id.rlayoutnoti);
        // Opens the notification list in container_body with the current screen kept on the back
        // stack, then hides the badge.
        removeNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment_notification fragment_notifications = new Fragment_notification();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.container_body, fragment_notifications).addToBackStack("back");
                ft.commit();
                txtNCount.setVisibility(View.GONE);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Bundle params = new Bundle();
                params.putString("item_category", "Data");
                // The event name is the tab text plus "TabSelect", e.g. a tab labelled Bhajan logs
                // BhajanTabSelect.
                FirebaseAddAnalytics.AddEventLog(getContext(), params, tab.getText() + "TabSelect");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        LandingData();
        LoadGoogleBannerAd(rootView.findViewById(R.id.adView));
        return rootView;

    }

    /**
     * Ads apply exactly when PlayerConstants.isIABSubscribed is false.
     */
    public Boolean IsGoogleAdsShowing() {
        Boolean isAdShow = false;
        isAdShow = !PlayerConstants.isIABSubscribed;
        return isAdShow;
    }

    /**
     * Loads the banner when ads apply. The view is hidden when ads do not apply or when loading
     * fails, and is left visible otherwise.
     */
    void LoadGoogleBannerAd(AdView mAdView) {
        if (IsGoogleAdsShowing()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Landing data is cached for the whole process in Constant.LandingData. A cached value shorter
     * than 10 characters counts as absent and triggers the web request. Otherwise the cached reply
     * is reused without a network call. A failed reply is reported and not cached.
     */
    private void LandingData() {
        new AsyncTask<String, Void, String>() {
            ArrayList<HashMap<String, String>> tabes = new ArrayList<HashMap<String, String>>();
            String serachresult = "";
            private ArrayList<String> arrayList;
            private HashMap<String, String> map;

            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    if (Constant.LandingData.length() < 10) {
                        String landingRequest = "{appDevId:" + getResources().getString(R.string.app_id) + ",userId:" + UserId + "}";
                        serachresult = webservice.invokeHelloWorldWS(landingRequest, "wsLandingDataNewUIRevamp", "json");
                        if (!serachresult.contains("Error occurred")) {
                            Constant.LandingData = serachresult;
                        }
                    } else {
                        serachresult = Constant.LandingData;
                    }
                } catch (Exception e) {
                }
                return "";
            }

            protected void onPostExecute(String result) {
                pg.setVisibility(View.GONE);
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                ArrayList<String> version = new ArrayList<>();
                ArrayList<String> dispType = new ArrayList<>();

                // Replies of 5 characters or fewer are ignored completely: no tabs are added and
                // the badge is left unchanged.
                if (serachresult.length() > 5) {
                    try {
                        // Parses Constant.LandingData rather than serachresult; after either a
                        // good fetch or a cache hit the two hold the same string.
                        JSONObject json_data = new JSONObject(Constant.LandingData);
                        JSONArray landingArray = json_data.getJSONArray("Landing");

                        for (int i = 0; i < landingArray.length(); i++) {
                            JSONObject entry = landingArray.getJSONObject(i);

                            // Tabs are keyed by version. The first entry of each version sets its
                            // dispType and later duplicates are skipped. Example: entries (A,
                            // Audio), (B, Video), (A, Video) give tabs A and B with types Audio
                            // and Video, which keeps version and dispType index-aligned.
                            if (!version.contains(entry.getString("version"))) {
                                version.add(entry.getString("version"));
                                dispType.add(entry.getString("dispType"));
                            }
                        }

                        for (int i = 0; i < version.size(); i++) {
                            tabLayout.addTab(tabLayout.newTab().setText(version.get(i)));
                        }
                        // Up to three tabs share the width; with more than three the tab bar
                        // scrolls.
                        if (version.size() > 3) {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }
                        viewPager.setSaveFromParentEnabled(false);
                        // Any earlier adapter is dropped before the new one is attached. Turning
                        // off saveFromParent stops the pager's view state being saved and restored
                        // along with its parent's.
                        viewPager.setAdapter(null);
                        viewPager.setAdapter(new MyAdapter(getContext(), getFragmentManager(), version.size(), dispType, version));


                    } catch (Exception jEx) {
                    }

                    try {
                        JSONObject json_data = new JSONObject(serachresult);
                        JSONArray countArray = json_data.getJSONArray("Count");
                        // Only the first Count element's notificationCount is used. A non-numeric
                        // value throws into the catch and leaves the badge as it was.
                        int countNotifications = Integer.parseInt(countArray.getJSONObject(0).getString("notificationCount"));
                        PlayerConstants.recentCount = countNotifications;
                        // notifyCounter is the count stored in the notifyCounter preference file,
                        // defaulting to 0. The badge shows when the server count is higher: with 3
                        // stored, a count of 5 shows it and 3 or 0 hides it. The zero-stored test
                        // is already covered by the greater-than test.
                        int myNotifyCounter = context.getSharedPreferences("notifyCounter", Context.MODE_PRIVATE).getInt("notifyCounter", 0);
                        if (myNotifyCounter == 0 && countNotifications > 0) {
                            txtNCount.setVisibility(View.VISIBLE);
                        }
                        if (countNotifications > myNotifyCounter) {
                            txtNCount.setVisibility(View.VISIBLE);
                        } else if (countNotifications == 0) {
                            txtNCount.setVisibility(View.GONE);
                        } else {
                            txtNCount.setVisibility(View.GONE);
                        }

                    } catch (Exception jEx) {
                    }
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Creates page fragments for the tabs built in LandingData. displaytype and displayName are
     * index-aligned with the tabs, and totalTabs equals their size.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        private Context myContext;
        int totalTabs;
        ArrayList<String> displaytype;
        ArrayList<String> displayName;

        public MyAdapter(Context context, FragmentManager fm, int totalTabs, ArrayList<String> displaytype, ArrayList<String> displayName) {
            super(fm);
            myContext = context;
            this.totalTabs = totalTabs;
            this.displaytype = displaytype;
            this.displayName = displayName;
        }

        @Override
        public Fragment getItem(int position) {
            String tabType = displaytype.get(position);
            // Video tabs get Home_Video, Wallpaper tabs Home_Wallpaper, every other tab gets Home_screen
            switch (tabType) {
                case "Audio": {
                    Fragment fragment = new Home_screen();
                    Bundle bundle = new Bundle();
                    // displayFor carries the tab's version label, the same text shown on the tab.
                    bundle.putString("displayFor", displayName.get(position));
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case "Video":
                    Fragment video = new Home_Video();
                    Bundle bundleVideo = new Bundle();
                    bundleVideo.putString("displayFor", displayName.get(position));
                    video.setArguments(bundleVideo);
                    return video;
                case "Wallpaper":
                    return new Home_Wallpaper();
                default:
                    Fragment defaultFrag = new Home_screen();
                    Bundle bundleDefault = new Bundle();
                    bundleDefault.putString("displayFor", displayName.get(position));
                    defaultFrag.setArguments(bundleDefault);
                    return defaultFrag;
            }


        }

        @Override
        public int getCount() {
            return totalTabs;
        }
    }
}
