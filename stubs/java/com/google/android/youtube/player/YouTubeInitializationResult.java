/*
 * Stand-in for the YouTube Android Player API, which no reachable registry serves:
 * the reasons a player could not be initialized.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Outcome of initializing a player; the stand-in player itself always reports SUCCESS. */
public enum YouTubeInitializationResult {
    SUCCESS(false),
    SERVICE_MISSING(true),
    NETWORK_ERROR(false),
    DEVELOPER_KEY_INVALID(false),
    INTERNAL_ERROR(false);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    /** True when the user can fix the problem, e.g. by installing the YouTube app. */
    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /**
     * A dialog explaining the error. There is no YouTube app to install here, so the dialog only
     * offers to close; requestCode is accepted for API compatibility and not used.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setMessage("The YouTube player is not available (" + name() + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
