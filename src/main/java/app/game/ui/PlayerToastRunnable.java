/*
 * Shows a player's details as a centered toast whose custom view is inflated from the same
 * player_info layout the dialog uses. The view is filled from array indices 0, 1, 2, 4, 5, 6 and
 * 7, as in PlayerInfoDialog. The new toast replaces whatever toast the game held, and duration is
 * passed straight to setDuration.
 */
package app.game.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelrano.games.milan.R;
import com.pelrano.games.milan.SoccerMatrixGame;

public class PlayerToastRunnable implements Runnable {
    public final SoccerMatrixGame game;
    public final String[] playerInfo;
    public final int duration;

    public PlayerToastRunnable(SoccerMatrixGame game, String[] playerInfo, int duration) {
        this.game = game;
        this.playerInfo = playerInfo;
        this.duration = duration;
    }

    @Override
    public void run() {
        LayoutInflater inflater = game.getLayoutInflater();

        // When toast_layout_root is not found, the root is null and the layout is inflated without
        // being attached.
        View layout = inflater.inflate(R.layout.player_info,
                (ViewGroup) game.findViewById(R.id.toast_layout_root));

        AppCompatImageView photoView = layout.findViewById(R.id.playerImage);
        // Uses the same name-based lookup as the dialog, so photo id 12 resolves the drawable
        // player12.
        photoView.setImageResource(game.getResources().getIdentifier("player" + playerInfo[0], "drawable", game.getPackageName()));
        TextView playerSurname = layout.findViewById(R.id.surname);
        playerSurname.setText(playerInfo[1]);
        TextView playerName = layout.findViewById(R.id.name);
        playerName.setText(playerInfo[2]);
        TextView playerSeasons = layout.findViewById(R.id.seasons);
        playerSeasons.setText(playerInfo[4]);
        TextView playerPresence = layout.findViewById(R.id.presence);
        playerPresence.setText(playerInfo[5]);
        TextView playerGoals = layout.findViewById(R.id.goals);
        playerGoals.setText(playerInfo[6]);
        TextView playerRole = layout.findViewById(R.id.role);
        playerRole.setText(playerInfo[7]);

        // Create toast
        game.toast = new Toast(game.getApplicationContext());
        game.toast.setGravity(Gravity.CENTER, 0, 0);
        game.toast.setDuration(duration);
        game.toast.setView(layout);
        game.toast.show();
    }
}
