/*
 * Initializes Firebase and the Mobile Ads SDK when the process starts, then creates the app-open
 * ad manager; the ads initialization callback does nothing.
 */
package com.obnetra.gujaratibhaktigeet;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;

public class MyApplication extends MultiDexApplication {

    public boolean device=false;
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Held in a static field so the manager stays referenced for the life of the process.
        appOpenManager = new AppOpenManager(this);

    }

}
