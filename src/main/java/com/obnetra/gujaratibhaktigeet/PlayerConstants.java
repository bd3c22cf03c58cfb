/*
 * Holds process-wide static state that activities, services and adapters read and write directly:
 * player handles and handlers, the current song list and index, selected ids, and flags such as
 * subscription and share status. These are plain static fields, so their values last only as long
 * as the app process.
 */
package com.obnetra.gujaratibhaktigeet;

import android.os.Handler;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

public class PlayerConstants {
    public static String SongURL;
    public static String offline = "no";
    public static int tabposition=0,subtabposition=0;
    public static String tabName;
    public static String className;
    public static String songName;
    public static String webservice;
    public static String looping,StAtUs,categoryId,catID,subCatID,userId,whereGO;
    public static String currentclass;
    public static String ringtoneclass;
    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
    public static SimpleExoPlayer exoPlayer;

    /**
     * SONGS_LIST holds the current playlist, and SONG_NUMBER is the position within it of the
     * track being played.
     */
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
    public static int SONG_NUMBER = 0;
    public static boolean SONG_PAUSED = true;
    public static boolean SONG_CHANGED = false;
    public static ArrayList<String>statpictureList=new ArrayList<String>();
    //Interstitial ads
    public static InterstitialAd mInterstitialAd;

    public static String videosubtype,songSelectedID,imgName,imagePath;
    public static int counterpause=0;
    /**
     * Set to true by the messaging service just before it shows a content notification.
     */
    public static boolean IsFromShare = false;
    /**
     * SlidingImage_Adapter reads this flag; when it is true, banner taps open their target
     * directly and skip the ad callback.
     */
    public static boolean isIABSubscribed = false;
    public static int recentCount=0;


    public static String ytKey="YOUR_YOUTUBE_API_KEY";
}
