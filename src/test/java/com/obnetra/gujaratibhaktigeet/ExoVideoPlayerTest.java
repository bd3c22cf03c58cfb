/*
 * Drives the video player screen under Robolectric against the harness's local service. It covers
 * starting from one video of a category, the playlist that start builds, and the quality,
 * favourite, share and fullscreen controls. It also covers what a failed category call leaves in
 * the player, the top back icon, and the position lookup for a song id. The @Before step stores a
 * user id, so every test runs as a signed-in user. The player is read from the static
 * PlayerConstants.exoPlayer, which the screen fills in asynchronously, so each test waits for it
 * before asserting.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExoVideoPlayerTest extends AppHarness {

    @Before
    public void signedIn() {
        // The id is shared with ExoAudioPlayerTest, so the server favourites checked below belong
        // to that user. commit() writes synchronously, so the id is stored before the screen
        // starts.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putString("UserId", ExoAudioPlayerTest.USER).commit();
    }

    @Test
    public void categoryVideosPlayFromTheTappedOneWithFavouriteShareAndFullscreen() {
        ExoVideoPlayer screen = start(ExoVideoPlayer.class, new Intent(app, ExoVideoPlayer.class)
                .putExtra("songId", "302").putExtra("songName", "Somnath Aarti Video")
                .putExtra("imagePath", service.base() + "/img/video302.png")
                .putExtra("songPath", service.base() + "/media/video302.mp4")
                .putExtra("categoryId", "3").putExtra("categoryName", "Bhakti Videos"));
        waitUntil(() -> PlayerConstants.exoPlayer != null);
        SimpleExoPlayer player = PlayerConstants.exoPlayer;
        // Category 3 yields three videos and the tapped song 302 is the second, so playback starts
        // at window 1, not 0.
        assertEquals(3, player.getMediaItemCount());
        assertEquals(1, player.getCurrentWindowIndex());
        // mp4 paths play progressively (no MIME type), the rest as HLS; both kinds play through.
        assertNull(player.getMediaItemAt(0).playbackProperties.mimeType);
        assertNull(player.getMediaItemAt(1).playbackProperties.mimeType);
        assertEquals(MimeTypes.APPLICATION_M3U8, player.getMediaItemAt(2).playbackProperties.mimeType);
        // Waits for the whole playlist to play out; a null error afterwards shows that the
        // progressive and the HLS items both loaded.
        waitUntil(() -> player.getPlaybackState() == Player.STATE_ENDED);
        assertNull(player.getPlayerError());
        screen.findViewById(R.id.setting_quality).performClick();
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("Select Quality"));
        TextView title = screen.findViewById(R.id.videosongname);
        // After the playlist ends the title is expected to follow the last window, so the UI is
        // let settle before reading it.
        ExoAudioPlayerTest.settle();
        assertEquals("Ambaji Garba Video", title.getText().toString());

        View heart = screen.findViewById(R.id.fav_control);
        // The favourite toggles the video now showing (303, the last one), not the tapped 302.
        // Each server check follows settle() because the favourite call completes asynchronously.
        heart.performClick();
        assertEquals(R.drawable.ico_redheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        ExoAudioPlayerTest.settle();
        assertTrue(ExoAudioPlayerTest.serverFavourite("303"));
        heart.performClick();
        assertEquals(R.drawable.ico_whiteheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        ExoAudioPlayerTest.settle();
        assertFalse(ExoAudioPlayerTest.serverFavourite("303"));

        screen.findViewById(R.id.shareicon).performClick();
        // The share text must carry the current title and end with the app link string.
        String text = nextStarted(screen).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Ambaji Garba Video") && text.endsWith(app.getString(R.string.APP_LINK)));
        // Moving back to the first video (as the previous button does) retitles the screen.
        player.setPlayWhenReady(false);
        player.seekTo(0, 0);
        waitUntil(() -> title.getText().toString().equals("Dwarkadhish Darshan"));

        View toolbar = screen.findViewById(R.id.container_toolbar);
        View list = screen.findViewById(R.id.rl);
        View fullscreen = screen.findViewById(R.id.fullscreenvideo);
        // The first click hides the toolbar and the list and forces landscape; the second restores
        // both and releases the orientation.
        fullscreen.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        fullscreen.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        // The third click re-enters fullscreen, so the first back only leaves fullscreen and the
        // screen keeps running; the second back finishes it.
        fullscreen.performClick();
        screen.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedCategoryCallBuildsNoPlayerFromTheVideosOfTheCategoryBefore() {
        // A leftover item in the shared static SONGS_LIST stands for an earlier category's videos.
        // When the category call fails, the player must end up with zero items rather than with
        // this one.
        MediaItem stale = new MediaItem();
        stale.setDownloadPath(service.base() + "/media/video302.mp4");
        PlayerConstants.SONGS_LIST.add(stale);
        whileServiceDown(() -> {
            start(ExoVideoPlayer.class, new Intent(app, ExoVideoPlayer.class).putExtra("songId", "301")
                    .putExtra("songPath", service.base() + "/media/video301.mp4").putExtra("categoryId", "3"));
            waitUntil(() -> PlayerConstants.exoPlayer != null);
        });
        assertEquals(0, PlayerConstants.exoPlayer.getMediaItemCount());
    }

    @Test
    public void topBackIconReleasesThePlayer() {
        ExoVideoPlayer screen = start(ExoVideoPlayer.class, new Intent(app, ExoVideoPlayer.class)
                .putExtra("songId", "301").putExtra("categoryId", "3"));
        waitUntil(() -> PlayerConstants.exoPlayer != null);
        screen.findViewById(R.id.backtopicon).performClick();
        assertTrue(screen.isFinishing());
        // After the back icon the player reports STATE_IDLE, the state ExoPlayer returns to once
        // released or stopped.
        assertEquals(Player.STATE_IDLE, PlayerConstants.exoPlayer.getPlaybackState());
    }

    @Test
    public void videoPositionIsTheFirstIndexOfTheIdOrZero() {
        ArrayList<MediaItem> videos = new ArrayList<>();
        // The ids include a duplicate "302" at indexes 1 and 2, a null at index 3 and "305" at
        // index 4.
        for (String id : new String[]{"301", "302", "302", null, "305"}) {
            videos.add(new MediaItem());
            videos.get(videos.size() - 1).setId(id);
        }
        // Constructed directly rather than launched, because GetSongPosition only works on the
        // list it is given.
        ExoVideoPlayer player = new ExoVideoPlayer();
        // Expected results: "302" gives 1, the first of its two indexes; the absent "999" gives 0;
        // and "305", placed after the null id, also gives 0.
        assertEquals(1, player.GetSongPosition(videos, "302"));
        assertEquals(0, player.GetSongPosition(videos, "999"));
        assertEquals(0, player.GetSongPosition(videos, "305"));
    }
}
