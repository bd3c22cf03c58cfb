/*
 * Drives the splash screen through its four start paths and checks where each leads. Offline it
 * shows a dialog, caches nothing and starts no screen. Online it stores the landing response in
 * the "LocalCache" preferences and hands over to MainActivity. A share link's query picks the
 * audio player and its ids. An unreachable service shows a dialog whose Cancel closes the screen.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppHarness {

    @Test
    public void offlineStartShowsTheOfflineDialogAndAsksNothing() {
        setOnline(false);
        Intent launch = launcherIntent();
        // Checks that the launcher intent resolves to SplashActivity, so these tests start the
        // same screen the device launcher would.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, launch);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Offline Mode\nNo Internet\n", textOf(dialog));
        // Offline nothing is fetched, so the cached landing data stays absent; mode 0 is private
        // preferences.
        assertNull(app.getSharedPreferences("LocalCache", 0).getString("LocalCache", null));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void onlineStartCachesTheLandingDataAndOpensMainActivity() {
        SplashActivity splash = start(SplashActivity.class, launcherIntent());
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.getSharedPreferences("LocalCache", 0).getString("LocalCache", "").contains("\"Landing\""));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dynamicLinkOpensTheScreenItNames() {
        // In the link, p1 names the target screen, p2 becomes the categoryId extra and p4 the
        // songId extra, as the asserts below show.
        Intent next = nextStarted(start(SplashActivity.class, launcherIntent("https://share-links.example/?p1=Audio&p2=1&p4=102")));
        assertEquals(ExoAudioPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("categoryId"));
        assertEquals("102", next.getStringExtra("songId"));
        assertTrue(PlayerConstants.IsFromShare);
    }

    @Test
    public void unreachableServiceShowsTheConnectionDialogWhoseCancelFinishes() {
        whileServiceDown(() -> {
            SplashActivity splash = start(SplashActivity.class, launcherIntent());
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Obnetra\nPlease check your Internet Connections\nCancel\n", textOf(dialog));
            // Cancel is the negative button; pressing it must finish the splash without opening
            // any further screen.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitUntil(splash::isFinishing);
            assertNull(shadowOf(splash).getNextStartedActivity());
        });
    }
}
