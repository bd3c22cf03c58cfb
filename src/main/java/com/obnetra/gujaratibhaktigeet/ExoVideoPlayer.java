/*
 * Shows one category's videos as a list and plays them as a single ExoPlayer playlist. onCreate
 * reads the chosen song and category from the intent extras and starts categorywiseSongs. That
 * task fills listRows for the adapter and _MediaArray for the player, publishes _MediaArray as
 * PlayerConstants.SONGS_LIST, and then calls favouritewebservice(true). That call fetches the
 * song's details and hands off to initializePlayer, which seeks to songId's window. Row taps
 * change songId and repeat the last two steps, and onTracksChanged keeps songId in step when the
 * player moves on by itself. songId, result, player, land and isBackAllow are shared by the UI
 * handlers, the background tasks and the player listener.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnetra.gujaratibhaktigeet.nativeads.UnifiedNativeAdViewHolder;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The PlaybackPreparer and VisibilityListener callbacks are empty here; playback is driven by the
 * async tasks and PlayerEventListener.
 */
public class ExoVideoPlayer extends BaseActivity implements PlaybackPreparer, PlayerControlView.VisibilityListener {
    /**
     * Name of the shared preferences file that onCreate reads UserId from.
     */
    String MY_PREFS_NAME = "MyPrefsFile";
    String UserId;
    String songPath;
    String categoryId;
    String songId;
    /**
     * Adapter rows, one HashMap per song keyed by TAG_ names; each category fetch replaces the
     * whole list on its background thread.
     */
    public ArrayList<Object> listRows;
    String SongName, SongImagePath;
    TextView songName, mTitle;
    ImageView iv_player_main_image;
    Intent audiointent;
    RecyclerView lv;
    String CategoryName;
    ImageView fav;
    RelativeLayout listLayout, playerImageLiner;
    LinearLayout container_toolbar;
    /**
     * Favourite flag of the current song. The background tasks write it and the heart button reads
     * it on the UI thread, so it holds the last server reply rather than the last tap.
     */
    Boolean result = false;
    /**
     * 0 while the normal layout shows, 1 while fullscreen; the fullscreen button branches on it.
     */
    private int land = 0;
    /**
     * Set to false in fullscreen so that back calls MinimizeVideo instead of leaving the screen.
     */
    boolean isBackAllow = true;



    private AdsLoader adsLoader;
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Keys for the saved instance state bundle; onCreate reads the auto-play, window and position
     * entries when the activity is re-created.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";

    /**
     * Built together with the player in LoadPlayer and set to null in releasePlayer, so the
     * quality button does nothing while no player exists.
     */
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    /**
     * Playlist in the same order as listRows. initializePlayer's seek index and onTracksChanged's
     * lookup both rely on window i being element i.
     */
    ArrayList<MediaItem> _MediaArray = new ArrayList<>();
    ProgressBar progressBar1;

