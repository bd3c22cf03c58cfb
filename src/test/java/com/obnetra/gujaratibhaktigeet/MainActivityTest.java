/*
 * Covers the main screen's start-up work against the local service. This includes registering a
 * user only once, building one tab per landing version, showing the notification badge only while
 * the server count exceeds the stored counter, and reporting a failed landing call with a toast.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHarness {

    @Test
    public void firstStartRegistersOnceAndStoresTheUserId() {
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);
        start(MainActivity.class, null);
        waitUntil(() -> prefs.getString("UserId", null) != null);
        String userId = prefs.getString("UserId", null);
        start(MainActivity.class, null);
        // A one-element counter lets the lambda count polls; about 60 polls give a second
        // registration time to happen before the id is compared.
        int[] ticks = {0};
        waitUntil(() -> ++ticks[0] > 60);
        assertEquals(userId, prefs.getString("UserId", null));
    }

    @Test
    public void homeHasOneTabPerLandingVersionEachWithItsScreen() {
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The three landing versions map in order to the Bhajan, Video and Wallpaper tab
        // fragments.
        assertEquals(3, tabs.getTabCount());
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("Bhajan", tabs.getTabAt(0).getText());
        assertEquals(Home_screen.class, adapter.getItem(0).getClass());
        assertEquals("Video", tabs.getTabAt(1).getText());
        assertEquals(Home_Video.class, adapter.getItem(1).getClass());
        assertEquals("Wallpaper", tabs.getTabAt(2).getText());
        assertEquals(Home_Wallpaper.class, adapter.getItem(2).getClass());
    }

    @Test
    public void badgeShowsOnlyWhileTheServerCountExceedsTheStoredCounter() {
        View badge = start(MainActivity.class, null).findViewById(R.id.txtNCount);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // A stored counter of 8 against a server count of 8 is not exceeded, so the badge must go.
        app.getSharedPreferences("notifyCounter", 0).edit().putInt("notifyCounter", 8).commit();
        // Clearing the landing data makes the second screen fetch it again, which triggers the
        // badge check.
        Constant.LandingData = "";
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create();
        View hidden = second.get().findViewById(R.id.txtNCount);
        // The badge is forced visible before start, so only the screen's own check can hide it
        // again.
        hidden.setVisibility(View.VISIBLE);
        ViewPager pager = second.start().resume().visible().get().findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, hidden.getVisibility());
    }

    @Test
    public void failedLandingCallIsReportedAndNotKeptAsLandingData() {
        whileServiceDown(() -> {
            start(MainActivity.class, null);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Please check your Internet Connections.", ShadowToast.getTextOfLatestToast());
            // The failed response must not be cached, leaving the landing data empty for a later
            // retry.
            assertEquals("", Constant.LandingData);
        });
    }
}
