/*
 * Plays a category of songs as one playlist and shows the songs as a list the user can tap.
 * onCreate reads the chosen song and category from the launching intent and starts
 * categorywiseSongs. That task fetches the category, fills the list adapter and the shared song
 * list, then calls favouritewebservice(true). favouritewebservice(true) fetches the chosen song's
 * details and calls initializePlayer, which builds the playlist, seeks to the song and restarts
 * AudioPlayerService. Row taps and track changes update songId and refresh the title, artwork and
 * favourite heart. The background tasks and the UI thread share songId, SongName, songPath and
 * result, and PlayerConstants hands the song list, current index and player to the service.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen activity; the PlaybackPreparer and controller visibility callbacks it implements have
 * empty bodies, so the player is prepared only through initializePlayer.
 */
public class ExoAudioPlayer extends BaseActivity implements
        PlaybackPreparer,
        PlayerControlView.VisibilityListener {

    public static final String DRM_SCHEME_EXTRA = "drm_scheme";
    public static final String DRM_LICENSE_URL_EXTRA = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties";
    public static final String DRM_MULTI_SESSION_EXTRA = "drm_multi_session";
    public static final String ABR_ALGORITHM_EXTRA = "abr_algorithm";
    private static final DefaultBandwidthMeter BANDWIDTH_METER =
            new DefaultBandwidthMeter();
    /**
     * Built once per process in the static block below and held for the class.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Bundle keys that onCreate reads from savedInstanceState to restore track selector
     * parameters, auto-play, window index and position.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Static, so it outlives this activity instance; categorywiseSongs replaces it with a new list
     * on each fetch, holding one map of TAG_ keys per song in server order.
     */
    public static ArrayList<HashMap<String, String>> listRows;
    String SongImagePath, SongName, CategoryName;
    ImageView iv_player_main_image, exo_artwork, fav;
    /**
     * songId is the current song. It comes from the intent, a row tap or onTracksChanged, and the
     * favourite calls and GetSongPosition read it.
     */
    String songId, UserId, songPath, categoryId;
    String MY_PREFS_NAME = "MyPrefsFile";
    ListView lv;
    protected String userAgent;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private TrackGroupArray lastSeenTrackGroupArray;
    /**
     * The auto-play flag, window and position are saved by updateStartPosition when the player is
     * released. LoadPlayer uses only startAutoPlay, and initializePlayer then forces play and
     * seeks by songId.
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;
    private AdsLoader adsLoader;
    //For Download File;
    private File downloadDirectory;
    /**
     * Created lazily by getDownloadCache.
     */
    private Cache downloadCache;

    /**
     * Favourite state of the current song. It is set from the song-details reply or the add/remove
     * reply, and it chooses both the heart icon and which call a heart tap makes.
     */
    Boolean result = false;

    private FrameworkMediaDrm mediaDrm;
    TextView txtSongName, mTitle;
    private PlayerView playerView;
    /**
     * Playlist items in server order; categorywiseSongs makes this the shared
     * PlayerConstants.SONGS_LIST, so item index, player window index and list row position all
     * match.
     */
    ArrayList<MediaItem> _MediaArray = new ArrayList<>();
    /**
     * Intent for AudioPlayerService, stopped and started again each time a player is built.
     */
    Intent audiointent;
    ProgressBar progressBar1;


    // Activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exo_audio_player);


        // UserId may be null. StringBuilder.append writes a null String as the text "null", so the
        // requests then carry userId:null.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        audiointent = new Intent(this, AudioPlayerService.class);

        Bundle extras = getIntent().getExtras();


        mTitle = findViewById(R.id.txtHeader);
        lv = findViewById(R.id.video);


        // On a restore, the saved selector parameters and position are used instead of fresh
        // defaults.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        }
        playerView = findViewById(R.id.player_view);
        txtSongName = findViewById(R.id.songnameaudio);
        if (extras != null) {

            SongName = (String) extras.get("songName");
            String categoryname = (String) extras.get("categoryName");
            songId = (String) extras.get("songId");
            SongImagePath = (String) extras.get("imagePath");
            mTitle.setText(categoryname);
            txtSongName.setText(SongName);
            songPath = (String) extras.get("songPath");
            categoryId = (String) extras.get("categoryId");

            // A missing requestFrom becomes the empty string, so the equals check below cannot
            // throw.
            String requestType = extras.get("requestFrom") == null ? "" : (String) extras.get("requestFrom");

            // Opening from a notification sets the shared IsFromShare flag and logs an analytics
            // event.
            if (requestType.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString("item_category", "Notification");
                FirebaseAddAnalytics.AddEventLog(this, params, "AudioNotificationOpen");
            }
        }
        progressBar1 = findViewById(R.id.progressBar1);
        // Starts hidden; categorywiseSongs shows the same view while it loads, and the player
        // listener shows it while buffering.
        progressBar1.setVisibility(View.INVISIBLE);
        iv_player_main_image = findViewById(R.id.iv_player_main_image);
        LoadGoogleBannerAd(findViewById(R.id.adView));

        // Starts the load chain: song list, then song details, then player.
        categorywiseSongs();

        ImageView imgShareAll = findViewById(R.id.shareAll);
        imgShareAll.setVisibility(View.GONE);

        ImageView imgBack = findViewById(R.id.backtopicon);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imgSharesong = findViewById(R.id.shareicon);
        imgSharesong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getResources().getString(R.string.app_name);
                // Two share texts are built, differing only in the trailing "Click". CustomShare
                // also gets a share link carrying categoryId and songId, and the progress bar.
                String message = "Now I am listening " + SongName + " in " + getResources().getString(R.string.app_name) + " App. Click to listen.";
                String messagefb = "Now I am listening " + SongName + " in " + getResources().getString(R.string.app_name) + " App. Click to listen. Click";
                String shareurl = "http://appdownload.example/MCMS2/share.aspx?p1=audio&p2=" + categoryId + "&p3=&p4=" + songId;
                CustomShare("all", shareurl, appName, message, messagefb, "", progressBar1);
            }

        });
        exo_artwork = findViewById(R.id.exo_artwork);
        // Hidden until favouritewebservice loads the artwork and initializePlayer makes it
        // visible.
        exo_artwork.setVisibility(View.GONE);

        // Song isFav or not
        fav = findViewById(R.id.fav_control);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon flips at once, but result changes only when the add/remove reply
                    // arrives, so a second tap before then takes the same branch again.
                    if (result) {
                        fav.setBackgroundResource(R.drawable.ico_whiteheart);
                        RemoveSongFavouritewebservice("");
                    } else {
                        fav.setBackgroundResource(R.drawable.ico_redheart);
                        AddSongFavouritewebservice("");
                    }
                } catch (Exception ex) {

                }
            }
        });

        ImageView imgSetting = findViewById(R.id.setting_quality);
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quality dialog opens only once a player exists and tracks have been mapped;
                // earlier taps do nothing. It lists renderer 1, the audio renderer (the default
                // renderers come video first, then audio).
                if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
                    TrackSelectionDialogBuilder trackSelectionDialogBuilder = new TrackSelectionDialogBuilder(
                            ExoAudioPlayer.this, "Select Mode", trackSelector, 1);
                    trackSelectionDialogBuilder.setAllowAdaptiveSelections(true);
                    trackSelectionDialogBuilder.build().show();
                }
            }
        });

    }

    private void favouritewebservice(final Boolean isInitialise) {

        // Artwork and player view stay hidden while the details load and come back in
        // onPostExecute.
        exo_artwork.setVisibility(View.INVISIBLE);

        // Loads the details of the current songId for this user. Only when isInitialise is true
        // does it go on to build the player from the returned songPath, so a seek inside an
        // existing playlist passes false and keeps the player.
        new AsyncTask<String, Void, Boolean>() {
            Bitmap bitmap;
            private String serachresult;
            private String picturePath;

            @Override
            protected void onPreExecute() {

                playerView.setVisibility(View.GONE);
            }

            @Override
            protected Boolean doInBackground(String... params) {

                try {

                    // Builds an unquoted object; for UserId "12" and songId "34" the request is
                    // {userId:12,songId:34,bitRate:0}.
                    StringBuilder request = new StringBuilder("{userId:");
                    request.append(UserId);
                    request.append(",songId:");

                    request.append(songId);
                    request.append(",bitRate:0}");
                    serachresult = webservice.invokeHelloWorldWS(request.toString(), "wsSongGetDataForUser", "json");
                } catch (Exception e) {

                }
                // Any failure, including a null response from the call above, leaves picturePath
                // null and keeps the earlier SongName, songPath and result values.
                try {
                    // Fields are read in order, so a missing key stops at that point. For example,
                    // a reply without "Favorite" still updates picturePath and SongName but keeps
                    // the old result and songPath. Boolean.parseBoolean yields true only for
                    // "true" in any letter case.
                    JSONObject json = new JSONObject(serachresult.toString());
                    JSONArray jarray = json.getJSONArray("Result");
                    JSONObject jobject = jarray.getJSONObject(0);
                    picturePath = jobject.getString("picturePath");
                    SongName = jobject.getString("songName");
                    String songIsfav = jobject.getString("Favorite");
                    result = Boolean.parseBoolean(songIsfav);
                    songPath = jobject.getString("songPath");

                } catch (Exception e) {
                }

                // Always true; onPostExecute ignores the value and works from the fields set
                // above.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {

                try {
                    txtSongName.setText(SongName);
                    Glide.with(ExoAudioPlayer.this)
                            .load(picturePath)
                            .placeholder(R.drawable.placeholders)
                            .into(exo_artwork);
                } catch (Exception ex) {
                }
                // songPath is only checked for null in initializePlayer, because the playlist is
                // built from SONGS_LIST; if no song path is known, no player is built.
                if (isInitialise) {
                    initializePlayer(songPath);
                }
                playerView.setVisibility(View.VISIBLE);
                // The heart shows the favourite state from the reply, or the earlier value if
                // parsing failed.
                if (!result) {
                    fav.setBackgroundResource(R.drawable.ico_whiteheart);
                } else {
                    fav.setBackgroundResource(R.drawable.ico_redheart);
                }


            }

        }.execute(null, null, null);


    }

    private void AddSongFavouritewebservice(String songName) {
        new AsyncTask<String, Void, Boolean>() {
            String serachresult = "";

            protected Boolean doInBackground(final String... args) {

                try {

                    // Quoted JSON; for songId "34" and UserId "12" it gives
                    // {"songId":"34","userId":"12","flag":"true"}. Remove sends the same endpoint
                    // with flag "false".
                    StringBuilder request = new StringBuilder("{\"songId\":\"");
                    request.append(songId);
                    request.append("\",\"");
                    request.append("userId\":\"");
                    request.append(UserId);
                    request.append("\",\"flag\":\"true\"}");
                    serachresult = webservice.invokeHelloWorldWS(request.toString(), "wsSongAddInFavourite", "json");

                } catch (Exception e) {
                }
                try {
                    // result takes the reply text's boolean value. A failed call leaves
                    // serachresult as "", which parses to false.
                    result = Boolean.parseBoolean(serachresult);
                } catch (Exception ex) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Repeats the same parse on the UI thread after the background step.
                result = Boolean.parseBoolean(serachresult);

            }

        }.execute(null, null, null);
    }

    private void RemoveSongFavouritewebservice(String songName) {
        new AsyncTask<String, Void, Boolean>() {
            String serachresult;

            protected Boolean doInBackground(final String... args) {

                try {

                    StringBuilder request = new StringBuilder("{\"songId\":\"");
                    request.append(songId);
                    request.append("\",\"");
                    request.append("userId\":\"");
                    request.append(UserId);
                    // Here serachresult starts as null, and Boolean.parseBoolean(null) returns
                    // false, so a failed call also leaves result false.
                    request.append("\",\"flag\":\"false\"}");
                    serachresult = webservice.invokeHelloWorldWS(request.toString(), "wsSongAddInFavourite", "json");

                } catch (Exception e) {
                }
                try {
                    result = Boolean.parseBoolean(serachresult);
                } catch (Exception ex) {
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                result = Boolean.parseBoolean(serachresult);

            }


        }.execute(null, null, null);
    }

    /**
     * Fetches every song in categoryId and fills both listRows, which backs the list view,
     * and _MediaArray, which backs the playlist. Only after that does onPostExecute start
     * favouritewebservice(true), so the player is always built after the playlist exists.
     */
    private void categorywiseSongs() {

        // This is the same progressBar1 view that onCreate hid.
        final ProgressBar progressBar = findViewById(R.id.progressBar1);
        new AsyncTask<String, Void, Bitmap>() {

            String serachresult = "";

            @Override
            protected void onPreExecute() {

                progressBar.setVisibility(View.VISIBLE);
            }

            protected Bitmap doInBackground(final String... args) {

                // Replaced before the request, so a failed fetch leaves the adapter with an empty
                // list rather than an older category.
                listRows = new ArrayList<HashMap<String, String>>();

                try {

                    // For categoryId 5 and UserId 12 the request reads
                    // {categoryId:5,bitRate:0,userId:12,appDevId:<app_id string>}.
                    StringBuilder request = new StringBuilder("{categoryId:");
                    request.append(categoryId);
                    request.append(",");
                    request.append("bitRate:0,");
                    request.append("userId:");
                    request.append(UserId);
                    request.append(",");
                    request.append("appDevId:");
                    request.append(getResources().getString(R.string.app_id));
                    request.append("}");
                    serachresult = webservice.invokeHelloWorldWS(request.toString(), "wsCategoryDataNewUI", "json");

                } catch (Exception e) {
                }
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject json = new JSONObject(serachresult.toString());
                    JSONArray jarray;

                    jarray = json.getJSONArray("Result");
                    // Each song is added to both lists only after all its keys are read. A missing
                    // key in song 4 therefore stops the loop with songs 0 to 3 in both lists,
                    // keeping row and playlist indexes aligned.
                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject jobject = jarray.getJSONObject(i);

                        MediaItem media = new MediaItem();
                        String songId = jobject.getString("songId");
                        String picturePath = jobject.getString("picturePath");
                        String songName = jobject.getString("songName");
                        String artistName = jobject.getString("artistName");
                        String rating = jobject.getString("Rating");
                        String songPath = jobject.getString("songPath");
                        String displayType = jobject.getString("displayType");
                        String lyricsImagePath = jobject.getString("lyricsImagePath");
                        String clickCount = jobject.getString("clickCount");
                        String cat_id = jobject.getString("categoryId");
                        // Overwritten for each song, so the last song's category name is the one
                        // used for the title; with an empty Result it keeps its earlier value.
                        CategoryName = jobject.getString("categoryName");

                        map = new HashMap<String, String>();
                        map.put("TAG_clickCount", clickCount);
                        map.put("TAG_songId", songId);
                        map.put("TAG_picturePath", picturePath);
                        map.put("TAG_artistName", artistName);
                        map.put("TAG_Rating", rating);
                        map.put("TAG_songPath", songPath);
                        map.put("TAG_songName", songName);
                        map.put("TAG_displayType", displayType);
                        map.put("TAG_lyricsImagePath", lyricsImagePath);
                        map.put("TAG_cat_id", cat_id);


                        listRows.add(map);
                        //mediaplayeritem
                        media.setId(songId);
                        media.setRingtonePath("");
                        media.setDownloadPath(songPath);
                        media.setTitle(songName);
                        media.setAlbum("Melodia");
                        media.setArtist(artistName);
                        media.setDuration(1000);
                        // The playable path is the same songPath stored as the download path;
                        // initializePlayer builds each media source from getPath.
                        media.setPath(songPath);
                        media.setComposer("");
                        media.setImagePath(picturePath);

                        _MediaArray.add(media);


                    }


                } catch (Exception e) {
                }
                // The shared list is cleared first, then replaced by this activity's _MediaArray,
                // so the service and the player see the same object this activity fills. This runs
                // after a failed reply too, so the player never gets the previous category's songs.
                PlayerConstants.SONGS_LIST.clear();
                PlayerConstants.SONGS_LIST = _MediaArray;

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap img) {
                // Only a reply containing "Error occurred" shows the toast; a request that threw
                // leaves serachresult as "" and shows nothing.
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(ExoAudioPlayer.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                mTitle.setText(CategoryName);

                progressBar.setVisibility(View.INVISIBLE);

                categorywiseSongsAdapter adapter;

                // Gets a new adapter over the listRows built in this fetch.
                adapter = new categorywiseSongsAdapter(ExoAudioPlayer.this, listRows);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Runs only after SONGS_LIST has been replaced, so initializePlayer sees this
                // category's songs.
                favouritewebservice(true);

            }

        }.execute(null, null, null);
    }

    private void LoadPlayer() {
        // Builds the player only once; releasePlayer sets player back to null so the next call
        // builds a new one.
        if (player == null) {

            Intent intent = getIntent();
            trackSelector = new DefaultTrackSelector(this);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());

            // This starts from the restored or default flag, but initializePlayer sets
            // play-when-ready to true right after preparing.
            player.setPlayWhenReady(startAutoPlay);

            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);
            playerView.setDefaultArtwork(getResources().getDrawable(R.drawable.app_icon));
            // A timeout of 0 together with no hide-on-touch keeps the controls visible all the
            // time.
            playerView.setControllerShowTimeoutMs(0);
            playerView.setControllerHideOnTouch(false);

        }
    }

    private void initializePlayer(String url) {
        if (player == null) {
            LoadPlayer();

        }
        if (url != null) {

            try {
                // One upstream factory is shared by every song's media source.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Melodia"));
                ConcatenatingMediaSource songs = new ConcatenatingMediaSource();
                // Adds one progressive source per SONGS_LIST item, in order, so window i plays
                // list row i.
                for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++) {
                    MediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(PlayerConstants.SONGS_LIST.get(i).getPath()));
                    songs.addMediaSource(source);
                }
                player.prepare(songs);
                // GetSongPosition reads _MediaArray, which is the same object as SONGS_LIST after
                // categorywiseSongs. For example, if songId matches the fourth item, SONG_NUMBER
                // is 3 and playback starts at window 3, position 0.
                PlayerConstants.SONG_NUMBER = GetSongPosition(_MediaArray, songId);
                player.seekTo(PlayerConstants.SONG_NUMBER, 0);
                player.setPlayWhenReady(true);

                exo_artwork.setVisibility(View.VISIBLE);
                // Makes the player available to the service through the shared constant.
                PlayerConstants.exoPlayer = player;

                // Stopping a running service first means the newly started one is tied to this
                // player.
                if (UtilFunctions.isServiceRunning(AudioPlayerService.class.getName(), ExoAudioPlayer.this)) {
                    stopService(audiointent);
                }
                ExoAudioPlayer.this.startService(audiointent);
            } catch (Exception ex) {
                // Any failure while building the playlist only shows a toast with the exception
                // message, and the player stays unprepared.
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Linear search for the first item whose id equals songId. It returns 0 when nothing matches,
     * when the list is empty, or when an item's id is null, because the NullPointerException is
     * caught even if a later item would match.
     */
    int GetSongPosition(ArrayList<MediaItem> songs, String songId) {

        try {
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getId().equals(songId)) {
                    return i;
                }
            }

        } catch (Exception e) {


        }
        return 0;

    }

    @Override
    public void preparePlayback() {

    }

    /**
     * Saves the selector parameters and position before release, then clears player and
     * trackSelector so a new player is built later; errors are swallowed.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                updateTrackSelectorParameters();
                updateStartPosition();
                player.release();
                player = null;
                trackSelector = null;
            }
            releaseMediaDrm();
        } catch (Exception ex) {

        }

    }

    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            // Math.max clamps a negative content position to 0.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Releases the DRM session if one is set and clears the field so a second release does
     * nothing.
     */
    private void releaseMediaDrm() {
        if (mediaDrm != null) {
            mediaDrm.release();
            mediaDrm = null;
        }
    }


    /**
     * List adapter over listRows. Each row shows title, artist and image, and a tap plays that
     * row's song.
     */
    class categorywiseSongsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> data;
        ViewHolder holder;

        public categorywiseSongsAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }


        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        // one view type per row, so a row view is only ever reused for its own position
        public int getViewTypeCount() {
            // For 10 rows this reports 20 types, and getItemViewType uses types 0 to 9.
            return getCount() + 10;
        }

        public int getItemViewType(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View vi, ViewGroup parent) {

            getItemViewType(position);

            // Rows are filled only when a view is inflated. A recycled view always has the same
            // type, so it was built for this same position and already shows its data.
            if (vi == null) {

                try {
                    holder = new ViewHolder();

                    vi = LayoutInflater.from(context).inflate(R.layout.listviewrow_woringtone, null);
                    holder.songName = vi.findViewById(R.id.tv_songtitle);
                    holder.singerName = vi.findViewById(R.id.tv_singer);
                    holder.mainImage = vi.findViewById(R.id.iv_image);
                    holder.iv_pause = vi.findViewById(R.id.btn_listplay);
                    vi.setTag(holder);
                    holder = (ViewHolder) vi.getTag();
                    holder.songName.setText(data.get(position).get("TAG_songName").toString());


                    holder.singerName.setText(data.get(position).get("TAG_artistName").toString());
                    Glide.with(ExoAudioPlayer.this)
                            .load(data.get(position).get("TAG_picturePath").toString().trim())
                            .placeholder(R.drawable.placeholders)
                            .into(holder.mainImage);


                    // The listener captures position, and row position equals playlist window
                    // index.
                    vi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle params = new Bundle();
                            params.putString("item_category", "Data");
                            FirebaseAddAnalytics.AddEventLog(context, params, "AudioClickPlayer");
                            // songId is set before the details fetch reads it. Then
                            // onTracksChanged finds the id unchanged and does not fetch a second
                            // time.
                            songId = data.get(position).get("TAG_songId").toString();

                            // If the service is running, the existing player jumps to the tapped
                            // row and only the details are refreshed. Otherwise the player is
                            // released and rebuilt, starting at this songId.
                            if (UtilFunctions.isServiceRunning(AudioPlayerService.class.getName(), ExoAudioPlayer.this)) {
                                if (PlayerConstants.SONGS_LIST.size() > 0) {
                                    player.seekTo(position, 0);
                                }
                                favouritewebservice(false);
                            } else {
                                releasePlayer();
                                favouritewebservice(true);
                            }
                        }
                    });


                } catch (Exception ex) {


                }


            }
            return vi;
        }

        class ViewHolder {
            ImageView mainImage, setRingtone, download, share, iv_pause;
            TextView songName, singerName, tv_download, tv_setRingtone, tv_share;
            RatingBar rating_bar;

        }


    }


    /**
     * Synchronized so two callers cannot each create a cache on the same directory.
     * NoOpCacheEvictor never removes content.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // getExternalFilesDir returns null when external storage is unavailable, so
            // app-internal storage is used instead.
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }

    /**
     * Reads from the cache and falls back to upstreamFactory on a miss. FLAG_IGNORE_CACHE_ON_ERROR
     * asks the cache source to bypass the cache on cache errors.
     */
    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(DefaultDataSourceFactory upstreamFactory, Cache cache) {
        // A null cache-write sink factory means cached reads only, with nothing written into the
        // cache; the last argument is a null event listener.
        return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Reacts to player state: the spinner follows buffering, and a window change refreshes the
     * song details.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {


            // Hidden on every state change and shown again only while buffering, so any other
            // state leaves it hidden.
            progressBar1.setVisibility(View.INVISIBLE);

            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    progressBar1.setVisibility(View.VISIBLE);
                    break;
                case ExoPlayer.STATE_ENDED:

                    break;
                case ExoPlayer.STATE_IDLE:

                    break;
                case ExoPlayer.STATE_READY:

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            try {
                if (player != null) {
                    player.getPlaybackError();
                }
            } catch (Exception ex) {
            }
        }


        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            try {

                // A null player or an index outside SONGS_LIST throws here, and the exception is
                // swallowed with no update.
                int index = player.getCurrentWindowIndex();
                // Refreshes the title, artwork and favourite state whenever playback moves to
                // another song, the first one included.
                if (!PlayerConstants.SONGS_LIST.get(index).getId().equals(songId)) {

                    songId = PlayerConstants.SONGS_LIST.get(index).getId();


                    // false refreshes title, artwork and heart without rebuilding the player that
                    // is already playing the new window.
                    favouritewebservice(false);
                }


            } catch (Exception ex) {

            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

    }

}
