/*
 * Checks the home screen's drawer entries, the toolbar search and the YouTube player's share
 * button. Each test performs the action and reads the intent the activity starts next. Home and
 * search open MainActivity again, rate and comments open the store page, more-apps opens a store
 * search, and share sends plain text with the app's title and link. drawer() opens the drawer
 * without animation and waits until it reports open before running the entry, so every entry
 * starts from the same state.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class DrawerTest extends AppHarness {

    /**
     * The rate, comment and both share assertions expect exactly this string.
     */
    private static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.obnetra.gujaratibhaktigeet";

    /** Opens the drawer, taps the entry and returns the screen or link it opens. */
    private static Intent drawer(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // false skips the animation; waitUntil still drives the looper until the drawer says it is
        // open.
        drawer.openDrawer(GravityCompat.START, false);
        waitUntil(() -> drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // nextStarted takes the intent off the queue, so each call sees only what this entry
        // started.
        return nextStarted(main);
    }

    @Test
    public void drawerEntriesAndTheSearchItemOpenTheirScreensAndLinks() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals(MainActivity.class.getName(), drawer(main, R.id.drawer_myhome).getComponent().getClassName());
        // Rate and comments both lead to the same store page.
        for (int item : new int[]{R.id.drawer_rate, R.id.drawer_comments}) {
            Intent view = drawer(main, item);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(APP_LINK, view.getDataString());
        }
        Intent more = drawer(main, R.id.drawer_moreapp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/search?q=Example+Studios&c=apps", more.getDataString());
        // BaseActivity.CustomShare: no short link can be made here, so the app link goes with the text
        Intent share = drawer(main, R.id.drawer_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Gujarati Devotional Songs", share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Gujarati devotional songs, videos and wallpapers. " + APP_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void youtubePlayerShareSendsTheVideoWithTheAppLink() {
        // The player is opened with these extras directly, with no list screen in between; the
        // share text below is built from SongName.
        Intent open = new Intent(app, youtubevideo_player.class).putExtra("SongPath", "YtStub00402")
                .putExtra("SongName", "Ranchhodrai Bhajan").putExtra("songId", "402").putExtra("categoryId", "4")
                .putExtra("CategoryName", "YouTube Bhajan");
        youtubevideo_player player = start(youtubevideo_player.class, open);
        player.findViewById(R.id.shareAll).performClick();
        Intent share = nextStarted(player);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Gujarati Devotional Songs", share.getStringExtra(Intent.EXTRA_TITLE));
        // The text names the song from the SongName extra and ends with the store link.
        assertEquals("Now I am watching Ranchhodrai Bhajan in Gujarati Devotional Songs App. Click to watch. " + APP_LINK,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
