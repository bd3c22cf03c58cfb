/*
 * Loads the favourite songs for the user id stored in preferences from a web service and shows
 * them as tappable rows, or an empty-state card when there are none. onCreateView reads the app id
 * and UserId, then starts a background task that sends a JSON-like request and parses the Result
 * array into string maps in listRows. The same task rebuilds the shared PlayerConstants.SONGS_LIST
 * from that array. On the UI thread it hides the progress bar, shows a toast if the reply reports
 * an error and binds listRows to the inner adapter. Tapping a row opens the audio or the video
 * player, chosen by the row's lyristName value, and passes the song details as extras.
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

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_User_Favourite_Songs extends Fragment {

    CardView cardFavorite;
    public Context mcontext, context;
    public Uri RingtonePath;
    /**
     * Replaced with a new list at the start of each background load and read by onPostExecute
     * afterwards, so the adapter always receives the rows from the latest fetch.
     */
    public ArrayList<HashMap<String, String>> listRows;

    public final String MY_PREFS_NAME = "MyPrefsFile";
    private ListView lv;
    private String UserId;
    private String appID;
    public String SongID;
    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    final String TAG = "INAPPTESTING";
    private String serachresult;
    ProgressBar pg1;
    public int pauseCounter = 0;
    /**
     * Sent as the bitRate value of the favourites request. It is never assigned in this class, so
     * whatever value it holds when the task runs goes out as is.
     */
    public String setFlage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = getActivity();

// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_favourite_songs, container, false);

        cardFavorite = view.findViewById(R.id.cardFavorite);
        lv = view.findViewById(R.id.list_user_favourites_songs);
        pg1 = view.findViewById(R.id.progressBar1);

        this.context = getActivity();
        this.mcontext = getActivity();
        // These values must be read before favouriteSong runs, because the background task builds
        // its request from appID and UserId.
        appID = getResources().getString(R.string.app_id);
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // If no UserId is stored, this is null and string concatenation writes the text null into
        // the request.
        UserId = prefs.getString("UserId", null);
        context.getSharedPreferences(MY_PREFS_INAPP, context.MODE_PRIVATE);

        // Starts the network load on every view creation, so the list is fetched again each time
        // the fragment's view is rebuilt.
        favouriteSong("");

        return view;
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * The argument is not used. Results go to listRows for the list and to
     * PlayerConstants.SONGS_LIST for the player.
     */
    private void favouriteSong(final String yy) {
        new AsyncTask<String, Void, Bitmap>() {

            protected void onPreExecute() {
                // Shows the spinner before the request starts. onPostExecute sets it back to
                // INVISIBLE whether or not rows came back.
                pg1.setVisibility(View.VISIBLE);
            }


            protected Bitmap doInBackground(String... args) {
                // Starts with a fresh empty list, so a failed call leaves zero rows and
                // onPostExecute shows cardFavorite.
                listRows = new ArrayList<HashMap<String, String>>();

                try {
                      // With appID 7, UserId 42 and setFlage 128 this builds
                      // {appDevId:7,userId:42,bitRate:128}, which is JSON-like text with unquoted
                      // keys.
                      String favouritesRequest = "{appDevId:" + appID + ",userId:" + UserId + ",bitRate:" + setFlage + "}";
                    serachresult = webservice.invokeHelloWorldWS(favouritesRequest, "wsUserFavouriteList", "json");
                } catch (Exception e) {
                }

                try {

                    // If the call threw, serachresult is still null and this throws inside the
                    // try, so the catch below leaves listRows empty.
                    JSONObject objUserFav = new JSONObject(serachresult.toString());
                    JSONArray arrUserFav = objUserFav.getJSONArray("Result");

                    for (int i = 0; i < arrUserFav.length(); i++) {

                        JSONObject e = arrUserFav.getJSONObject(i);
                        // getString throws when a key is absent. The catch then stops the loop,
                        // keeps the rows added so far and skips the SONGS_LIST update.
                        String songPath = e.getString("songPath");
                        String songId = e.getString("songId");
                        String picturePath = e.getString("picturePath");
                        String artistName = e.getString("artistName");
                        String songName = e.getString("songName");
                        String rating = e.getString("rating");
                        String ringtonePath = e.getString("ringtonePath");
                        String lyristName = e.getString("lyristName");
                        String categoryName = e.getString("categoryName");
                        String categoryId = e.getString("categoryId");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("TAG_songId", songId);
                        map.put("TAG_songPath", songPath);
                        map.put("TAG_picturePath", picturePath);
                        map.put("TAG_artistName", artistName);
                        map.put("TAG_rating", rating);
                        map.put("TAG_songName", songName);
                        map.put("TAG_ringtone", ringtonePath);
                        // The lyristName value is stored under the lyrics key. The click handler
                        // compares it with Audio to pick the player.
                        map.put("TAG_lyricsImagePath", lyristName);
                        map.put("TAG_categoryName", categoryName);
                        map.put("TAG_categoryId", categoryId);
                        listRows.add(map);
                    }

                    // clear empties the old list object in place, so any other holder of that
                    // reference sees it empty. The field is then pointed at the list returned for
                    // the same JSON array.
                    PlayerConstants.SONGS_LIST.clear();
                    PlayerConstants.SONGS_LIST = UtilFunctions.categorywiseSongs(arrUserFav);

                } catch (Exception e) {

                }


                return null;

            }


            protected void onPostExecute(final Bitmap img) {
                pg1.setVisibility(View.INVISIBLE);
                // Runs on the UI thread after doInBackground. It checks the raw reply for an error
                // marker and tells the user to check the connection.
                if (serachresult.contains("Error occurred")) {
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }

                // Exactly one of the list and the empty-state card is shown. With zero rows the
                // adapter is not set, so an earlier adapter stays on the ListView.
                if (listRows.size() > 0) {
                    lv.setAdapter(new favouriteSongAdapter(context, listRows));
                    cardFavorite.setVisibility(View.GONE);
                } else {
                    cardFavorite.setVisibility(View.VISIBLE);
                }

            }



        }.execute(null, null, null);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Binds each favourite map to a row that shows the title, the artist and a cover image. It
     * also sets that row's click action.
     */
    class favouriteSongAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> data;
        private ArrayList<HashMap<String, String>> sendSongId;
        ArrayList<ArrayList> SongUrl;


        public favouriteSongAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
            SongUrl = new ArrayList<ArrayList>();
            this.context = context;
            data = arraylist;
        }

        /**
         * Caches the row's child views so reused rows skip findViewById. Only songName, singerName
         * and mainImage are filled in getView.
         */
        class ViewHolder {

            TextView songName, singerName, tv_download, tv_setRingtone, tv_share;
            ImageView mainImage, download, setRingtone, share;
            int drawableRes = R.drawable.hspause;
            RatingBar rating_bar;
            ImageView pause;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View vi = convertView;
            // A new row is inflated only when the ListView has no recycled view to hand over.
            // Otherwise the holder stored in the view's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                vi = LayoutInflater.from(context).inflate(R.layout.listviewrow_woringtone, null);
                holder.songName = vi.findViewById(R.id.tv_songtitle);
                holder.singerName = vi.findViewById(R.id.tv_singer);

                holder.mainImage = vi.findViewById(R.id.iv_image);
                vi.setTag(holder);

            } else {

                holder = (ViewHolder) vi.getTag();
            }

            holder.songName.setText(data.get(position).get("TAG_songName").toString());
            String artist = data.get(position).get("TAG_artistName").toString();
            holder.singerName.setText(artist);


            // Glide loads the trimmed picture URL and shows the placeholder drawable until the
            // image arrives.
            Glide.with(Fragment_User_Favourite_Songs.this.context)
                    .load(data.get(position).get("TAG_picturePath").toString().trim())
                    .placeholder(R.drawable.placeholders)
                    .into(holder.mainImage);


            // A fresh listener is set on every bind, so a recycled row opens the song at its
            // current position, not the position it first showed.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerConstants.songSelectedID = data.get(position).get("TAG_songId").toString();
                    Intent intent;
                    // The comparison is case-sensitive. Only the exact text Audio takes the audio
                    // branch, and every other value, empty text included, opens the video player.
                    if (data.get(position).get("TAG_lyricsImagePath").toString().equals("Audio")) {
                        pauseCounter = 1;
                        // Static player state set here before the activity starts. The audio
                        // player can read it alongside the intent extras.
                        PlayerConstants.className = "Fav";
                        PlayerConstants.ringtoneclass = "rec";
                        PlayerConstants.currentclass = "Fav";
                        Log.d("TAG", "TAG Tapped INOUT(IN)");


                        PlayerConstants.songName = data.get(position).get("TAG_songName").toString();
                        PlayerConstants.offline = "song";
                        PlayerConstants.imagePath = data.get(position).get("TAG_picturePath").toString().trim();
                        PlayerConstants.SONG_PAUSED = false;
                        // The index in this adapter's list. For example, tapping the third row
                        // stores 2.
                        PlayerConstants.SONG_NUMBER = position;
                        PlayerConstants.SongURL = data.get(position).get("TAG_songPath").toString().trim();

                        // Both branches send the same six extras. They differ only in the target
                        // activity and in the shared PlayerConstants state, which only the audio
                        // branch sets.
                        intent = new Intent(getContext(), ExoAudioPlayer.class);
                        intent.putExtra("songId", data.get(position).get("TAG_songId").toString());
                        intent.putExtra("songName", data.get(position).get("TAG_songName").toString());
                        intent.putExtra("imagePath",data.get(position).get("TAG_picturePath").toString());
                        intent.putExtra("songPath",data.get(position).get("TAG_songPath").toString());
                        intent.putExtra("categoryId",data.get(position).get("TAG_categoryId").toString());
                        intent.putExtra("categoryName",data.get(position).get("TAG_categoryName").toString());

                        startActivity(intent);
                    } else {
                        intent = new Intent(getContext(), ExoVideoPlayer.class);
                        intent.putExtra("songId", data.get(position).get("TAG_songId").toString());
                        intent.putExtra("songName", data.get(position).get("TAG_songName").toString());
                        intent.putExtra("imagePath",data.get(position).get("TAG_picturePath").toString());
                        intent.putExtra("songPath",data.get(position).get("TAG_songPath").toString());
                        intent.putExtra("categoryId",data.get(position).get("TAG_categoryId").toString());
                        intent.putExtra("categoryName",data.get(position).get("TAG_categoryName").toString());

                        startActivity(intent);
                    }

                }
            });


            return vi;


        }


    }
}
