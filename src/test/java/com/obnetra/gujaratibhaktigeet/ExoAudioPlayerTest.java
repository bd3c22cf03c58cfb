/*
 * Drives ExoAudioPlayer opened as from the category-1 list. It checks the playlist built, the
 * foreground service and its notification, row taps, the favourite heart kept in step with the
 * server, sharing, the quality dialog and audio focus. Before each test a user is signed in
 * through MyPrefsFile so favourite calls carry that user. Helpers cover what Robolectric leaves
 * undone: startedService runs the service the screen asked for and reports it running, settle lets
 * queued AsyncTasks and their results finish, and tapRow waits until the player is ready after a
 * row tap.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExoAudioPlayerTest extends AppHarness {
    /**
     * Written into preferences before each test; serverFavourite asks the server about this same
     * user.
     */
    static final String USER = "9601";

    @Before
    public void signedIn() {
        // commit writes synchronously, so the id is in place before any screen reads it.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("UserId", USER).commit();
    }

    @Test
    public void categoryPlaysFromTheTappedSongWithNotificationRowsHeartShareQualityAndFocus() {
        ExoAudioPlayer screen = start(ExoAudioPlayer.class, openedFromList("103", "Ganpati Aarti"));
        waitUntil(() -> PlayerConstants.exoPlayer != null);
        SimpleExoPlayer player = PlayerConstants.exoPlayer;
        // Category 1 has six songs, so six windows. Song 103 is the third, hence index 2.
        assertEquals(6, player.getCurrentTimeline().getWindowCount());
        assertEquals(2, player.getCurrentWindowIndex());
        AudioPlayerService service = startedService().get();
        assertEquals("Ganpati Aarti", notificationTitle());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The service itself is the focus listener, which is why the focus changes at the end can
        // be sent straight to it.
        assertEquals(service, shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener);

        // Waits for playback to move on from 103 to index 3. Pausing then lets the notification
        // show that song.
        waitUntil(() -> player.getCurrentWindowIndex() == 3);
        screen.findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hanuman Aarti", notificationTitle());
        screen.findViewById(R.id.setting_quality).performClick();
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("Select Mode"));
        ShadowDialog.getLatestDialog().dismiss();

        TextView title = screen.findViewById(R.id.songnameaudio);
        View heart = screen.findViewById(R.id.fav_control);
        // With the service reported running, the tap moves the same player to window 0 instead of
        // building a new one.
        tapRow(screen, 0, player);
        assertEquals(0, player.getCurrentWindowIndex());
        assertEquals("Jay Adhya Shakti", title.getText().toString());
        assertEquals("Jay Adhya Shakti", notificationTitle());
        // A white heart means song 101 starts out as no favourite of this user.
        assertEquals(R.drawable.ico_whiteheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ico_redheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        // The heart turns red at once, but the server call runs in the background; settle lets it
        // finish before the server is asked.
        settle();
        assertTrue(serverFavourite("101"));
        tapRow(screen, 1, player);
        assertEquals("Om Jay Jagdish Hare", title.getText().toString());
        // Song 102 is no favourite. Returning to row 0 shows red again, so the state for 101 was
        // kept.
        assertEquals(R.drawable.ico_whiteheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        tapRow(screen, 0, player);
        assertEquals(R.drawable.ico_redheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.ico_whiteheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        settle();
        assertFalse(serverFavourite("101"));

        screen.findViewById(R.id.shareicon).performClick();
        Intent share = nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Share text names the current song and ends with the app link.
        assertTrue(text, text.contains("Jay Adhya Shakti") && text.endsWith(app.getString(R.string.APP_LINK)));

        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(0f, player.getVolume(), 0f);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The player started at volume 1, so gain brings back 1.
        assertEquals(1f, player.getVolume(), 0f);
    }

    @Test
    public void aRowTappedWhileTheServiceIsNotRunningRebuildsThePlayerThereAndStartsTheServiceAgain() {
        ExoAudioPlayer screen = start(ExoAudioPlayer.class, openedFromList("103", "Ganpati Aarti"));
        waitUntil(() -> PlayerConstants.exoPlayer != null);
        SimpleExoPlayer first = PlayerConstants.exoPlayer;
        // This takes the screen's start request off the queue, so the later startedService call
        // passes only if the tap starts the service again.
        assertNotNull(shadowOf(app).getNextStartedService());
        // Robolectric reports no running services, as Android does once the notification is dismissed.
        ListView list = screen.findViewById(R.id.video);
        // Row 4 is Shiv Aarti. With no service reported running, the tap builds a new player
        // positioned there.
        list.getAdapter().getView(4, null, list).performClick();
        waitUntil(() -> PlayerConstants.exoPlayer != first);
        assertEquals(4, PlayerConstants.exoPlayer.getCurrentWindowIndex());
        startedService();
        assertEquals("Shiv Aarti", notificationTitle());
    }

    @Test
    public void previousOntoTheFirstSongShowsItsDetailsAndTheQualityDialogListsTheAudioTrack() {
        ExoAudioPlayer screen = start(ExoAudioPlayer.class, openedFromList("102", "Om Jay Jagdish Hare"));
        waitUntil(() -> PlayerConstants.exoPlayer != null);
        SimpleExoPlayer player = PlayerConstants.exoPlayer;
        player.setPlayWhenReady(false);
        // Paused at window 1 (song 102), so the quality dialog opens once the tracks are known.
        player.seekTo(1, 0);
        waitUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        screen.findViewById(R.id.setting_quality).performClick();
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("Stereo"));
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(com.google.android.exoplayer2.ui.R.id.exo_prev).performClick();
        // Previous from index 1 lands on the first song. Waiting for READY and then settling makes
        // sure the title shown comes from that song's details.
        waitUntil(() -> player.getCurrentWindowIndex() == 0 && player.getPlaybackState() == Player.STATE_READY);
        settle();
        assertEquals("Jay Adhya Shakti", ((TextView) screen.findViewById(R.id.songnameaudio)).getText().toString());
    }

    @Test
    public void aFailedCategoryCallSaysSoAndBuildsNoPlayerFromTheSongsOfTheCategoryBefore() {
        // A leftover entry from an earlier category, put in SONGS_LIST before the screen opens.
        MediaItem stale = new MediaItem();
        stale.setPath(service.base() + "/media/song201.mp3");
        PlayerConstants.SONGS_LIST.add(stale);
        // The service address points at a closed port only inside this block. The player must
        // still be created, with nothing in it.
        whileServiceDown(() -> {
            start(ExoAudioPlayer.class, openedFromList("103", "Ganpati Aarti"));
            waitUntil(() -> PlayerConstants.exoPlayer != null);
        });
        // Zero windows: the player holds neither the leftover entry nor any song of the new
        // category.
        assertEquals(0, PlayerConstants.exoPlayer.getCurrentTimeline().getWindowCount());
        assertEquals("Please check your Internet Connections.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songPositionIsTheFirstIndexOfTheIdOrZero() {
        ArrayList<MediaItem> songs = new ArrayList<>();
        for (String id : new String[]{"101", "102", "102", null, "105"}) {
            songs.add(new MediaItem());
            songs.get(songs.size() - 1).setId(id);
        }
        ExoAudioPlayer player = new ExoAudioPlayer();
        // The id 102 appears twice; the first one, at index 1, wins.
        assertEquals(1, player.GetSongPosition(songs, "102"));
        // An id not in the list gives 0.
        assertEquals(0, player.GetSongPosition(songs, "999"));
        assertEquals(0, player.GetSongPosition(songs, "105"));
    }

    Intent openedFromList(String songId, String songName) {
        // Same extras the list sends. Image and media paths follow song plus the id under the
        // service base, and the category is always 1.
        return new Intent(app, ExoAudioPlayer.class).putExtra("songId", songId).putExtra("songName", songName)
                .putExtra("imagePath", service.base() + "/img/song" + songId + ".png")
                .putExtra("songPath", service.base() + "/media/song" + songId + ".mp3")
                .putExtra("categoryId", "1").putExtra("categoryName", "Aarti Sangrah");
    }

    /** Runs the service the player started, as Android would, and reports it running. */
    ServiceController<AudioPlayerService> startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        // Reporting the service as running is what lets the screen reuse the current player on
        // later row taps.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // create and startCommand run the service's own setup, which posts the notification and
        // asks for audio focus.
        ServiceController<AudioPlayerService> controller = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1);
        // Runs work the service posted to the main looper, so the notification is up before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    String notificationTitle() {
        // Null until a notification with this id has been posted, so a title check then compares
        // against null.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(124);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Taps a row and waits until the player is ready there and the song details it asked for are shown. */
    static void tapRow(ExoAudioPlayer screen, int position, SimpleExoPlayer player) {
        ListView list = screen.findViewById(R.id.video);
        list.getAdapter().getView(position, null, list).performClick();
        // A tap may seek or rebuild the player. Waiting for READY and then settling also covers
        // the details request the tap started.
        waitUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        settle();
    }

    /** Waits for the background requests already made (AsyncTask's serial executor) and their results. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks in order, so this marker runs only after every task
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
        // Delivers the results those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean serverFavourite(String songId) {
        // Asks the server directly for this user's data on the song. It returns true only when the
        // reply carries Favorite as the string "true".
        return webservice.invokeHelloWorldWS("{userId:" + USER + ",songId:" + songId + ",bitRate:0}", "wsSongGetDataForUser", "json")
                .contains("\"Favorite\":\"true\"");
    }
}
