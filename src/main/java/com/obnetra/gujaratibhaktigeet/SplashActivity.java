/*
 * Decides where the app starts. It logs a splash-open analytics event, seeds the purchase status
 * on the first launch, reads the stored user id and checks for a mobile or Wi-Fi connection. With
 * no connection it shows a blocking offline dialog. Otherwise LoadLandingData fetches landing data
 * in the background and, unless the reply holds an error marker, IntentFilter reads any Firebase
 * dynamic link to pick the target screen. LoadMainActivity then starts that screen and finishes
 * the splash, and every failure path falls back to MainActivity. The activity-private preferences
 * hold both the first-run marker and the landing-ads flag.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    public final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * The trailing space is part of the preference file name, so any reader must use this exact
     * string or it opens a different, empty file.
     */
    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

    private ImageView iv;
    private String appID;
    SharedPreferences localcache;
    JSONObject jsonobject;
    SharedPreferences.Editor cacheEditor;
    /**
     * Set to this at the start of onCreate and returned by getInstance; it is null before onCreate
     * runs.
     */
    private SplashActivity mInstance;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Value stored under the KEY_FIRST_RUN key: "something" on the first run, otherwise left as
     * the empty string. Only the key's presence is tested later.
     */
    private String KEY_FIRST_RUN = "";
    /**
     * Read from MyPrefsFile in onCreate and null when no id was stored; string concatenation then
     * sends the text "null" in the landing request.
     */
    public String UserId="";
    /**
     * Raw landing reply, written on the background thread in LoadLandingData and read in its
     * onPostExecute on the main thread.
     */
    private String serachresult;
    private String StAtUs, us;
    public final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_splash);
        iv = findViewById(R.id.splash_image);
        appID = getResources().getString(R.string.app_id);
        Bundle params = new Bundle();
        params.putString("item_category", "Data");
        // Logged on every splash open before the connectivity check, so offline starts are counted
        // too.
        FirebaseAddAnalytics.AddEventLog(SplashActivity.this, params, "SplashOpen");


        // Holds the purchase status. The local editor below shadows the editor field and writes
        // only to this file.
        SharedPreferences mPrefs = getSharedPreferences(MY_PREFS_INAPP, 0);

        SharedPreferences.Editor editor = mPrefs.edit();

        // getPreferences uses a file private to this activity, which holds the first-run marker
        // here and the LandingAds flag in LoadMainActivity.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        // Presence of the key, not its value, marks a later run, because the key is written on
        // every launch even when its value is empty.
        if (!sharedPreferences.contains("KEY_FIRST_RUN")) {
            KEY_FIRST_RUN = "something";
            // First run: start with the free status
            editor.putString("status", "free");
            editor.commit();

        } else {
            mPrefs.getString("status", "null");
        }
        // Written on every launch, so the contains check above fails only on the very first one.
        this.editor = sharedPreferences.edit();
        // Storing data into SharedPreferences
        this.editor.putString("KEY_FIRST_RUN", KEY_FIRST_RUN);
        this.editor.commit();
        // Defaults to "free" when nothing is stored, which matches what the first run writes.
        StAtUs = mPrefs.getString("status", "free");

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Either the mobile or the Wi-Fi network being CONNECTED counts as online, and a null
        // NetworkInfo counts as not connected.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))) {

            // The dialog is posted a second later on the main thread. It has no buttons and cannot
            // be cancelled, so the app stays on it and no landing request is made.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder ab = new AlertDialog.Builder(SplashActivity.this);
                    ab.setTitle("Offline Mode");
                    ab.setMessage("No Internet").setCancelable(false);
                    AlertDialog al = ab.create();
                    al.show();
                }
            }, 1000);

        } else {
            LoadLandingData();
        }

    }

    public synchronized SplashActivity getInstance() {
        return mInstance;
    }

    /**
     * Fetches landing data on a background thread and stores the raw reply under the "LocalCache"
     * key of the LocalCache preference file. On the main thread it then either continues to
     * IntentFilter or shows a dialog whose Cancel button finishes the splash.
     */
    private void LoadLandingData() {
        new AsyncTask<String, Void, String>() {
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... arg0) {

                try {
                    localcache = getSharedPreferences("LocalCache", MODE_PRIVATE);
                    cacheEditor = localcache.edit();
                    // Keys and values are unquoted here. With no stored user id the body ends in
                    // userId:null}.
                    String landingRequest = "{appDevId:" + appID + ",userId:" + UserId + "}";
                    serachresult = webservice.invokeHelloWorldWS(landingRequest, "wsLandingDataNewUIRevamp", "json");
                    cacheEditor.putString("LocalCache", serachresult);
                    cacheEditor.commit();
                } catch (Exception e) {
                }
                return "";
            }

            protected void onPostExecute(String result) {

                // The reply counts as good unless it contains the literal text "Error occurred";
                // no other check is made.
                if (!serachresult.contains("Error occurred")) {
                    IntentFilter();
                } else {
                    Toast.makeText(SplashActivity.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(SplashActivity.this);
                    a_builder.setTitle("Obnetra");
                    a_builder.setMessage("Please check your Internet Connections").setCancelable(false)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                // Cancel closes the dialog and finishes the splash without opening
                                // any other screen.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    AlertDialog alert = a_builder.create();
                    alert.show();
                }
            }

        }.execute();
    }

    /**
     * Resolves the dynamic link carried by the launching intent, if there is one. Success with
     * link data routes by query parameters, and success without data goes to MainActivity. A
     * failure callback or a thrown exception also goes to MainActivity, so every path ends in a
     * LoadMainActivity call.
     */
    public void IntentFilter() {
        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            if (pendingDynamicLinkData != null) {
                                // Marks the session in PlayerConstants as opened from a shared
                                // link, for screens that read that flag.
                                PlayerConstants.IsFromShare=true;
                                Intent intent = null;
                                Uri deepLink = pendingDynamicLinkData.getLink();
                                String screenName = "";
                                String categoryId = "";
                                String fileName = "";
                                String songId = "";
                                // Missing parameters become empty strings, so the toLowerCase
                                // comparisons and extras below never see null.
                                if (deepLink.getQueryParameter("p1") == null) {
                                    screenName = "";
                                } else {
                                    screenName = deepLink.getQueryParameter("p1");
                                }

                                if (deepLink.getQueryParameter("p2") == null) {
                                    categoryId = "";
                                } else {
                                    categoryId = deepLink.getQueryParameter("p2");
                                }

                                if (deepLink.getQueryParameter("p3") == null) {
                                    fileName = "";
                                } else {
                                    fileName = deepLink.getQueryParameter("p3");
                                }

                                if (deepLink.getQueryParameter("p4") == null) {
                                    songId = "";
                                } else {
                                    songId = deepLink.getQueryParameter("p4");
                                }

                                // p1 picks the screen without regard to case, p2 becomes
                                // categoryId, and p4 becomes songId for the player screens.
                                // Example: p1=Audio&p2=12&p4=345 opens ExoAudioPlayer with songId
                                // "345" and categoryId "12". An unknown or empty p1 opens
                                // MainActivity with no extras.
                                if (screenName.toLowerCase().equals("youtubelist")) {
                                    intent = new Intent(SplashActivity.this, YoutubeList.class);
                                    intent.putExtra("categoryId", categoryId);
                                    intent.putExtra("requestFrom", "notification");
                                } else if (screenName.toLowerCase().equals("wallpaperlist")) {
                                    intent = new Intent(SplashActivity.this, WallpaperList.class);
                                    intent.putExtra("categoryId", categoryId);
                                    intent.putExtra("requestFrom", "notification");
                                } else if (screenName.toLowerCase().equals("commonlist")) {
                                    intent = new Intent(SplashActivity.this, AudioVideoList.class);
                                    intent.putExtra("categoryId", categoryId);
                                    intent.putExtra("requestFrom", "notification");
                                } else if (screenName.toLowerCase().equals("wallpaper")) {
                                    intent = new Intent(SplashActivity.this, WallpaperPlayer.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);
                                    intent.putExtra("requestFrom", "notification");
                                } else if (screenName.toLowerCase().equals("youtube")) {
                                    intent = new Intent(SplashActivity.this, youtubevideo_player.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);
                                    intent.putExtra("requestFrom", "notification");
                                } else if (screenName.toLowerCase().equals("audio")) {
                                    intent = new Intent(SplashActivity.this, ExoAudioPlayer.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);
                                    intent.putExtra("requestFrom", "notification");
                                } else if (screenName.toLowerCase().equals("video")) {
                                    intent = new Intent(SplashActivity.this, ExoVideoPlayer.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);
                                    intent.putExtra("requestFrom", "notification");
                                } else {
                                    intent = new Intent(SplashActivity.this, MainActivity.class);
                                }
                                LoadMainActivity(intent);

                            } else {
                                LoadMainActivity(new Intent(SplashActivity.this, MainActivity.class));
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LoadMainActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    });
        } catch (Exception ex) {
            LoadMainActivity(new Intent(SplashActivity.this, MainActivity.class));
        }
    }

    /**
     * Starts the chosen screen and finishes the splash. The first time ever, while LandingAds is
     * still empty, it stores "Loaded" and goes through LoadGoogleIntAdForContext, which also just
     * starts the intent. On later runs a null intent falls back to MainActivity, and any exception
     * falls back to MainActivity too.
     */
    void LoadMainActivity(Intent intent) {
        try {
            String status = sharedPreferences.getString("LandingAds", "");
            if (status.equals("")) {
                // first time only: go through the ad path
                editor = sharedPreferences.edit();
                editor.putString("LandingAds", "Loaded");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the flag is set even though the activity finishes right after.
                editor.apply();
                LoadGoogleIntAdForContext(intent);
            } else {
                if (intent == null) {
                    Intent loadMain = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(loadMain);
                    finish();
                } else {
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception ex) {
            Intent loadMain = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(loadMain);
            finish();
        }
    }

    /**
     * Starts the given intent and finishes the splash, the same end state as the later-run branch
     * of LoadMainActivity.
     */
    void LoadGoogleIntAdForContext(Intent intent) {
        startActivity(intent);
        finish();
    }
}
