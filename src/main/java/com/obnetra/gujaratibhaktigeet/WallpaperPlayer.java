/*
 * Screen for a single wallpaper. Its URL is PlayerConstants.statpictureList at index
 * listWallpaperAdapter.imgpath, set either by the list screen or, when the intent carries a
 * songId, by loadCategory. loadCategory runs synchronously, so it finishes before that lookup. The
 * image is shown through Glide and fetched a second time by myTask into the bitmap field, which
 * both the set-wallpaper and download dialogs need; until that fetch ends they only show a
 * connection toast. Saving writes bitmap as a JPEG named after songName on external storage and
 * asks the media scanner to index it.
 */
package com.obnetra.gujaratibhaktigeet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperPlayer extends BaseActivity {
    /**
     * Response text of the synchronous category fetch in loadCategory.
     */
    public String serachresult;
    categoryGridViewAdapter adapter;
    private Context context;
    ImageView iv_player_main_image;
    ProgressBar pg1;
    TextView iv_player_share, wallpaper, download;
    public String MY_PREFS_NAME = "MyPrefsFile";
    protected String TAG_cat_id = null;
    protected String TAG_picturePath = null;
    JSONObject jsonobject;
    /**
     * Written only by myTask.onPostExecute on the UI thread and read by the dialog handlers, which
     * run on that same thread.
     */
    private Bitmap bitmap;
    /**
     * File name stem for saved images; a null value gives a file called null.jpg.
     */
    private String songName;
    public String setFlage;
    private String appID;
    private String UserId;


    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.image_layout);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);


        TextView mTitle = findViewById(R.id.txtHeader);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        download = findViewById(R.id.iv_player_download);
        wallpaper = findViewById(R.id.iv_player_like);
        iv_player_share = findViewById(R.id.iv_player_share);
        iv_player_main_image = findViewById(R.id.iv_player_main_image);
        pg1 = findViewById(R.id.progressBar1);
        appID = getResources().getString(R.string.app_id);
        PlayerConstants.offline = "no";
        PlayerConstants.currentclass = "main";
        ImageView shareAll = findViewById(R.id.shareAll);
        shareAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg1) {

                String subject, dtl_share_message,
                        dtl_share_link_message, webUrl;
                subject = getResources().getString(R.string.app_name);

                dtl_share_message = "I am enjoying  Wallpapers in " + getResources().getString(R.string.app_name) + " App. You can also download free wallpapers";
                dtl_share_link_message = "I am enjoying  Wallpapers in " + getResources().getString(R.string.app_name) + " App. You can also download free wallpapers. Click ";
                // Unlike the list screen, this share link names only the index page and carries no
                // image or category.
                webUrl = "http://appdownload.example/MCMS2/share.aspx?" + "p1=index&p2=&p3=&p4=";
                CustomShare("all", webUrl, subject, dtl_share_message, dtl_share_link_message, "", null);

            }
        });
        ImageView backIcon = findViewById(R.id.backtopicon);
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WallpaperPlayer.this.finish();
            }
        });

        // UserId is null if it was never saved, and it then goes into the loadCategory request as
        // the text null.
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        PlayerConstants.userId = prefs.getString("UserId", null);
        UserId = prefs.getString("UserId", null);
        // The saved file name comes from PlayerConstants.imgName: the grid sets it before this
        // screen opens, and a songId in the intent sets it below.
        songName = PlayerConstants.imgName;
        LoadGoogleBannerAd(findViewById(R.id.adView));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The title comes from the intent's songName and is replaced below when a songId is
            // present.
            mTitle.setText((String) extras.get("songName"));
            if (extras.get("songId") != null) {
                // Blocks the UI thread until the response arrives, because the list and index it
                // sets are read right after.
                loadCategory((String) extras.get("songId"), (String) extras.get("categoryId"));
                // Re-read because loadCategory may have changed imgName; when no row matches the
                // songId, imgName keeps its previous value.
                songName = PlayerConstants.imgName;
                mTitle.setText(songName);
            }
        }
        // Requires statpictureList to be set and to hold an entry at imgpath.
        final String path = PlayerConstants.statpictureList.get(listWallpaperAdapter.imgpath);
        // Glide only fills the view; it does not supply the bitmap used by the wallpaper and
        // download actions.
        Glide.with(this).load(path)
                .placeholder(R.drawable.placeholders)
                .into(iv_player_main_image);
        // Fetch the full bitmap up front so it can be set as wallpaper or saved
        try {
            // The download runs in the background and its onPostExecute keeps the bitmap; until
            // then, and after a failure, bitmap stays null.
            new myTask(path).execute();

        } catch (Exception e) {

        }
        iv_player_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button opens fullImage with the current URL under the extra Path rather
                // than sharing.
                Intent i = new Intent(WallpaperPlayer.this, fullImage.class);
                i.putExtra("Path", PlayerConstants.statpictureList.get(listWallpaperAdapter.imgpath));
                startActivity(i);
            }
        });

        // Asks for confirmation before replacing the system wallpaper; setCancelable(false) means
        // only Yes or No closes the dialog.
        wallpaper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        WallpaperPlayer.this);

                builder.setTitle("Set wallpaper");
                builder.setMessage("Would you like to set this image as a Wallpaper ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(@SuppressWarnings("unused")
                                                                final DialogInterface dialog,
                                                        final int id) {
                                        try {
                                            WallpaperManager manager = WallpaperManager.getInstance(WallpaperPlayer.this);
                                            if (bitmap == null) {
                                                Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // setBitmap can throw IOException, which is only
                                            // printed, so the success toast appears only after it
                                            // returns normally.
                                            manager.setBitmap(bitmap);
                                            Toast.makeText(getApplicationContext(),
                                                    "Wallpaper is Set Successfully", Toast.LENGTH_LONG).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                final int id) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alert = builder.create();

                alert.show();
            }
        });

        download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        WallpaperPlayer.this);

                builder.setTitle("Wallpaper Download");
                builder.setMessage("Are you sure you want to download this image?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(@SuppressWarnings("unused")
                                                                final DialogInterface dialog,
                                                        final int id) {

                                        // Same guard as the wallpaper action, since
                                        // saveImageToGallery compresses bitmap directly.
                                        if (bitmap == null) {
                                            Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        saveImageToGallery();
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                final int id) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alert = builder.create();

                alert.show();

            }
        });



    }

    /**
     * Opened with a songId (banner, push message, share link, notification row): fetches the
     * category as WallpaperList does and points imgpath and imgName at the row of that songId.
     */
    private void loadCategory(final String songId, final String categoryId) {
        try {
            // execute().get() waits on the calling thread for doInBackground's result, so this
            // whole method is synchronous.
            serachresult = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String implodedParams = "{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}";
                    return webservice.invokeHelloWorldWS(implodedParams, "wsCategoryDataNewUI", "json");
                }
            }.execute().get();
            // Any exception here or in the fetch is dropped and leaves imgpath, imgName and
            // statpictureList as they were.
            final JSONArray jsonArr = new JSONObject(serachresult).getJSONArray("Result");
            ArrayList<String> pictureList = new ArrayList<String>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                pictureList.add(jsonObject.getString("songPath"));
                // When several rows share the songId, the last one wins; when none match, imgpath
                // is left unchanged.
                if (jsonObject.getString("songId").equals(songId)) {
                    listWallpaperAdapter.imgpath = i;
                    PlayerConstants.imgName = jsonObject.getString("songName");
                }
            }
            // Replaced only after the whole loop succeeds, so a parse failure partway never
            // installs a partial list.
            PlayerConstants.statpictureList = pictureList;
        } catch (Exception e) {
        }
    }

    /**
     * Saves bitmap as songName.jpg in a fixed folder on external storage, or refuses if that file
     * already exists. It then broadcasts a media scan request so the image appears in gallery
     * apps.
     */
    private void saveImageToGallery() {

        String local = Environment.getExternalStorageDirectory().toString();
        final File myDir = new File(local + "/BhojpuriHotSongs");
        myDir.mkdirs();

        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = songName + ".jpg";
        final File savedImage = new File(myDir + "/" + fname);
        // Images with the same songName are treated as already downloaded and never overwritten.
        if (savedImage.exists()) {
            Toast.makeText(context.getApplicationContext(), " This Image is Already Downloaded....", Toast.LENGTH_LONG).show();
        } else {
            myDir.mkdirs();
            File file = new File(myDir, songName + ".jpg");

            if (file.exists()) {
                file.delete();
            }

            try {
                FileOutputStream out = new FileOutputStream(file);
                // Writes a JPEG at quality 100. The success toast is shown before flush and close,
                // and if writing fails the exception is only printed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast.makeText(context.getApplicationContext(), "Images saved in gallery, visit gallery view wallpaper", Toast.LENGTH_LONG).show();
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent whether or not the write above succeeded; it asks the media scanner to index
            // the file at this URI.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.getApplicationContext().sendBroadcast(intent);
        }

    }

    // Downloads the image at the given URL as a bitmap
    private class myTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Result of the download; it stays null when any step fails.
         */
        Bitmap bm = null;
        String imageUrl = "";

        /**
         * The URL comes through the constructor, so execute() is called with no arguments.
         */
        myTask(String url) {
            imageUrl = url;
        }


        @Override
        protected Bitmap doInBackground(String... arg0) {
            try {
                // Opens the URL, decodes the whole stream into a bitmap and closes the stream.
                // BitmapFactory returns null for data it cannot decode, and any exception also
                // leaves null.
                URL aURL = new URL(imageUrl);
                URLConnection conn = aURL.openConnection();
                InputStream is = conn.getInputStream();
                bm = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread and overwrites the activity's bitmap, which is what enables
            // the set and download actions.
            bitmap = result;
        }
    }
}
