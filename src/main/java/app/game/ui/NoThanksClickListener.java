/*
 * On click, marks the rate prompt as not to be shown again in the given preferences editor, adds
 * the choice to params, logs them under rate_prompt through the application's analytics, then
 * closes the dialog.
 */
package app.game.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrano.games.milan.SoccerMatrixApp;
import com.pelrano.games.milan.SoccerMatrixGame;

/**
 * The rate prompt's No thanks button: the prompt is not shown again and the choice is logged.
 */
public class NoThanksClickListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final Bundle params;
    public final SoccerMatrixGame game;
    /**
     * Public, so a caller can change the logged choice before the click.
     */
    public String choice = "no_thanks";

    public NoThanksClickListener(SharedPreferences.Editor editor, Bundle params, SoccerMatrixGame game) {
        this.editor = editor;
        this.params = params;
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("dontshowagain", true);
        // apply writes in the background without blocking the click.
        editor.apply();

        params.putString("choice", choice);
        ((SoccerMatrixApp) game.getApplication()).analytics.a("rate_prompt", params);
        dialog.dismiss();
    }
}
