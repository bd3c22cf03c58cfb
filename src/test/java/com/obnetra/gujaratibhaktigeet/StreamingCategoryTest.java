/*
 * Opens the stream grid for a category and checks that the action bar's back and search icons both
 * return to MainActivity. It then taps the third stream and follows the resulting intent into the
 * video player, which must load all three streams as a playlist positioned on the tapped one.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

public class StreamingCategoryTest extends AppHarness {

    @Test
    public void gridOfStreamsOpensTheTappedStreamInTheVideoPlayer() {
        // Set before start because the intent carries only the category name.
        PlayerConstants.categoryId = "5";
        StreamingCategory screen = start(StreamingCategory.class,
                new Intent(app, StreamingCategory.class).putExtra("categoryName", "Live Darshan"));
        GridView grid = screen.findViewById(R.id.category);
        waitUntil(() -> grid.getChildCount() == 3);
        for (int icon : new int[]{R.id.back, R.id.search}) {
            screen.getSupportActionBar().getCustomView().findViewById(icon).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        }
        grid.getChildAt(2).findViewById(R.id.image).performClick();

        Intent open = nextStarted(screen);
        assertEquals(ExoVideoPlayer.class.getName(), open.getComponent().getClassName());
        assertEquals("503", open.getStringExtra("songId"));
        assertEquals("Live Darshan", open.getStringExtra("songName"));
        assertEquals(service.base() + "/media/live503.m3u8", open.getStringExtra("songPath"));
        start(ExoVideoPlayer.class, open);
        waitUntil(() -> PlayerConstants.exoPlayer != null);
        // Index 2 is the tapped tile, and the timeline's three windows are the grid's three
        // streams.
        assertEquals(2, PlayerConstants.exoPlayer.getCurrentWindowIndex());
        assertEquals(3, PlayerConstants.exoPlayer.getCurrentTimeline().getWindowCount());
    }
}
