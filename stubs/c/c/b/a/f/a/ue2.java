// Stand-in for the shrunk interstitial state class of the mobile ads SDK (the SDK is not served here).
// Written from its callers.
package c.c.b.a.f.a;

import android.os.RemoteException;

/**
 * An interstitial's inner state. No interstitial is ever loaded, so e stays null.
 */
public final class ue2 {
    /** A loaded ad. */
    public interface Loaded {
        /** Whether the ad is ready to show. */
        boolean Y() throws RemoteException;
    }

    public Loaded e;
}