    /**
     * Stays false unless restored from saved state, so a new player starts paused until
     * initializePlayer calls setPlayWhenReady(true).
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;

    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_video_player);
        // getString falls back to null when no UserId is stored, and that value is concatenated
        // into every request as it is.
        UserId = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getString("UserId", null);
        // Kept so that initializePlayer can stop the audio service with the same intent.
        audiointent = new Intent(this, AudioPlayerService.class);
        Bundle extras = getIntent().getExtras();
        mTitle = findViewById(R.id.txtHeader);
        lv = findViewById(R.id.video);

        // Saved state exists only when the activity is re-created; on a first launch these fields
        // keep their Java defaults (false, 0, 0).
        if (savedInstanceState != null) {
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        }
        playerView = findViewById(R.id.player_view);
        songName = findViewById(R.id.videosongname);
        // The caller's extras choose the starting song (songId) and the category list to load
        // (categoryId). Without extras, both are null when the requests are built.
        if (extras != null) {
            SongName = (String) extras.get("songName");
            String categoryName = (String) extras.get("categoryName");
            songId = (String) extras.get("songId");
            SongImagePath = (String) extras.get("imagePath");
            mTitle.setText(categoryName);
            songName.setText(SongName);
            songPath = (String) extras.get("songPath");
            categoryId = (String) extras.get("categoryId");
            // A missing requestFrom becomes "", so the equals call below cannot throw on null.
            String requestFrom = extras.get("requestFrom") == null ? "" : (String) extras.get("requestFrom");

            // Opening from a notification sets the shared IsFromShare flag and logs a separate
            // analytics event.
            if (requestFrom.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
                FirebaseAddAnalytics.AddEventLog(ExoVideoPlayer.this, bundle, "VideoNotificationOpen");
            }

        }

        progressBar1 = findViewById(R.id.progressBar1);
        listLayout = findViewById(R.id.rl);
        playerImageLiner = findViewById(R.id.playerImageLiner);
        container_toolbar = findViewById(R.id.container_toolbar);
        progressBar1.setVisibility(View.INVISIBLE);
        iv_player_main_image = findViewById(R.id.iv_player_main_image);
        AdView mAdView = findViewById(R.id.adView);
        LoadGoogleBannerAd(mAdView);

        // Starts the load chain: category list, then song details, then the player. Its
        // onPostExecute runs on the main thread only after onCreate returns, so fav, assigned
        // further down, is already set when the callbacks use it.
        categorywiseSongs();

        ImageView shareAll = findViewById(R.id.shareAll);
        // This button stays hidden; its handler would share a link without the category or song
        // ids.
        shareAll.setVisibility(View.GONE);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_name = getResources().getString(R.string.app_name);

                String sharingText = "Now I am watching " + SongName + " in " + getResources().getString(R.string.app_name) + " App. Click to watch.";
                String smsSharingText = "Now I am watching " + SongName + " in " + getResources().getString(R.string.app_name) + " App. Click to watch.";


                CustomShare("all", "http://appdownload.media.example/MCMS2/share.aspx?p1=video&p2=&p3=&p4=", app_name, sharingText, smsSharingText, "", null);
            }
        });


        ImageView backtopicon = findViewById(R.id.backtopicon);
        backtopicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing here stops playback at once, whereas onPause and onStop only pause the
                // player.
                releasePlayer();
                finish();
            }
        });

        ImageView settingquality = findViewById(R.id.setting_quality);
        settingquality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mapped track info is null until the player has selected tracks for a
                // prepared source, so before that a tap does nothing.
                if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
                    // The dialog edits the selector's choices for renderer index 0 and lets the
                    // user pick adaptive selection.
                    TrackSelectionDialogBuilder trackSelectionDialogBuilder = new TrackSelectionDialogBuilder(ExoVideoPlayer.this, "Select Quality", trackSelector, 0);
                    trackSelectionDialogBuilder.setAllowAdaptiveSelections(true);
                    Dialog dialog = trackSelectionDialogBuilder.build();
                    dialog.show();
                }

            }
        });

        ImageView fullscreenvideo = findViewById(R.id.fullscreenvideo);
        fullscreenvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering fullscreen destroys and hides the banner, hides the list and toolbar,
                // and makes the container and the player view fill the parent. It also hides the
                // system bars in sticky immersive mode and locks landscape.
                if (land == 0) {
                    mAdView.destroy();
                    mAdView.setVisibility(View.GONE);
                    land = 1;
                    isBackAllow = false;
                    listLayout.setVisibility(View.GONE);
                    container_toolbar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams playerAreaParams =
                            new RelativeLayout.LayoutParams
                                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    playerImageLiner.setLayoutParams(playerAreaParams);
                    RelativeLayout.LayoutParams playerviewparameter =
                            new RelativeLayout.LayoutParams
                                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    playerView.setLayoutParams(playerviewparameter);
                    // Landscape stays fixed until MinimizeVideo sets the orientation back to
                    // unspecified.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else {
                    // The second press restores the normal layout and loads a fresh banner into
                    // the view destroyed on entry.
                    MinimizeVideo();
                    LoadGoogleBannerAd(mAdView);
                }
            }
        });
        ImageView shareicon = findViewById(R.id.shareicon);
        shareicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_name = getResources().getString(R.string.app_name);

                String sharingText = "Now I am watching " + SongName + " in " + getResources().getString(R.string.app_name) + " App. Click to watch.";
                String smsSharingText = "Now I am watching " + SongName + " in " + getResources().getString(R.string.app_name) + " App. Click to watch.";


                // The link carries the current categoryId and songId, which row taps and
                // onTracksChanged keep pointing at the song now playing.
                String shareTagUrl = "http://appdownload.media.example/MCMS2/share.aspx?p1=video&p2=" + categoryId + "&p3=&p4=" + songId;


                // Unlike the hidden share button, this one passes progressBar1 to CustomShare.
                CustomShare("all", shareTagUrl, app_name, sharingText, smsSharingText, "", progressBar1);
            }
        });
        fav = findViewById(R.id.fav_control);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon flips at once, before any reply. The task then overwrites result
                    // with the server's answer, and the next tap reads that answer.
                    if (result == true) {
                        fav.setBackgroundResource(R.drawable.ico_whiteheart);
                        RemoveSongFavouritewebservice("");
                    } else {
                        fav.setBackgroundResource(R.drawable.ico_redheart);
                        AddSongFavouritewebservice("");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Undoes fullscreen: unlocks orientation, re-allows back, shows the toolbar and list again and
     * clears the immersive flags. The player container gets a fixed height again.
     */
    void MinimizeVideo(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        isBackAllow = true;
        land = 0;
        container_toolbar.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 220 dp to pixels, rounding to nearest; at density 2.0 this is 440.5, cast to
        // 440, and at 1.5 it is 330.5, cast to 330.
        int pixels = (int) (220 * scale + 0.5f);
        RelativeLayout.LayoutParams playerAreaParams =
                new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
        // Places the container under the view with id linlay, as in the normal layout.
        playerAreaParams.addRule(RelativeLayout.BELOW, R.id.linlay);
        playerImageLiner.setLayoutParams(playerAreaParams);
        // The player view again fills its container, which now has the fixed height.
        RelativeLayout.LayoutParams playerviewparameter =
                new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        playerviewparameter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        playerView.setLayoutParams(playerviewparameter);
    }

