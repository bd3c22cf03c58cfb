/*
 * Exercises the three home tabs: their self-advancing banner pagers, their category grids, the
 * interstitial ad that may stand between a tap and the next screen, and the native ads inside a
 * grid. Helpers find a tab's fragment view, bring a grid item on screen, and find the banner page
 * that shows a given index. tap() clicks a view and returns the started intent, checking whether
 * the interstitial came first. opened() reduces each intent to "ClassName categoryId [songId]" or
 * "redirect url", so every route is a single string comparison.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeScreensTest extends AppHarness {

    @Test
    public void homeTabShowsItsAdvancingBannersAndTilesThatOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, null);
        View home = page(main, Home_screen.class);
        ViewPager banner = home.findViewById(R.id.banner);
        // The banner advances by itself; waiting for item 1 proves it moved off the first page,
        // whose index would then read "2/8".
        waitUntil(() -> banner.getAdapter() != null && banner.getCurrentItem() == 1);
        assertTrue(textOf(banner).contains("2/8"));
        RecyclerView grid = home.findViewById(R.id.category);
        waitUntil(() -> grid.getChildCount() == 2);
        // The last argument of tap says whether the interstitial is expected to show before the
        // screen opens.
        assertEquals("AudioVideoList 1", opened(tap(main, tile(grid, 0), false)));
        assertEquals("ExoAudioPlayer 1 102", opened(tap(main, bannerPage(banner, 1), false)));
        assertEquals("AudioVideoList 2", opened(tap(main, tile(grid, 1), true)));
    }

    @Test
    public void tilesOpenTheScreenTheirDispTypeNamesStraightWhenSubscribed() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView videos = page(main, Home_Video.class).findViewById(R.id.category);
        waitUntil(() -> videos.getChildCount() == 3);
        // With the subscription flag set, every tile tap on this tab is expected to open its
        // screen directly.
        PlayerConstants.isIABSubscribed = true;
        assertEquals("AudioVideoList 3", opened(tap(main, tile(videos, 0), false)));
        assertEquals("YoutubeList 4", opened(tap(main, tile(videos, 1), false)));
        Intent youtube = tap(main, tile(videos, 2), false);
        assertEquals("youtubevideo_player null", opened(youtube));
        // The YouTube tile opens the player with no categoryId, hence "null", and passes its path
        // and name as capitalised extras instead.
        assertEquals("YtStub00600", youtube.getStringExtra("SongPath"));
        assertEquals("Mangla Aarti on YouTube", youtube.getStringExtra("CategoryName"));
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        View wallpapers = page(main, Home_Wallpaper.class);
        RecyclerView grid = wallpapers.findViewById(R.id.category);
        waitUntil(() -> grid.getChildCount() == 1);
        assertEquals("WallpaperList 7", opened(tap(main, tile(grid, 0), false)));
        assertEquals(8, ((ViewPager) wallpapers.findViewById(R.id.banner)).getAdapter().getCount());
    }

    @Test
    public void bannersOpenTheScreenTheirModeNamesWithTheInterstitialOnEvenPages() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager banner = page(home.get(), Home_Video.class).findViewById(R.id.banner);
        waitUntil(() -> banner.getAdapter() != null);
        // There are eight banners, one per mode. The last has no component and opens a page of the
        // local service as a plain link.
        String[] screens = {"AudioVideoList 1", "ExoAudioPlayer 1 102", "ExoVideoPlayer 3 301", "youtubevideo_player 4 401",
                "YoutubeList 4", "WallpaperList 7", "WallpaperPlayer 7 701", "redirect " + service.base() + "/page/about.html"};
        for (int p = 0; p < screens.length; p++) {
            // Even pages (0, 2, 4 and 6) are expected to go through the interstitial. Pause and
            // resume run between taps before the next tap again waits for a loaded interstitial.
            assertEquals(screens[p], opened(tap(home.get(), bannerPage(banner, p), p % 2 == 0)));
            home.pause().resume();
        }
    }

    @Test
    public void aNativeAdFollowsEverySixTilesAndCountsInThePositions() {
        // Builds 14 audio categories. With an ad after every six tiles, the adapter holds 14 + 2 =
        // 16 items: tiles at 0–5, an ad at 6, tiles at 7–12, an ad at 13, and tiles at 14–15.
        StringBuilder landing = new StringBuilder("{\"Banner\":[],\"Landing\":[");
        for (int i = 1; i <= 14; i++) {
            landing.append(i == 1 ? "" : ",").append("{\"categoryId\":\"" + i + "\",\"categoryName\":\"C\",\"version\":\"Bhajan\","
                    + "\"dispType\":\"Audio\",\"picturePath\":\"\",\"categoryDetails\":\"\"}");
        }
        // The landing data is set before the screen starts, so the home tab builds its grid from
        // these 14 entries.
        Constant.LandingData = landing + "]}";
        MainActivity main = start(MainActivity.class, null);
        RecyclerView grid = page(main, Home_screen.class).findViewById(R.id.category);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 16);
        for (int ad : new int[] {6, 13}) {
            View row = item(grid, ad);
            assertEquals("Sponsored: stand-in ad 1\n", textOf(row));
            // An ad row spans the full grid width, while the tile before it shares the row and is
            // narrower.
            assertEquals(grid.getWidth(), row.getWidth());
            assertTrue(item(grid, ad - 1).getWidth() < row.getWidth());
        }
        // Past the first ad, position p holds category p: position 8 opens category 8, and
        // position 7 opens category 7 through the interstitial.
        assertEquals("AudioVideoList 8", opened(tap(main, tile(grid, 8), false)));
        assertEquals("AudioVideoList 7", opened(tap(main, tile(grid, 7), true)));
    }

    /** The screen an intent opens with its category and song ids. */
    private static String opened(Intent next) {
        // An intent with no component is a plain view intent, so its data URI identifies where it
        // leads.
        if (next.getComponent() == null) {
            return "redirect " + next.getDataString();
        }
        String song = next.getStringExtra("songId");
        String name = next.getComponent().getClassName();
        // The package is stripped from the class name, and the song id is appended only when
        // present.
        return name.substring(name.lastIndexOf('.') + 1) + " " + next.getStringExtra("categoryId")
                + (song == null ? "" : " " + song);
    }

    /** The view of the home page of that type, once the tab pager made it. */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        // A one-element array lets the lambda record its find. When several fragments match, the
        // last one with a view wins.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    private static View tile(RecyclerView grid, int position) {
        return item(grid, position).findViewById(R.id.image);
    }

    static View item(RecyclerView list, int position) {
        // RecyclerView only binds holders near the visible area, so the item is scrolled to first
        // and its holder awaited; before that the lookup returns null.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The image of the banner page whose index reads position + 1. */
    private static View bannerPage(ViewPager banner, int position) {
        // Setting the item without smooth scroll makes the page a child at once. The pager keeps
        // its page views as children in no fixed order, so the page is matched by its "n/count"
        // index text rather than by child position.
        banner.setCurrentItem(position, false);
        String index = (position + 1) + "/" + banner.getAdapter().getCount();
        for (int i = 0; i < banner.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) banner.getChildAt(i);
            if (index.equals(((TextView) page.findViewById(R.id.view_pager_index)).getText().toString())) {
                return page.findViewById(R.id.image);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * Taps with an interstitial loaded and returns the screen that opens: straight away, or only
     * once the interstitial (then used up) was dismissed.
     */
    static Intent tap(Activity host, View view, boolean throughAd) {
        // Requiring a loaded interstitial first makes the choice between a direct start and an ad
        // start depend only on the app's rule.
        waitUntil(() -> PlayerConstants.mInterstitialAd != null);
        view.performClick();
        Intent direct = shadowOf(host).getNextStartedActivity();
        // A null direct intent means the click showed the ad; nextStarted then waits for the
        // screen started once the ad is dismissed.
        assertEquals("through the interstitial", throughAd, direct == null);
        Intent next = throughAd ? nextStarted(host) : direct;
        // A shown interstitial is used up, leaving the static field null; a direct tap must leave
        // it loaded.
        assertEquals(throughAd, PlayerConstants.mInterstitialAd == null);
        return next;
    }

    /** Leaving a home tab before its banner and grid are parsed lets them finish quietly. */
    @Test
    public void homeTabLeftBeforeItsListsAreReadyDoesNotCrash() {
        MainActivity main = start(MainActivity.class, null);
        for (Fragment tab : new Fragment[] {new Home_screen(), new Home_Video(), new Home_Wallpaper()}) {
            // commitNow adds each tab synchronously, so its view and lists exist at once; the same
            // tab is then removed before its data arrives.
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            RecyclerView grid = tab.getView().findViewById(R.id.category);
            ViewPager banner = tab.getView().findViewById(R.id.banner);
            main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
            // The adapters still get set after the fragment is gone, and the test only passes if
            // that late setup throws nothing.
            waitUntil(() -> grid.getAdapter() != null && banner.getAdapter() != null);
        }
    }
}
