/*
 * Stand-in for the YouTube Android Player API, which no reachable registry serves:
 * the player interface and its initialization callbacks.
 */
package com.google.android.youtube.player;

/** Controls a video player handed out by a Provider. */
public interface YouTubePlayer {

    /** Loads and plays the video with the given YouTube video id. */
    void loadVideo(String videoId);

    /** Something that can hand out a player, such as YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told whether a Provider could create its player. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
