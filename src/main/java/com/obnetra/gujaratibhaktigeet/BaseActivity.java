/*
 * Base for the app's screens, sharing ad and share-link behaviour. Banner and interstitial ads
 * load only while PlayerConstants.isIABSubscribed is false. The one pending interstitial lives in
 * the static PlayerConstants.mInterstitialAd, so any subclass can show it, and navigation after
 * the ad closes or is skipped goes through LoadIntent. CustomShare builds a short Firebase Dynamic
 * Link and passes it to the system share sheet. onResume reloads an interstitial whenever none is
 * held, so a shown and cleared ad is replaced on the next resume.
 */
package com.obnetra.gujaratibhaktigeet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared first, so MainActivity opens once for a share or notification
        // launch. This activity is not finished here.
        if (PlayerConstants.IsFromShare) {
            PlayerConstants.IsFromShare = false;
            startActivity(new Intent(this, MainActivity.class));
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onResume() {
        // Loading is asynchronous, so a show attempted right after resume may still find no ad and
        // navigate directly.
        if (PlayerConstants.mInterstitialAd == null) {
            LoadGoogleIntAdNewSDK(this);
        }

        super.onResume();
    }

    /**
     * Returns true unless the user is subscribed; every ad path here checks this first.
     */
    public Boolean IsGoogleAdsShowing() {
        if (PlayerConstants.isIABSubscribed) {
            return false;
        }
        return true;
    }

    public void CustomShare(String shareIn, String dynamicURL, String AppName, String shareTitle, String shareDescription, String ImageLink, final ProgressBar pg) {
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TITLE, AppName);
        // An empty image link is replaced with the default share image. ImageLink must not be
        // null, because length() is called on it.
        if (ImageLink.length() == 0) {
            ImageLink = getResources().getString(R.string.ShareImage_LINK);
        }
        // The dynamic link targets the app package with minimum version 1. shareTitle becomes the
        // preview description and AppName the preview title.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(dynamicURL))
                .setDomainUriPrefix("https://share-links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.obnetra.gujaratibhaktigeet")
                                .setMinimumVersion(1)
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(AppName)
                                .setDescription(shareTitle)
                                .setImageUrl(Uri.parse(ImageLink))
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {

                        // The progress bar is hidden on both success and failure.
                        if (pg != null) {
                            pg.setVisibility(ProgressBar.INVISIBLE);
                        }
                        // On success the short link is shared. On failure the fixed APP_LINK is
                        // used instead, so the share sheet opens either way.
                        if (task.isSuccessful()) {
                            final Uri shortLink = task.getResult().getShortLink();
                            // The preview link is fetched and discarded.
                            task.getResult().getPreviewLink();

                            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareDescription + " " + shortLink);

                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);

                        } else {
                            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareDescription + " " + getResources().getString(R.string.APP_LINK));

                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }

                    }
                });
    }

    void LoadGoogleBannerAd(final AdView mAdView) {

        if (IsGoogleAdsShowing()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The listener is attached after the load request, and a failed load hides the banner.
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        } else
        {mAdView.setVisibility(View.GONE);}
    }


    /**
     * The loaded ad goes into the static PlayerConstants field, not into this activity, and any
     * exception during the request is swallowed.
     */
    void LoadGoogleIntAdNewSDK(final Activity contxt) {
        try {
            if (this.IsGoogleAdsShowing()) {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(contxt, getResources().getString(R.string.inter_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        PlayerConstants.mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, so the next onResume retries.
                        PlayerConstants.mInterstitialAd = null;
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * With no ad ready, or when the ad is dismissed or fails to show, LoadIntent always receives
     * the same next intent.
     */
    public void ShowGoogleIntAdNewSDK(final Intent nextIntent, final Context contxt) {

        if (PlayerConstants.mInterstitialAd != null) {
            PlayerConstants.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    LoadIntent(nextIntent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    LoadIntent(nextIntent);
                }

                // Clearing the static ad once it is shown makes each interstitial show only once
                // and lets the next onResume load a replacement.
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    PlayerConstants.mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
            // contxt must be an Activity, or this cast throws.
            PlayerConstants.mInterstitialAd.show((Activity) contxt);
        } else {
            LoadIntent(nextIntent);
        }
    }

    /**
     * A null intent means exit: the thank-you dialog closes the app instead of navigating.
     */
    void LoadIntent(Intent nextIntent) {
        if (nextIntent == null) {
            LoadThankMessage();
        } else {
            startActivity(nextIntent);
        }
    }


    /**
     * Shows a dialog, then 2500 ms later dismisses it, sends the user to the home screen, finishes
     * this activity and ends the process.
     */
    void LoadThankMessage() {
        AlertDialog.Builder exitmessage = new AlertDialog.Builder(this);

        exitmessage.setTitle(getResources().getString(R.string.app_name));
        exitmessage.setMessage("Thank you for using the " + getResources().getString(R.string.app_name) + " app.");
        exitmessage.setCancelable(true);
        final AlertDialog closedialog = exitmessage.create();
        closedialog.show();

        final Timer timer = new Timer();
        // TimerTask.run executes on the Timer's own background thread, not on the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                closedialog.dismiss();
                timer.cancel(); //this will cancel the timer of the system
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                // System.exit stops the whole app process, not only this activity.
                System.exit(0);
            }
        }, 2500);
    }
}
