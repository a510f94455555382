/*
 * Shows a splash screen and runs loading in timed stages before handing over to nextState. update
 * sets initialized, soundsReady, layoutReady and menuReady one per frame, each only after more
 * than 0.1 s has passed since the previous stage, then finishes once more than another 0.1 s has
 * gone by. On the first launch it loads stored settings into GuessedPlayers and calls
 * GameAssets.load. After switchTo, a later run rebuilds the sound pool, fonts, sounds and the menu
 * texture instead. render draws the splash image plus a strip chosen by the most advanced stage.
 */
package app.game.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.pelrano.games.milan.SoccerMatrixGame;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.framework.gl.SpriteBatch;
import app.game.core.framework.gl.Texture;
import app.game.core.framework.gl.TextureRegion;
import app.game.core.framework.gl.Viewport;
import app.game.core.framework.impl.AudioEngine;
import app.game.core.framework.impl.Screen;

public class SplashState extends Screen {

    public SoccerMatrixGame game;
    public Viewport background;
    public SpriteBatch batch;

    public Screen nextState;

    /**
     * elapsed counts seconds since construction or the last switchTo; mark holds the elapsed value
     * at the last stage advance.
     */
    public float elapsed;
    public float mark;

    public boolean finished = false;

    public boolean initialized = false;
    public boolean soundsReady = false;
    public boolean layoutReady = false;
    public boolean menuReady = false;

    public SplashState(SoccerMatrixGame context) {
        super(context);

        this.game = context;

        // render draws in this 320 x 480 coordinate space, so x = 160 is its horizontal centre.
        background = new Viewport(glGraphics, 320.0f, 480.0f);
        batch = new SpriteBatch(context.glGraphics, 10);

        elapsed = 0;
        mark = 0;

        SoccerMatrixGame.mainMenuScreen.loadHighscore();
        // By default the splash leads to the main menu, with its high score already loaded.
        nextState = SoccerMatrixGame.mainMenuScreen;
    }

    /**
     * Clears the stage flags, timers and finished so the whole stage sequence runs again toward
     * next. The branch taken depends on game.firstLaunch, which the first finish clears. It
     * returns this so it can be passed straight on, e.g. game.setScreen(splash.switchTo(screen)).
     */
    public SplashState switchTo(Screen next) {
        nextState = next;
        finished = false;
        elapsed = 0;
        mark = 0;
        game.handler.sendEmptyMessage(0);
        initialized = soundsReady = layoutReady = menuReady = false;
        return this;
    }

