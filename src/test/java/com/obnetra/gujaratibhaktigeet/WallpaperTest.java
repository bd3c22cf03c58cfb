/*
 * Exercises the wallpaper viewer, opened from the category grid or a share link, and its actions:
 * setting the system wallpaper, saving a JPEG, the pinch-zoomable full image, and the toasts when
 * the picture never arrives. openViewer returns the viewer once its picture is loaded, answer
 * clicks a viewer button and then a button of the dialog it raises, idling the main looper before
 * asserts. Reference pictures are fetched straight from the test service to compare with what the
 * app used.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.polites.android.GestureImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WallpaperTest extends AppHarness {

    @Test
    public void gridOpensTheTappedWallpaperWhichYesSetsAsWallpaper() {
        // Position 2 is the third tile, whose picture is wall703 and title Ganpati.
        WallpaperPlayer viewer = openViewer(2);
        assertEquals("Ganpati", ((TextView) viewer.findViewById(R.id.txtHeader)).getText().toString());
        WallpaperManager manager = WallpaperManager.getInstance(app);

        // No must leave the system wallpaper unset, so the shadow's bitmap stays null.
        answer(viewer, R.id.iv_player_like, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        answer(viewer, R.id.iv_player_like, DialogInterface.BUTTON_POSITIVE);
        Bitmap set = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(served("wall703").getWidth(), set.getWidth());
        assertEquals(served("wall703").getHeight(), set.getHeight());
        assertEquals("Wallpaper is Set Successfully", ShadowToast.getTextOfLatestToast());
    }

    /** A share link to a wallpaper, on a fresh start, shows that wallpaper and Yes sets its picture. */
    @Test
    public void shareLinkOpensTheLinkedWallpaperWhichYesSetsAsWallpaper() {
        Intent launch = launcherIntent("https://share-links.example/?p1=wallpaper&p2=7&p4=702");
        // The splash screen routes the link to the viewer; its intent is then started by hand and
        // the viewer waited on until the picture is loaded.
        WallpaperPlayer viewer = loaded(start(WallpaperPlayer.class, nextStarted(start(SplashActivity.class, launch))));
        assertEquals("Ambe Maa", ((TextView) viewer.findViewById(R.id.txtHeader)).getText().toString());
        answer(viewer, R.id.iv_player_like, DialogInterface.BUTTON_POSITIVE);
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Matching wall702 and differing from wall701, the first list entry, at one pixel shows
        // the linked picture was set rather than another.
        assertEquals(served("wall702").getPixel(32, 32), set.getPixel(32, 32));
        assertNotEquals(served("wall701").getPixel(32, 32), set.getPixel(32, 32));
    }

    /** Download saves the shown wallpaper as a JPEG named after it, once. */
    @Test
    public void downloadSavesTheWallpaperAsJpegOnlyOnce() throws Exception {
        WallpaperPlayer viewer = openViewer(0);
        answer(viewer, R.id.iv_player_download, DialogInterface.BUTTON_POSITIVE);
        // The file is named after the shown wallpaper's title, Shri Krishna for tile 0.
        File saved = new File(Environment.getExternalStorageDirectory(), "BhojpuriHotSongs/Shri Krishna.jpg");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved bytes are JPEG-encoded.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        assertEquals(served("wall701").getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());

        answer(viewer, R.id.iv_player_download, DialogInterface.BUTTON_POSITIVE);
        assertEquals(" This Image is Already Downloaded....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullImageOfTheWallpaperZoomsWithAPinch() {
        WallpaperPlayer viewer = openViewer(2);
        // The share button opens the full-image screen, passing the picture URL as the Path extra.
        viewer.findViewById(R.id.iv_player_share).performClick();
        Intent full = nextStarted(viewer);
        assertTrue(full.getStringExtra("Path").endsWith("/img/wall703.jpg"));
        fullImage screen = start(fullImage.class, full);
        GestureImageView image = screen.findViewById(R.id.fullimage);
        waitUntil(() -> image.getDrawable() != null);

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {pointer(0), pointer(1)};
        // The first finger lands at (150, 400), which is where pinch puts finger 0 when apart is
        // 100.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        // Second finger down: pointer index 1 is shifted into the action's index bits, with both
        // fingers 100 px apart.
        image.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 100));
        // Ten moves 20 ms apart widen the gap by 30 each, from 130 to 400 px, four times the
        // starting 100; the assertion asks for more than half that factor.
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(pinch(t, t + 10 + 20 * step, MotionEvent.ACTION_MOVE, ids, 100 + 30 * step));
        }
        assertTrue("scale " + image.getScale(), image.getScale() > 2f);
    }

    /** A slow picture does not hold the viewer up; Yes to set or save after it failed says so. */
    @Test
    public void viewerOpensBeforeASlowPictureArrivesAndYesAfterItFailedSaysSo() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at the end makes accept
        // throw, which ends the server thread.
        try (ServerSocket slow = new ServerSocket(0)) {
            AtomicInteger answered = new AtomicInteger();
            new Thread(() -> {
                try {
                    while (true) {
                        try (Socket s = slow.accept()) {
                            // Each request is held two seconds and then answered 404, so the
                            // picture download fails late; answered counts finished replies.
                            Thread.sleep(2000);
                            s.getOutputStream().write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
                        }
                        answered.incrementAndGet();
                    }
                } catch (Exception e) {
                }
            }).start();
            PlayerConstants.statpictureList.add("http://127.0.0.1:" + slow.getLocalPort() + "/wall.jpg");
            // The viewer gets no extras; it is pointed at the slow URL through these shared
            // statics.
            listWallpaperAdapter.imgpath = 0;
            WallpaperPlayer viewer = start(WallpaperPlayer.class, new Intent(app, WallpaperPlayer.class));
            // Zero replies at this point shows start returned before any picture request finished.
            assertEquals("the screen waited for the picture", 0, answered.get());
            // Two replies are awaited before the buttons are tried, so the load has surely failed.
            waitUntil(() -> answered.get() >= 2);
            for (int button : new int[] {R.id.iv_player_like, R.id.iv_player_download}) {
                answer(viewer, button, DialogInterface.BUTTON_POSITIVE);
                assertEquals("Please check your Internet Connections.", ShadowToast.getTextOfLatestToast());
            }
            assertEquals(2, ShadowToast.shownToastCount());
        }
    }

    /**
     * Starts the list for category 7, waits for its three tiles, taps the one at position and
     * starts the viewer that tap launched.
     */
    private WallpaperPlayer openViewer(int position) {
        WallpaperList list = start(WallpaperList.class, new Intent(app, WallpaperList.class).putExtra("categoryId", "7"));
        GridView grid = list.findViewById(R.id.category);
        waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(position).findViewById(R.id.image).performClick();
        return loaded(start(WallpaperPlayer.class, nextStarted(list)));
    }

    /** Waits for the viewer's download of the full picture. */
    private static WallpaperPlayer loaded(WallpaperPlayer viewer) {
        // The viewer keeps its downloaded picture in a private field named bitmap, read here by
        // reflection.
        waitUntil(() -> ReflectionHelpers.getField(viewer, "bitmap") != null);
        return viewer;
    }

    /**
     * Clicks a viewer button, answers the dialog it opened with which (a DialogInterface button
     * constant), then drains the main looper.
     */
    private static void answer(WallpaperPlayer viewer, int button, int which) {
        viewer.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wallpaper as the stand-in serves it. */
    private static Bitmap served(String name) {
        try (InputStream in = new URL(service.base() + "/img/" + name + ".jpg").openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static MotionEvent.PointerProperties pointer(int id) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.id = id;
        p.toolType = MotionEvent.TOOL_TYPE_FINGER;
        return p;
    }

    /** Two fingers at 200 +/- half apart horizontally, centred on (200, 400). */
    private static MotionEvent pinch(long down, long time, int action, MotionEvent.PointerProperties[] ids, float apart) {
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 200 + (i == 0 ? -apart / 2 : apart / 2);
            at[i].y = 400;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // After the two pointers come meta state and button state 0, x and y precision 1, and
        // device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(down, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
