/*
 * Receives the ads SDK's initialization result and logs one line per adapter with its latency and
 * state. READY adapters are logged at debug level and every other state at error level. A null
 * report or status map returns at once. Any exception during iteration is swallowed, so nothing
 * escapes the callback.
 */
package app.game.ui;

import android.util.Log;

import com.pelrano.games.milan.SoccerMatrixGame;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class LatencyListener implements OnInitializationCompleteListener {
    public final SoccerMatrixGame game;

    public LatencyListener(SoccerMatrixGame game) {
        this.game = game;
    }

    @Override
    public void onInitializationComplete(InitializationStatus pingReport) {
        try {
            if (pingReport == null || pingReport.getAdapterStatusMap() == null) {
                return;
            }
            for (Map.Entry<String, AdapterStatus> peer : pingReport
                    .getAdapterStatusMap().entrySet()) {
                if (peer.getValue().getInitializationState()
                        .equals(AdapterStatus.State.READY)) {
                    // Both branches log the same text, tagged with the game class's simple name;
                    // only the log level differs.
                    Log.d(SoccerMatrixGame.class.getSimpleName(), peer.getKey() + ": Latency="
                            + peer.getValue().getLatency() + " - State="
                            + peer.getValue().getInitializationState());
                } else {
                    Log.e(SoccerMatrixGame.class.getSimpleName(), peer.getKey() + ": Latency="
                            + peer.getValue().getLatency() + " - State="
                            + peer.getValue().getInitializationState());
                }
            }
        } catch (Exception ignore) {}
    }
}
