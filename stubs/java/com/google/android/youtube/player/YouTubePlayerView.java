/*
 * Stand-in for the YouTube Android Player API, which no reachable registry serves:
 * a view that "plays" a video by showing its id as text.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * initialize() reports success on the main looper with a player whose loadVideo(id) shows
 * "YouTube: id" on a dark background; getVideoId() tells which video was loaded last.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView screen;
    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void loadVideo(String videoId) {
            YouTubePlayerView.this.videoId = videoId;
            screen.setText("YouTube: " + videoId);
        }
    };
    private String videoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** Id passed to the player's last loadVideo call, or null if none. */
    public String getVideoId() {
        return videoId;
    }
}
