/*
 * Runs as a foreground service that shows a media notification for the shared ExoPlayer held in
 * PlayerConstants and keeps it in step with audio focus. onCreate takes the shared player and
 * remembers its volume. It then builds a notification manager whose adapter reads track titles
 * from PlayerConstants.SONGS_LIST by the player's current window index. Each posted notification
 * promotes the service to the foreground, and a cancelled one stops it. onStartCommand requests
 * audio focus, onAudioFocusChange mutes, pauses or restores the player, and onDestroy gives up
 * focus and releases the player.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    String PlayerFor = "";
    private SimpleExoPlayer player;
    private PlayerNotificationManager playerNotificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Takes the player from a static field rather than creating one, so
        // PlayerConstants.exoPlayer must already be assigned before the service starts; if it is
        // null, the getVolume call on the next line fails.
        player = PlayerConstants.exoPlayer;
        // The volume is read once here, before any focus loss can mute the player, so a later mute
        // never overwrites it. For example, 0.8 is saved, a transient loss sets the volume to 0,
        // and the next gain puts back 0.8.
        currentvolume = player.getVolume();
        final AudioPlayerService context = this;
        // The notification id 124 set here is the id later handed to startForeground in
        // onNotificationPosted.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(this, "Obnetra",
                R.string.channelid, 124,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {

                        if (PlayerConstants.SONGS_LIST != null) {
                            if (PlayerConstants.SONGS_LIST.size() != 0) {
                                // The player's window index picks the list entry, so the player's
                                // playlist must match SONGS_LIST in order, with the index inside
                                // the list's bounds.
                                return PlayerConstants.SONGS_LIST.get(player.getCurrentWindowIndex()).getTitle();
                            }
                            // An empty list, like a null one below, falls back to the app name.
                            return getResources().getString(R.string.app_name);
                        }
                        return getResources().getString(R.string.app_name);
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(final Player player) {
                        final Intent intent = new Intent(context,
                                MainActivity.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
                        // tapping the notification opens MainActivity.
                        return PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Override
                    public String getCurrentContentText(Player player) {

                        if (PlayerConstants.SONGS_LIST != null) {
                            if (PlayerConstants.SONGS_LIST.size() != 0) {
                                // The body text repeats the same title used for the notification's
                                // title line.
                                return PlayerConstants.SONGS_LIST.get(player.getCurrentWindowIndex()).getTitle();
                            }
                            return getResources().getString(R.string.app_name);
                        }
                        return getResources().getString(R.string.app_name);
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                        // Stays null if decoding throws, including an Error such as running out of
                        // memory; the notification then shows no large icon. The bitmap is
                        // returned at once, so the callback is never used.
                        Bitmap largeIcon = null;
                        try {
                            largeIcon = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.app_icon, bitmapOptions);
                        } catch (Error | Exception ignored) {

                        }
                        return largeIcon;

                    }
                }, new PlayerNotificationManager.NotificationListener() {

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Called on every post with the same id, which keeps the service in the foreground
                // while playback continues.
                startForeground(notificationId, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Cancelling the notification stops the service, which then goes through
                // onDestroy.
                stopSelf();
            }

        });

        // Chronometer and skip buttons are enabled only when there are songs to show; a null or
        // empty list turns both off.
        if (PlayerConstants.SONGS_LIST != null) {
            if (PlayerConstants.SONGS_LIST.size() != 0) {
                playerNotificationManager.setUseChronometer(true);
            } else {
                playerNotificationManager.setUseChronometer(false);
                playerNotificationManager.setUseNavigationActions(false);
            }
        } else {
            playerNotificationManager.setUseChronometer(false);
            playerNotificationManager.setUseNavigationActions(false);
        }
        // Attaching the player comes after the list check, so the navigation settings above are in
        // place first.
        playerNotificationManager.setPlayer(player);
        playerNotificationManager.setUseStopAction(false);
        playerNotificationManager.setColor(getResources().getColor(R.color.playernoti));
        // Zero increments for rewind and fast-forward remove both seek buttons from the
        // notification.
        playerNotificationManager.setRewindIncrementMs(0);
        playerNotificationManager.setFastForwardIncrementMs(0);
        playerNotificationManager.setSmallIcon(R.drawable.app_icon);

    }

    float currentvolume = 0;

    @Override
    public void onDestroy() {
        // Detaches the manager before the player is released, so it no longer refers to a released
        // player.
        playerNotificationManager.setPlayer(null);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        player.release();
        // After this, any late focus callback finds a null player and does nothing.
        player = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is never null: START_NOT_STICKY below keeps the system from restarting the
        // service after its process dies, when the shared player it needs is gone.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The value under key "Player" is cast to String, so a value of another type would
            // throw a ClassCastException.
            PlayerFor = (String) extras.get("Player");

        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested on every start command with this service as listener; onDestroy
        // abandons it.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


        return START_NOT_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // A transient loss mutes until focus comes back; a permanent loss pauses, as no gain follows.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (player != null) {
                player.setVolume(0f);
            }

        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }

        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (player != null) {
                // Ducking is handled like a transient loss and mutes the player fully, rather than
                // lowering the volume.
                player.setVolume(0f);
            }

        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

            // Restore the volume saved at creation, or full volume if none

            if (player != null) {
                // A saved value of 0 cannot be told apart from a muted player, so it is treated as
                // no saved volume.
                if (currentvolume != 0) {
                    player.setVolume(currentvolume);
                } else {
                    player.setVolume(1f);
                }
            }

        }
    }
}
