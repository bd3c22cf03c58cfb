/*
 * Checks the two exits from the main screen. Back asks whether to quit: "No" keeps the screen.
 * "Yes" stops the audio service, shows a thank-you dialog, starts the home screen and finishes,
 * and the app then ends its process from a timer thread. NoExitFromTimers refuses that exit and
 * records it, so the test can wait for the exit attempt and still finish. Back from a drawer
 * screen instead restarts the main screen with its tabs.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuitTest extends AppHarness {

    /**
     * The app ends its process from a java.util.Timer thread (BaseActivity.LoadThankMessage); while
     * installed, this refuses System.exit from such threads and records the attempt, so the test
     * JVM lives on.
     */
    private static final class NoExitFromTimers extends SecurityManager {
        /**
         * Counted down once when the timer thread's exit is refused, so the test can wait for that
         * moment.
         */
        final CountDownLatch exit = new CountDownLatch(1);

        /**
         * Both permission checks do nothing, so installing this manager restricts nothing but the
         * timer's exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Only threads of the Timer implementation class are refused; any other thread may
            // still exit.
            if (Thread.currentThread().getClass().getName().equals("java.util.TimerThread")) {
                exit.countDown();
                // Replacing the handler keeps the refusal, which ends the timer thread, from being
                // printed as an uncaught error.
                Thread.currentThread().setUncaughtExceptionHandler((thread, refused) -> { });
                throw new SecurityException("System.exit(" + status + ") refused in the test");
            }
        }
    }

    private static AlertDialog backPressed(MainActivity main) {
        main.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // textOf joins the dialog's title, message and both buttons, one per line.
        assertEquals("Quit Application\nDo you want to quit the application?\nNo\nYes\n", textOf(quit));
        return quit;
    }

    @Test
    public void backAsksToQuitNoStaysAndYesStopsTheAudioAndThanksTheUser() {
        MainActivity main = start(MainActivity.class, null);
        AlertDialog quit = backPressed(main);
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !quit.isShowing());
        assertFalse(main.isFinishing());

        AlertDialog again = backPressed(main);
        NoExitFromTimers guard = new NoExitFromTimers();
        // Installed before "Yes" is pressed, so the timer cannot reach System.exit ahead of the
        // guard.
        System.setSecurityManager(guard);
        try {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The thank-you dialog replaces the quit dialog as the latest one, which marks the
            // start of the exit sequence.
            waitUntil(() -> ShadowDialog.getLatestDialog() != again);
            assertEquals(AudioPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals("Gujarati Devotional Songs\nThank you for using the Gujarati Devotional Songs app.\n",
                    textOf(ShadowDialog.getLatestDialog()));
            // The refused exit is awaited before checking the home intent and finishing.
            waitUntil(() -> guard.exit.getCount() == 0);
            Intent home = nextStarted(main);
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            assertTrue(main.isFinishing());
        } finally {
            // Once the timer's exit was refused nothing else of the app calls System.exit.
            if (guard.exit.getCount() == 0) {
                System.setSecurityManager(null);
            }
        }
    }

    @Test
    public void backFromADrawerScreenOpensTheTabsInPlaceOfThisMainScreen() {
        MainActivity main = start(MainActivity.class, null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_myfav, 0);
        waitUntil(() -> main.findViewById(R.id.cardFavorite) != null);
        // Back from the favourites screen starts a fresh main screen in place of this one and
        // finishes the current instance.
        main.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
