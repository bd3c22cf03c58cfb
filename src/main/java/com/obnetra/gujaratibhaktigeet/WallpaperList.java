/*
 * Activity that shows one category's wallpapers in a grid. onCreate wires the share and back
 * buttons and the banner ad, reads the saved UserId and the categoryId passed in the intent, and
 * then starts categoryGridView. That task sends the category request on a background thread and
 * parses the Result array into one map per row plus a parallel list of image URLs. Back on the UI
 * thread it sets the title, hides the spinner and installs a listWallpaperAdapter. The URL list
 * goes to PlayerConstants.statpictureList, which WallpaperPlayer indexes with
 * listWallpaperAdapter.imgpath to open the chosen image.
 */
package com.obnetra.gujaratibhaktigeet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperList extends BaseActivity {
    /**
     * Raw response text of the category request, written in doInBackground and read in
     * onPostExecute.
     */
    public String serachresult;
    GridView gv;
    listWallpaperAdapter adapter;
    private Context context;
    ProgressBar pg;
    private TextView mTitle;
    private AutoScrollViewPager mPager;
    public String MY_PREFS_NAME = "MyPrefsFile";
    protected String TAG_cat_id = null;
    protected String TAG_picturePath = null;
    JSONObject jsonobject;
    private String appID, categoryName;
    private String UserId;
    /**
     * Set from the intent extras; it stays null when the activity starts without extras and is
     * then sent as the text null in the request.
     */
    String categoryId;
    String dispType;
    String TAG = "INAPPTESTING";
    String SKU_INAPPITEM_ID;

    private boolean isPause = false;
    public String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_list);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        gv = findViewById(R.id.category);
        mPager = findViewById(R.id.banner);
        pg = findViewById(R.id.progressBar1);
        appID = getResources().getString(R.string.app_id);
        ImageView shareAll = findViewById(R.id.shareAll);

        shareAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg1) {

                String subject, title, dtl_share_message,
                        dtl_share_link_message, webUrl;
                subject = getResources().getString(R.string.app_name);

                // categoryName is only filled once the fetch has parsed a row, so a tap before
                // that puts the word null into the message.
                dtl_share_message = "I am enjoying  Wallpapers " + categoryName + " in " + getResources().getString(R.string.app_name) + " App. You can also download free wallpapers.";
                dtl_share_link_message = "I am enjoying  Wallpapers " + categoryName + " " + getResources().getString(R.string.app_name) + " App. You can also download free wallpapers. Click ";
                // The share link names this screen and carries the category id in p2, leaving p3
                // and p4 empty.
                webUrl = "http://appdownload.example/MCMS2/share.aspx?" + "p1=" + "wallpaperlist" + "&p2=" + categoryId + "&p3=" + "" + "&p4=" + "";
                title = "";
                CustomShare("all", webUrl, subject, dtl_share_message, dtl_share_link_message, title, null);

            }
        });

        ImageView backIcon = findViewById(R.id.backtopicon);
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WallpaperList.this.finish();
            }
        });
        LoadGoogleBannerAd(findViewById(R.id.adView));

        // UserId is null when none was ever saved; the same value is mirrored into the shared
        // PlayerConstants.userId.
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        PlayerConstants.userId = prefs.getString("UserId", null);
        mTitle = findViewById(R.id.txtHeader);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = (String) extras.get("categoryId");

            // A missing requestFrom becomes an empty string, so the equals check below never runs
            // on null.
            String requestFrom = extras.get("requestFrom") == null ? "" : (String) extras.get("requestFrom");
            // Opens that come from a notification are flagged in PlayerConstants.IsFromShare and
            // logged as an analytics event with category Notification.
            if (requestFrom.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
                FirebaseAddAnalytics.AddEventLog(this, bundle, "YTNotificationOpen");

            }

        }


        dispType = PlayerConstants.tabName;


        // Starts the asynchronous load; the grid stays empty and the spinner stays shown until
        // onPostExecute runs.
        categoryGridView("");


        PlayerConstants.offline = "no";
        PlayerConstants.currentclass = "main";
    }


    /**
     * Fetches and shows the category in an AsyncTask whose Bitmap result is always null. The real
     * outputs are the category maps, pictureList and categoryName, which the background step fills
     * and the UI step reads afterwards.
     */
    private void categoryGridView(final String path) {


        new AsyncTask<String, Void, Bitmap>() {
            // One map per JSON row, in response order, handed to the adapter.
            ArrayList<HashMap<String, String>> category = new ArrayList<HashMap<String, String>>();

            private ArrayList<String> pictureList;
            private HashMap<String, String> map;

            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... params) {

                try {
                    // The request body is built by string concatenation, so a null appID, UserId
                    // or categoryId goes out as the quoted text null.
                    String implodedParams = "{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}";
                    final String servicename = "wsCategoryDataNewUI";
                    // If the call throws, the exception is dropped and serachresult keeps its
                    // earlier value, which is null on a first load.
                    serachresult = webservice.invokeHelloWorldWS(implodedParams, servicename, "json");
                    Log.d("serachresult", "" + serachresult);
                } catch (Exception e) {
                }
                try {
                    pictureList = new ArrayList<String>();


                    // Expects a JSON object with a Result array. Any parse error or missing key
                    // ends the loop and keeps the rows read before it.
                    final JSONObject response = new JSONObject(
                            serachresult);
                    final JSONArray jsonArr = response
                            .getJSONArray("Result");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        map = new HashMap<String, String>();
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        String TAG_songName = jsonObject.getString("songName");
                        String TAG_categoryName = jsonObject.getString("categoryName");
                        String TAG_picturePath = jsonObject.getString("picturePath");
                        String TAG_songPath = jsonObject.getString("songPath");
                        String TAG_lyricsImagePath = jsonObject.getString("lyricsImagePath");


                        map.put("TAG_songName", TAG_songName);
                        map.put("TAG_categoryName", TAG_categoryName);
                        map.put("TAG_picturePath", TAG_picturePath);
                        map.put("TAG_songPath", TAG_songPath);
                        map.put("TAG_lyricsImagePath", TAG_lyricsImagePath);
                        category.add(map);
                        // pictureList gets the same songPath at the same index as the row in
                        // category, so grid position i and pictureList index i refer to one
                        // wallpaper.
                        pictureList.add(jsonObject.getString("songPath"));

                        // Overwritten on every row, so the title ends up as the last row's
                        // categoryName.
                        categoryName = jsonObject.getString("categoryName");

                    }

                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the UI thread after the fetch; categoryName stays null when nothing parsed.
                mTitle.setText(categoryName);
                pg.setVisibility(View.INVISIBLE);
                // The toast keys on the phrase Error occurred appearing anywhere in the response
                // text.
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                // Publishing here, on the UI thread after parsing, lets WallpaperPlayer look up
                // the URL of the tapped cell.
                PlayerConstants.statpictureList = pictureList;
                adapter = new listWallpaperAdapter(context, category);

                gv.setAdapter(adapter);


            }

        }.execute(null, null, null);
    }


}
