// Stand-in for the mobile ads SDK's InitializationStatus (the SDK is not served here). Written from its callers.
package com.google.android.gms.ads.initialization;

import java.util.Map;

/**
 * The adapters' states by adapter name.
 */
public final class InitializationStatus {
    public final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
