/*
 * Stand-in for the YouTube Android Player API, which no reachable registry serves:
 * the activity base class that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/** Base activity for screens holding a YouTubePlayerView; adds nothing in this stand-in. */
public class YouTubeBaseActivity extends Activity {
}
