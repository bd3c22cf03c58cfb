/*
 * Feeds data bundles to MyFirebaseMessagingService.onMessageReceived and inspects the notification
 * it posts and the intent its tap fires. The tests cover an update message that links to the
 * store, and a content message with a picture that opens a named screen. They also cover routing
 * by Message_For in any letter case and the minimum message length. push() builds a fresh service
 * for each message, and posted() waits for exactly one notification, since posting may finish
 * after the call returns.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushMessageTest extends AppHarness {

    @Test
    public void updateMessagePostsTheUpdateNotificationOpeningTheStoreLink() {
        // No Message_For is given here; the tap must open the app link string as a plain view
        // intent.
        push("Title", "Update", "Message", "New Update Available: version 3.0");
        Notification shown = posted();
        assertEquals("Update", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New Update Available: version 3.0", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(app.getString(R.string.APP_LINK), tap.getDataString());
    }

    @Test
    public void contentMessagePostsItsPictureAndItsTapOpensTheNamedScreen() {
        push("Title", "On YouTube", "Message", "Ranchhodrai Bhajan on YouTube", "Message_For", "youtube",
                "Category_Id", "4", "Content_Id", "402", "Image_Url", service.base() + "/img/push4.png");
        Notification shown = posted();
        assertEquals("On YouTube", shown.extras.getString(Notification.EXTRA_TITLE));
        // The picture is fetched from Image_Url on the local service before posting, so the
        // big-picture extra must be present.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(youtubevideo_player.class.getName(), tap.getComponent().getClassName());
        assertEquals("402", tap.getStringExtra("songId"));
        assertEquals("4", tap.getStringExtra("categoryId"));
        // The tap intent marks its origin as "notification", alongside the song and category ids
        // from Content_Id and Category_Id.
        assertEquals("notification", tap.getStringExtra("requestFrom"));
    }

    /** Message_For (any case) picks the screen; anything else opens the home screen. */
    @Test
    public void messageForRoutesEachKindToItsScreen() {
        // The keys mix cases, as in "youtubelist", "WallpaperList" and "Audio", to show that
        // matching ignores case; "general" matches no screen and falls back to the main screen.
        String[][] routes = {
                {"youtubelist", YoutubeList.class.getName()}, {"WallpaperList", WallpaperList.class.getName()},
                {"commonlist", AudioVideoList.class.getName()}, {"wallpaper", WallpaperPlayer.class.getName()},
                {"Audio", ExoAudioPlayer.class.getName()}, {"video", ExoVideoPlayer.class.getName()},
                {"general", MainActivity.class.getName()}};
        for (String[] route : routes) {
            // posted() expects exactly one notification, so earlier ones are cleared before each
            // push.
            notifications().cancelAll();
            push("Message", "Something new for you", "Message_For", route[0], "Category_Id", "7", "Content_Id", "703");
            Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
            assertEquals(route[0], route[1], tap.getComponent().getClassName());
        }
    }

    /** Messages of 10 characters or fewer post nothing; 11 characters do. */
    @Test
    public void onlyMessagesLongerThanTenCharactersAreShown() {
        // "1234567890" has exactly 10 characters, so nothing is posted; the second push has no
        // Message at all.
        push("Title", "Hi", "Message", "1234567890", "Message_For", "commonlist");
        push("Title", "Hi");
        // An absent notification cannot be waited for as a condition, so a second of wall time is
        // allowed to pass before counting.
        long until = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(0, shadowOf(notifications()).size());
        // Eleven characters pass the threshold; with no Title given, the app name is used instead.
        push("Message", "12345678901", "Message_For", "commonlist");
        assertEquals(app.getString(R.string.app_name), posted().extras.getString(Notification.EXTRA_TITLE));
    }

    private void push(String... keysAndValues) {
        Bundle data = new Bundle();
        // Arguments are read as key and value pairs, so an odd count would overrun the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted() {
        // Waiting for a count of exactly one also fails the test if a push posted more than one
        // notification.
        waitUntil(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        return all.get(0);
    }
}
