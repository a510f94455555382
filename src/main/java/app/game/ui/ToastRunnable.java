/*
 * Shows a plain text toast with the given message and duration, using the game activity as the
 * context. It is packaged as a Runnable so the caller decides which thread runs it.
 */
package app.game.ui;

import android.widget.Toast;

import com.pelrano.games.milan.SoccerMatrixGame;

public class ToastRunnable implements Runnable {
    public final SoccerMatrixGame game;
    public final String message;
    public final int duration;

    public ToastRunnable(SoccerMatrixGame game, String message, int duration) {
        this.game = game;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(game, message, duration).show();
    }
}
