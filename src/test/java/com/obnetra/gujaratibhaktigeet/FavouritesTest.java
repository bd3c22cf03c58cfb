/*
 * Checks the favourites screen reached from the drawer. A helper starts the main screen, waits for
 * registration to store a user id, and marks songs as favourites by calling the web service
 * directly. It then opens the drawer entry and waits until that screen is ready. The tests check
 * the listed rows and the player each row opens, or the empty card when nothing was marked.
 */
package com.obnetra.gujaratibhaktigeet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class FavouritesTest extends AppHarness {

    /** Starts the main screen, waits for the registered user and marks the given songs as favourites. */
    private MainActivity mainWithFavourites(String... songIds) {
        MainActivity main = start(MainActivity.class, null);
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);
        // Favourites are stored per user, so the server calls below need the id that registration
        // writes.
        waitUntil(() -> prefs.getString("UserId", null) != null);
        for (String songId : songIds) {
            // The request is hand-built JSON with flag "true". The service must answer "true", so
            // a failed setup shows up here rather than as a wrong list later.
            String request = "{\"songId\":\"" + songId + "\",\"userId\":\"" + prefs.getString("UserId", null) + "\",\"flag\":\"true\"}";
            assertEquals("true", webservice.invokeHelloWorldWS(request, "wsSongAddInFavourite", "json"));
        }
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_myfav, 0);
        // Either condition counts as ready, because with no favourites the list's adapter stays
        // null and only the card shows.
        waitUntil(() -> main.findViewById(R.id.cardFavorite) != null && (main.findViewById(R.id.cardFavorite).isShown()
                || ((ListView) main.findViewById(R.id.list_user_favourites_songs)).getAdapter() != null));
        return main;
    }

    @Test
    public void drawerFavouritesListsTheUsersFavouritesAndATapOpensTheirPlayer() {
        MainActivity main = mainWithFavourites("202", "302");
        assertEquals(View.GONE, main.findViewById(R.id.cardFavorite).getVisibility());
        ListView list = main.findViewById(R.id.list_user_favourites_songs);
        // Rows are laid out after the adapter arrives, so both children are awaited before reading
        // their text.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Vaishnav Jan To\nHemant Chauhan\n", textOf(list.getChildAt(0)));
        assertEquals("Somnath Aarti Video\nOsman Mir\n", textOf(list.getChildAt(1)));

        // The row's kind picks the screen: audio song 202 opens the audio player with category 2,
        // and video 302 opens the video player with category 3.
        list.getChildAt(0).performClick();
        Intent audio = nextStarted(main);
        assertEquals(ExoAudioPlayer.class.getName(), audio.getComponent().getClassName());
        assertEquals("202", audio.getStringExtra("songId"));
        assertEquals("2", audio.getStringExtra("categoryId"));
        list.getChildAt(1).performClick();
        Intent video = nextStarted(main);
        assertEquals(ExoVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("302", video.getStringExtra("songId"));
        assertEquals("3", video.getStringExtra("categoryId"));
    }

    @Test
    public void withoutFavouritesTheNoFavouritesCardShows() {
        MainActivity main = mainWithFavourites();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardFavorite).getVisibility());
        assertEquals(null, ((ListView) main.findViewById(R.id.list_user_favourites_songs)).getAdapter());
    }
}
