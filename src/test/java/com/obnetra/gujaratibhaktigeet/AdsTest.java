/*
 * Checks how ads appear for a free, an offline and a subscribed user. Each test opens the home
 * screen and a category-1 list, then reads the banners, the list rows and the count of app-open
 * ads shown. Each test sets AppOpenAd.showCount to zero first because the field is static and
 * carries over between tests. The free-user test also stops and restarts the home screen to show
 * that coming back to the foreground brings a second app-open ad.
 */
package com.obnetra.gujaratibhaktigeet;

import static com.obnetra.gujaratibhaktigeet.AudioVideoListTest.open;
import static com.obnetra.gujaratibhaktigeet.HomeScreensTest.item;
import static com.obnetra.gujaratibhaktigeet.HomeScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdsTest extends AppHarness {

    @Test
    public void freeUserSeesBannersTheAppOpenAdOnForegroundAndAnInterstitialBeforeTheNextScreen() {
        AppOpenAd.showCount = 0;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        View homeBanner = home.get().findViewById(R.id.adView);
        // The banner reading "Ad" shows it loaded. Waiting on showCount as well confirms the first
        // foreground showed exactly one app-open ad.
        waitUntil(() -> "Ad\n".equals(textOf(homeBanner)) && AppOpenAd.showCount == 1);
        PlayerConstants.tabName = "Audio";
        ActivityController<AudioVideoList> next = Robolectric.buildActivity(AudioVideoList.class,
                new Intent(app, AudioVideoList.class).putExtra("categoryId", "1")).setup();
        View listBanner = next.get().findViewById(R.id.adView);
        RecyclerView rows = next.get().findViewById(R.id.list_recommendation_songs);
        waitUntil(() -> "Ad\n".equals(textOf(listBanner)) && rows.getAdapter() != null);
        // Opening the list while home is still started never drops the started-activity count to
        // zero, so the count stays 1.
        assertEquals("102", tap(next.get(), item(rows, 1), true).getStringExtra("songId"));
        assertEquals(1, AppOpenAd.showCount);
        // The app goes to the background and comes back: a new app-open ad.
        next.pause().stop();
        // With both screens stopped the started count is back at 0, the background state.
        home.pause().stop();
        // This restart lifts the count from 0 to 1, which requests the second ad.
        home.restart().resume();
        waitUntil(() -> AppOpenAd.showCount == 2);
    }

    @Test
    public void offlineTheBannersHideAndScreensOpenWithoutAnAd() {
        setOnline(false);
        AppOpenAd.showCount = 0;
        View homeBanner = start(MainActivity.class, null).findViewById(R.id.adView);
        waitUntil(() -> homeBanner.getVisibility() == View.GONE);
        noAdsOnTheList();
    }

    @Test
    public void subscribedUsersGetNoAdRequestAtAll() {
        PlayerConstants.isIABSubscribed = true;
        AppOpenAd.showCount = 0;
        assertEquals(View.GONE, start(MainActivity.class, null).findViewById(R.id.adView).getVisibility());
        noAdsOnTheList();
    }

    /** Banner hidden, no ad row, an odd row opens its player at once, no app-open ad. */
    private void noAdsOnTheList() {
        AudioVideoList list = open("1");
        RecyclerView rows = list.findViewById(R.id.list_recommendation_songs);
        waitUntil(() -> list.findViewById(R.id.adView).getVisibility() == View.GONE && rows.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Six rows: the same category shows seven in AudioVideoListTest, where the ad row is
        // added.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertNull(PlayerConstants.mInterstitialAd);
        item(rows, 1).performClick();
        // With no interstitial loaded, the click starts the player at once, so the intent is
        // already there.
        assertEquals("102", shadowOf(list).getNextStartedActivity().getStringExtra("songId"));
        assertEquals(0, AppOpenAd.showCount);
    }
}
