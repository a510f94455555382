package app.game.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.pelrano.games.milan.SoccerMatrixGame;

/**
 * The rate prompt's Rate button: as No thanks, after the app's page opens in the store the game
 * was built for.
 */
public class RateClickListener extends NoThanksClickListener {

    /**
     * choice is assigned after super() so it replaces whatever the parent constructor left in it.
     */
    public RateClickListener(SharedPreferences.Editor editor, Bundle params, SoccerMatrixGame game) {
        super(editor, params, game);
        choice = "rate";
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the share button's store links, with the Play Store app link for GOOGLE
        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
        // The default branch serves GOOGLE and any other store type with the Play Store app link.
        switch (SoccerMatrixGame.storeType) {
            case SAMSUNG:
                storeIntent.setData(Uri.parse("samsungapps://ProductDetail/" + SoccerMatrixGame.packageName));
                break;
            case AMAZON:
                storeIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + SoccerMatrixGame.packageName));
                break;
            case OPERA:
                storeIntent.setData(Uri.parse("http://apps.opera.com/badge.php?a=c&v=dark_v2&did=OPERA_BADGE_ID&pid=OPERA_PRODUCT_ID"));
                break;
            default:
                storeIntent.setData(Uri.parse("market://details?id=" + SoccerMatrixGame.packageName));
                break;
        }
        // When no app takes the store link, it retries with the Play Store web page. If that also
        // fails, the click is dropped.
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // link.
            game.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with only its data replaced, so every store type falls
            // back to the Play Store web page.
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + SoccerMatrixGame.packageName));
            try {
                game.startActivity(storeIntent);
            } catch (ActivityNotFoundException e1) {}
        }
        // This runs whether or not a store page opened, so the choice is handled the same way in
        // every case.
        super.onClick(dialog, which);
    }
}
