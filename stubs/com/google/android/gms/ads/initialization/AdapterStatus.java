// Stand-in for the mobile ads SDK's AdapterStatus (the SDK is not served here). Written from its callers.
package com.google.android.gms.ads.initialization;

/**
 * One ad adapter's state after initialisation and how long it took.
 */
public final class AdapterStatus {
    public enum State { NOT_READY, READY }

    public final State state;
    public final int latency;

    public AdapterStatus(State state, int latency) {
        this.state = state;
        this.latency = latency;
    }

    public State getInitializationState() {
        return state;
    }

    public int getLatency() {
        return latency;
    }
}
