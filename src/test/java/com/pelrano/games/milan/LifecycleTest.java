/*
 * Checks what outlives a pause or a new launch. Settings kept in the MilanDB GAME_SETTINGS table
 * must be read back into the GuessedPlayers statics. Assets must be rebuilt behind the splash
 * after the surface is recreated. The rate prompt's timing rests on the "apprater" shared
 * preferences. Each test builds its own GameDriver, and the statics persist between tests in the
 * same JVM, so resetSettings restores them after every test.
 */
package com.pelrano.games.milan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.game.core.framework.gl.FontAtlas;
import app.game.core.framework.gl.Texture;
import app.game.ui.GameAssets;
import app.game.ui.GuessedPlayers;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to move the stored first-launch time
     * back and forth.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Without this reset, a test that turns sound off or sets a language or level would leave that
     * value for whichever test runs next.
     */
    @After
    public void resetSettings() {
        GuessedPlayers.soundEnabled = GuessedPlayers.musicEnabled = true;
        GuessedPlayers.currentIndex = 0;
        GuessedPlayers.language = "eng";
    }

    /**
     * Reads the four stored settings in a fixed order (SOUND, LANGUAGE, MUSIC, LEVEL) and joins
     * them with spaces, so a fresh install gives "ON eng ON 0"; trim drops the trailing space.
     */
    private static String settings() {
        String s = "";
        for (String name : new String[]{"SOUND", "LANGUAGE", "MUSIC", "LEVEL"}) {
            s += GuessedPlayers.dbHelper.getSetting(name) + " ";
        }
        return s.trim();
    }

    @Test
    public void settingsAreCreatedWrittenOnPauseAndReadOnTheNextLaunch() {
        GameDriver first = new GameDriver();
        first.until(SoccerMatrixGame.mainMenuScreen);
        assertTrue(first.game.getDatabasePath("MilanDB").exists());
        assertEquals("ON eng ON 0", settings());
        first.tap(65, 94); // the menu's sound switch
        assertFalse(GuessedPlayers.soundEnabled);
        // no control changes the level or language: set them as the game keeps them
        GuessedPlayers.currentIndex = 2;
        GuessedPlayers.language = "ita";
        // The pause is what writes the statics to the table and releases the sound pool and the
        // click sound, so the checks below only hold after it.
        first.controller.pause();
        assertEquals("OFF ita ON 2", settings());
        assertNull(first.game.audio.soundPool);
        assertNull(GameAssets.clickSound);

        // a setting gone missing, and the statics of a new process (set against what must be read)
        GuessedPlayers.dbHelper.getWritableDatabase().delete("GAME_SETTINGS", "SETTING_NAME='MUSIC'", null);
        GuessedPlayers.soundEnabled = true;
        GuessedPlayers.musicEnabled = false;
        GuessedPlayers.currentIndex = 0;
        GuessedPlayers.language = null;
        // A second GameDriver stands for a new launch in the same process. Only the database
        // carries the values across, because the statics were overwritten just above.
        new GameDriver().until(SoccerMatrixGame.mainMenuScreen);
        assertFalse(GuessedPlayers.soundEnabled);
        assertEquals("ita", GuessedPlayers.language);
        assertEquals(2, GuessedPlayers.currentIndex);
        assertTrue(GuessedPlayers.musicEnabled);
        assertEquals("OFF ita ON 2", settings());
    }

    /**
     * Pausing, resuming and recreating the surface, as the GL thread would, must put the splash on
     * screen to reload assets; callers then frame until the earlier screen comes back.
     */
    private static void pauseAndResume(GameDriver d) {
        d.controller.pause().resume();
        d.surface();
        assertSame(SoccerMatrixGame.splashState, d.game.screen);
    }

    @Test
    public void afterPauseAndResumeTheSplashRebuildsAndReturnsToTheScreenShowing() {
        GameDriver d = new GameDriver();
        d.until(SoccerMatrixGame.mainMenuScreen);
        // References taken before the pause. Afterwards, the sound pool and font atlas must be new
        // objects, while the menu texture object is reused with a new GL texture name.
        SoundPool pool = d.game.audio.soundPool;
        FontAtlas font = GameAssets.fontAtlas;
        Texture atlas = GameAssets.menuTextureRef;
        int atlasName = atlas.textureId;
        pauseAndResume(d);
        d.until(SoccerMatrixGame.mainMenuScreen);
        assertNotNull(d.game.audio.soundPool);
        assertNotSame(pool, d.game.audio.soundPool);
        assertNotSame(font, GameAssets.fontAtlas);
        assertNotNull(GameAssets.clickSound);
        assertSame(atlas, GameAssets.menuTextureRef);
        assertNotEquals(atlasName, atlas.textureId);

        d.tap(142.5f, 265); // Play
        d.tap(160, 240);    // the play button: the match starts
        // Starting the match puts its screen in state 1; the pause round trip below must leave it
        // in state 2 instead.
        assertEquals(1, SoccerMatrixGame.matchScreen.state);
        pauseAndResume(d);
        d.until(SoccerMatrixGame.matchScreen);
        assertEquals(2, SoccerMatrixGame.matchScreen.state); // its pause menu
    }

    /** A new launch; the rate dialog it shows, or null. */
    private static AlertDialog launch() {
        // Comparing the latest dialog before and after the launch tells a new dialog from one left
        // by an earlier launch in the same test. The looper is idled first, so a dialog posted
        // during startup is counted.
        Dialog before = ShadowDialog.getLatestDialog();
        new GameDriver();
        shadowOf(getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : (AlertDialog) latest;
    }

    /**
     * Clicks the given button, runs the work it posts, and requires the dialog to be closed
     * whichever button was pressed.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRatePromptAsksFromTheFourthLaunchADayAfterTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
        assertNull(launch());
        long first = prefs.getLong("date_firstlaunch", 0);
        assertTrue(System.currentTimeMillis() - first < 60_000);
        // Backdating by two days puts launches two and three past the one-day rule, yet they still
        // get no prompt, so the launch count alone holds them back.
        prefs.edit().putLong("date_firstlaunch", first - 2 * DAY).commit();
        assertNull(launch()); // 2nd
        assertNull(launch()); // 3rd
        // Restoring the real first-launch time makes the fourth launch meet the count but fail the
        // one-day rule; moving it back again lets the fifth launch prompt.
        prefs.edit().putLong("date_firstlaunch", first).commit();
        assertNull(launch()); // 4th, within the first day
        prefs.edit().putLong("date_firstlaunch", first - 2 * DAY).commit();

        AlertDialog ask = launch(); // 5th, two days on
        assertEquals(app.getString(R.string.app_name),
                ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.rateMsg),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        click(ask, DialogInterface.BUTTON_NEUTRAL); // Remind me
        // Remind me leaves dontshowagain unset, so the very next launch prompts again.
        assertFalse(prefs.contains("dontshowagain"));

        click(launch(), DialogInterface.BUTTON_NEGATIVE); // asks again; No thanks
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertNull(launch());
        // Seven launches have run by this point, yet the stored count is 6.
        assertEquals(6, prefs.getLong("launch_count", 0));

        // Only the opt-out flag is removed; the count and date stay, so the next launch prompts
        // again and the Rate button can be checked.
        prefs.edit().remove("dontshowagain").commit();
        click(launch(), DialogInterface.BUTTON_POSITIVE); // Rate
        assertTrue(prefs.getBoolean("dontshowagain", false));
        // Rate must also start a view intent for this package's store page.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelrano.games.milan", store.getDataString());
    }
}
