/*
 * Fetches the app's push messages from a web service and lists each one with the app icon, its
 * text and its sent date. onCreateView reads the app id and UserId, switches context to the
 * application context and hides the toolbar's notification badge. It then starts a background task
 * that parses the Result array into string maps and saves PlayerConstants.recentCount under
 * notifyCounter. A tapped row opens the screen named by its notificationType, with the category
 * and content ids as extras, or MainActivity when the type is not recognised.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment_notification retrieves the app's push messages and shows them in a List View
 */

public class Fragment_notification extends Fragment {
    /**
     * context ends up holding the application context after onCreateView. The background task and
     * the adapter both use it, while context1 and mcontext keep the activity.
     */
    Context context, context1;
    Context mcontext;
    ListView lv;
    ArrayList<HashMap<String, String>> listRows;
    public Uri RingtonePath;
    public  String UserId;
    private String appID;
    public String Message="0";
    public final String MY_PREFS_NAME = "MyPrefsFile";
    private ProgressBar pg1;
    RelativeLayout rl_moreapp2;
    public String setFlage;

    public boolean isPause=false;

    /**
     * Set to this fragment in onCreate and returned by getInstance. It is null before onCreate
     * runs.
     */
    private Fragment_notification singleton;

    public Fragment_notification()
    {

    }
    public Fragment_notification getInstance() {
        return singleton;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleton =this;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        pg1 = view
                .findViewById(R.id.progressBar1);
        lv = view.findViewById(R.id.list_notification);

        context = getActivity();
        appID = getResources().getString(R.string.app_id);

        // The returned preferences are not kept. This line only opens the file under
        // MY_PREFS_INAPP.
        context.getSharedPreferences(MY_PREFS_INAPP, context.MODE_PRIVATE);
        context1 = getActivity();
        this.mcontext = getActivity();

        SharedPreferences prefs = context1.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);

        // This swap happens before RecentHistory starts, so the preferences write, the row
        // inflation and every Intent built in the adapter use the application context.
        context = getActivity().getApplicationContext();

        AdView mAdView = view.findViewById(R.id.adView);
        // Resets the shared player flags to mark the app as being on the main, online screen while
        // notifications are shown.
        PlayerConstants.offline = "no";
        PlayerConstants.currentclass = "main";

        RecentHistory("");
        // The toolbar belongs to the host activity, so this needs the fragment to be attached.
        // Hiding txtNCount clears the unread badge once the list is opened.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ImageView txtNCount = toolbar.findViewById(R.id.txtNCount);

