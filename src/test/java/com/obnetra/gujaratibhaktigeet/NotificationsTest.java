/*
 * Tests the notification list reached from the bell and from the drawer. mainWithBadge starts the
 * main screen with the static recent count zeroed and waits for the badge, since the server
 * reports 8 messages. Opening the list from either entry point must store that count and hide the
 * badge. Each row's type routes a tap to its screen with its category and song ids.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class NotificationsTest extends AppHarness {

    /** The main screen once its landing data gave the badge (server count 8, nothing stored). */
    private MainActivity mainWithBadge() {
        // recentCount is a static field that outlives a single test, so it is zeroed before the
        // screen starts.
        PlayerConstants.recentCount = 0;
        MainActivity main = start(MainActivity.class, null);
        waitUntil(() -> main.findViewById(R.id.txtNCount).getVisibility() == View.VISIBLE);
        return main;
    }

    private static ListView notificationList(MainActivity main) {
        waitUntil(() -> main.findViewById(R.id.list_notification) != null
                && ((ListView) main.findViewById(R.id.list_notification)).getAdapter() != null);
        // The list view itself may appear before its adapter, so both are awaited above.
        return main.findViewById(R.id.list_notification);
    }

    /** Taps the row of the given position, as the list shows it, and returns the screen it opens. */
    private static Intent tap(MainActivity main, ListView list, int position) {
        // getView with a null convertView builds a fresh row for any position, so rows beyond the
        // visible area can be tapped without scrolling.
        list.getAdapter().getView(position, null, list).performClick();
        return nextStarted(main);
    }

    @Test
    public void bellListsThePushMessagesStoresTheCounterHidesTheBadgeAndATapOpensTheMessage() {
        MainActivity main = mainWithBadge();
        main.findViewById(R.id.rlayoutnoti).performClick();
        ListView list = notificationList(main);
        assertEquals(8, list.getAdapter().getCount());
        // The adapter holds all 8 messages, but rows are laid out asynchronously; at least two
        // children are awaited before reading them.
        waitUntil(() -> list.getChildCount() > 1);
        assertEquals("New aartis added to Aarti Sangrah\n2024-03-08 07:00\n", textOf(list.getChildAt(0)));
        assertEquals("Listen to Vaishnav Jan To\n2024-03-07 07:00\n", textOf(list.getChildAt(1)));
        // Opening the list stores the server count of 8 as the counter, which is what keeps the
        // badge hidden on the next start.
        assertEquals(8, app.getSharedPreferences("notifyCounter", 0).getInt("notifyCounter", 0));
        assertEquals(View.GONE, main.findViewById(R.id.txtNCount).getVisibility());

        list.getChildAt(1).performClick();
        Intent audio = nextStarted(main);
        assertEquals(ExoAudioPlayer.class.getName(), audio.getComponent().getClassName());
        assertEquals("202", audio.getStringExtra("songId"));
        assertEquals("2", audio.getStringExtra("categoryId"));
    }

    @Test
    public void drawerNotificationsRouteEachTypeToItsScreen() {
        MainActivity main = mainWithBadge();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_noti, 0);
        ListView list = notificationList(main);
        assertEquals(View.GONE, main.findViewById(R.id.txtNCount).getVisibility());
        // Each row gives the expected screen, categoryId and songId. The last, general message
        // opens the main screen with neither extra.
        Object[][] routes = {
                {AudioVideoList.class, "1", null},
                {ExoAudioPlayer.class, "2", "202"},
                {ExoVideoPlayer.class, "3", "302"},
                {youtubevideo_player.class, "4", "402"},
                {YoutubeList.class, "4", null},
                {WallpaperList.class, "7", null},
                {WallpaperPlayer.class, "7", "703"},
                {MainActivity.class, null, null},
        };
        for (int i = 0; i < routes.length; i++) {
            Intent next = tap(main, list, i);
            assertEquals("row " + i, ((Class<?>) routes[i][0]).getName(), next.getComponent().getClassName());
            assertEquals("row " + i, routes[i][1], next.getStringExtra("categoryId"));
            assertEquals("row " + i, routes[i][2], next.getStringExtra("songId"));
        }
    }
}
