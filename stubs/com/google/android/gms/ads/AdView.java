// Stand-in for the mobile ads SDK's banner AdView (the SDK is not served here). Written from its
// callers: a real ViewGroup, since the game adds it to its layout, but it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner view. No ad network is reached: every load is logged and answered with
 * ERROR_CODE_NO_FILL, posted to the main looper so a listener that loads again is not recursive.
 */
public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Size and unit ID go unchecked here; the SDK throws IllegalStateException when either is
     * unset.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner request " + adUnitId + " (" + adSize + "): no ad network, answering no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // read when it runs, so a destroyed view tells nobody
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Destroy: drops the listener. */
    public void a() {
        adListener = null;
    }

    /** Pause: nothing runs, so nothing to pause. */
    public void b() {}

    /** Resume. */
    public void c() {}
}
