/*
 * Shows one category's songs in a grid. onCreate sets up a custom toolbar whose back and search
 * icons both open MainActivity, reads the user id, and takes the tab name and category id from
 * PlayerConstants. categoryGridView then fetches that category from the web service off the main
 * thread. The parsed rows feed liststreamingadapter, and the song path list is published to
 * PlayerConstants.statpictureList. Back navigation also opens MainActivity.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamingCategory extends BaseActivity {

    private ProgressBar pg1;
    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    final String TAG = "INAPPTESTING";
    liststreamingadapter adapter;
    public String serachresult;
    public String setFlage;
    ProgressBar pg;
    JSONObject jsonobject;
    private Context context;
    public String MY_PREFS_NAME = "MyPrefsFile";
    private String appID, UserId;
    String dispType, categoryId;
    private Toolbar mToolbar;
    String SKU_INAPPITEM_ID;
    GridView gv;
    private AutoScrollViewPager mPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_streaming_category);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // This first policy only logs disk and network use. On SDK levels above 9 it is replaced
        // right away by permitAll, so nothing is flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The custom view set from the layout id is replaced below by the separately inflated
        // mCustomView, so the back and search icons are looked up in that view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater mInflater = getLayoutInflater();
        LinearLayout mCustomView = (LinearLayout) mInflater.inflate(R.layout.actionbar_layout, null);
        ImageView back = mCustomView.findViewById(R.id.back);
        ImageView search = mCustomView.findViewById(R.id.search);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(mCustomView);

        gv = findViewById(R.id.category);
        mPager = findViewById(R.id.banner);
        // pg and pg1 point to the same progressBar1 view; only pg is shown and hidden.
        pg = findViewById(R.id.progressBar1);
        pg1 = findViewById(R.id.progressBar1);
        appID = getResources().getString(R.string.app_id);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setdata = new Intent(StreamingCategory.this, MainActivity.class);
                startActivity(setdata);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt=PlayerConstants.whereGO;
                Intent setdata = new Intent(context, MainActivity.class);
                startActivity(setdata);
            }
        });

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        PlayerConstants.userId = UserId;
        dispType = PlayerConstants.tabName;
        // The tab name and category id must already be set in PlayerConstants by the opening
        // screen; they are read only once here.
        categoryId = PlayerConstants.categoryId;
        categoryGridView("");
    }

    /**
     * The request and the parse run in doInBackground, and the results reach the views only in
     * onPostExecute on the main thread. AsyncTask orders the worker-thread writes to category and
     * songPathList before that read.
     */
    private void categoryGridView(final String displayFor) {
        new AsyncTask<String, Void, Bitmap>() {
            ArrayList<HashMap<String, String>> category = new ArrayList<HashMap<String, String>>();
            private ArrayList<String> songPathList;
            private HashMap<String, String> map;

            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            protected Bitmap doInBackground(String... params) {
                try {
                    // Unlike the splash request, keys and values are quoted, e.g. "userId":"null"
                    // when no user id is stored.
                    String sendData = "{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}";
                    serachresult = webservice.invokeHelloWorldWS(sendData, "wsCategoryDataNewUI", "json");
                    Log.d("serachresult", "" + serachresult);
                } catch (Exception e) {
                }
                try {
                    songPathList = new ArrayList<String>();
                    // If the request failed, parsing throws into the catch below and both lists
                    // stay empty. If a row lacks a field, the rows before it are kept and the rest
                    // are dropped.
                    JSONObject json_data = new JSONObject(serachresult.toString());
                    JSONArray rows = json_data.getJSONArray("Result");

                    for (int i = 0; i < rows.length(); i++) {
                        map = new HashMap<String, String>();
                        JSONObject row = rows.getJSONObject(i);
                        // Each row's JSON fields are stored under TAG_-prefixed keys, and the
                        // adapter receives these maps as they are.
                        map.put("TAG_songName", row.getString("songName"));
                        map.put("TAG_categoryName", row.getString("categoryName"));
                        map.put("TAG_picturePath", row.getString("picturePath"));
                        map.put("TAG_songPath", row.getString("songPath"));
                        map.put("TAG_lyricsImagePath", row.getString("lyricsImagePath"));
                        map.put("TAG_songId", row.getString("songId"));
                        map.put("TAG_categoryId", row.getString("categoryId"));
                        category.add(map);
                        // Collects songPath values in the same order as category, so index i in
                        // both lists refers to the same row.
                        songPathList.add(row.getString("songPath"));

                    }
                } catch (Exception e) {

                }

                return null;
            }

            protected void onPostExecute(Bitmap result) {
                pg.setVisibility(View.INVISIBLE);
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                PlayerConstants.statpictureList = songPathList;
                adapter = new liststreamingadapter(context, category);
                gv.setAdapter(adapter);
            }
        }.execute(null, null, null);
    }

    /**
     * Does not call super, so this activity is not finished; MainActivity is started on top of it.
     */
    public void onBackPressed() {
        String txt=PlayerConstants.whereGO;
        Intent setdata = new Intent(context, MainActivity.class);
        startActivity(setdata);
    }
}
