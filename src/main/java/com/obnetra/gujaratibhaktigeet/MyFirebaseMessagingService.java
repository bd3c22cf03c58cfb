/*
 * Turns incoming push data messages into system notifications. onMessageReceived reads the payload
 * fields, using defaults when a key is missing, then picks one of two paths. Update announcements
 * get a notification that opens the app link. Longer content messages go to NotificationShow,
 * which picks the activity to open from the "Message_For" mode and either posts a text
 * notification itself or hands off to NotificationShowWithImage to download a banner first. All
 * paths post with notification id 0, so a new notification replaces whichever one this service
 * showed last.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The channel id shared by every notification path here. Once a channel with this id exists,
     * the platform keeps its light and vibration settings, so changing them below affects only
     * fresh installs unless the id changes too.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10549";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each payload key is read from the data map. The title falls back to the app name, and
        // every other field falls back to an empty string, so nothing below has to handle null.
        String title = remoteMessage.getData().get("Title") == null ? getResources().getString(R.string.app_name) : remoteMessage.getData().get("Title");
        String message;
        if (remoteMessage.getData().get("Message") == null) {
            message = "";
        } else {
            message = remoteMessage.getData().get("Message");
        }
        String bannerImage = remoteMessage.getData().get("Image_Url") == null ? "" : remoteMessage.getData().get("Image_Url");
        String mode = remoteMessage.getData().get("Message_For") == null ? "" : remoteMessage.getData().get("Message_For");
        String Category_Id = remoteMessage.getData().get("Category_Id") == null ? "" : remoteMessage.getData().get("Category_Id");
        String Sub_Category_Id = remoteMessage.getData().get("Sub_Category_Id") == null ? "" : remoteMessage.getData().get("Sub_Category_Id");
        String Song_ID = remoteMessage.getData().get("Content_Id") == null ? "" : remoteMessage.getData().get("Content_Id");
        // The update check must come first, because "New Update Available" is 20 characters and
        // would also pass the length test. A message of 10 characters or fewer that is not an
        // update, such as "Hello", posts no notification at all.
        if (message.contains("New Update Available")) {
            NotificationForUpdate(message, title);
        } else if (message.length() > 10) {
            // Sets this process-wide flag before the notification is built, so other screens can
            // read it later.
            PlayerConstants.IsFromShare = true;
            ShowContentNotification(this, message, bannerImage, Category_Id, Sub_Category_Id, Song_ID, mode, title);
        }
    }

    /**
     * Here "message" is the message body and "title" the heading. Both are passed on to the
     * notification code with those roles.
     */
    private void ShowContentNotification(Context ctx, String message, String imgURL, String Category_Id, String Sub_Category_Id, String Song_Id, String mode, String title) {
        NotificationShow(ctx, message, imgURL, Category_Id, Sub_Category_Id, Song_Id, mode, title);
    }

    /**
     * The background step returns null and its result is not read. All the routing and posting
     * happens in onPostExecute on the main thread.
     */
    private void NotificationShow(Context ctx, String message, String imgURL, String Category_Id, String Sub_Category_Id, String Song_Id, String mode, String title) {
        new AsyncTask<String, Void, String>() {

            String Mainresult = "";
            ArrayList serviceArray = new ArrayList();
            ArrayList bannerdata = new ArrayList();
            String songName = "";
            String picturePath = "";
            String songPath = "";
            String description = "";
            String artistName = "";
            String lyristName = "";
            String catgeoryName = "";
            String subCatgeoryName = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                Intent intent = null;
                try {

                    // The mode is matched case-insensitively, so "Audio" and "audio" both open the
                    // audio player. List modes pass only the category id, while single-item modes
                    // also pass the song id. Every known mode marks requestFrom as "notification".
                    if (mode.toLowerCase().equals("youtubelist")) {
                        intent = new Intent(ctx, YoutubeList.class);
                        intent.putExtra("categoryId", Category_Id);
                        intent.putExtra("requestFrom", "notification");
                    } else if (mode.toLowerCase().equals("wallpaperlist")) {
                        intent = new Intent(ctx, WallpaperList.class);
                        intent.putExtra("categoryId", Category_Id);
                        intent.putExtra("requestFrom", "notification");
                    } else if (mode.toLowerCase().equals("commonlist")) {
                        intent = new Intent(ctx, AudioVideoList.class);
                        intent.putExtra("categoryId", Category_Id);
                        intent.putExtra("requestFrom", "notification");
                    } else if (mode.toLowerCase().equals("wallpaper")) {
                        intent = new Intent(ctx, WallpaperPlayer.class);
                        intent.putExtra("songId", Song_Id);
                        intent.putExtra("categoryId", Category_Id);
                        intent.putExtra("requestFrom", "notification");
                    } else if (mode.toLowerCase().equals("youtube")) {
                        intent = new Intent(ctx, youtubevideo_player.class);
                        intent.putExtra("songId", Song_Id);
                        intent.putExtra("categoryId", Category_Id);
                        intent.putExtra("requestFrom", "notification");
                    } else if (mode.toLowerCase().equals("audio")) {
                        intent = new Intent(ctx, ExoAudioPlayer.class);
                        intent.putExtra("songId", Song_Id);
                        intent.putExtra("categoryId", Category_Id);
                        intent.putExtra("requestFrom", "notification");
                    } else if (mode.toLowerCase().equals("video")) {
                        intent = new Intent(ctx, ExoVideoPlayer.class);
                        intent.putExtra("songId", Song_Id);
                        intent.putExtra("categoryId", Category_Id);
                        intent.putExtra("requestFrom", "notification");
                    } else {
                        // An empty or unrecognised mode opens the main screen with no extras.
                        intent = new Intent(ctx, MainActivity.class);
                    }


                    // Loads the saved user id into the shared field before the notification
                    // exists, so the target screen can find it when opened.
                    PlayerConstants.userId = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getString("UserId", "");
                    // Request code 1 with FLAG_UPDATE_CURRENT means each content notification
                    // rewrites the extras of the same pending intent, so only the latest target
                    // survives.
                    PendingIntent pIntent = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Any URL longer than 5 characters is treated as an image. An empty value
                    // falls through to the plain text notification. The image path builds its own
                    // pending intent from the same intent.
                    if (imgURL.length() > 5) {
                        NotificationShowWithImage(ctx, intent, imgURL, message, title);
                    } else {
                        NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx).setAutoCancel(true).setContentTitle(title).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setSmallIcon(R.drawable.app_icon);
                        nb.setContentIntent(pIntent);
                        // DEFAULT_ALL turns on sound, vibration and lights.
                        nb.setDefaults(NotificationCompat.DEFAULT_ALL);

                        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
                        // Channels exist only on API 26 and later. Below that, the builder's
                        // defaults control sound, vibration and lights.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.RED);
                            mChannel.enableVibration(true);
                            // The pattern is in milliseconds and alternates wait and vibrate,
                            // starting with a 100 ms wait before the first pulse.
                            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                            nb.setChannelId(NOTIFICATION_CHANNEL_ID);
                            notificationManager.createNotificationChannel(mChannel);
                        }
                        notificationManager.notify(0, nb.build());
                    }
                } catch (Exception e) {
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Downloads the banner in doInBackground and posts the notification in onPostExecute on the
     * main thread, using the intent NotificationShow has already built.
     */
    private void NotificationShowWithImage(final Context ctx, final Intent intent, final String imageurl, String message, final String title) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(String... strings) {
                // The image stays null if the connection or read throws. decodeStream also returns
                // null for data it cannot decode.
                Bitmap image = null;
                try {
                    URL url = new URL(imageurl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    image = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (Exception e) {
                }
                return image;
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                // Uses the same request code 1 as the text path, so content notifications of both
                // kinds share one pending intent slot.
                PendingIntent pIntent = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // BigPictureStyle shows the downloaded bitmap when the notification is expanded,
                // with the message as its summary line.
                NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx).setAutoCancel(true).setContentTitle(title).setContentText(message).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(message)).setSmallIcon(R.drawable.app_icon);
                nb.setContentIntent(pIntent);
                nb.setDefaults(NotificationCompat.DEFAULT_ALL);

                NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                    nb.setChannelId(NOTIFICATION_CHANNEL_ID);
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationManager.notify(0, nb.build());
            }
        }.execute(null, null, null);
    }

    /**
     * Builds a notification whose tap opens R.string.APP_LINK through ACTION_VIEW. It uses request
     * code 0 with FLAG_ONE_SHOT, so the pending intent can be sent only once.
     */
    public void NotificationForUpdate(String msg, String title) {
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.APP_LINK))), PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setContentTitle(title).setContentText("" + msg).setStyle(new NotificationCompat.BigTextStyle().bigText("" + msg)).setSmallIcon(R.drawable.app_icon);
        notificationBuilder.setContentIntent(pIntent);
        // Only DEFAULT_SOUND and DEFAULT_LIGHTS, so vibration defaults are left off.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setContentText("" + msg);
        notificationBuilder.setAutoCancel(true);

        // On API 26 and later the channel's settings replace the builder's defaults. That means
        // this channel's vibration still applies there, even though the builder leaves vibration
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Uses id 0 like the content notifications, so an update notice and a content notice
        // replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
