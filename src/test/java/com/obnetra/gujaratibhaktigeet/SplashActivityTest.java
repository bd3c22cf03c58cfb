package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppHarness {

    @Test
    public void offlineStartShowsTheOfflineDialogAndAsksNothing() {
        setOnline(false);
        Intent launch = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = start(SplashActivity.class, launch);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Offline Mode\nNo Internet\n", textOf(dialog));
        assertNull(app.getSharedPreferences("LocalCache", 0).getString("LocalCache", null));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
