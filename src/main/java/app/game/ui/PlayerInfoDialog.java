/*
 * Shows one player's photo and details in a dialog built from the player_info layout. Either
 * constructor or setPlayer stores the values in fields, and onCreate binds the views and copies
 * the fields into them. setPlayer also refreshes the views once they exist, so one instance can be
 * reused for another player. The close button dismisses the dialog, and every dismissal runs
 * onClose.
 */
package app.game.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.pelrano.games.milan.R;

public class PlayerInfoDialog extends AppCompatDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public Button closeButton;
    public AppCompatImageView photoView;
    public TextView surnameView;
    public TextView firstNameView;
    public TextView roleView;
    public TextView seasonsView;
    public TextView presenceView;
    public TextView goalsView;
    public String photoId;
    public String surname;
    public String firstName;
    public String role;
    public String seasons;
    public String presence;
    public String goals;
    public Context context;

    public PlayerInfoDialog(Context context, String photoId, String surname, String firstName, String role, String seasons, String presence, String goals)
    {
        // Theme 0 makes the dialog use its default theme.
        super(context, 0);

        this.context = context;
        this.photoId = photoId;
        this.surname = surname;
        this.firstName = firstName;
        this.role = role;
        this.seasons = seasons;
        this.presence = presence;
        this.goals = goals;
    }

    /**
     * Array order is 0 photo id, 1 surname, 2 first name, 4 seasons, 5 presence, 6 goals and 7
     * role; index 3 is not read. An array shorter than 8 entries throws.
     */
    public PlayerInfoDialog(Context context, String[] playerInfo) {
        super(context, 0);

        this.context = context;
        this.photoId = playerInfo[0];
        this.surname = playerInfo[1];
        this.firstName = playerInfo[2];
        this.role = playerInfo[7];
        this.seasons = playerInfo[4];
        this.presence = playerInfo[5];
        this.goals = playerInfo[6];
    }

    public void setPlayer(String photoId, String surname, String firstName, String role, String seasons, String presence, String goals) {
        this.photoId = photoId;
        this.surname = surname;
        this.firstName = firstName;
        this.role = role;
        this.seasons = seasons;
        this.presence = presence;
        this.goals = goals;

        // Views are null until onCreate has run. Before then only the fields change, and onCreate
        // applies them later.
        if(photoView != null) {
            // The photo is looked up by resource name, so photo id 12 resolves the drawable
            // player12. getIdentifier yields 0 when no such drawable exists.
            photoView.setImageResource(context.getResources().getIdentifier("player" + photoId, "drawable", context.getPackageName()));
        }
        if(surnameView != null) {
            surnameView.setText(surname);
        }
        if(firstNameView != null) {
            firstNameView.setText(firstName);
        }
        if(roleView != null) {
            roleView.setText(role);
        }
        if(seasonsView != null) {
            seasonsView.setText(seasons);
        }
        if(presenceView != null) {
            presenceView.setText(presence);
        }
        if(goalsView != null) {
            goalsView.setText(goals);
        }

    }

    /**
     * Called from onDismiss on every dismissal. With an empty body, dismissal has no further
     * effect here.
     */
    public void onClose() {

    }

    @Override
    public void onClick(View v) {
        PlayerInfoDialog.this.dismiss();
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.player_info);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        photoView = findViewById(R.id.playerImage);
        photoView.setImageResource(context.getResources().getIdentifier("player" + photoId, "drawable", context.getPackageName()));
        surnameView = findViewById(R.id.surname);
        surnameView.setText(surname);
        firstNameView = findViewById(R.id.name);
        firstNameView.setText(firstName);
        roleView = findViewById(R.id.role);
        roleView.setText(role);
        seasonsView = findViewById(R.id.seasons);
        seasonsView.setText(seasons);
        presenceView = findViewById(R.id.presence);
        presenceView.setText(presence);
        goalsView = findViewById(R.id.goals);
        goalsView.setText(goals);
        closeButton = findViewById(R.id.closePageButton);
        closeButton.setOnClickListener(this);

        // Registering itself routes every dismissal, by button or otherwise, into onDismiss and so
        // into onClose.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        onClose();
    }
}
