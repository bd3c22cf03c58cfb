/*
 * Checks the video screens. A category list opens the player on the tapped row, showing the
 * category as header and the row's title, and the player's list of sibling videos restarts it on
 * another one. A failed list request toasts, and a video tile on the home screen's second tab
 * plays its video under the category name. Video ids are read back from the player view, and
 * helpers wait for lists to bind before tapping.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class YoutubeTest extends AppHarness {

    @Test
    public void listOpensThePlayerOnTheTappedVideoAndAnotherRowSwitchesIt() {
        YoutubeList list = start(YoutubeList.class, new Intent(app, YoutubeList.class).putExtra("categoryId", "4"));
        RecyclerView rows = list.findViewById(R.id.category);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertEquals("YouTube Bhajan", header(list));
        // Tapping row 1 must play the second video and show its title.
        tap(rows, 1);

        youtubevideo_player player = start(youtubevideo_player.class, nextStarted(list));
        waitUntil(() -> "YtStub00402".equals(videoOf(player)));
        assertEquals("YouTube Bhajan", header(player));
        assertEquals("Ranchhodrai Bhajan", ((TextView) player.findViewById(R.id.tv_song_name)).getText().toString());

        ListView others = player.findViewById(R.id.video);
        assertEquals(3, others.getAdapter().getCount());
        // The row view is built straight from the adapter rather than looked up among the list's
        // children, so the tap works even if the list has not laid out.
        others.getAdapter().getView(2, null, others).findViewById(R.id.image).performClick();
        // Another row starts a fresh player activity rather than switching the video in place.
        youtubevideo_player switched = start(youtubevideo_player.class, nextStarted(player));
        waitUntil(() -> "YtStub00403".equals(videoOf(switched)));
    }

    @Test
    public void failedListRequestTellsTheUserToCheckTheConnection() {
        whileServiceDown(() -> {
            start(YoutubeList.class, new Intent(app, YoutubeList.class).putExtra("categoryId", "4"));
            waitUntil(() -> "Please check your Internet Connections.".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /** A home "Youtube" tile plays its categoryDetails id under the category's name. */
    @Test
    public void youtubeTileOnTheVideoTabPlaysItsVideoUnderTheCategoryName() {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        // Page 1 of the pager is the video tab.
        pager.setCurrentItem(1);
        RecyclerView tiles = videoTab(main).getView().findViewById(R.id.category);
        waitUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 3);
        tap(tiles, 2);

        youtubevideo_player player = start(youtubevideo_player.class, nextStarted(main));
        waitUntil(() -> "YtStub00600".equals(videoOf(player)));
        assertEquals("Mangla Aarti on YouTube", header(player));
    }

    private static Fragment videoTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Searches each fragment's children as well as the fragment itself, so the tab is
            // found whether it is added directly or nested.
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof Home_Video) {
                    return child;
                }
            }
            if (f instanceof Home_Video) {
                return f;
            }
        }
        // Fails the test with a clear message when no video tab is attached.
        throw new AssertionError("no Home_Video");
    }

    private static void tap(RecyclerView list, int position) {
        // A RecyclerView holder exists only once that position is laid out, so the tap waits for
        // it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
    }

    private static String videoOf(youtubevideo_player player) {
        return ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getVideoId();
    }

    private static String header(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString();
    }
}
