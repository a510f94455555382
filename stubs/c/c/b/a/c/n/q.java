// Stand-in for the shrunk logging class of the mobile ads SDK (the SDK is not served here).
// Written from its callers.
package c.c.b.a.c.n;

import android.util.Log;

public final class q {
    public static void c(String message, Throwable t) {
        Log.w("Ads", message, t);
    }

    public static void e(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}
