// Stand-in for the mobile ads SDK's AdRequest (the SDK is not served here). Written from its callers.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, as no ad network is reached.
 */
public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
