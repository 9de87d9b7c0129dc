package com.zenritix.ttomp3;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: holds the interstitial ad that screens show on the way back.
 */
public class AppController extends Application {
    private static AppController mInstance;
    public InterstitialAd mInterstitialAd;

    public static AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        LoadAds();
    }

    // Loads a new interstitial: at the start and after one is closed.
    public void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial and returns true when one is loaded, else returns false.
     */
    public boolean requestNewInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
