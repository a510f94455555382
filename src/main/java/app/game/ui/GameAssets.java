/*
 * Keeps every asset in static fields shared by the screens. load stores the activity, reads
 * players.csv, builds the font and loads the sounds; the font, sounds and vibrate all go through
 * that stored activity, so load must run before them. getAtlas uploads atlas.png and cuts its
 * regions on first use, and unloadMenu clears the flag so the next call builds them again.
 * playSound records the stream each sound id starts so stopSound can stop it.
 */
package app.game.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Vibrator;
import android.util.Log;

import com.pelrano.games.milan.SoccerMatrixGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.game.core.framework.gl.FontAtlas;
import app.game.core.framework.gl.Texture;
import app.game.core.framework.gl.TextureRegion;

/**
 * Static holder of the game's assets: the players' rows, the atlas and its regions, the splash
 * and player pictures, the font and the sounds.
 */
public class GameAssets {

    // the activity given to load(), for the font, the sounds and the vibrator
    private static SoccerMatrixGame game;

    // players.csv: one row per player, row i holds id i
    public static ArrayList<String[]> csvRows = new ArrayList<String[]>();

    public static Random random = new Random();

    // atlas.png and its regions (texture pixels, y down from the image top)
    public static Texture menuTextureRef;
    /**
     * False until getAtlas builds the regions; unloadMenu sets it back.
     */
    public static boolean menuBuilt = false;

    public static TextureRegion menuPlayButton;
    public static TextureRegion menuGuessedButton;
    public static TextureRegion resumeButton;
    public static TextureRegion restartButton;
    public static TextureRegion cheatsOnButton;
    public static TextureRegion cheatsOffButton;
    public static TextureRegion quitButton;
    public static TextureRegion backButton;
    public static TextureRegion guessedButton;
    public static TextureRegion helpButton;
    public static TextureRegion soundOnButton;
    public static TextureRegion soundOffButton;
    public static TextureRegion shareButton;
    public static TextureRegion exitButton;
    public static TextureRegion menuIcon;
    public static TextureRegion hintIcon;
    public static TextureRegion pointMarker;
    public static TextureRegion linkStraight;
    public static TextureRegion linkDiagonal;
    public static TextureRegion resultPanel;
    public static TextureRegion menuEmblem;
    public static TextureRegion playButton;
    public static TextureRegion logo;
    public static TextureRegion trophy;
    public static TextureRegion menuBackground;
    public static TextureRegion background;
    public static TextureRegion resultBackground;
    public static TextureRegion boardBackground;
    public static TextureRegion menuTitle;
    public static TextureRegion titleBar;
    public static TextureRegion cellUsed;
    public static TextureRegion cellBlocked;
    public static TextureRegion selectedCell;
    public static TextureRegion selectedCellAlt;

    // splash_screen.png, built by SplashState
    public static Texture splashTexture;
    public static boolean splashLoaded = false;
    public static TextureRegion gameBall;
    public static TextureRegion gamePlayer;
    public static TextureRegion gameGoal;
    public static TextureRegion gameField;
    public static TextureRegion gameCard;
    public static TextureRegion gameHud;

    // the current player's picture, built by MatchScreen
    public static Texture playerTexture;
    public static TextureRegion playerImage;
    public static boolean playerImageLoaded = false;

    public static FontAtlas fontAtlas;

    // SoundPool sound ids, null when not loaded
    public static Integer initSound;
    public static Integer clickSound;
    public static Integer errorSound;
    public static Integer successSound;
    public static Integer alarmSound;
    public static Integer selectSound;
    public static Integer hintSound;
    public static Integer readySound;
    public static Integer music1;
    public static Integer music2;
    public static Integer music3;
    public static Integer music4;
    public static Integer music5;
    public static Integer music;

    // the stream each sound last started
    static HashMap<Integer, Integer> streams = new HashMap<Integer, Integer>();

    /**
     * The first launch's loading: the players' rows, the font and the sounds.
     */
    public static void load(SoccerMatrixGame game) {
        // Stored first, since buildFontAtlas, playSound, stopSound and vibrate read this static
        // field.
        GameAssets.game = game;

        // Cleared so a repeated load does not append the rows twice.
        csvRows.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(game.getAssets().open("players.csv"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Empty lines take no index; split drops trailing empty fields, so "7;Name;;"
                // gives {"7", "Name"}.
                if (line.length() > 0) {
                    csvRows.add(line.split(";"));
                }
            }
            reader.close();
        } catch (IOException e) {
            // Rows read before the error stay, and the font and sounds still load.
            Log.e("GameAssets", "Couldn't load players.csv", e);
        }

        buildFontAtlas();
        loadSounds(game);
    }

    public static void buildFontAtlas() {
        // Each call makes a new atlas and uploads a new texture from the stored activity.
        fontAtlas = new FontAtlas(game);
    }

    public static void loadSounds(SoccerMatrixGame game) {
        // The old sound-to-stream entries are dropped because every sound id is assigned again
        // below.
        streams.clear();
        initSound = loadSound(game, "init.ogg");
        clickSound = loadSound(game, "click.ogg");
        errorSound = loadSound(game, "error.ogg");
        successSound = loadSound(game, "success.ogg");
        alarmSound = loadSound(game, "alarm.ogg");
        selectSound = loadSound(game, "select.ogg");
        hintSound = loadSound(game, "hint.ogg");
        readySound = loadSound(game, "ready.ogg");
        music1 = loadSound(game, "music1.ogg");
        music2 = loadSound(game, "music2.ogg");
        music3 = loadSound(game, "music3.ogg");
        music4 = loadSound(game, "music4.ogg");
        music5 = loadSound(game, "music5.ogg");
    }