    @Override
    public void update(float deltaTime) {
        elapsed += deltaTime;
        // Nothing loads during the first 0.1 s. The else-if chain then advances at most one stage
        // per frame, so the five steps take more than 0.5 s in all, with the heavy work only in
        // the first.
        if (!finished && elapsed > 0.1) {
            if (game.firstLaunch) {
                if (!initialized) {

                    // load settings
                    GuessedPlayers.dbHelper = new SettingsDbHelper(game);

                    // check sound setting
                    String soundSetting = GuessedPlayers.dbHelper.getSetting("SOUND");
                    // A setting missing from the database gets a default, and that default is
                    // inserted so the next launch finds it. For SOUND, and MUSIC below, any stored
                    // value other than "ON" turns the feature off.
                    if (soundSetting == null) {
                        GuessedPlayers.soundEnabled = true;
                        GuessedPlayers.dbHelper.insertSetting("SOUND", "ON");
                    } else {
                        GuessedPlayers.soundEnabled = soundSetting.equals("ON") ? true : false;
                    }

                    // check_language
                    String language = GuessedPlayers.dbHelper.getSetting("LANGUAGE");
                    if (language == null) {
                        GuessedPlayers.language = "eng";
                        GuessedPlayers.dbHelper.insertSetting("LANGUAGE", "eng");
                    } else {
                        GuessedPlayers.language = language;
                    }

                    // check music setting
                    String musicSetting = GuessedPlayers.dbHelper.getSetting("MUSIC");
                    if (musicSetting == null) {
                        GuessedPlayers.musicEnabled = true;
                        GuessedPlayers.dbHelper.insertSetting("MUSIC", "ON");
                    } else {
                        GuessedPlayers.musicEnabled = musicSetting.equals("ON") ? true : false;
                    }

                    // check level setting
                    String levelSetting = GuessedPlayers.dbHelper.getSetting("LEVEL");
                    if (levelSetting == null) {
                        GuessedPlayers.currentIndex = 0;
                        GuessedPlayers.dbHelper.insertSetting("LEVEL", "0");
                    } else {
                        // Only "0", "1" and "2" map to an index; any other stored value gives 0
                        // without the stored value being rewritten.
                        switch(levelSetting) {
                            case "0":
                                GuessedPlayers.currentIndex = 0;
                                break;
                            case "1":
                                GuessedPlayers.currentIndex = 1;
                                break;
                            case "2":
                                GuessedPlayers.currentIndex = 2;
                                break;
                            default:
                                GuessedPlayers.currentIndex = 0;
                        }
                    }

                    // load game assets
                    GameAssets.load(game);
                    mark = elapsed;
                    initialized = true;
                } else if (!soundsReady && elapsed > mark + 0.1f) {
                    mark = elapsed;
                    soundsReady = true;
                } else if (!layoutReady && elapsed > mark + 0.1f) {
                    mark = elapsed;
                    layoutReady = true;
                } else if (!menuReady && elapsed > mark + 0.1f) {
                    mark = elapsed;
                    menuReady = true;
                } else if (initialized && soundsReady && layoutReady && menuReady && elapsed > mark + 0.1f) {

                    // finish
                    game.firstLaunch = false;
                    finished = true;
                    // nextState.show() is called here because setScreen is not relied on to call
                    // it.
                    nextState.show();
                    game.setScreen(nextState);
                    game.handler.sendEmptyMessage(1);

                    game.requestInterstitial();
                    game.loadBanner();

                    GameAssets.unloadGame();

                    SharedPreferences prefs = game.getSharedPreferences(SoccerMatrixGame.packageName, Context.MODE_PRIVATE);
                    // The high score key is created with 0 only when absent, so an existing score
                    // is kept; apply writes it in the background.
                    if (!prefs.contains("highscore")) {
                        prefs.edit().putInt("highscore", 0).apply();
                    }
                }
            } else {
                // Later runs skip the settings and rebuild the audio and GL resources that are
                // needed again, then pass through the same timed stages.
                if (!initialized) {
                    AudioEngine audio = game.audio;
                    AudioManager audioManager = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
                    game.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    audio.assets = game.getAssets();

                    // set up the sound pool for the effects
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SoundPool.Builder builder = new SoundPool.Builder();
                        builder.setMaxStreams(4);
                        builder.setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_GAME)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build());
                        audio.soundPool = builder.build();
                    } else {
                        audio.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
                    }

                    // load game assets
                    GameAssets.buildFontAtlas();
                    GameAssets.loadSounds(game);

                    // reload the menu texture if it was built
                    if (GameAssets.menuBuilt) {
                        Texture t = GameAssets.menuTextureRef;
                        t.reload();
                        t.app.gl.glBindTexture(GL10.GL_TEXTURE_2D, t.textureId);
                        t.setSize(t.width, t.height);
                        t.app.gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                    }
                    mark = elapsed;
                    initialized = true;
                } else if (!soundsReady && elapsed > mark + 0.1f) {
                    mark = elapsed;
                    soundsReady = true;
                } else if (!layoutReady && elapsed > mark + 0.1f) {
                    mark = elapsed;
                    layoutReady = true;
                } else if (!menuReady && elapsed > mark + 0.1f) {
                    mark = elapsed;
                    menuReady = true;
                } else if (initialized && soundsReady && layoutReady && menuReady && elapsed > mark + 0.1f) {
                    // finish
                    finished = true;
                    nextState.show();
                    game.setScreen(nextState);

                    game.handler.sendEmptyMessage(1);

                    game.requestInterstitial();
                    game.loadBanner();

                    GameAssets.unloadGame();

                    SharedPreferences prefs = game.getSharedPreferences(SoccerMatrixGame.packageName, Context.MODE_PRIVATE);
                    if (!prefs.contains("highscore")) {
                        prefs.edit().putInt("highscore", 0).apply();
                    }
                }
            }
        }

        // Pending touch and key events are read and thrown away on every frame, including after
        // finishing, so input made during the splash does not stay queued.
        engine.getInput().getTouchEvents();
        engine.getInput().getKeyEvents();
    }

    @Override
    public void render(float deltaTime) {
        GL10 gl = glGraphics.gl;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        background.apply();
        // The clear colour set here is used by the glClear of the next frame, after the clear
        // above has already run.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        // load the splash texture and its regions on first use
        Texture splash;
        // The splash texture and its regions are created once, on the first frame that draws;
        // splashLoaded prevents a new load on each later frame.
        if (GameAssets.splashLoaded) {
            splash = GameAssets.splashTexture;
        } else {
            Texture texture = GameAssets.splashTexture = new Texture(game, "splash_screen.png", false, false);
            // One 246 x 129 image sits at (5, 15), and five 240 x 18 strips are stacked from y =
            // 146 to y = 222.
            GameAssets.gameBall = new TextureRegion(texture, 5.0f, 15.0f, 246.0f, 129.0f);
            GameAssets.gamePlayer = new TextureRegion(GameAssets.splashTexture, 7.0f, 222.0f, 240.0f, 18.0f);
            GameAssets.gameGoal = new TextureRegion(GameAssets.splashTexture, 7.0f, 146.0f, 240.0f, 18.0f);
            GameAssets.gameField = new TextureRegion(GameAssets.splashTexture, 7.0f, 165.0f, 240.0f, 18.0f);
            GameAssets.gameCard = new TextureRegion(GameAssets.splashTexture, 7.0f, 184.0f, 240.0f, 18.0f);
            GameAssets.gameHud = new TextureRegion(GameAssets.splashTexture, 7.0f, 203.0f, 240.0f, 18.0f);
            GameAssets.splashLoaded = true;
            splash = GameAssets.splashTexture;
        }
        batch.beginBatch(splash);
        batch.drawSprite(160.0f, 292.0f, 246.0f, 129.0f, GameAssets.gameBall);

        // The strip shows progress: gamePlayer before any stage, then gameGoal, gameField,
        // gameCard and finally gameHud once menuReady is set.
        if (menuReady)
            batch.drawSprite(160.0f, 190.0f, 240.0f, 18.0f, GameAssets.gameHud);
        else if (layoutReady)
            batch.drawSprite(160.0f, 190.0f, 240.0f, 18.0f, GameAssets.gameCard);
        else if (soundsReady)
            batch.drawSprite(160.0f, 190.0f, 240.0f, 18.0f, GameAssets.gameField);
        else if (initialized)
            batch.drawSprite(160.0f, 190.0f, 240.0f, 18.0f, GameAssets.gameGoal);
        else
            batch.drawSprite(160.0f, 190.0f, 240.0f, 18.0f, GameAssets.gamePlayer);

        batch.endBatch();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

	}

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }
}
