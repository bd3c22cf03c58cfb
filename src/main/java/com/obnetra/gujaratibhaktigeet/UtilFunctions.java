/*
 * Static helpers for the player screens. They check whether a service class is running, turn a
 * JSON song array into MediaItem objects kept in the static listOfSongs, load album art bitmaps
 * from the media store or the app icon, and format a millisecond count as a clock string. The
 * methods share no state except listOfSongs. The JSON and bitmap methods swallow their failures
 * and return what they have so far, or null.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilFunctions {
    static String LOG_CLASS = "UtilFunctions";

    /**
     * Filled by categorywiseSongs and returned from it, so every caller gets this same list
     * object.
     */
    public static ArrayList<MediaItem> listOfSongs = new ArrayList<MediaItem>();

    /**
     * Scans every running service the system reports and compares each class name with
     * serviceName, so serviceName must be a fully qualified class name to match. The loop goes on
     * after a hit and returns false when nothing matches.
     */
    public static boolean isServiceRunning(String serviceName,
                                           Context context) {
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am
                .getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = services.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();

            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    /**
     * Maps each element of jsonArr to a MediaItem and appends it to listOfSongs without clearing
     * it, so calling twice with the same array holds each song twice. Each element needs the keys
     * songName, songId, ringtonePath, songPath, artistName and picturePath. A missing key throws
     * and ends the loop, but the items added before it are still returned.
     */
    public static ArrayList<MediaItem> categorywiseSongs(JSONArray jsonArr) {
        try {
            HashMap<String, String> category = new HashMap<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                MediaItem item = new MediaItem();
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                String songName = jsonObject.getString("songName");
                String songId = jsonObject.getString("songId");
                String ringtonePath = jsonObject.getString("ringtonePath");
                String songPath = jsonObject.getString("songPath");
                String artistName = jsonObject.getString("artistName");
                // songPath feeds both the download path and the playback path, and artistName
                // feeds both artist and composer.
                String playbackPath = jsonObject
                        .getString("songPath");
                String composer = jsonObject.getString("artistName");
                String picturePath = jsonObject.getString("picturePath");
                item.setId(songId);
                item.setRingtonePath(ringtonePath);
                item.setDownloadPath(songPath);
                item.setTitle(songName);
                // Album, duration and album id are fixed values here, not read from the JSON.
                item.setAlbum("obnetra");
                item.setArtist(artistName);
                item.setDuration(5666);
                item.setPath(playbackPath);
                item.setAlbumId(11L);
                item.setComposer(composer);
                item.setImagePath(picturePath);
                listOfSongs.add(item);

            }
            return listOfSongs;

        } catch (Exception e) {

        }
        return listOfSongs;
    }

    /**
     * Appends albumId to the media store's album art content URI, opens that entry read-only and
     * decodes it. Returns null when no descriptor opens or when any Exception or Error is thrown,
     * such as a null albumId failing to unbox.
     */
    public static Bitmap getAlbumart(Context context, Long albumId) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");
            Uri uri = ContentUris.withAppendedId(sArtworkUri, albumId);
            ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(uri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Decodes the app_icon drawable as a fallback image; any Exception or Error yields null.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            Resources resources = context.getResources();
            bm = BitmapFactory.decodeResource(resources, R.drawable.app_icon, options);
        } catch (Error ee) {

        } catch (Exception e) {

        }
        return bm;
    }

    /**
     * @return displayable duration from total time in ms
     */
    public static String getDuration(long totalMs) {
        // Example: 3725000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hours 1, so the
        // result is 1:02:05. 65000 ms has no hours and gives 01:05. Hours are never padded or
        // wrapped.
        long seconds = (totalMs / 1000) % 60;
        long minutes = (totalMs / (60 * 1000)) % 60;
        long hours = (totalMs / (60 * 60 * 1000));
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
        String hoursString = "" + hours;
        return (hours > 0) ? hoursString + ":" + minutesString + ":"
                + secondsString : minutesString + ":" + secondsString;
    }
}
