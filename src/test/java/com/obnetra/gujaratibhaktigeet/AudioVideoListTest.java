/*
 * Checks the category list screen against the content service. Category 1 shows six song rows with
 * a sponsored row at position 5, and category 3 shows three rows. Tapping a row yields a player
 * intent carrying the song's id, name, media and image paths and its category. The share button
 * sends a text naming the category followed by the app link. open() sets the tab name to Audio
 * before starting the list, as a home-grid Audio tile does.
 */
package com.obnetra.gujaratibhaktigeet;

import static com.obnetra.gujaratibhaktigeet.HomeScreensTest.item;
import static com.obnetra.gujaratibhaktigeet.HomeScreensTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AudioVideoListTest extends AppHarness {

    @Test
    public void audioCategoryListsItsRowsWithAnAdOpensThePlayerAndShares() {
        AudioVideoList list = open("1");
        RecyclerView rows = list.findViewById(R.id.list_recommendation_songs);
        // Waiting for seven rows (six songs plus the ad row) makes sure the ad row is already in
        // place before positions are read.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7);
        assertEquals("Aarti Sangrah\n", textOf(list.findViewById(R.id.txtHeader)));
        assertEquals("Jay Adhya Shakti\nHemant Chauhan\n", textOf(item(rows, 0)));
        // The ad sits after the fifth song, so later songs move down one position.
        assertEquals("Sponsored: stand-in ad 1\n", textOf(item(rows, 5)));
        assertEquals("Ambe Maa Aarti\nDiwaliben Bhil\n", textOf(item(rows, 6)));
        Intent player = tap(list, item(rows, 0), false);
        assertEquals(ExoAudioPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("101", player.getStringExtra("songId"));
        assertEquals("Jay Adhya Shakti", player.getStringExtra("songName"));
        // Paths come back with the service's base address in front, so the expected values follow
        // wherever the service runs.
        assertEquals(service.base() + "/media/song101.mp3", player.getStringExtra("songPath"));
        assertEquals(service.base() + "/img/song101.png", player.getStringExtra("imagePath"));
        assertEquals("1", player.getStringExtra("categoryId"));
        assertEquals("Aarti Sangrah", player.getStringExtra("categoryName"));
        list.findViewById(R.id.shareAll).performClick();
        Intent share = nextStarted(list);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Now am listening to Aarti Sangrah in Gujarati Devotional Songs App. Click to listen. "
                + list.getString(R.string.APP_LINK), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void positionsCountTheAdRowAndVideoRowsOpenTheVideoPlayer() {
        AudioVideoList list = open("1");
        RecyclerView rows = list.findViewById(R.id.list_recommendation_songs);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7);
        // Position 6 opens song 106. The ad at position 5 shifts the sixth song down one, so the
        // list maps the row back to its song.
        assertEquals("106", tap(list, item(rows, 6), false).getStringExtra("songId"));

        AudioVideoList videos = open("3");
        RecyclerView videoRows = videos.findViewById(R.id.list_recommendation_songs);
        waitUntil(() -> videoRows.getAdapter() != null && videoRows.getAdapter().getItemCount() == 3);
        Intent player = tap(videos, item(videoRows, 0), false);
        assertEquals(ExoVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("301", player.getStringExtra("songId"));
        assertEquals("3", player.getStringExtra("categoryId"));
        assertEquals(service.base() + "/media/video301.mp4", player.getStringExtra("songPath"));
    }

    /** The list as an Audio tile of the home grid opens it. */
    static AudioVideoList open(String categoryId) {
        // tabName is static, so it must be set before the list starts, and it stays set for
        // whatever runs afterwards.
        PlayerConstants.tabName = "Audio";
        return start(AudioVideoList.class, new Intent(RuntimeEnvironment.getApplication(), AudioVideoList.class)
                .putExtra("categoryId", categoryId));
    }
}
