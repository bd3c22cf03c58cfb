/*
 * Loads and shows an app-open ad each time the number of started activities rises from zero, which
 * is when the app comes to the foreground. The constructor registers the manager for lifecycle
 * callbacks. onActivityStarted and onActivityStopped then keep a running count, and only the start
 * that lifts the count from 0 to 1 calls showAdIfAvailable. Subscribed users get no request at
 * all. Otherwise a fresh ad is loaded each time and shown on the activity that started, and load
 * failures are ignored.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground (its first activity starts),
 * unless the user is subscribed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    /**
     * Activities started but not yet stopped; 0 means no screen is visible.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private void showAdIfAvailable(final Activity activity) {
        if (PlayerConstants.isIABSubscribed) {
            return;
        }
        // No ad is kept between foregrounds. Each one requests a new ad, and it appears only after
        // loading finishes, on the activity captured here.
        AppOpenAd.load(application, application.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        appOpenAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value. The first start sees 0, raises the count to 1
        // and shows the ad. A second activity started on top sees 1 and shows nothing.
        if (startedActivities++ == 0) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Undoes the increment so the count returns to 0 once every activity has stopped, which
        // lets the next start show an ad.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