    /**
     * Fetches the current song's details and favourite flag for this user. When
     * needToInitializePlayer is true the player is rebuilt around the returned songPath; when
     * false, only the title and heart icon are refreshed.
     */
    private void favouritewebservice(Boolean needToInitializePlayer) {
        class HelloWorldWSAsync extends AsyncTask<String, Void, Boolean> {
            String serachresult;
            private String tempsongName;
            private String PicturePath;
            Bitmap bitmap;

            @Override
            protected Boolean doInBackground(String... params) {


                try {
                    // The request body is built by string concatenation with bitRate fixed at 0.
                    // If the call throws, serachresult stays null, the next toString throws and is
                    // caught, and SongName, songPath and result keep their previous values.
                    serachresult = webservice.invokeHelloWorldWS("{userId:" + UserId + ",songId:" + songId + ",bitRate:" + 0 + "}", "wsSongGetDataForUser", "json");
                } catch (Exception e) {

                }
                try {
                    JSONArray songs = new JSONObject(serachresult.toString()).getJSONArray("Result");
                    // Only the first entry of Result is read.
                    JSONObject songObj = songs.getJSONObject(0);
                    PicturePath = songObj.getString("picturePath");
                    SongName = songObj.getString("songName");
                    String favorite = songObj.getString("Favorite");
                    songPath = songObj.getString("songPath");


                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text, or null, gives false.
                    result = Boolean.parseBoolean(favorite);

                } catch (Exception e) {
                }

                // The return value is ignored; onPostExecute decides only by
                // needToInitializePlayer and the fields set above.
                return true;
            }


            @Override
            protected void onPostExecute(Boolean loaded) {


                try {
                    songName.setText(SongName);
                } catch (Exception e) {

                }
                // initializePlayer only checks that songPath is not null. The playlist itself
                // comes from SONGS_LIST and the start window from songId.
                if (needToInitializePlayer) {
                    initializePlayer(songPath);

                }

                // The heart icon is redrawn from the fetched flag, correcting any optimistic flip
                // made by a tap.
                if (result == false) {
                    fav.setBackgroundResource(R.drawable.ico_whiteheart);
                } else {
                    fav.setBackgroundResource(R.drawable.ico_redheart);
                }
            }

        }

        // The params are not read by doInBackground; all inputs come from the activity's fields.
        new HelloWorldWSAsync().execute(null, null, null);
    }


