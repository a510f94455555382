// Stand-in for the shrunk request-configuration parcel of the mobile ads SDK (the SDK is not served
// here). Written from its callers.
package c.c.b.a.f.a;

import com.google.android.gms.ads.RequestConfiguration;

/**
 * A request configuration as handed to the ads service.
 */
public final class pf2 {
    public final RequestConfiguration a;

    public pf2(RequestConfiguration a) {
        this.a = a;
    }
}