    private static Integer loadSound(SoccerMatrixGame game, String name) {
        // openFd throws an IOException for a missing asset or one stored compressed; that sound
        // then stays null and playSound ignores it.
        try (AssetFileDescriptor fd = game.audio.assets.openFd(name)) {
            // SoundPool.load returns the id at once and decodes in the background, so a sound may
            // not be ready the instant it is loaded.
            return game.audio.soundPool.load(fd, 1);
        } catch (IOException e) {
            Log.e("GameAssets", "Couldn't load sound " + name, e);
            return null;
        }
    }

    /**
     * Loads atlas.png and its regions once; unloadMenu() lets them load again.
     */
    public static Texture getAtlas(SoccerMatrixGame game) {
        // Only the first call after start or after unloadMenu uploads the texture and cuts the
        // regions.
        if (!menuBuilt) {
            Texture t = menuTextureRef = new Texture(game, "atlas.png", false, false);

            // Wide buttons are 208 x 42 in two columns at x 4 and 216, one row every 46 pixels
            // from y 4 to 188.
            menuPlayButton = new TextureRegion(t, 4, 4, 208, 42);
            menuGuessedButton = new TextureRegion(t, 216, 4, 208, 42);
            resumeButton = new TextureRegion(t, 4, 50, 208, 42);
            restartButton = new TextureRegion(t, 216, 50, 208, 42);
            cheatsOnButton = new TextureRegion(t, 4, 96, 208, 42);
            cheatsOffButton = new TextureRegion(t, 216, 96, 208, 42);
            quitButton = new TextureRegion(t, 4, 142, 208, 42);
            backButton = new TextureRegion(t, 216, 142, 208, 42);
            guessedButton = new TextureRegion(t, 4, 188, 208, 42);

            // Square icons are 48 x 40, in the column at x 428 on the same 46-pixel rows.
            helpButton = new TextureRegion(t, 428, 4, 48, 40);
            soundOnButton = new TextureRegion(t, 428, 50, 48, 40);
            soundOffButton = new TextureRegion(t, 428, 96, 48, 40);
            shareButton = new TextureRegion(t, 428, 142, 48, 40);
            exitButton = new TextureRegion(t, 428, 188, 48, 40);
            menuIcon = new TextureRegion(t, 216, 188, 48, 40);
            hintIcon = new TextureRegion(t, 268, 188, 48, 40);

            pointMarker = new TextureRegion(t, 320, 188, 24, 24);
            linkStraight = new TextureRegion(t, 348, 188, 16, 16);
            linkDiagonal = new TextureRegion(t, 368, 188, 32, 32);

            // Panels and pictures of differing sizes, below the button rows from y 234.
            resultPanel = new TextureRegion(t, 4, 234, 260, 180);
            menuEmblem = new TextureRegion(t, 268, 234, 115, 100);
            playButton = new TextureRegion(t, 387, 234, 107, 99);
            logo = new TextureRegion(t, 268, 338, 120, 60);
            trophy = new TextureRegion(t, 392, 338, 58, 50);

            // Small 16 x 24 tiles for the backgrounds.
            menuBackground = new TextureRegion(t, 454, 340, 16, 24);
            background = new TextureRegion(t, 478, 340, 16, 24);
            resultBackground = new TextureRegion(t, 454, 372, 16, 24);
            boardBackground = new TextureRegion(t, 478, 372, 16, 24);

            menuTitle = new TextureRegion(t, 4, 418, 300, 34);
            titleBar = new TextureRegion(t, 4, 456, 300, 34);

            cellUsed = new TextureRegion(t, 306, 418, 48, 48);
            cellBlocked = new TextureRegion(t, 358, 418, 48, 48);
            selectedCell = new TextureRegion(t, 410, 418, 48, 48);
            selectedCellAlt = new TextureRegion(t, 462, 418, 48, 48);

            // Set last, so if the texture throws while loading the flag stays false and the next
            // call tries again.
            menuBuilt = true;
        }
        return menuTextureRef;
    }

    public static void unloadMenu() {
        // Only clears flags; the next getAtlas call uploads atlas.png again and rebuilds every
        // region.
        menuBuilt = false;
        playerImageLoaded = false;
    }

    public static void unloadGame() {
        splashLoaded = false;
    }

    /**
     * Plays a sound while the sound switch is on: the music tracks loop, the effects play once.
     */
    public static void playSound(Integer s) {
        // Silent when the id is null, the GuessedPlayers sound switch is off or there is no pool.
        if (s == null || !GuessedPlayers.soundEnabled || game.audio.soundPool == null) return;
        // A music id that failed to load is null and matches nothing, so its slot cannot make an
        // effect loop.
        boolean track = s.equals(music1) || s.equals(music2) || s.equals(music3)
                || s.equals(music4) || s.equals(music5);
        // Loop -1 repeats until stopped, 0 plays once; rate 1 is normal speed.
        int stream = game.audio.soundPool.play(s, 1, 1, 1, track ? -1 : 0, 1);
        // Playing the same sound again replaces its stream, so stopSound stops only the latest
        // one.
        streams.put(s, stream);
    }

    /**
     * Stops the stream this sound is playing.
     */
    public static void stopSound(Integer s) {
        if (s == null) return;
        // Removed, so a second stop of the same sound does nothing.
        Integer stream = streams.remove(s);
        if (stream != null) {
            game.audio.soundPool.stop(stream);
        }
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(int ms) {
        // Duration in milliseconds; needs load to have stored the activity first.
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(ms);
    }
}
