package com.obnetra.gujaratibhaktigeet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start on this host (README: mvn -q test -Dtest=AppStart): launches the manifest's
 * launcher activity against the content-service stand-in, follows the screens it opens, lets the
 * home screen load and saves a screenshot of it.
 */
public class AppStart extends AppHarness {

    @Test
    public void start() throws Exception {
        System.out.println("Content service stand-in at " + service.url());
        Activity screen = start(SplashActivity.class, launcherIntent());
        Intent next = nextStarted(screen);
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        int[] ticks = {0};
        waitUntil(() -> ++ticks[0] > 100);
        View root = screen.getWindow().getDecorView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " reached; screenshot saved to " + png);
    }
}
