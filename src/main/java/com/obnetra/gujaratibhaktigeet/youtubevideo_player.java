/*
 * Plays one YouTube video and lists the other videos of its category below it, with a share button
 * that sends a short link. onCreate reads the song and category from the launching intent and
 * stops the audio service if it runs. It fills the list from the intent or, failing that, by
 * fetching the category from the web service. favouritewebservice then fetches the song's data,
 * may replace VideoURL, and initializes the YouTube view only in its onPostExecute;
 * onInitializationSuccess keeps the player and loads VideoURL. Background tasks write listRows,
 * categoryName and VideoURL, which the UI thread reads after they finish.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class youtubevideo_player extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener {

    private String UserId;
    /**
     * Sent as the bitRate value in the wsSongGetDataForUser request.
     */
    public String setFlage = "0";
    Context context;
    private YouTubePlayer player;
    private TextView videoNameView;
    String VideoURL;
    /**
     * Request code for the recovery dialog; onActivityResult matches it to retry player
     * initialization.
     */
    private int RECOVERY_REQUEST = 1;
    private ListView lv;
    /**
     * Rows keyed by TAG_ names, read by listyoutubestreaming; they come from the intent or are
     * rebuilt by categorywiseSongs.
     */
    private ArrayList<HashMap<String, String>> listRows;
    private ArrayList<HashMap<String, String>> videoData;
    private int position;
    private String categoryId;
    private String songId;
    /**
     * Response text of favouritewebservice. categorywiseSongs has its own field with the same
     * name, so it does not write this one.
     */
    private String serachresult;
    private String videoName;
    private String categoryName;
    private int pos;
    private TextView mTitle;
    private YouTubePlayerView youTubeView;
    Boolean result;
    SharedPreferences prefs;
    /**
     * Preferences file that holds UserId and ytkey.
     */
    public String MY_PREFS_NAME = "MyPrefsFile";
    private Uri Download_Uri;
    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_videolayout);
        Intent intentservice = new Intent(this, AudioPlayerService.class);

        // Stops AudioPlayerService when it is running, so its audio does not keep playing under
        // the video.
        boolean isServiceRunning = UtilFunctions.isServiceRunning("com.obnetra.gujaratibhaktigeet.AudioPlayerService", this);
        if (isServiceRunning == true) {

            stopService(intentservice);
        }
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);

        // Copies the player key into preferences, and both initialize calls read it back from
        // prefs. apply updates the in-memory values at once, so those reads see the key even
        // before the disk write ends.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ytkey", PlayerConstants.ytKey);
        editor.apply();



        videoNameView=findViewById(R.id.tv_song_name);
        context = this;
        lv = findViewById(R.id.video);
        youTubeView = findViewById(R.id.youtube_view);
        mTitle = findViewById(R.id.txtHeader);

        // These keys match those put by listyoutubestreaming's click listener. With no extras,
        // these fields stay null and the header text is left unchanged.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            VideoURL = (String) extras.get("SongPath");
            categoryId = (String) extras.get("categoryId");
            videoName = (String) extras.get("SongName");
            songId = (String) extras.get("songId");

            categoryName = (String) extras.get("CategoryName");
            mTitle.setText(categoryName);

            // A launch from a notification sets IsFromShare, so that onBackPressed opens
            // MainActivity instead of only closing; the open is also logged.
            String comeFrom = extras.get("requestFrom") == null ? "" : (String) extras.get("requestFrom");
            if (comeFrom.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
                FirebaseAddAnalytics.AddEventLog(this, params, "YTNotificationOpen");
            }

        }
        // Defaults to 0 when the extra is absent, as it is with launches from
        // listyoutubestreaming.
        pos = getIntent().getIntExtra("SongPosition", 0);



        LinearLayout view = (LinearLayout) this.getLayoutInflater()
                .inflate(R.layout.actionbar_layout, null);


        // Registers TeleListener for call state changes; the listener only calls the base method.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mgr.listen(new TeleListener(), PhoneStateListener.LISTEN_CALL_STATE);

        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);


        videoData = new ArrayList<HashMap<String, String>>();

      
        Intent intent = getIntent();
        // A list passed by the launcher is shown as it is; without one, the list is fetched by
        // categoryId in the background.
        listRows = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("HashmapVideo");
        if (listRows != null) {
            lv.setAdapter(new listyoutubestreaming(youtubevideo_player.this, listRows));
            videoData = listRows;
        } else {
            categorywiseSongs();

        }
        // The YouTube view is first initialized only when this task finishes, so playback waits
        // for the song data request.
        favouritewebservice("");


        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        videoNameView.setText(videoName);
        ImageView shareAll = findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getResources().getString(R.string.app_name);
                String msg = "Now I am watching " + videoName + " in " + getResources().getString(R.string.app_name) + " App. Click to watch.";
                String dec = "Now I am watching " + videoName + " in " + getResources().getString(R.string.app_name) + " App. Click to watch.";

            // The share link carries categoryId and songId. The empty image URL makes CustomShare
            // use the default share image, and null means there is no loading indicator to hide.
            String shareURL = "http://appdownload.example/MCMS2/share.aspx?p1=youtube&p2=" + categoryId + "&p3=&p4=" + songId;
                CustomShare("all", shareURL, title, dec, msg, "", null);
            }
        });

        findViewById(R.id.backtopicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                youtubevideo_player.this.finish();
            }
        });

    }


    class TeleListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Returning false reports every touch that reaches the activity as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    @Override
    public void onBackPressed() {
        // IsFromShare is a static flag, so it is reset before leaving; later back presses then
        // behave normally.
        if (PlayerConstants.IsFromShare) {
            PlayerConstants.IsFromShare = false;
            startActivity(new Intent(this, MainActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the category's videos with wsCategoryDataNewUI on an AsyncTask, shows the progress
     * bar meanwhile, and installs a new adapter with the result. doInBackground always returns
     * null, so the Bitmap result carries nothing.
     */
    private void categorywiseSongs() {
        final ProgressBar pg1 = findViewById(R.id.progressBar1);
        new AsyncTask<String, Void, Bitmap>() {
            String serachresult = "";

            protected void onPreExecute() {
                pg1.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... params) {

                // listRows is replaced before the request, so onPostExecute installs a list even
                // on failure, possibly an empty one.
                listRows = new ArrayList<HashMap<String, String>>();

                try {

                    // The keys are unquoted. For example, categoryId 12 with no stored user gives
                    // "{categoryId:12,bitRate:0,userId:null,appDevId:...}", because concatenating
                    // a null String yields "null".
                    String request = "{categoryId:" + categoryId + ",bitRate:0,userId:" + UserId + ",appDevId:" + getResources().getString(R.string.app_id) + "}";
                    serachresult = webservice.invokeHelloWorldWS(request, "wsCategoryDataNewUI", "json");
                } catch (Exception e) {

                }

                try {

                    HashMap<String, String> map;
                    // An error string or a missing key throws here. Rows parsed before the failure
                    // stay in listRows and the rest are skipped.
                    JSONObject jsonresult = new JSONObject(serachresult.toString());
                    JSONArray jsonarray = jsonresult.getJSONArray("Result");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        String songId = jsonObject.getString("songId");


                        String picturePath = jsonObject.getString("picturePath");
                        String songName = jsonObject.getString("songName");
                        String artistName = jsonObject.getString("artistName");
                        String rating = jsonObject.getString("Rating");
                        String songPath = jsonObject.getString("songPath");
                        String displayType = jsonObject.getString("displayType");
                        String lyricsImagePath = jsonObject.getString("lyricsImagePath");
                        String clickCount = jsonObject.getString("clickCount");
                        String categoryId = jsonObject.getString("categoryId");
                        // Written for each row, so the header set in onPostExecute shows the last
                        // row's category name.
                        categoryName = jsonObject.getString("categoryName");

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

                        // The category id is stored under both TAG_cat_id and TAG_categoryId, and
                        // listyoutubestreaming reads TAG_categoryId. TAG_songName is put again
                        // below with the same value.
                        map.put("TAG_cat_id", categoryId);

                        map.put("TAG_songName", jsonObject.getString("songName"));
                        map.put("TAG_categoryId", jsonObject.getString("categoryId"));
                        map.put("TAG_categoryName", jsonObject.getString("categoryName"));

                        listRows.add(map);
                    }
                    // Reached only when every row parsed, so a failed parse leaves
                    // PlayerConstants.SONGS_LIST as it was.
                    PlayerConstants.SONGS_LIST.clear();
                } catch (Exception e) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                mTitle.setText(categoryName);

                pg1.setVisibility(View.INVISIBLE);
                // Relies on the "Error occurred" prefix that webservice returns on failure; the
                // adapter is still replaced afterwards.
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                lv.setAdapter(new listyoutubestreaming(youtubevideo_player.this, listRows));
                videoData = listRows;
            }

        }.execute(null, null, null);
    }


    /**
     * Builds a Firebase short dynamic link for url, with the title, description and image as
     * social tags, then starts an ACTION_SEND intent with dec followed by the link. If the short
     * link fails, the APP_LINK resource is appended instead. imageURL must not be null, since its
     * length is read; isLoading may be null.
     */
    public void CustomShare(String shareto, String url, String title, String description, String dec, String imageURL, final ImageView isLoading) {
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        if (imageURL.length() == 0) {
            imageURL = getResources().getString(R.string.ShareImage_LINK);
        }
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(url))
                .setDomainUriPrefix("https://sharelinks.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.obnetra.gujaratibhaktigeet")
                                .setMinimumVersion(1)
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(title)
                                .setDescription(description)
                                .setImageUrl(Uri.parse(imageURL))
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    // Registered with this activity as scope, so the listener is removed if the
                    // activity stops before the link is ready.
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (isLoading != null) {
                            isLoading.setVisibility(View.INVISIBLE);
                        }
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            sendIntent.putExtra(Intent.EXTRA_TEXT, dec + " " + shortLink);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        } else {
                            sendIntent.putExtra(Intent.EXTRA_TEXT, dec + " " + getResources().getString(R.string.APP_LINK));
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }
                    }
                });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * An overload with an extra View, outside the listener interface; it only delegates to
     * seekChange.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser, View view) {
        seekChange(view);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }


    private void seekChange(View v) {

    }


    /**
     * Requests the current song's data for the user with wsSongGetDataForUser, then initializes
     * the YouTube view. For example, UserId u1, songId 7 and setFlage 0 give
     * {"userId":"u1","songId":"7","bitRate":"0"}.
     */
    private void favouritewebservice(String URL) {
        new AsyncTask<String, Void, Boolean>() {
            private String favourite;

            private String temprate;

            @Override
            protected Boolean doInBackground(String... params) {

                try {

                    String request = "{\"userId\":\"" + UserId + "\",\"songId\":\"" + songId + "\",\"bitRate\":\"" + setFlage + "\"}";

                    serachresult = webservice.invokeHelloWorldWS(request, "wsSongGetDataForUser", "json");
                }

                catch (Exception e) {
                }

                try {
                    JSONObject jsonresult = new JSONObject(serachresult.toString());

                    JSONArray jsonarray = jsonresult.getJSONArray("Result");

                    // Only the first Result entry is read. An error string or an empty array
                    // throws, and VideoURL keeps the value passed in the intent.
                    JSONObject jsonObject = jsonarray.getJSONObject(0);

                    favourite = jsonObject.getString("Favorite");


                    // Replaces the intent's SongPath with the service's value, which
                    // onInitializationSuccess then loads.
                    VideoURL = jsonObject.getString("songPath");


                } catch (Exception e) {


                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // initialize is asynchronous; onInitializationSuccess loads VideoURL once the
                // player is ready.
                youTubeView.initialize(prefs.getString("ytkey", null), youtubevideo_player.this);
                // player is set only by an earlier successful initialization, so this load applies
                // only when a player already exists.
                if (VideoURL != null && player!=null) {
                    player.loadVideo(VideoURL);
                }

            }


        }.execute(null, null, null);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Kept so that favouritewebservice's onPostExecute can load a new VideoURL into an
        // existing player.
        this.player = player;
        //cueVideo or loadVideo
        if (VideoURL != null)
            player.loadVideo(VideoURL);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show the service's dialog, whose result returns through
        // onActivityResult with RECOVERY_REQUEST.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format("ERROR: %s", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries whatever the resultCode is, using the key stored in onCreate.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(prefs.getString("ytkey", null), this);
        }
    }

    /**
     * The view itself acts as the provider for the retry.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

}