    /**
     * Asks the server to mark songId as a favourite of UserId, sending flag "true" to
     * wsSongAddInFavourite.
     */
    private void AddSongFavouritewebservice(String status) {
        class HelloWorldWSAsync extends AsyncTask<String, Void, Boolean> {
            String serachresult = "";

            @Override
            protected Boolean doInBackground(String... params) {

                try {

                    // Unlike favouritewebservice, this body quotes every key and value.
                    serachresult = webservice.invokeHelloWorldWS("{\"songId\":\"" + songId + "\",\"userId\":\"" + UserId + "\",\"flag\":\"true\"" + "}", "wsSongAddInFavourite", "json");
                } catch (Exception e) {

                }
                try {

                    // result becomes the parsed reply, so any reply other than "true", or a failed
                    // call that leaves serachresult empty, sets it to false.
                    result = Boolean.parseBoolean(serachresult);

                } catch (Exception e) {
                }


                return result;
            }


            @Override
            protected void onPostExecute(Boolean isFavourite) {
                // Sets result again on the UI thread from the same reply, giving the same value as
                // in doInBackground.
                result = Boolean.parseBoolean(serachresult);
            }
        }

        new HelloWorldWSAsync().execute(null, null, null);
    }

    /**
     * Same endpoint as AddSongFavouritewebservice, with flag "false" to remove the favourite.
     */
    private void RemoveSongFavouritewebservice(String status) {
        class HelloWorldWSAsync extends AsyncTask<String, Void, Boolean> {
            String serachresult;


            @Override
            protected Boolean doInBackground(String... params) {

                try {

                    serachresult = webservice.invokeHelloWorldWS("{\"songId\":\"" + songId + "\",\"userId\":\"" + UserId + "\",\"flag\":\"false\"" + "}", "wsSongAddInFavourite", "json");
                } catch (Exception e) {

                }
                try {

                    // result follows the server's reply here too, so a "true" reply after a
                    // removal leaves result true.
                    result = Boolean.parseBoolean(serachresult);

                } catch (Exception e) {
                }


                return result;
            }


            @Override
            protected void onPostExecute(Boolean isFavourite) {
                result = Boolean.parseBoolean(serachresult);
            }
        }

        new HelloWorldWSAsync().execute(null, null, null);

    }

