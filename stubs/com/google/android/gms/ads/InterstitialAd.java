// Stand-in for the mobile ads SDK's InterstitialAd (the SDK is not served here). Written from its callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.c.b.a.f.a.ue2;

/**
 * A full-screen ad. No ad network is reached: every load is logged and answered with
 * ERROR_CODE_NO_FILL (posted to the main looper), so none is ever loaded.
 */
public final class InterstitialAd {
    /** The inner state; its loaded ad (field e) stays null. */
    public final ue2 a = new ue2();
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unit ID unchecked here; the SDK throws IllegalStateException when it is unset.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial request " + adUnitId + ": no ad network, answering no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Shows the ad; there is never one, so this only logs. */
    public void a() {
        Log.i("Ads", "interstitial show " + adUnitId + ": no ad loaded");
    }
}
