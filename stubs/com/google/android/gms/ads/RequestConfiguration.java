// Stand-in for the mobile ads SDK's RequestConfiguration (the SDK is not served here). Written from
// its callers, which read only the first two values.
package com.google.android.gms.ads;

import java.util.List;

/**
 * Request settings: a and b are the first two constructor values; the rest are not kept.
 */
public final class RequestConfiguration {
    public final int a, b;

    public RequestConfiguration(int a, int b, String c, List<String> deviceIds, String e) {
        this.a = a;
        this.b = b;
    }
}