    /**
     * Loads the category's song list off the main thread and shows progressBar1 while it runs.
     */
    private void categorywiseSongs() {
        final ProgressBar pg1 = findViewById(R.id.progressBar1);
        class HelloWorldWSAsync extends AsyncTask<String, Void, Bitmap> {
            String serachresult = "";

            @Override
            protected void onPreExecute() {
                pg1.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... params) {

                // A new list is assigned here, on the background thread; the adapter receives it
                // in onPostExecute.
                listRows = new ArrayList<Object>();
                try {
                    // Besides the category and user, the request sends the app_id string resource
                    // as appDevId.
                    serachresult = webservice.invokeHelloWorldWS("{categoryId:" + categoryId + ",bitRate:0,userId:" + UserId + ",appDevId:" + getResources().getString(R.string.app_id) + "}", "wsCategoryDataNewUI", "json");
                } catch (Exception e) {

                }
                try {
                    HashMap<String, String> map = new HashMap<>();
                    JSONArray songs = new JSONObject(serachresult.toString()).getJSONArray("Result");

                    // Every listed field is required. getString throws on a missing key, which
                    // ends the loop through the catch below; rows parsed before that stay in both
                    // lists.
                    for (int i = 0; i < songs.length(); i++) {
                        MediaItem m = new MediaItem();
                        JSONObject songObj = songs.getJSONObject(i);
                        String id = songObj.getString("songId");
                        String picturepath = songObj.getString("picturePath");
                        String songname = songObj.getString("songName");
                        String artist = songObj.getString("artistName");
                        String rating = songObj.getString("Rating");
                        String path = songObj.getString("songPath");
                        String displayType = songObj.getString("displayType");
                        String lyricsImagePath = songObj.getString("lyricsImagePath");

                        String clickCount = songObj.getString("clickCount");
                        String cat_id = songObj.getString("categoryId");
                        // Overwritten on each row, so the title ends up as the last row's category
                        // name.
                        CategoryName = songObj.getString("categoryName");
                        map = new HashMap<>();
                        map.put("TAG_clickCount", clickCount);
                        map.put("TAG_songId", id);
                        map.put("TAG_picturePath", picturepath);
                        map.put("TAG_artistName", artist);
                        map.put("TAG_Rating", rating);
                        map.put("TAG_songPath", path);
                        map.put("TAG_songName", songname);
                        map.put("TAG_displayType", displayType);
                        map.put("TAG_lyricsImagePath", lyricsImagePath);
                        map.put("TAG_cat_id", cat_id);


                        // listRows and _MediaArray are filled in the same loop, so row i in
                        // the adapter and window i in the player refer to the same song.
                        listRows.add(map);
                        m.setId(id);
                        m.setRingtonePath("");
                        m.setDownloadPath(path);
                        m.setTitle(songname);
                        m.setAlbum("StudioApp");
                        m.setArtist(artist);
                        // Duration, album and composer are fixed values, not taken from the reply.
                        m.setDuration(1000);
                        m.setPath(path);
                        m.setComposer("");
                        m.setImagePath(picturepath);
                        _MediaArray.add(m);

                    }

                } catch (Exception e) {

                }
                // The shared list is emptied and then replaced by this activity's list, so other
                // screens reading SONGS_LIST see this category. This runs after a failed reply
                // too, so the player never gets the previous category's videos.
                PlayerConstants.SONGS_LIST.clear();
                PlayerConstants.SONGS_LIST = _MediaArray;


                return null;
            }


            @Override
            protected void onPostExecute(Bitmap result) {

                pg1.setVisibility(View.INVISIBLE);
                // A reply containing "Error occurred" only triggers the toast; the list is still
                // built from whatever was parsed.
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(ExoVideoPlayer.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                mTitle.setText(CategoryName);
                categorywiseSongsAdapter adapter = new categorywiseSongsAdapter(ExoVideoPlayer.this, listRows);

                // A grid with one column gives a plain vertical list.
                GridLayoutManager layoutManager = new GridLayoutManager(ExoVideoPlayer.this, 1);
                lv.setLayoutManager(layoutManager);
                lv.setAdapter(adapter);
                // Called only after SONGS_LIST has been replaced, so initializePlayer builds its
                // playlist from this category.
                favouritewebservice(true);

            }
        }

        new HelloWorldWSAsync().execute(null, null, null);
    }

    /**
     * Binds song rows from HashMaps and native ad rows from NativeAd objects in one list.
     */
    class categorywiseSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Object> data;
        private Context context;

        public categorywiseSongsAdapter(Context context, ArrayList<Object> data) {

            this.context = context;
            this.data = data;
        }

        // Determines the view type: native ad, new UI video row or default row.

        @Override
        public int getItemViewType(int position) {
            // View type codes: 0 for a native ad, 2 for a row whose displayType is "VideoNewUI", 1
            // for any other row. Any non-ad row must be a HashMap that has TAG_displayType.
            if (data.get(position) instanceof NativeAd) {
                return 0;
            } else {
                HashMap<String, String> album_map = (HashMap<String, String>) data.get(position);
                if (album_map.get("TAG_displayType").toString().equals("VideoNewUI")) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The type code chosen in getItemViewType selects the layout: 0 the ad layout, 2 the
            // new row layout, 1 the default row layout.
            if (i == 0) {
                View adview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_unified_list, viewGroup, false);
                return new UnifiedNativeAdViewHolder(adview, R.id.my_template_list);
            } else if (i == 2) {
                return new ViewHolder(inflater.inflate(R.layout.listviewrow_woringtonenew, viewGroup, false));
            } else {
                return new ViewHolder(inflater.inflate(R.layout.listviewrow_woringtone, viewGroup, false));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int pos) {

            try {

                if (getItemViewType(pos) == 0) {
                    UnifiedNativeAdViewHolder holder = (UnifiedNativeAdViewHolder) viewHolder;
                    NativeAd nativeAd = (NativeAd) data.get(pos);
                    holder.getAdView().setNativeAd(nativeAd);
                } else {
                    final HashMap<String, String> album_map = (HashMap<String, String>) data.get(pos);
                    final ViewHolder holder = (ViewHolder) viewHolder;

                    holder.songName.setText(album_map.get("TAG_songName").toString());
                    // set artist
                    String artist = album_map.get("TAG_artistName").toString();
                    // clip artist if number of characters exceeds 30
                    if (artist.length() > 30) {
                        // Clipping keeps 29 characters plus "..."; a 35-character artist name
                        // shows as its first 29 characters followed by the dots.
                        artist = artist.substring(0, 29) + "...";
                        holder.singerName.setText(artist);
                    } else
                        holder.singerName.setText(artist);
                    // Set main image
                    Glide.with(ExoVideoPlayer.this).load(album_map.get("TAG_picturePath").toString().trim()).placeholder(R.drawable.placeholders)
                            .into(holder.mainImage);
                    // The row matching PlayerConstants.songSelectedID shows a pause icon and gets
                    // no click listener here. Other rows show a play icon and respond to taps.
                    if (album_map.get("TAG_songId").toString().equals(PlayerConstants.songSelectedID)) {
                        holder.iv_pause.setImageResource(R.drawable.hspause);
                    } else {
                        holder.iv_pause.setImageResource(R.drawable.list_play);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");
                                FirebaseAddAnalytics.AddEventLog(context, bundle, "VideoClickPlayer");
                                // songId must change before favouritewebservice runs, because
                                // initializePlayer seeks to the window whose id equals songId.
                                songId = album_map.get("TAG_songId").toString();
                                favouritewebservice(true);

                            }
                        });
                    }

                }
            } catch (Exception e) {

            }


        }

        @Override
        public int getItemCount() {
            // Counts ad rows and song rows alike.
            return data.size();
        }


        // ViewHolder for song rows
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Only songName, singerName, mainImage and iv_pause are looked up in the row layout.
             */
            TextView songName, singerName, tv_setRingtone, tv_download, tv_share;
            ImageView mainImage, iv_pause, setRingtone, download, share;
            public int position;

            public ViewHolder(View itemView) {
                super(itemView);
                songName = itemView.findViewById(R.id.tv_songtitle);
                singerName = itemView.findViewById(R.id.tv_singer);
                mainImage = itemView.findViewById(R.id.iv_image);
                iv_pause = itemView.findViewById(R.id.btn_listplay);
            }
        }
    }

    /**
     * Playback resumes whenever the activity returns to the foreground and pauses in onPause and
     * onStop; the player itself is only released on back or the top back icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back restores the normal layout and keeps the screen open; otherwise the
        // player is released before leaving.
        if(isBackAllow) {
            releasePlayer();
            super.onBackPressed();
        } else {
            MinimizeVideo();
        }
    }

    /**
     * Nulling player and trackSelector lets LoadPlayer build a fresh pair next time and disables
     * the quality button. Exceptions from release are swallowed.
     */
    private void releasePlayer() {

        try {
            if (player != null) {
                player.release();
                player = null;
                trackSelector = null;
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void preparePlayback() {
    }

    /**
     * Builds the player only when none exists, so repeated initializePlayer calls reuse one
     * instance and only re-prepare its source.
     */
    private void LoadPlayer() {
        if (player == null) {
            trackSelector = new DefaultTrackSelector();

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(startAutoPlay);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);
            // A timeout of 0 keeps the playback controls on screen until the user hides them.
            playerView.setControllerShowTimeoutMs(0);
        }
    }

    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner is hidden on every state change and shown again only while buffering.
            progressBar1.setVisibility(View.INVISIBLE);
            if (playbackState == Player.STATE_BUFFERING) {
                progressBar1.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            try {
                if (player != null) {
                    player.getPlaybackError();
                }
            } catch (Exception exception) {

            }

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            try {
                int pos = player.getCurrentWindowIndex();
                // A null player or an index outside _MediaArray throws here and is swallowed.
                if (!_MediaArray.get(pos).getId().equals(songId)) {
                    songId = _MediaArray.get(pos).getId();
                    favouritewebservice(false);
                }
            } catch (Exception exception) {

            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }
    }


    /**
     * Builds a fresh playlist from SONGS_LIST, prepares the player with it and starts at songId's
     * window. Any exception is shown as a toast.
     */
    private void initializePlayer(String path) {
        if (player == null) {
            LoadPlayer();
        }
        if (path != null) {
            try {
                DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "StudioApp"));

                // One playlist source for the whole category: MP4 via extractor, everything else as HLS
                ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();
                for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++) {

                    // A path containing "mp4" anywhere, in any letter case, is played as a
                    // progressive file; any other path is treated as HLS. For example, ".../a.MP4"
                    // goes progressive and ".../a.m3u8" goes to HLS.
                    MediaSource videoSource = PlayerConstants.SONGS_LIST.get(i).getDownloadPath().toLowerCase().contains("mp4") ? new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(Uri.parse(PlayerConstants.SONGS_LIST.get(i).getDownloadPath())) : new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(PlayerConstants.SONGS_LIST.get(i).getDownloadPath()));
                    mediaSource.addMediaSource(videoSource);
                }

                // Preparing with a new source replaces any playlist the player had before.
                player.prepare(mediaSource);
                // The index is looked up in _MediaArray, which categorywiseSongs also published as
                // SONGS_LIST, so it matches the window order; an unknown songId starts at window
                // 0.
                PlayerConstants.SONG_NUMBER = GetSongPosition(_MediaArray, songId);
                player.seekTo(PlayerConstants.SONG_NUMBER, 0);
                player.setPlayWhenReady(true);
                // Publishes the player through PlayerConstants so that code outside this activity
                // can reach it.
                PlayerConstants.exoPlayer = player;
                // If the audio service is running it is stopped, leaving this player as the one
                // this screen has started.
                boolean serviceRunning = UtilFunctions.isServiceRunning(AudioPlayerService.class.getName(), this);
                if (serviceRunning) {
                    stopService(audiointent);
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    /**
     * Returns the index of the first item whose id equals songId, or 0 when none matches, the list
     * is empty or an item has a null id. For ids [a, b, c] and "c" the result is 2.
     */
    int GetSongPosition(ArrayList<MediaItem> songs, String songId) {
        int pos = 0;
        try {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getId().equals(songId)) {
                    pos = i;
                    break;
                }
            }
        } catch (Exception e) {
            pos = 0;
        }

        return pos;
    }


}
