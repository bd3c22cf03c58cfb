/*
 * Shows one category's audio and video items as a single-column list. onCreate reads the category
 * from the launching intent, and categorywiseSongs then fetches that category's rows from a web
 * service on a background thread, parsing each JSON result into a string map in listRows. Once the
 * fetch finishes, the adapter is built over listRows. When ads are allowed, a native ad is loaded
 * and spliced into the same list, so listRows mixes HashMap rows with NativeAd objects and the
 * adapter picks a view type per element. Tapping a row stores playback details in the static
 * PlayerConstants fields and opens the audio or video player, on some positions behind an
 * interstitial ad.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnetra.gujaratibhaktigeet.nativeads.UnifiedNativeAdViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioVideoList extends BaseActivity {

	public Context mcontext;
	/**
	 * Shared by reference with the adapter. It holds HashMap<String, String> rows and, after
	 * insertAdsInMenuItems, NativeAd objects, so inserts appear once notifyDataSetChanged runs.
	 */
	public ArrayList<Object> listRows;
	/**
	 * Set first from the intent extra, then overwritten with the categoryName of every parsed row,
	 * so after a fetch it holds the last row's value. It feeds the title, the share text and the
	 * player intents.
	 */
	public String cat_Name;
	public TextView mTitle;
	public categorywiseSongsAdapter adapter;
	public HashMap<String, String> map;
	public JSONObject jsonobject;
	public String appID;
	public final String MY_PREFS_NAME = "MyPrefsFile";
	public String UserId;
	public String categoryId;
	public String serachresult;
	public final Object songName = null;
	public final Object picturePath = null;
	public String SONGPATH;
	private String StAtUs;
	public ImageView imageViewAlbumArt;
    public RelativeLayout rl_moreapp2;
    public ArrayList<String> tempsplit;
    public TextView textDuration;
    public TextView textBufferDuration;
    public String SongID;
    public Uri RingtonePath;
    public boolean isPause = false;
    public String current_intent;
    public String setFlage;
    public final String TAG = "INAPPTESTING";
    public String SKU_INAPPITEM_ID;
    public LinearLayout linearLayoutPlayingSong;
    /**
     * Set to 1 on the first row tap and not reset in this class; onBindViewHolder shows the pause
     * icon only while it equals 1.
     */
    public int pauseCounter = 0;
    public Button btnPrevious;
    public Button btnNext;
    /**
     * Adapter position of the last tapped row, later copied into PlayerConstants.SONG_NUMBER for
     * audio items.
     */
    int tempposition;
    /**
     * Starts as PlayerConstants.tabName and is replaced by the tapped row's displayType; the pause
     * icon needs it to equal "Audio".
     */
    public String disptype;
    public String subCat;
    public RecyclerView lv;
    public ProgressBar pg;
    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        disptype = PlayerConstants.tabName;
        setContentView(R.layout.fragment_recommendation_songs);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        lv = findViewById(R.id.list_recommendation_songs);
        mTitle = findViewById(R.id.txtHeader);
        mTitle.setGravity(Gravity.CENTER);

        appID = getResources().getString(R.string.app_id);
        // The literal file name equals MY_PREFS_NAME. If no UserId was saved this stays null, and
        // string concatenation then sends the text "null" in the request.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        ImageView iv_shareall = findViewById(R.id.shareAll);
        iv_shareall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String appName = getResources().getString(R.string.app_name);
                String shareTitle = "Now am listening to " + cat_Name + " in " + getResources().getString(R.string.app_name) + " App. Click to listen.";
                String shareDescription = "Now am listening to " + cat_Name + " in " + getResources().getString(R.string.app_name) + " App. Click to listen.";

                // categoryId is appended as p2; if the intent carried none, the link contains the
                // text "null".
                String link = "http://appdownload.example/MCMS2/share.aspx?p1=commonlist&p2=" + categoryId + "&p3=&p4=";
                // The empty image link makes CustomShare fall back to the default share image, and
                // the null progress bar means there is no spinner to hide.
                CustomShare("all", link, appName, shareTitle, shareDescription, "", null);
            }
        });
        ImageView imgBack = findViewById(R.id.backtopicon);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                finish();
            }
        });

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            this.cat_Name = (String) extras.get("categoryName");
            this.categoryId = (String) extras.get("categoryId");
            mTitle.setText(cat_Name);
            // subCat is not assigned anywhere in this class, so this copies null.
            PlayerConstants.subCatID = subCat;

            String requestType = (String) extras.get("requestFrom");
            if (requestType == null) {
                requestType = "";
            }
            // IsFromShare is read by BaseActivity.onBackPressed, which this activity overrides
            // with a plain finish(), so the flag stays set for the next screen that checks it.
            if (requestType.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
                FirebaseAddAnalytics.AddEventLog(AudioVideoList.this, bundle, "ListNotificationOpen");

            }

        }

        // Stored in the static PlayerConstants fields, where other classes can read the current
        // category and user.
        PlayerConstants.catID = categoryId;
        PlayerConstants.userId = UserId;
        // Loads the banner only when IsGoogleAdsShowing is true; otherwise the view is hidden.
        LoadGoogleBannerAd(findViewById(R.id.adView));
        // The keyword argument is not used by the fetch; the request is always built from
        // categoryId.
        categorywiseSongs("");

        PlayerConstants.currentclass = "main";
        PlayerConstants.currentclass = "main";

    }

    private void categorywiseSongs(final String keyword) {
        // This local progress bar shadows the field pg, which stays unset.
        final ProgressBar pg = findViewById(R.id.progressBar1);
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
        // The Bitmap result type is unused and is always null.
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... arg0) {

                // Each run creates a new list; the old one is dropped, and onPostExecute builds a
                // new adapter over this list.
                listRows = new ArrayList<Object>();

                try {

                    // The request is a hand-built JSON-like string with unquoted values. setFlage
                    // is never assigned in this class, so bitRate is sent as "null".
                    String request = "{categoryId:" + categoryId + ","
                            + "bitRate:" + setFlage + "," + "userId:" + UserId
                            + "," + "appDevId:" + appID + "}";
                    // If this call throws, serachresult keeps its previous value, which is null on
                    // the first run.
                    serachresult = webservice.invokeHelloWorldWS(request,
                            "wsCategoryDataNewUI","json");

                } catch (Exception e) {

                    ;

                }

                new MediaItem();

                try {

                    JSONObject json_data = new JSONObject(
                            serachresult.toString());

                    // Parsing expects a top-level Result array. A missing key in any object throws
                    // and ends the loop, keeping the rows added before it.
                    JSONArray jArray = json_data.getJSONArray("Result");

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject object = jArray.getJSONObject(i);

                        String TAG_songId = object.getString("songId");
                        String TAG_picturePath = object.getString("picturePath");
                        String TAG_songName = object.getString("songName");
                        String TAG_artistName = object.getString("artistName");
                        String TAG_Rating = object.getString("Rating");
                        String TAG_songPath = object.getString("songPath");

                        String TAG_displayType = object.getString("displayType");
                        String TAG_lyricsImagePath = object.getString("lyricsImagePath");
                        String TAG_clickCount = object.getString("clickCount");
                        String cat_id = object.getString("categoryId");
                        cat_Name = object.getString("categoryName");
                        // This local map shadows the field map. Each value is stored under a
                        // TAG_-prefixed key that the adapter reads back.
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("TAG_clickCount", TAG_clickCount);
                        map.put("TAG_songId", TAG_songId);
                        map.put("TAG_picturePath", TAG_picturePath);
                        map.put("TAG_artistName", TAG_artistName);
                        map.put("TAG_Rating", TAG_Rating);
                        map.put("TAG_songPath", TAG_songPath);
                        map.put("TAG_songName", TAG_songName);
                        map.put("TAG_displayType", TAG_displayType);
                        map.put("TAG_lyricsImagePath", TAG_lyricsImagePath);
                        map.put("TAG_cat_id", cat_id);
                        listRows.add(map);

                    }

                } catch (Exception ex) {
                    ;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap img) {
                // The service reports failure inside the response text, so a body containing
                // "Error occurred" is treated as a connection problem.
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(AudioVideoList.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }

                mTitle.setText(cat_Name);

                pg.setVisibility(View.INVISIBLE);

                // The adapter receives listRows by reference, so later ad inserts into listRows
                // reach it without a new adapter.
                adapter = new categorywiseSongsAdapter(AudioVideoList.this,
                        listRows);
                // A span count of 1 makes the grid a single column.
                GridLayoutManager layoutManager = new GridLayoutManager(AudioVideoList.this, 1);
                lv.setLayoutManager(layoutManager);

                lv.setAdapter(adapter);
                // Ads are requested only after the adapter exists, because inserting them ends in
                // LoadList, which calls adapter.notifyDataSetChanged.
                if (IsGoogleAdsShowing()) {
                    loadNativeAds();
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Binds listRows elements and picks a row layout per element from its type or displayType.
     */
    class categorywiseSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Object> data;
        ViewHolder holder;
        private Context context;

        public categorywiseSongsAdapter(Context context, ArrayList<Object> myDataSet) {
            this.context = context;
            this.data = myDataSet;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            switch (viewType) {
                case 0:
                    // Ad rows inflate their own layout, and the template view id is passed to the
                    // holder.
                    return new UnifiedNativeAdViewHolder(LayoutInflater.from(
                            viewGroup.getContext()).inflate(R.layout.ad_unified_list,
                            viewGroup, false), R.id.my_template_list);
                case 2:
                    // Type 2 and type 1 rows share one ViewHolder class and differ only in the
                    // inflated layout.
                    return new ViewHolder(inflater.inflate(R.layout.listviewrow_woringtonenew, viewGroup, false));
                default:
                    return new ViewHolder(inflater.inflate(R.layout.listviewrow_woringtone, viewGroup, false));
            }

        }

        // 0 = native ad, 2 = "VideoNewUI" row, 1 = any other row
        @Override
        public int getItemViewType(int position) {

            if (this.data.get(position) instanceof NativeAd) {
                return 0;
            }
            // Every non-ad element must be a HashMap with a TAG_displayType entry; a missing entry
            // makes get return null and toString throw.
            if (((HashMap<String, String>) this.data.get(position)).get("TAG_displayType").toString().equals("VideoNewUI")) {
                return 2;
            } else {
                return 1;
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            // Any exception while binding is swallowed, so a failed row keeps whatever the
            // recycled holder last displayed.
            try {
                if (getItemViewType(position) == 0) {
                    UnifiedNativeAdViewHolder adHolder = (UnifiedNativeAdViewHolder) viewholder;
                    NativeAd nativeAd = (NativeAd) data.get(position);
                    adHolder.getAdView().setNativeAd(nativeAd);
                } else {
                    switch (getItemViewType(position)) {
                        case 2:
                        case 1:
                            // Both row types bind the same fields and the same click behaviour.
                            final HashMap<String, String> innerData = (HashMap<String, String>) data.get(position);
                            final ViewHolder holder = (ViewHolder) viewholder;
                            holder.songName.setText(innerData.get("TAG_songName")
                                    .toString());

                            // The value is discarded; this line only throws when clickCount is
                            // missing, and the catch below absorbs that.
                            innerData.get("TAG_clickCount").toString();

                            String artistName = innerData.get("TAG_artistName").toString();

                            // A 40-character name becomes its first 29 characters plus "...", 32
                            // characters in all. A 30-character name is shown whole.
                            if (artistName.length() > 30) {
                                artistName = artistName.substring(0, 29) + "...";

                                holder.singerName.setText(artistName);
                            } else {
                                holder.singerName.setText(artistName);
                            }

                            // The path is trimmed before loading, and the placeholder shows until
                            // the image arrives or if it fails.
                            Glide.with(mcontext)
                                    .load(innerData.get("TAG_picturePath").toString()
                                            .trim())
                                    .placeholder(R.drawable.placeholders)
                                    .into(holder.mainImage);

                            // The pause icon needs all three conditions: the row is the selected
                            // song, a row has been tapped at least once, and the display type is
                            // Audio.
                            if (innerData.get("TAG_songId").toString().equals(PlayerConstants.songSelectedID) && pauseCounter == 1 && disptype.equals("Audio")) {
                                holder.iv_pause.setImageResource(R.drawable.hspause);
                            } else {
                                holder.iv_pause.setImageResource(R.drawable.list_play);
                            }

                            // A new listener is attached on every bind and captures the position
                            // and row data from that bind.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    PlayerConstants.offline = "no";
                                    pauseCounter = 1;
                                    PlayerConstants.categoryId = innerData.get("TAG_cat_id").toString();
                                    PlayerConstants.videosubtype = innerData.get("TAG_displayType").toString();
                                    // This position decides in ShowNewIntent whether an
                                    // interstitial is shown first.
                                    final int index = position;
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");

                                    tempposition = position;
                                    PlayerConstants.ringtoneclass = "rec";
                                    disptype = innerData.get("TAG_displayType").toString();
                                    // Only "Audio" and "Video" open a player. Any other
                                    // displayType, such as "VideoNewUI", updates the state above
                                    // but starts nothing.
                                    if (disptype.equals("Audio")) {
                                        FirebaseAddAnalytics.AddEventLog(context, bundle, "ListAudioClick");
                                        PlayerConstants.className = "Rec";
                                        PlayerConstants.currentclass = "main";

                                        Log.d("TAG", "TAG Tapped INOUT(IN)");

                                        // The audio player's details go both into the static
                                        // PlayerConstants fields and into the intent extras below.
                                        PlayerConstants.songName = innerData.get("TAG_songName")
                                                .toString();
                                        PlayerConstants.offline = "song";
                                        PlayerConstants.imagePath = innerData.get("TAG_picturePath").toString().trim();
                                        PlayerConstants.SONG_PAUSED = false;
                                        PlayerConstants.SONG_PAUSED = false;
                                        PlayerConstants.SONG_NUMBER = tempposition;
                                        PlayerConstants.SongURL = innerData.get("TAG_songPath").toString().trim();
                                        disptype = innerData.get("TAG_displayType").toString().trim();
                                        Intent i = new Intent(
                                                AudioVideoList.this,
                                                ExoAudioPlayer.class);
                                        i.putExtra("songId",
                                                innerData
                                                        .get("TAG_songId")
                                                        .toString());
                                        i.putExtra("songName",
                                                innerData
                                                        .get("TAG_songName")
                                                        .toString());
                                        i.putExtra(
                                                "imagePath",
                                                innerData
                                                        .get("TAG_picturePath")
                                                        .toString());
                                        i.putExtra("songPath",
                                                innerData.get(
                                                        "TAG_songPath")
                                                        .toString());
                                        i.putExtra("categoryId", categoryId);
                                        i.putExtra("categoryName", cat_Name);
                                        // Navigation goes through ShowNewIntent, so odd positions
                                        // may show an interstitial before the player opens.
                                        ShowNewIntent(i, index);
                                    } else if (disptype.equals("Video")) {
                                        FirebaseAddAnalytics.AddEventLog(context, bundle, "ListVideoClick");
                                        Intent i = new Intent(
                                                getApplicationContext(),
                                                ExoVideoPlayer.class);

                                        i.putExtra("songId",
                                                innerData
                                                        .get("TAG_songId")
                                                        .toString());
                                        i.putExtra("songName",
                                                innerData
                                                        .get("TAG_songName")
                                                        .toString());
                                        i.putExtra(
                                                "imagePath",
                                                innerData
                                                        .get("TAG_picturePath")
                                                        .toString());
                                        i.putExtra("songPath",
                                                innerData
                                                        .get("TAG_songPath")
                                                        .toString());
                                        i.putExtra("categoryId", categoryId);
                                        i.putExtra("categoryName", cat_Name);
                                        ShowNewIntent(i, index);
                                    }

                                }
                            });
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }


        /**
         * Only four views are looked up; the download, share and ringtone fields stay null.
         */
        public class ViewHolder
                extends RecyclerView.ViewHolder {
            TextView singerName, songName;
            TextView tv_download, tv_share, tv_setRingtone;
            ImageView mainImage, iv_pause, download, share, setRingtone;
            public int position;

            public ViewHolder(View itemView) {
                super(itemView);
                this.songName = itemView.findViewById(R.id.tv_songtitle);
                this.singerName = itemView.findViewById(R.id.tv_singer);
                this.mainImage = itemView.findViewById(R.id.iv_image);
                this.iv_pause = itemView.findViewById(R.id.btn_listplay);
            }
        }

    }

    /**
     * Loaded ads persist for the activity's lifetime, and loadNativeAds requests new ones only
     * while this list is empty.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();

    private void loadNativeAds() {
        // Loader to be used to load the native ads
        if (mNativeAds.isEmpty()) {
            // AD_COUNT is 1, so a single native ad is requested.
            adLoader = new AdLoader.Builder(this, getString(R.string.ad_unit_id))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            mNativeAds.add(nativeAd);
                            // Once loading is finished, put the ads into the list
                            if (!adLoader.isLoading()) {
                                insertAdsInMenuItems();
                            }

                        }
                    }).withAdListener(new AdListener() {
                        // A failed load is ignored, and the list stays without ads.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                        }
                    })
                    .build();
            adLoader.loadAds(new AdRequest.Builder().build(), AD_COUNT);
        }
    }

    // Inserts the first loaded native ad at every fifth position of the list
    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }

        try {
            int rowCount = listRows.size();
            // The division is integer division before ceil. For 12 rows: 12 / 5 = 2, so the loop
            // runs to 14 and inserts at 5 and 10. For 4 rows: 0 slots, so nothing is inserted.
            int adSlots = (int) Math.ceil(rowCount / 5);
            rowCount = rowCount + adSlots;
            for (int i = 0; i < rowCount; i++) {
                // Skipping i = 0 keeps an ad out of the first row. Each insert shifts the later
                // rows down one place.
                if (i > 0 && i % 5 == 0) {
                    // The same NativeAd object is placed in every slot.
                    NativeAd currentAd = mNativeAds.get(0);
                    listRows.add(i, currentAd);
                }
            }
            // Runs only if every insert succeeded; an out-of-range insert throws, and the catch
            // skips the refresh.
            LoadList();
        } catch (Exception ex) {
        }
    }

    private AdLoader adLoader;
    private final static int AD_COUNT = 1;

    void LoadList() {
        adapter.notifyDataSetChanged();
    }

    // Every odd, non-zero position shows an interstitial before opening the player
    void ShowNewIntent(final Intent nextIntent, int position) {
        // With position 0 or 2 the player opens directly; with position 3 (3 % 2 = 1) the
        // interstitial path is taken.
        if (position == 0 || position % 2 == 0) {
            mcontext.startActivity(nextIntent);
        } else {
            // Subscribers skip the interstitial even on odd positions.
            if (PlayerConstants.isIABSubscribed) {
                mcontext.startActivity(nextIntent);
            } else {
                ShowGoogleIntAdNewSDK(nextIntent, this.mcontext);
            }
        }
    }


    /**
     * Because super is not called, BaseActivity's IsFromShare handling does not run for this
     * screen.
     */
    @Override
    public void onBackPressed() {

        finish();
    }


}
