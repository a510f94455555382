// Stand-in for the shrunk ads manager class of the mobile ads SDK (the SDK is not served here).
// Written from its callers.
package c.c.b.a.f.a;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The single ads manager. There is no ads service here, so a stays null.
 */
public final class te2 {
    /** The ads service that takes a request configuration. */
    public interface Service {
        void a(pf2 configuration) throws RemoteException;
    }

    private static final te2 instance = new te2();

    public Service a;
    /** The stored request configuration. */
    public RequestConfiguration c_4 = new RequestConfiguration(-1, -1, null, new ArrayList<>(), null);

    /** The single instance. */
    public static te2 b() {
        return instance;
    }

    /** Initialises: reports one stand-in adapter that is not ready. */
    public void a(Context context, String appId, OnInitializationCompleteListener listener) {
        Log.i("Ads", "initialise: no ad network, the stand-in adapter is not ready");
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap(
                    "stand-in", new AdapterStatus(AdapterStatus.State.NOT_READY, 0))));
        }
    }
}
