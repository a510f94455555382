package app.game.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pelrano.games.milan.SoccerMatrixApp;
import com.pelrano.games.milan.SoccerMatrixGame;

/**
 * The rate prompt's Remind me button: only the choice is logged, so the prompt comes back on a
 * later launch.
 */
public class RemindLaterClickListener implements DialogInterface.OnClickListener {
    public final Bundle params;
    public final SoccerMatrixGame game;

    public RemindLaterClickListener(Bundle params, SoccerMatrixGame game) {
        this.params = params;
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This writes into the caller's Bundle and replaces any earlier "choice" in it.
        params.putString("choice", "remind_later");
        ((SoccerMatrixApp) game.getApplication()).analytics.a("rate_prompt", params);
        // Nothing is written to preferences here; only the event is logged and the dialog closed.
        dialog.dismiss();
    }
}
