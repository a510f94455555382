// Stand-in for the mobile ads SDK's AdListener (the SDK is not served here). Written from its callers;
// the ad stand-ins only ever call onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * Ad events; every method does nothing unless overridden.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void a() {}

    public void c() {}

    /** An ad was loaded. */
    public void d() {}

    public void e() {}

    /** A load failed with one of the AdRequest.ERROR_CODE_ values. */
    public void onAdFailedToLoad(int errorCode) {}
}
