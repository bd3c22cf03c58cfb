/*
 * Sends one named analytics event with its parameter bundle, getting the FirebaseAnalytics
 * instance again on every call.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAddAnalytics {

    private static FirebaseAnalytics mFirebaseAnalytics;



    public static void AddEventLog(Context context,Bundle bundle,String eventName)
    {
        // Exceptions are caught and dropped, so a logging failure never reaches the caller.
        try {

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
        catch (Exception e)
        {

        }

    }
}
