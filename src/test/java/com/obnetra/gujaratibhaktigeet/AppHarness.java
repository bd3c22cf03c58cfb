package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import contentservice.ContentService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric against the content-service stand-in: one service for the whole
 * test run, the app pointed at it, and the app's process-wide state reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static ContentService service;

    Application app;

    @Before
    public void startApp() throws Exception {
        if (service == null) {
            service = ContentService.start();
            System.setProperty("content.service.url", service.url());
        }
        app = RuntimeEnvironment.getApplication();
        Constant.LandingData = "";
        PlayerConstants.isIABSubscribed = false;
        PlayerConstants.mInterstitialAd = null;
        PlayerConstants.IsFromShare = false;
        PlayerConstants.exoPlayer = null;
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.statpictureList = new ArrayList<>();
    }

    @After
    public void releasePlayer() {
        if (PlayerConstants.exoPlayer != null) {
            PlayerConstants.exoPlayer.release();
        }
    }

    /** Drives the main looper, letting background tasks and the stand-ins answer, until done. */
    static void waitUntil(BooleanSupplier done) {
        boolean finished = done.getAsBoolean();
        for (int i = 0; i < 400 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            finished = done.getAsBoolean();
        }
        assertTrue("timed out", finished);
    }

    /** The launcher intent, resolved through the manifest as the home screen does. */
    Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return main.setClassName(app, info.activityInfo.name);
    }

    /** The launcher intent as Google Play services hands it to an app opened from a share link. */
    Intent launcherIntent(String link) {
        Intent launch = launcherIntent();
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(link, link, 1, 0L, new Bundle(), null),
                launch, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return launch;
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        }
    }

    /** Starts an activity as Android would and waits for the screen it starts next. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts a dialog shows (title, message, buttons), one per line. */
    static String textOf(Dialog dialog) {
        return textOf(dialog.getWindow().getDecorView());
    }

    static String textOf(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Runs the steps with the app pointed at a closed port, as when the content service is down. */
    static void whileServiceDown(Runnable steps) {
        Object url = ReflectionHelpers.getStaticField(webservice.class, "URL");
        ReflectionHelpers.setStaticField(webservice.class, "URL", "http://127.0.0.1:9/MCMS2/PhaseIService/MusicAppService.asmx");
        try {
            steps.run();
        } finally {
            ReflectionHelpers.setStaticField(webservice.class, "URL", url);
        }
    }

    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