        txtNCount.setVisibility(View.GONE);
        return view;

    }

    /**
     * True unless PlayerConstants.isIABSubscribed is set, so ads are shown by default.
     */
    public Boolean IsGoogleAdsShowing() {
        Boolean ret = false;
        if (!PlayerConstants.isIABSubscribed) {
            ret = true;
        }
        return ret;
    }


    /**
     * AsyncTask: RecentHistory
     */

    public final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

    /**
     * The argument is not used. Results are stored in listRows and in notifyCount.
     */
    private void RecentHistory(final String yy) {
        new AsyncTask<String, Void, Bitmap>() {
            private HashMap<String, String> hashMap;
            private String serachresult;

            protected void onPreExecute() {
                pg1.setVisibility(View.VISIBLE);
            }


            protected Bitmap doInBackground(String... args) {
                // Reset before the request, so a failed call or a failed parse binds an empty
                // adapter rather than old rows.
                listRows = new ArrayList<HashMap<String, String>>();
                try {

                    // With appID 7 the request text is {appDevId:7}, sent to the wsAppPushMessage
                    // method.
                    serachresult = webservice.invokeHelloWorldWS("{appDevId:" + appID + "}", "wsAppPushMessage", "json");
                } catch (Exception e) {
                }

                try {
                    hashMap = new HashMap<String, String>();
                    // If the call threw, serachresult is still null. The toString call then throws
                    // inside this try and the list stays empty.
                    JSONObject objRecentHistory = new JSONObject(serachresult.toString());
                    JSONArray arrResultRecentHistory = objRecentHistory.getJSONArray("Result");
                    // Records how many messages came back. The stored counter is written from
                    // PlayerConstants.recentCount, not from this count.
                    notifyCount = arrResultRecentHistory.length();
                    // commit writes synchronously on the background thread. The counter is saved
                    // before the loop, so it is stored even if a later row fails to parse.
                    SharedPreferences.Editor editor =context.getSharedPreferences("notifyCounter", Context.MODE_PRIVATE).edit();
                    editor.putInt("notifyCounter", PlayerConstants.recentCount);
                    editor.commit();

                    // A missing key makes getString throw. The catch then ends the loop and keeps
                    // only the rows already added.
                    for (int i = 0; i < arrResultRecentHistory.length(); i++) {
                        JSONObject e = arrResultRecentHistory.getJSONObject(i);


                        String Id = e.getString("pushMessageId");
                        String Title = e.getString("pushTitle");
                        String message = e.getString("pushMessage");
                        String date = e.getString("sentDate");
                        String time = e.getString("sentDate");
                        String type = e.getString("notificationType");
                        String categoryId = e.getString("categoryId");
                        String subCategoryId = e.getString("subCategoryId");
                        String contentId = e.getString("contentId");
                        String imageURL = e.getString("imageURL");
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The song-list keys are reused here. The picture key holds the title, the
                        // song-name key holds the message and the artist key holds the sent date,
                        // which is also stored under time.
                        map.put("TAG_songId", Id);
                        map.put("TAG_picturePath", Title);
                        map.put("TAG_songName", message);
                        map.put("TAG_artistName", date);
                        map.put("type", type);
                        map.put("time", time);
                        map.put("categoryId", categoryId);
                        map.put("subCategoryId", subCategoryId);
                        map.put("contentId", contentId);
                        map.put("imageURL", imageURL);
                        listRows.add(map);
                    }
                } catch (Exception e) {
                }
                return null;
            }

            protected void onPostExecute(final Bitmap img) {
                pg1.setVisibility(View.INVISIBLE);
                // Runs on the UI thread and always sets a new adapter, even when listRows is
                // empty, so the list simply shows nothing.
                lv.setAdapter(new RecentHistoryAdapter(context, listRows));


            }



        }.execute(null, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    class RecentHistoryAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> data;

        public RecentHistoryAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            data = arraylist;
        }

        /**
         * Swaps in a new backing list and asks the ListView to redraw its rows.
         */
        public void updateList(ArrayList<HashMap<String, String>> arraylist) {
            data = arraylist;
            notifyDataSetChanged();
        }

        class ViewHolder {

            TextView songName, singerName, tv_download, tv_setRingtone, tv_share;
            ImageView mainImage;
            int drawableRes = R.drawable.hspause;
            RatingBar rating_bar;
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
            // A row is inflated from notification_row only when no recycled view is given.
            // Otherwise the cached holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                vi = LayoutInflater.from(context).inflate(R.layout.notification_row, null);
                holder.songName = vi.findViewById(R.id.tv_noti_msg);
                holder.singerName = vi.findViewById(R.id.tv_date);

                holder.mainImage = vi.findViewById(R.id.iv_image);
                vi.setTag(holder);

            } else {

                holder = (ViewHolder) vi.getTag();
            }

            holder.songName.setText(data.get(position).get("TAG_songName").toString());
                // Every row shows the app icon. The row's imageURL is kept in the map but not
                // loaded.
                holder.mainImage.setImageResource(R.drawable.app_icon);
                String artist = data.get(position).get("TAG_artistName").toString();
            holder.singerName.setText(artist);


            // Set on each bind so a recycled row acts on its current position.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String type = data.get(position).get("type").toString();
                    String categoryId= data.get(position).get("categoryId").toString();
                    String subCategoryId= data.get(position).get("subCategoryId").toString();
                    String contentId= data.get(position).get("contentId").toString();

                    Intent intent = null;
                    // An empty category id is sent as 0. For example, a wallpaperlist message with
                    // no category opens WallpaperList with categoryId 0.
                    if (categoryId.equals("")) {

                        categoryId= "0";
                    }
                    subCategoryId.equals("0");
                    // The type is lowercased before each comparison, so YouTubeList and
                    // youtubelist both match. List types send only categoryId, while single-item
                    // types also send contentId under the songId key.
                    if (type.toLowerCase().equals("youtubelist")) {

                        intent = new Intent(context,YoutubeList.class);

                        intent.putExtra("categoryId",categoryId);
                    } else  if (type.toLowerCase().equals("wallpaperlist")) {

                        intent = new Intent(context, WallpaperList.class);

                        intent.putExtra("categoryId",categoryId);
                    }
                    else  if (type.toLowerCase().equals("commonlist")) {
                        intent = new Intent(context, AudioVideoList.class);
                        intent.putExtra("categoryId",categoryId);
                    } else  if (type.toLowerCase().equals("wallpaper")) {
                        intent = new Intent(context, WallpaperPlayer.class);
                        intent.putExtra("songId",contentId);
                        intent.putExtra("categoryId",categoryId);
                    } else  if (type.toLowerCase().equals("youtube")) {
                        intent = new Intent(context, youtubevideo_player.class);
                        intent.putExtra("songId",contentId);
                        intent.putExtra("categoryId",categoryId);
                    } else  if (type.toLowerCase().equals("audio")) {
                        intent = new Intent(context, ExoAudioPlayer.class);
                        intent.putExtra("songId",contentId);
                        intent.putExtra("categoryId",categoryId);
                    } else  if (type.toLowerCase().equals("video")) {
                        intent = new Intent(context, ExoVideoPlayer.class);
                        intent.putExtra("songId",contentId);
                        intent.putExtra("categoryId",categoryId);
                    } else {
                        // An unknown or empty type opens MainActivity with no extras.
                        intent = new Intent(context, MainActivity.class);
                    }

                    // Uses the fragment's startActivity, so the Intent is launched through the
                    // host activity even though it was built with the application context.
                    startActivity(intent);

                }
            });


            return vi;


        }


    }
    /**
     * Starts at 0 and is set only after the reply's Result array has been read. A failed request
     * leaves the previous value.
     */
    public int notifyCount=0;
}
