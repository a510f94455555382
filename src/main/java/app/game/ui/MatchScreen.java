/*
 * Runs one match of a word-grid guessing game on a 320 by 480 screen. update reads touch and key
 * events and moves a screen state (0 start panel, 1 playing, 2 pause menu, 3 set once time runs
 * out, 4 results) alongside the GameSession state, and in playing state it also runs the
 * countdown. handleAnswer judges a submitted path: a correct one scores, stores the player in the
 * GUESSED table and moves to the next player, while a wrong one costs a point. render draws the
 * HUD and board in 10 by 17 board units, then the panels of the current state in screen units.
 * reset sets up the board, first player, clock and music that update and render read.
 */
package app.game.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import app.game.core.framework.gl.SpriteBatch;
import app.game.core.framework.gl.Texture;
import app.game.core.framework.gl.TextureRegion;
import app.game.core.framework.gl.Viewport;
import app.game.core.framework.input.GameEvent;
import app.game.core.framework.input.TouchEvent;
import app.math.Transform;
import app.math.Vec2;
import app.game.core.framework.impl.Screen;
import app.board.Board;
import app.puzzle.PuzzleGenerator;
import app.geometry.Collision;
import app.text.Strings;

import com.pelrano.games.milan.R;
import com.pelrano.games.milan.SoccerMatrixGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * All fields are public and read by both update and render; positions and sizes in the Vec2 and
 * Transform fields are in 320 by 480 viewport units.
 */
public class MatchScreen extends Screen {

    static {
        new Random();
    }

    /**
     * Input lists fetched again from the engine at the top of each state branch of update;
     * keyEvent and touchEvent hold the item being handled in the loops.
     */
    public List<TouchEvent> touchEventList;
    public List<GameEvent> keyEvents;
    public GameEvent keyEvent;
    public TouchEvent touchEvent;

    /**
     * Center and size of the play button on the start panel, used for its hit rectangle ball and
     * for drawing it.
     */
    public Vec2 boardCenter = new Vec2(160, 240);
    public Vec2 boardSize = new Vec2(107, 99);

    /**
     * Seconds since the last reset, increased on every update call; stateTime also grows each
     * frame but is set back to 0 when the results screen opens.
     */
    public float elapsedTime = 0;

    /**
     * Press flags: a type 0 touch over a button sets its flag, and a later type 1 touch fires the
     * action only if the flag is set and the point is still over the same rectangle; render draws
     * a pressed button 3 units smaller.
     */
    public boolean pressedResume = false;
    public boolean pressedQuit = false;
    public boolean pressedRestart = false;
    public boolean pressedCheats = false;
    public boolean isTouched = false;
    /**
     * Picks red instead of white for scoreText in render.
     */
    public boolean highlightMenu = false;
    public boolean pressedGuessList = false;
    public boolean pressedBackToMenu = false;

    public float stateTime = 0f;

    /**
     * Set when update opens the results state and cleared by the first render of that state.
     */
    public boolean justFinished = false;

    /**
     * Pause-menu layout: row n is centered at y = 280 - 50n - 7, so resume sits at 273, restart at
     * 223, cheats at 173 and quit at 123, each 208 by 42.
     */
    public int topButtonPositionY = 280;
    public int buttonSeparator = 50;
    public float buttonWidth = 208f;
	public float buttonHeight = 42f;

	/**
	 * Size of the two buttons on the results screen; the menu button sizes below feed menuBounds.
	 */
	public float dailogWidth = 190f;
	public float dailogHeight = 36f;
	public float menuButtonWidth = 48f;
	public float menuButtonHeight = 40f;

    /**
     * While playing, the left arrow opens the pause menu and the right arrow asks for a hint; both
     * are centered at height 394 and share the 50 by 43 size in arrowBound.
     */
    public boolean rightArrowPressed = false;
    public boolean leftArrowPressed = false;
    public Vec2 leftArrowPosition = new Vec2(28f, 394f);
    public Vec2 rightArrowPosition = new Vec2(293f, 394f);
    public Vec2 arrowBound = new Vec2( 50f , 43f);
    /**
     * Press flag for the back button on the start panel.
     */
    public boolean back = false;

    public Vec2 backPosition = new Vec2(160f, 110f);
    /**
     * Built from buttonWidth and buttonHeight, which are declared above it; instance fields are
     * initialized in textual order, so moving this line above them would read zeros.
     */
    public Vec2 backBounds = new Vec2(buttonWidth,buttonHeight);
    public boolean menuPressed = false;
    public Vec2 menuPosition = new Vec2(25f, 459f);
    public Vec2 menuBounds = new Vec2(menuButtonWidth,menuButtonHeight);

    public SoccerMatrixGame game;
    public StringBuilder textBuilder;
    /**
     * Screen state driving update and render; it is kept next to gameLogic.state, and several
     * transitions set both together.
     */
    public int state;
    public Viewport viewport;
    /**
     * Shared sprite batch from the game class, used for the viewport-space pass; the HUD pass uses
     * hudRenderer.batcher instead.
     */
    public SpriteBatch batcher;
    public GameSession.Listener inputListener;
    public GameSession gameLogic;
    public Hud hudRenderer;

    /**
     * Hit rectangles built once in the constructor; each takes a corner at center minus half size,
     * then width and height, so it covers the sprite that render draws centered on the same point.
     */
    public Transform menuButtonBounds;
    public Transform backButtonBounds;
    public Transform leftArrow;
    public Transform rightArrow;
    public Transform resumeBounds;
    public Transform restartBounds;
    public Transform cheatsBounds;
    public Transform quitBounds;
    /**
     * Hit rectangle of the play button on the start panel.
     */
    public Transform ball;
    public Transform guessListBounds;
    public Transform backToMenuBounds;

    /**
     * Reused for every touch: raw coordinates are copied in and converted to 320 by 480 world
     * units in place by viewport.toWorld.
     */
    public Vec2 touchPoint;
    /**
     * Text drawn centered near the top in the viewport pass; reset sets it to a single space.
     */
    public StringBuilder scoreText;

    /**
     * Builds the viewport, the session with its HUD and all hit rectangles once; reset then sets
     * the board and first player that render and handleAnswer read.
     */
    public MatchScreen(SoccerMatrixGame game) {
        super(game);
        this.game = game;
        this.textBuilder = new StringBuilder();

        this.state = 0;

        // Screen space is 320 by 480 world units whatever the device resolution, and touches are
        // mapped into it.
        this.viewport = new Viewport(glGraphics, 320.0F, 480.0F);
        this.batcher = SoccerMatrixGame.spriteBatch;
        
        this.inputListener = new GameSession.Listener() {

        };
        
        gameLogic = new GameSession(this.game);

        this.hudRenderer = new Hud(glGraphics, batcher, gameLogic);

        // Example: the left arrow is centered at (28, 394) with size 50 by 43, so its rectangle
        // starts at (3, 372.5); the right arrow starts at (268, 372.5).
        this.leftArrow = new Transform(leftArrowPosition.x - arrowBound.x / 2, leftArrowPosition.y - arrowBound.y / 2, arrowBound.x, arrowBound.y);
        this.rightArrow = new Transform(rightArrowPosition.x - arrowBound.x /2, rightArrowPosition.y - arrowBound.y / 2, arrowBound.x, arrowBound.y);

        this.menuButtonBounds = new Transform(menuPosition.x - menuBounds.x / 2, menuPosition.y - menuBounds.y / 2, menuBounds.x, menuBounds.y);
        // The menu icon is 48 by 40 around (25, 459), giving a corner at (1, 439); the back button
        // is 208 by 42 around (160, 110), giving (56, 89).
        this.backButtonBounds = new Transform(backPosition.x - backBounds.x / 2, backPosition.y - backBounds.y / 2, backBounds.x, backBounds.y);

        // Resume: 280 - 0 - 7 - 21 = 252, so the rectangle spans y 252 to 294 around the sprite
        // center 273; each following row steps down by 50.
        this.resumeBounds = new Transform(160.0F - buttonWidth / 2, topButtonPositionY - buttonSeparator * 0 - 7 - (buttonHeight) / 2,buttonWidth,buttonHeight);
        this.restartBounds = new Transform(160.0F - buttonWidth / 2, topButtonPositionY - buttonSeparator * 1 - 7 - (buttonHeight) / 2,buttonWidth,buttonHeight);
        this.cheatsBounds = new Transform(160.0F - buttonWidth / 2, topButtonPositionY - buttonSeparator * 2 - 7 - (buttonHeight) / 2,buttonWidth,buttonHeight);
        this.quitBounds = new Transform(160.0F - buttonWidth / 2, topButtonPositionY - buttonSeparator * 3 - 7 - (buttonHeight) / 2,buttonWidth,buttonHeight);

        // Play button rectangle: (160 - 53.5, 240 - 49.5) = (106.5, 190.5), size 107 by 99.
        this.ball = new Transform(boardCenter.x - boardSize.x / 2, boardCenter.y - boardSize.y / 2, boardSize.x, boardSize.y);

        // The results buttons are 190 by 36 around y 112 and 76, matching where render draws their
        // sprites.
        this.guessListBounds = new Transform(160.0F - dailogWidth / 2, 112 - dailogHeight / 2, dailogWidth, dailogHeight);
        this.backToMenuBounds = new Transform(160.0F - dailogWidth / 2, 76 - dailogHeight / 2, dailogWidth, dailogHeight);
        this.touchPoint = new Vec2();

        this.scoreText = new StringBuilder(" ");

    }

    /**
     * Judges the current path: with at least one selected cell it compares the selected word with
     * the board's word and either scores and loads the next player or penalizes and clears the
     * path; with an empty path it only zeroes pendingPoints. dragged is true when a drag left the
     * board and false for a release away from the arrows, and it only chooses which level-1 help
     * text appears.
     */
    public final void handleAnswer(boolean dragged) {

        // Clears the point markers drawn by render whatever the outcome.
        gameLogic.pendingPoints = 0;
        if (this.gameLogic.board.pathLength > 0) {
            PuzzleGenerator currentPuzzle = this.gameLogic.puzzles[this.gameLogic.current];
            String selectedPlayerName = currentPuzzle.owner.board.selectedWord();
            String correctPlayerID = currentPuzzle.owner.board.word;

            if (selectedPlayerName.equals(correctPlayerID)) {
                // Toasts must be shown on the UI thread, so the player card is posted there with
                // runOnUiThread.
                game.runOnUiThread(new PlayerToastRunnable(game, this.gameLogic.puzzles[this.gameLogic.current].player, Toast.LENGTH_SHORT));

                // Stops the last-seconds alarm and clears all five vibration flags so the next
                // countdown can trigger them again.
                if (gameLogic.alarmPlaying) {
                    gameLogic.alarmPlaying = false;
                    gameLogic.buzz1 = false;
                    gameLogic.buzz2 = false;
                    gameLogic.buzz3 = false;
                    gameLogic.buzz4 = false;
                    gameLogic.buzz5 = false;
                    GameAssets.stopSound(GameAssets.alarmSound);
                }

                GameAssets.playSound(GameAssets.successSound);
                int timeBonus = 0;

                // Worked example: if points() gives 3 for a 4-cell path and the clock shows 4.2
                // seconds, the score rises by 3 + 4 + 5 = 12; at 6 seconds it would rise by 7.
                int rowBonus = gameLogic.board.points() + gameLogic.board.pathLength;

                if (gameLogic.clock.elapsed <= 5) {
                    timeBonus = 5;
                    // Timestamp read by render, which shows the time bonus text for 1.8 seconds
                    // after it.
                    gameLogic.bonusShownAt = System.nanoTime();
                }

                gameLogic.score += rowBonus + timeBonus;

                // Counts correct answers; the HUD shows level + 1 and the results screen shows it
                // as is.
                gameLogic.level++;

                // player[0] must hold a decimal integer, or parseInt throws NumberFormatException
                // and the rest of this method is skipped after the score was already raised.
                int playerId = Integer.parseInt(gameLogic.puzzles[gameLogic.current].player[0]);
                String playerName = gameLogic.puzzles[gameLogic.current].player[1];

                String column = "PLAYER_ID";
                String column2 = "PLAYER_NAME";

                // Records the guess in GUESSED; with CONFLICT_IGNORE an insert that breaks a table
                // constraint leaves the table unchanged instead of failing, and PLAYER_ID is only
                // the null-column argument used when the values are empty.
                SQLiteDatabase db = GuessedPlayers.dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(column, playerId);
                contentValues.put(column2, playerName);

                db.insertWithOnConflict("GUESSED", column,
                		contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                db.close();

                // The answered player is removed from both lists before nextPlayer runs, and the
                // puzzle level rises, which ends the level-1 help texts.
                gameLogic.puzzles[gameLogic.current].filteredEntries.remove(gameLogic.puzzles[gameLogic.current].player);
                gameLogic.puzzles[gameLogic.current].pool.remove(gameLogic.puzzles[gameLogic.current].player);
                gameLogic.puzzles[gameLogic.current].level += 1;
                // showPlayer is false while assets are swapped and the next player is chosen, then
                // true again; render draws the photo only while it is true.
                gameLogic.showPlayer = false;
                GameAssets.unloadMenu();
                gameLogic.puzzles[gameLogic.current].nextPlayer();
                gameLogic.showPlayer = true;
                // Two seconds of intro: update counts this down before the clock moves again, and
                // touches during it only cancel the toast.
                gameLogic.introTime = 2f;

                // With no entry left the session enters state 2, which the next update turns into
                // the results screen.
                if (gameLogic.puzzles[gameLogic.current].filteredEntries.size() == 0) {
                    gameLogic.state = 2;
                }
            } else {
                // Wrong answer: error sound, short vibration and one point off, floored at 0 so a
                // score of 0 stays 0.
                GameAssets.playSound(GameAssets.errorSound);
                GameAssets.vibrate(100);
                gameLogic.score--;
                if (gameLogic.score < 0)
                    gameLogic.score = 0;

                // Help dialogs only on level 1: a drag that left the board shows instructions2, a
                // release with a single selected cell shows instructions, other wrong releases
                // show nothing.
                if (gameLogic.puzzles[gameLogic.current].level == 1 ) {
                    if (dragged) {
                        game.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new PopupDialog(game,
                                        game.getResources().getString(R.string.instructions2),
                                        "OK",
                                        "",
                                        false) {

                                    @Override
                                    public void handleOk() {
                                    }

                                    @Override
                                    public void handleCancel() {
                                    }

                                }.show();
                            }
                        });
                    } else {
                        if (gameLogic.board.pathLength == 1) {
                            game.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new PopupDialog(game,
                                            game.getResources().getString(R.string.instructions),
                                            "OK",
                                            "",
                                            false) {

                                        @Override
                                        public void handleOk() {
                                        }

                                        @Override
                                        public void handleCancel() {
                                        }

                                    }.show();
                                }
                            });
                        }
                    }
                }
                // The path is emptied so the next touch can start a new selection, and the board's
                // wrong flag is set.
                gameLogic.board.clearPath();
                gameLogic.board.wrong = true;
                System.nanoTime();
            }
        }
    }

    /**
     * Advances one frame: adds deltaTime to both timers, then handles input for the current screen
     * state; in playing state it also runs the session clock and turns finished session states
     * into a dialog or the results screen. Several branches return right after switching screens,
     * skipping the remaining events of that frame.
     */
    @Override
    public void update(float deltaTime) {
        elapsedTime += deltaTime;
        this.stateTime += deltaTime;
        // Start panel: the play button enters the match, and the back key or back button leave for
        // the main menu.
        if (this.state == 0) {
            touchEventList = this.engine.getInput()
                    .getTouchEvents();
            keyEvents = this.engine.getInput().getKeyEvents();

            for (int index = 0; index < keyEvents.size(); index++) {
                keyEvent = keyEvents.get(index);
                // Only key events of type 1 with the back key are acted on; other keys are
                // dropped.
                if (keyEvent.type == 1) {
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                        GameAssets.stopSound(GameAssets.music);
                        GameAssets.playSound(GameAssets.clickSound);

                        SoccerMatrixGame.mainMenuScreen.loadHighscore();
                        this.engine.setScreen(SoccerMatrixGame.mainMenuScreen);
                        return;
                    }
                }
            }

            for (int index = 0; index < touchEventList.size(); index++) {
                this.touchEvent = touchEventList.get(index);
                // A type 0 touch arms the play or back flag by where it lands; a type 1 touch
                // fires the armed action only if still over the same rectangle, then clears both
                // flags.
                if (this.touchEvent.type == 0) {
                    isTouched = false;
                    back = false;
                    this.touchPoint.x = touchEvent.x;
                    this.touchPoint.y = touchEvent.y;
                    this.viewport.toWorld(this.touchPoint);

                    if (Collision.overlaps(ball, this.touchPoint)){
                        isTouched = true;
                    }  else if (Collision.overlaps(backButtonBounds, this.touchPoint)){
                        back = true;
                    }
                } else if (this.touchEvent.type == 1) {
                    this.touchPoint.x = touchEvent.x;
                    this.touchPoint.y = touchEvent.y;
                    this.viewport.toWorld(this.touchPoint);

                    if (isTouched && Collision.overlaps(ball, this.touchPoint)){
                        GameAssets.playSound(GameAssets.clickSound);
                        GameAssets.stopSound(GameAssets.music);
                        // Snapshot of the guessed-player count, compared at the end of the match
                        // to detect a crossed multiple of 50.
                        gameLogic.guessedAtStart = GuessedPlayers.countGuessed();
                        // Both states change together: the screen shows the board and the session
                        // starts counting.
                        this.state = 1;
                        gameLogic.state = 0;
                    }

                    if (back && Collision.overlaps(backButtonBounds, this.touchPoint)){
                        GameAssets.stopSound(GameAssets.music);
                        GameAssets.playSound(GameAssets.clickSound);
                        SoccerMatrixGame.mainMenuScreen.loadHighscore();
                        this.engine.setScreen(SoccerMatrixGame.mainMenuScreen);
                        return;
                    }

                    isTouched = false;
                    back = false;
                }
            }
        } else if (this.state == 1) {
            touchEventList = this.engine.getInput()
                    .getTouchEvents();
            keyEvents = this.engine.getInput().getKeyEvents();

            for (int index = 0; index < keyEvents.size(); index++) {
                keyEvent = keyEvents.get(index);
                if (keyEvent.type == 1) {
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                        GameAssets.playSound(GameAssets.clickSound);
                        // Pausing sets session state 3; the clock block below runs only in session
                        // state 0 within screen state 1, so time stands still until resume sets
                        // both back.
                        this.state = 2;
                        gameLogic.state = 3;
                        if (gameLogic.alarmPlaying) {
                            gameLogic.alarmPlaying = false;
                            gameLogic.buzz1 = false;
                            gameLogic.buzz2 = false;
                            gameLogic.buzz3 = false;
                            gameLogic.buzz4 = false;
                            gameLogic.buzz5 = false;
                            GameAssets.stopSound(GameAssets.alarmSound);
                        }
                        return;
                    }
                }
            }

            for (int index = 0; index < touchEventList.size(); index++) {
                this.touchEvent = touchEventList.get(index);
                // During the intro pause, touches do not reach the board. Each one cancels the
                // player card toast instead, when one is showing.
                if (gameLogic.introTime > 0) {
                    if (game.toast != null) game.toast.cancel();
                } else {
                    // Only the first pointer drives the board; other fingers are ignored.
                    if (this.touchEvent.type == 0 && this.touchEvent.pointer == 0) {
                        leftArrowPressed = false;
                        rightArrowPressed = false;
                        this.touchPoint.x = touchEvent.x;
                        this.touchPoint.y = touchEvent.y;
                        this.viewport.toWorld(this.touchPoint);

                        // the board is laid out in 10 x 17 world units
                        if (Collision.overlaps(leftArrow, touchPoint)) {
                            // Arrows are tested before the board, so a touch on an arrow never
                            // starts a path.
                            leftArrowPressed = true;
                        } else if (Collision.overlaps(rightArrow, touchPoint)) {
                            rightArrowPressed = true;
                        } else if (Collision.containsPoint(gameLogic.board.bounds,
                                (touchPoint.x / 320.0F) * 10,
                                (touchPoint.y / 480.0F) * 17)) {
                            // Board coordinates are world x / 320 * 10 and y / 480 * 17; a touch
                            // at (160, 240) maps to (5, 8.5), the center of the 10 by 17 HUD
                            // background.
                            Board board = gameLogic.board;
                            // A new path can start only when none is in progress; if pathLength is
                            // still 0 after select, no sound plays and pendingPoints is not set.
                            if (board != null && board.pathLength == 0) {
                                board.select((touchPoint.x / 320.0F) * 10,
                                        (touchPoint.y / 480.0F) * 17);

                                if (gameLogic.board.pathLength != 0) {
                                    GameAssets.playSound(GameAssets.selectSound);
                                    // pendingPoints is the number of point markers render draws
                                    // under the word.
                                    gameLogic.pendingPoints = gameLogic.board.points();
                                }
                            }

                        }

                    } else if (this.touchEvent.type == 2 && this.touchEvent.pointer == 0) {
                        // Drag with the first pointer: leaving the board submits the path as
                        // dragged, and staying on it tries to extend the path.
                        this.touchPoint.x = touchEvent.x;
                        this.touchPoint.y = touchEvent.y;
                        this.viewport.toWorld(this.touchPoint);

                        if (!Collision.containsPoint(gameLogic.board.bounds,
                                (touchPoint.x / 320.0F) * 10,
                                (touchPoint.y / 480.0F) * 17)) {
                            handleAnswer(true);
                        } else {
                            // t keeps the length before select so a change can be detected
                            // afterwards.
                            int t = gameLogic.board.pathLength;
                            gameLogic.board.select((touchPoint.x / 320.0F) * 10,
                                    (touchPoint.y / 480.0F) * 17);
                            // pathBroken is reset after it is reported here, and the pending
                            // markers are cleared.
                            if (gameLogic.board.pathBroken) {
                                GameAssets.playSound(GameAssets.errorSound);
                                GameAssets.vibrate(100);
                                gameLogic.board.pathBroken = false;
                                gameLogic.pendingPoints = 0;
                                if (gameLogic.puzzles[gameLogic.current].level == 1) {
                                    String message = game.getResources().getString(R.string.instructions3);
                                    // The toast is shown directly when already on the main thread
                                    // and posted to it otherwise.
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        Toast.makeText(game, message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        game.runOnUiThread(new ToastRunnable(game, message, Toast.LENGTH_SHORT));
                                    }
                                }

                            } else if (gameLogic.board.pathLength != t) {
                                // Sound and markers update only when select changed the path
                                // length.
                                GameAssets.playSound(GameAssets.selectSound);
                                gameLogic.pendingPoints = gameLogic.board.points();
                            }
                        }

                    } else if (this.touchEvent.type == 1 && this.touchEvent.pointer == 0) {
                        // Release with the first pointer: an armed arrow acts if still under the
                        // finger, otherwise the release submits the current path.
                        this.touchPoint.x = touchEvent.x;
                        this.touchPoint.y = touchEvent.y;
                        this.viewport.toWorld(this.touchPoint);

                        if (leftArrowPressed
                                && Collision.overlaps(leftArrow, touchPoint)) {
                            GameAssets.playSound(GameAssets.clickSound);
                            this.state = 2;
                            gameLogic.state = 3;
                            if (gameLogic.alarmPlaying) {
                                gameLogic.alarmPlaying = false;
                                gameLogic.buzz1 = false;
                                gameLogic.buzz2 = false;
                                gameLogic.buzz3 = false;
                                gameLogic.buzz4 = false;
                                gameLogic.buzz5 = false;
                                GameAssets.stopSound(GameAssets.alarmSound);
                            }
                        } else if (rightArrowPressed
                                && Collision.overlaps(rightArrow, touchPoint)) {
                            // Hint ladder: steps 0 to 1 and 1 to 2 cost no time, 2 to 3 costs 2
                            // seconds and needs more than 8 left, 3 to 4 costs 3 seconds and needs
                            // more than 10 left, both applying a hint, and 4 to 5 only counts.
                            int tempNumTimesClicked = gameLogic.puzzles[gameLogic.current].hints;

                            PuzzleGenerator puzzle = gameLogic.puzzles[gameLogic.current];
                            if (puzzle.hints == 0) {
                                puzzle.hints++;

                            } else if (puzzle.hints == 1) {
                                puzzle.hints++;

                            } else if (puzzle.hints == 2) {
                                // a hint costs time only while enough of it is left
                                if (puzzle.owner.clock.limit
                                        - puzzle.owner.clock.elapsed > 8) {
                                    // Example: limit 30 and elapsed 20 leave 10, more than 8, so
                                    // elapsed becomes 22; with elapsed 23 only 7 are left and
                                    // nothing changes.
                                    puzzle.owner.clock.elapsed += 2;
                                    puzzle.applyHint();
                                    puzzle.hints++;
                                }
                            } else if (puzzle.hints == 3) {
                                if (puzzle.owner.clock.limit
                                        - puzzle.owner.clock.elapsed > 10) {
                                    puzzle.owner.clock.elapsed += 3;
                                    puzzle.applyHint();
                                    puzzle.hints++;
                                }

                            } else if (puzzle.hints == 4) {
                                puzzle.hints++;
                            }

                            // A step reaching 1 to 4 plays the hint sound and costs a point, the
                            // step to 5 plays the error sound without cost, and no step at all
                            // also plays the error sound; the score floors at 0.
                            if (gameLogic.puzzles[gameLogic.current].hints > tempNumTimesClicked) {
                                if (gameLogic.puzzles[gameLogic.current].hints <= 4) {
                                    GameAssets.playSound(GameAssets.hintSound);
                                    gameLogic.score--;
                                } else {
                                    GameAssets.playSound(GameAssets.errorSound);
                                }
                                if (gameLogic.score < 0)
                                    gameLogic.score = 0;
                            } else
                                GameAssets.playSound(GameAssets.errorSound);

                        } else {
                            // Any other release ends the selection and submits it.
                            handleAnswer(false);
                        }

                        // Arrow flags are cleared on every release so a later release cannot fire
                        // an earlier press.
                        leftArrowPressed = false;
                        rightArrowPressed = false;
                    }
                }
            }
            // Session clock: runs only while the session is in state 0, not paused and not
            // finished.
            if (gameLogic.state == 0) {
                GameSession myWorld = gameLogic;

                // The intro countdown comes first; the frame that brings it to or below zero
                // clamps it to 0 and plays the ready sound once, and neither totalTime nor the
                // clock advances during it.
                if (myWorld.introTime > 0) {
                    myWorld.introTime -= deltaTime;
                    if (myWorld.introTime <= 0) {
                        myWorld.introTime = 0;
                        GameAssets.playSound(GameAssets.readySound);
                    }
                } else {
                    // totalTime is the playing time reported on the results screen.
                    myWorld.totalTime += deltaTime;

                    if (myWorld.clock.moving && !myWorld.clock.stopped) {
                        myWorld.clock.elapsed += deltaTime;
                    }

                    // Countdown warnings: with a limit of 60, the alarm and first vibration start
                    // after 54.5 seconds, further vibrations after 55.5, 56.5, 57.5 and 58.5, each
                    // once because of its flag, and after 60 the session enters state 1.
                    if (myWorld.started) {
                        float runTime = myWorld.clock.elapsed;

                        // alarm and vibration during the last seconds of the level
                        if (!myWorld.alarmPlaying && runTime > myWorld.clock.limit - 5.5f) {
                            GameAssets.playSound(GameAssets.alarmSound);
                            myWorld.alarmPlaying = true;
                        }
                        if (!myWorld.buzz1 && runTime > myWorld.clock.limit - 5.5f) {
                            GameAssets.vibrate(200);
                            myWorld.buzz1 = true;
                        }
                        if (!myWorld.buzz2 && runTime > myWorld.clock.limit - 4.5f) {
                            GameAssets.vibrate(200);
                            myWorld.buzz2 = true;
                        }
                        if (!myWorld.buzz3 && runTime > myWorld.clock.limit - 3.5f) {
                            GameAssets.vibrate(200);
                            myWorld.buzz3 = true;
                        }
                        if (!myWorld.buzz4 && runTime > myWorld.clock.limit - 2.5f) {
                            GameAssets.vibrate(200);
                            myWorld.buzz4 = true;
                        }
                        if (!myWorld.buzz5 && runTime > myWorld.clock.limit - 1.5f) {
                            GameAssets.vibrate(200);
                            myWorld.buzz5 = true;
                        }
                        if (runTime > myWorld.clock.limit) {
                            myWorld.alarmPlaying = false;
                            GameAssets.vibrate(200);
                            myWorld.state = 1;
                        }

                    }
                }
            }

            // Time up: the screen moves to state 3, which update has no branch for, so the dialog
            // task is posted once.
            if (gameLogic.state == 1) {
                this.state = 3;
                game.runOnUiThread(new ShowDialogTask(this));
            }

            // Finished: stores the last score, raises the saved high score when beaten, reports a
            // crossed 50-player milestone and opens the results; moving to state 4 keeps this
            // block from running again.
            if (gameLogic.state == 2) {
                GuessedPlayers.lastScore = gameLogic.score;
                // Preferences file named after the package; apply writes the new high score in the
                // background.
                SharedPreferences prefs = game.getSharedPreferences(SoccerMatrixGame.packageName, Context.MODE_PRIVATE);
                int highScore = prefs.getInt("highscore", 0);
                if (highScore < GuessedPlayers.lastScore) {
                    prefs.edit().putInt("highscore", GuessedPlayers.lastScore).apply();
                }

                int currentScore = GuessedPlayers.countGuessed();

                // Integer division buckets the counts by 50: starting at 48 and ending at 51 gives
                // 1 > 0, so message 7 is sent with 50 boxed as a Long in obj.
                if (currentScore / 50 > gameLogic.guessedAtStart / 50) {
                    game.handler.sendMessage(
                            Message.obtain(game.handler, 7, (long) (currentScore / 50 * 50)));
                }

                this.state = 4;
                stateTime = 0;
                justFinished = true;
            }

        } else if (this.state == 2) {
            // Pause menu: the back key, the resume button or the left arrow return to playing,
            // while restart and quit leave the match.
            touchEventList = this.engine.getInput()
                    .getTouchEvents();
            keyEvents = this.engine.getInput().getKeyEvents();

            for (int index = 0; index < keyEvents.size(); index++) {
                keyEvent = keyEvents.get(index);
                if (keyEvent.type == 1) {
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                        // The back key here resumes play, the reverse of the back key while
                        // playing.
                        GameAssets.playSound(GameAssets.clickSound);
                        this.state = 1;
                        gameLogic.state = 0;
                        return;
                    }
                }
            }

            for (int index = 0; index < touchEventList.size(); index++) {
                this.touchEvent = touchEventList.get(index);

                // A type 0 touch arms at most one flag, the first rectangle in the chain that
                // contains the point.
                if (this.touchEvent.type == 0) {
                    this.touchPoint.x = touchEvent.x;
                    this.touchPoint.y = touchEvent.y;
                    this.viewport.toWorld(this.touchPoint);
                    pressedResume = false;
                    pressedQuit = false;
                    pressedRestart = false;
                    pressedCheats = false;
                    leftArrowPressed = false;

                    // Pause-menu rows from top to bottom: resume, restart, the cheats toggle and
                    // quit.
                    if (Collision.overlaps(resumeBounds, touchPoint)) {
                        pressedResume = true;
                    } else if (Collision.overlaps(quitBounds, touchPoint)) {
                        pressedQuit = true;
                    } else if (Collision.overlaps(restartBounds, touchPoint)) {
                        pressedRestart = true;
                    } else if (Collision.overlaps(cheatsBounds, touchPoint)) {
                        pressedCheats = true;
                    } else if (Collision.overlaps(leftArrow, touchPoint)) {
                        leftArrowPressed = true;
                    }

                } else if (this.touchEvent.type == 1) {
                    this.touchPoint.x = touchEvent.x;
                    this.touchPoint.y = touchEvent.y;
                    this.viewport.toWorld(this.touchPoint);

                    if (pressedResume && Collision.overlaps(resumeBounds, touchPoint)) {
                        GameAssets.playSound(GameAssets.clickSound);

                        this.state = 1;
                        gameLogic.state = 0;
                    }
                    // Quit stops the music and returns to the main menu with its high score
                    // reloaded.
                    if (pressedQuit && Collision.overlaps(quitBounds, touchPoint)) {
                        GameAssets.playSound(GameAssets.clickSound);
                        game.stopMusic();

                        SoccerMatrixGame.mainMenuScreen.loadHighscore();
                        this.engine.setScreen(SoccerMatrixGame.mainMenuScreen);

                    }
                    // Restart resets this screen and sets it again, which lands on the start
                    // panel.
                    if (pressedRestart && Collision.overlaps(restartBounds, touchPoint)) {
                        GameAssets.playSound(GameAssets.clickSound);

                        SoccerMatrixGame.matchScreen.reset();
                        this.engine.setScreen(SoccerMatrixGame.matchScreen);
                        this.state = 0;
                    }
                    if (pressedCheats && Collision.overlaps(cheatsBounds, touchPoint)) {

                        // The cheats setting lives in GuessedPlayers and flips on each completed
                        // press; render picks the on or off sprite from it.
                        GuessedPlayers.cheatsEnabled = !GuessedPlayers.cheatsEnabled;

                        GameAssets.playSound(GameAssets.clickSound);


                    }

                    if (leftArrowPressed && Collision.overlaps(leftArrow, touchPoint)) {
                        GameAssets.playSound(GameAssets.clickSound);
                        this.state = 1;
                        gameLogic.state = 0;
                    }
                    // All press flags are cleared on each release, whether or not an action fired.
                    leftArrowPressed = false;
                    pressedResume = false;
                    pressedQuit = false;
                    pressedRestart = false;
                    pressedCheats = false;
                }

            }
        } else if (this.state == 4) {
            // Results: the guessed-list button opens a dialog, and the menu icon and back button
            // both return to the main menu.
            touchEventList = this.engine.getInput()
                    .getTouchEvents();
            keyEvents = this.engine.getInput().getKeyEvents();

            for (int index = 0; index < keyEvents.size(); index++) {
                keyEvent = keyEvents.get(index);
                if (keyEvent.type == 1) {
                    // This branch does not return, so touch events of the same frame are still
                    // handled after the screen change.
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                        GameAssets.playSound(GameAssets.clickSound);
                        game.stopMusic();
                        SoccerMatrixGame.mainMenuScreen.loadHighscore();
                        this.engine.setScreen(SoccerMatrixGame.mainMenuScreen);
                    }
                }
            }

            for (int index = 0; index < touchEventList.size(); index++) {
                this.touchEvent = touchEventList.get(index);
                if (this.touchEvent.type == 0) {
                    this.touchPoint.x = touchEvent.x;
                    this.touchPoint.y = touchEvent.y;
                    this.viewport.toWorld(this.touchPoint);

                    menuPressed = false;
                    pressedGuessList = false;
                    pressedBackToMenu = false;

                    if (Collision.overlaps(guessListBounds, touchPoint)) {
                        pressedGuessList = true;
                    } else if (Collision.overlaps(menuButtonBounds, touchPoint)) {
                        menuPressed = true;
                    } else if (Collision.overlaps(backToMenuBounds, touchPoint)) {
                        pressedBackToMenu = true;
                    }

                } else if (this.touchEvent.type == 1) {
                    this.touchPoint.x = touchEvent.x;
                    this.touchPoint.y = touchEvent.y;
                    this.viewport.toWorld(this.touchPoint);

                    // The guessed-player list opens on the UI thread as a dialog fragment with its
                    // title and the guessed ids as arguments.
                    if (pressedGuessList && Collision.overlaps(guessListBounds, touchPoint)) {
                        GameAssets.playSound(GameAssets.clickSound);
                        String title = this.game.getResources().getString(R.string.guessed);
                        // The fragment and its arguments are built on the game thread; only show
                        // is posted to the UI thread, where fragment transactions run.
                        ArrayList<Integer> guessedList = GuessedPlayers.guessedPlayerIds();

                        GuessedListFragment guessedListFragment = new GuessedListFragment();
                        Bundle args = new Bundle();
                        args.putString("title", title);
                        args.putIntegerArrayList("guessedList", guessedList);
                        guessedListFragment.setArguments(args);
                        game.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                guessedListFragment.show(game.getSupportFragmentManager(), "GuessedListDialog");
                            }
                        });

                    }

                    // Both exits stop the music and reload the main menu's high score before
                    // switching to it.
                    if (menuPressed && Collision.overlaps(menuButtonBounds, touchPoint)) {
                        GameAssets.playSound(GameAssets.clickSound);
                        game.stopMusic();
                        SoccerMatrixGame.mainMenuScreen.loadHighscore();
                        this.engine.setScreen(SoccerMatrixGame.mainMenuScreen);
                    }

                    if (pressedBackToMenu && Collision.overlaps(backToMenuBounds, touchPoint)) {
                        GameAssets.playSound(GameAssets.clickSound);
                        game.stopMusic();
                        SoccerMatrixGame.mainMenuScreen.loadHighscore();
                        this.engine.setScreen(SoccerMatrixGame.mainMenuScreen);

                    }
                    pressedGuessList = false;
                    menuPressed = false;
                    pressedBackToMenu = false;
                }
            }
        }

    }

    /**
     * Prepares a new match: zeroes score, time and level, builds a fresh board and the first
     * player of puzzle 0, sets the start panel, clears the alarm flags and starts a randomly
     * chosen music track. Returns this so the call can be chained.
     */
    public MatchScreen reset() {

        gameLogic.pendingPoints = 0;
        gameLogic.score = 0;
        gameLogic.totalTime = 0;
        gameLogic.level = 0;
        gameLogic.started = false;

        // lastScore is -1 until the match ends and sets it to the final score, which is 0 or more.
        GuessedPlayers.lastScore = -1;

        gameLogic.board = null;
        gameLogic.current = -1;

        gameLogic.current = 0;
        // Puzzle 0 is created on the first reset and reused afterwards.
        if (gameLogic.puzzles[0] == null) {
            gameLogic.puzzles[0] = new PuzzleGenerator(
                    gameLogic);
        }
        gameLogic.puzzles[gameLogic.current].enabled = !gameLogic.puzzles[gameLogic.current].disabled;

        // start a fresh round with a new 4 x 4 board
        PuzzleGenerator puzzle = gameLogic.puzzles[gameLogic.current];
        GameAssets.getAtlas(puzzle.owner.game);
        puzzle.owner.backgroundRegion = GameAssets.resultBackground;
        // The clock restarts from clock.start and is not stopped, so the countdown runs once intro
        // time has passed in playing state.
        puzzle.owner.clock.elapsed = puzzle.owner.clock.start;
        puzzle.owner.clock.stopped = false;
        puzzle.owner.started = true;
        puzzle.owner.board = new Board(4, 4, 0.1f, 11.9f, 9.8f, 9.8f);
        puzzle.level = 1;
        // A 0.1-second intro, so the ready sound plays just after play begins.
        puzzle.owner.introTime = 0.1f;
        // The pool is refilled with all CSV rows before the first player is picked.
        puzzle.pool.clear();
        puzzle.pool.addAll(GameAssets.csvRows);
        puzzle.owner.showPlayer = false;
        GameAssets.unloadMenu();
        puzzle.nextPlayer();
        puzzle.owner.showPlayer = true;
        gameLogic.state = 0;

        elapsedTime = 0;
        this.state = 0;
        scoreText.setLength(0);
        scoreText.append(" ");
        hudRenderer.visible = false;

        // Alarm and vibration flags are cleared so the countdown warnings can fire again in the
        // new match.
        gameLogic.alarmPlaying = false;
        gameLogic.buzz1 = false;
        gameLogic.buzz2 = false;
        gameLogic.buzz3 = false;
        gameLogic.buzz4 = false;
        gameLogic.buzz5 = false;

        // nextInt(5) gives 0 to 4, one case per track.
        int random = GameAssets.random.nextInt(5);
        switch (random) {
            case 0:
                GameAssets.music = GameAssets.music1;
                break;
            case 1:
                GameAssets.music = GameAssets.music2;
                break;
            case 2:
                GameAssets.music = GameAssets.music3;
                break;
            case 3:
                GameAssets.music = GameAssets.music4;
                break;
            case 4:
                GameAssets.music = GameAssets.music5;
                break;
            default:
                GameAssets.music = GameAssets.music2;
        }

        GameAssets.playSound(GameAssets.music);
        return this;
    }

    /**
     * Draws in two passes: first the HUD and board through the HUD camera in 10 by 17 board units,
     * then the panels of the current screen state through the 320 by 480 viewport. Blending is
     * turned on for each pass, and each text group ends with fontAtlas.end before the next color
     * and scale are set.
     */
    @Override
    public void render(float deltaTime) {
        GL10 gl = glGraphics.gl;

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        // heads-up display and board
        Hud hud = this.hudRenderer;
        // Until the viewport is applied, coordinates are board units: the background fills 10 by
        // 17 around (5, 8.5).
        hud.camera.apply();
        GL10 hudGl = hud.glGraphics.gl;
        hudGl.glEnable(GL10.GL_BLEND);
        hudGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        hud.batcher.beginBatch(GameAssets.getAtlas(hud.session.game));
        hud.batcher.drawSprite(5.0f, 8.5f, 10.0f, 17.0f, GameAssets.background);
        hud.batcher.endBatch();

        GameAssets.fontAtlas.setColor(255, 255, 255, 1);
        // Font scale of 1/64 in board units.
        GameAssets.fontAtlas.scaleY = 0.015625f;
        GameAssets.fontAtlas.scaleX = 0.015625f;
        hud.text.setLength(0);
        // The word built from the selected cells, drawn only when not empty and centered
        // vertically on 12.42.
        hud.text.append(hud.session.board.selectedWord());
        // The selected word is placed using the width of the puzzle hiddenText, not the word itself.
        if (hud.session.board.selectedWord().length() > 0) {
            GameAssets.fontAtlas.drawText(hud.text,
                    5.0f - GameAssets.fontAtlas.textWidth(hud.session.puzzles[hud.session.current].hiddenText) / 2.0f,
                    12.42f - GameAssets.fontAtlas.textHeight() / 2.0f);
        }
        GameAssets.fontAtlas.end();

        GameAssets.fontAtlas.setColor(255, 255, 255, 1);
        GameAssets.fontAtlas.scaleY = 0.015625f;
        GameAssets.fontAtlas.scaleX = 0.015625f;
        // Puzzle texts near the top, displayText above hiddenText.
        GameAssets.fontAtlas.drawText(hud.session.puzzles[hud.session.current].displayText, 5.0f, 15.440001f);
        GameAssets.fontAtlas.drawText(hud.session.puzzles[hud.session.current].hiddenText, 5.0f, 15.04f);
        GameAssets.fontAtlas.end();

        // Level and score labels are hidden once the session reaches state 2.
        if (hud.session.state != 2) {
            GameAssets.fontAtlas.setColor(5, 220, 187, 1);
            GameAssets.fontAtlas.scaleY = 0.010625f;
            GameAssets.fontAtlas.scaleX = 0.010625f;
            hud.text.setLength(0);
            hud.text.append(hud.session.game.getResources().getString(R.string.levelPrefix));
            GameAssets.fontAtlas.drawTextInBox(hud.text, 7.9f, 16.35f, 10.0f);
            hud.text.setLength(0);
            // Shown as level + 1, so the first player reads as level 1.
            hud.text.append(hud.session.level + 1);
            GameAssets.fontAtlas.drawTextInBox(hud.text, 7.9f, 15.8f, 10.0f);
            GameAssets.fontAtlas.end();
        }

        if (hud.session.state != 2) {
            GameAssets.fontAtlas.setColor(5, 220, 187, 1);
            GameAssets.fontAtlas.scaleY = 0.010625f;
            GameAssets.fontAtlas.scaleX = 0.010625f;
            hud.text.setLength(0);
            hud.text.append(hud.session.game.getResources().getString(R.string.scorePrefix));
            GameAssets.fontAtlas.drawTextInBox(hud.text, 0.0f, 16.35f, 2.1f);
            hud.text.setLength(0);
            hud.text.append(hud.session.score);
            GameAssets.fontAtlas.drawTextInBox(hud.text, 0.0f, 15.8f, 2.1f);
            GameAssets.fontAtlas.end();

            // time bonus message stays for 1.8 seconds
            if ((System.nanoTime() - hud.session.bonusShownAt) / 1E09F < 1.8f) {
                // The bonus text ends with 5, the amount handleAnswer adds.
                GameAssets.fontAtlas.setColor(142, 0, 28, 1);
                GameAssets.fontAtlas.scaleY = 0.01125f;
                GameAssets.fontAtlas.scaleX = 0.01125f;
                hud.text.setLength(0);
                hud.text.append(hud.session.game.getResources().getString(R.string.timeBonus));
                hud.text.append(5);
                GameAssets.fontAtlas.drawTextInBox(hud.text, 0.0f, 15.68f, 10.0f);
                GameAssets.fontAtlas.end();
            }

            // One marker per pending point, spaced 0.625 from x 3.75: three points put them at
            // 3.75, 4.375 and 5.0.
            if (hud.session.pendingPoints > 0) {
                hud.batcher.beginBatch(GameAssets.getAtlas(hud.session.game));
                for (int i = 0; i < hud.session.pendingPoints; i++) {
                    hud.batcher.drawSprite(i * 0.625f + 3.75f, 13.4f, 0.575f, 0.53125f, GameAssets.pointMarker);
                }
                hud.batcher.endBatch();
            }
        }

        // With under 6 seconds left the timer turns amber and larger.
        if (hud.session.clock.limit - hud.session.clock.elapsed < 6.0f) {
            GameAssets.fontAtlas.setColor(255, 190, 16, 1);
            GameAssets.fontAtlas.scaleY = 0.015625f;
            GameAssets.fontAtlas.scaleX = 0.015625f;
        } else {
            GameAssets.fontAtlas.setColor(255, 255, 255, 1);
            GameAssets.fontAtlas.scaleY = 0.011875f;
            GameAssets.fontAtlas.scaleX = 0.011875f;
        }
        hud.text.setLength(0);
        // Remaining whole seconds: limit 60 and elapsed 12.7 give 47.3, truncated to 47 before
        // formatting.
        hud.text.append(hud.session.formatTime((int) -(hud.session.clock.elapsed - hud.session.clock.limit)));
        GameAssets.fontAtlas.drawTextCentered(hud.text, 5.0f, 16.7f);
        GameAssets.fontAtlas.end();

        // Hint text: from the first hint player[4] appears at 14.2, from the second player[7] at
        // 15.68.
        if (hud.session.puzzles[hud.session.current].hints != 0) {
            GameAssets.fontAtlas.setColor(5, 220, 187, 1);
            GameAssets.fontAtlas.scaleY = 0.010625f;
            GameAssets.fontAtlas.scaleX = 0.010625f;
            hud.text.setLength(0);
            if (hud.session.puzzles[hud.session.current].hints >= 1) {
                hud.text.append(hud.session.puzzles[hud.session.current].player[4]);
            }
            GameAssets.fontAtlas.drawTextInBox(hud.text, 0.0f, 14.2f, 10.0f);
            hud.text.setLength(0);
            if (hud.session.puzzles[hud.session.current].hints >= 2) {
                hud.text.append(hud.session.puzzles[hud.session.current].player[7]);
            }
            GameAssets.fontAtlas.drawTextInBox(hud.text, 0.0f, 15.68f, 10.0f);
            GameAssets.fontAtlas.end();
        }

        // The grid is drawn only while the session is in state 0.
        if (hud.session.board != null && hud.session.state == 0) {
            hud.batcher.beginBatch(GameAssets.getAtlas(hud.session.game));
            Board board = hud.session.board;
            // board.position is the top-left corner: the background center lies half the width to
            // its right and half the height below it.
            hud.batcher.drawSprite(board.bounds.width / 2.0f + board.position.x,
                    board.position.y - board.bounds.height / 2.0f,
                    board.bounds.width, board.bounds.height, GameAssets.boardBackground);

            board = hud.session.board;
            // Cells split the board bounds evenly; grid is indexed [row][column].
            float cellWidth = board.bounds.width / board.grid[0].length;
            float cellHeight = board.bounds.height / board.grid.length;
            int columns = board.grid[0].length;
            int rows = board.grid.length;

            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // Cells with state 1 or 2 get their own sprite, each shrunk by 0.2 to leave a
                    // gap; other states draw nothing over the background.
                    if (hud.session.board.cellState(row, column) == 1) {
                        Vec2 origin = hud.session.board.position;
                        hud.batcher.drawSprite(cellWidth / 2.0f + (column * cellWidth + origin.x),
                                origin.y - row * cellHeight - cellHeight / 2.0f,
                                cellWidth - 0.2f, cellHeight - 0.2f, GameAssets.cellUsed);
                    } else if (hud.session.board.cellState(row, column) == 2) {
                        Vec2 origin = hud.session.board.position;
                        hud.batcher.drawSprite(cellWidth / 2.0f + (column * cellWidth + origin.x),
                                origin.y - row * cellHeight - cellHeight / 2.0f,
                                cellWidth - 0.2f, cellHeight - 0.2f, GameAssets.cellBlocked);
                    }
                }
            }

            // links between consecutive selected cells
            for (int i = 0; i < hud.session.board.pathLength; i++) {
                // Path entries are flat indices row * columns + column; with 4 columns, 6 is row
                // 1, column 2.
                if (i > 0) {
                    int[] selection = hud.session.board.path;
                    int previous = i - 1;
                    // dx and dy are clamped to at most 0, placing the link on the edge or corner
                    // shared with the cell to the left or above: from index 5 to 6, dx 1 clamps to
                    // 0 and x = 2 * cellWidth + origin.x, the edge between columns 1 and 2; from 5
                    // to 4, dx -1 gives x = cellWidth + origin.x, the edge between columns 0 and
                    // 1.
                    float dx = selection[i] % columns - selection[previous] % columns;
                    if (dx > 0.0f) {
                        dx = 0.0f;
                    }
                    float dy = selection[i] / columns - selection[previous] / columns;
                    if (dy > 0.0f) {
                        dy = 0.0f;
                    }
                    Vec2 origin = hud.session.board.position;
                    // Same column draws an unrotated straight link, same row a straight link
                    // turned 90 degrees.
                    if (selection[i] % columns == selection[previous] % columns) {
                        hud.batcher.drawSprite(cellWidth / 2.0f + (selection[i] % columns * cellWidth + origin.x),
                                dy * cellHeight + (origin.y - selection[i] / columns * cellHeight),
                                0.3579f, 0.3579f, GameAssets.linkStraight);
                    } else if (selection[i] / columns == selection[previous] / columns) {
                        hud.batcher.drawSprite(selection[i] % columns * cellWidth + origin.x - dx * cellWidth,
                                origin.y - selection[i] / columns * cellHeight - cellHeight / 2.0f,
                                0.3579f, 0.3579f, 90.0f, GameAssets.linkStraight);
                    } else if (dx == dy) {
                        // Diagonals: after clamping, down-right and up-left moves have equal dx
                        // and dy and use the rotated sprite, the other two diagonals the unrotated
                        // one.
                        hud.batcher.drawSprite(selection[i] % columns * cellWidth + origin.x - dx * cellWidth,
                                dy * cellHeight + (origin.y - selection[i] / columns * cellHeight),
                                1.1758f, 1.1758f, 90.0f, GameAssets.linkDiagonal);
                    } else {
                        hud.batcher.drawSprite(selection[i] % columns * cellWidth + origin.x - dx * cellWidth,
                                dy * cellHeight + (origin.y - selection[i] / columns * cellHeight),
                                1.1758f, 1.1758f, GameAssets.linkDiagonal);
                    }
                }
            }

            // Selected cells are drawn over the cell sprites, the sprite chosen by the cell's
            // state.
            for (int i = 0; i < hud.session.board.pathLength; i++) {
                Board current = hud.session.board;
                int[] selection = current.path;
                Vec2 origin = current.position;
                if (current.cellState(selection[i] / columns, selection[i] % columns) == 1) {
                    hud.batcher.drawSprite(selection[i] % columns * cellWidth + origin.x + cellWidth / 2.0f,
                            origin.y - selection[i] / columns * cellHeight - cellHeight / 2.0f,
                            cellWidth - 0.2f, cellHeight - 0.2f, GameAssets.selectedCell);
                } else {
                    hud.batcher.drawSprite(cellWidth / 2.0f + (selection[i] % columns * cellWidth + origin.x),
                            origin.y - selection[i] / columns * cellHeight - cellHeight / 2.0f,
                            cellWidth - 0.2f, cellHeight - 0.2f, GameAssets.selectedCellAlt);
                }
            }
            hud.batcher.endBatch();

            // Letters of all cells in red, then the selected cells' letters again in white on top,
            // each raised by 0.12.
            GameAssets.fontAtlas.setColor(255, 0, 0, 1);
            GameAssets.fontAtlas.scaleY = 0.025f;
            GameAssets.fontAtlas.scaleX = 0.025f;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    hud.text.setLength(0);
                    hud.text.append(hud.session.board.grid[row][column]);
                    Vec2 origin = hud.session.board.position;
                    GameAssets.fontAtlas.drawTextCentered(hud.text,
                            cellWidth / 2.0f + (column * cellWidth + origin.x),
                            origin.y - row * cellHeight - cellHeight / 2.0f + 0.12f);
                }
            }
            GameAssets.fontAtlas.end();

            GameAssets.fontAtlas.setColor(255, 255, 255, 1);
            GameAssets.fontAtlas.scaleY = 0.025f;
            GameAssets.fontAtlas.scaleX = 0.025f;
            for (int i = 0; i < hud.session.board.pathLength; i++) {
                hud.text.setLength(0);
                int[] selection = hud.session.board.path;
                hud.text.append(hud.session.board.grid[selection[i] / columns][selection[i] % columns]);
                Vec2 origin = hud.session.board.position;
                GameAssets.fontAtlas.drawTextCentered(hud.text,
                        cellWidth / 2.0f + (selection[i] % columns * cellWidth + origin.x),
                        origin.y - selection[i] / columns * cellHeight - cellHeight / 2.0f + 0.12f);
            }
            GameAssets.fontAtlas.end();

            // photo of the current player, loaded on first use
            if (hud.session.showPlayer && hud.session.board.selectedWord().length() == 0) {
                // The photo shows only while no letter is selected; its texture, named player plus
                // the id, is created on the first draw and reused while playerImageLoaded stays
                // true.
                String playerId = hud.session.puzzles[hud.session.current].player[0];
                Texture playerTexture;
                if (GameAssets.playerImageLoaded) {
                    playerTexture = GameAssets.playerTexture;
                } else {
                    Texture texture = new Texture(hud.session.game, Strings.concat("player", playerId), false, true);
                    GameAssets.playerTexture = texture;
                    GameAssets.playerImage = new TextureRegion(texture, 0.0f, 0.0f, texture.width, texture.height);
                    GameAssets.playerImageLoaded = true;
                    playerTexture = GameAssets.playerTexture;
                }
                hud.batcher.beginBatch(playerTexture);
                hud.batcher.drawSprite(5.0f, 13.05f, 2.4f, 2.38f, GameAssets.playerImage);
                hud.batcher.endBatch();
            }
        }
        // Ends the HUD pass; the viewport pass below uses 320 by 480 units.
        hudGl.glDisable(GL10.GL_BLEND);

        this.viewport.apply();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        if (highlightMenu) {
            GameAssets.fontAtlas.setColor(251,1,1,
                    1);
        } else {
            GameAssets.fontAtlas.setColor(255, 255, 255,
                    1);
        }

        GameAssets.fontAtlas.scaleY = 0.3f;
        GameAssets.fontAtlas.scaleX = 0.3f;

        // Centered: x = 160 minus half the text width, at height 422.
        GameAssets.fontAtlas.drawText(scoreText, (160)
                        - (GameAssets.fontAtlas
                        .textWidth(scoreText) / 2),
                422);
        GameAssets.fontAtlas.end();

        // Start panel: full-screen background over the HUD pass, then title bar, logo, back button
        // and play button, each button 3 units smaller while pressed.
        if (this.state == 0) {

            this.batcher.beginBatch(GameAssets
                    .getAtlas(this.game));
            this.batcher.drawSprite(
                    160,
                    240,
                    320,
                    480,
                    GameAssets.background);
            this.batcher.drawSprite(
                    160,
                    445,
                    300,
                    34f,
                    GameAssets.titleBar);

            this.batcher.drawSprite(
                    164,
                    347f,
                    190f,
                    34.05018f,
                    GameAssets.logo);

            if (!back) {
                this.batcher.drawSprite(backPosition.x, backPosition.y, backBounds.x, backBounds.y, GameAssets.backButton);
            } else {
                this.batcher.drawSprite(backPosition.x, backPosition.y, backBounds.x - 3, backBounds.y - 3, GameAssets.backButton);
            }

            if (!isTouched) {
                this.batcher.drawSprite(boardCenter.x, boardCenter.y, boardSize.x, boardSize.y, GameAssets.playButton);
            }

            if (isTouched) {
                this.batcher.drawSprite(boardCenter.x, boardCenter.y, boardSize.x -3, boardSize.y -3, GameAssets.playButton);
            }

            this.batcher.endBatch();



        } else if (this.state == 1) {
            // Playing: only the menu and hint icons over the HUD, each smaller while pressed.
            this.batcher.beginBatch(GameAssets.getAtlas(this.game));

            if (!leftArrowPressed) {
                this.batcher.drawSprite(leftArrowPosition.x, leftArrowPosition.y, arrowBound.x, arrowBound.y, GameAssets.menuIcon);
            } else {
                this.batcher.drawSprite(leftArrowPosition.x, leftArrowPosition.y, arrowBound.x - 3, arrowBound.y - 3, GameAssets.menuIcon);
            }

            if (!rightArrowPressed) {
                this.batcher.drawSprite((rightArrowPosition.x), rightArrowPosition.y, arrowBound.x, arrowBound.y, GameAssets.hintIcon);
            } else {
                this.batcher.drawSprite((rightArrowPosition.x), rightArrowPosition.y, arrowBound.x - 3, arrowBound.y - 3, GameAssets.hintIcon);
            }

            this.batcher.endBatch();
        } else if (this.state == 2) {

            // Pause menu rows are drawn at the same centers as their hit rectangles from the
            // constructor; the cheats row shows the on or off sprite.
            this.batcher.beginBatch(GameAssets
                    .getAtlas(this.game));

            this.batcher.drawSprite(
                    160,
                    240,
                    320,
                    480,
                    GameAssets.background);

            this.batcher.drawSprite(
                    160,
                    445,
                    300,
                    34,
                    GameAssets.titleBar);

            this.batcher.drawSprite(
                    160,
                    335,
                    200,
                    35.842293f,
                    GameAssets.logo);


            if (!pressedResume) {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 0 - 7, buttonWidth, buttonHeight, GameAssets.resumeButton);
            } else {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 0 - 7, buttonWidth - 3f, buttonHeight - 3f, GameAssets.resumeButton);
            }

            if (!pressedRestart) {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 1 - 7, buttonWidth, buttonHeight, GameAssets.restartButton);
            } else {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 1 - 7, buttonWidth - 3f , buttonHeight - 3f, GameAssets.restartButton);
            }

            if (!pressedCheats) {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 2 - 7, buttonWidth, buttonHeight, GuessedPlayers.cheatsEnabled ? GameAssets.cheatsOnButton : GameAssets.cheatsOffButton);
            } else {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 2 - 7, buttonWidth - 3f , buttonHeight - 3f, GuessedPlayers.cheatsEnabled ? GameAssets.cheatsOnButton : GameAssets.cheatsOffButton);
            }

            if (!pressedQuit) {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 3 - 7, buttonWidth, buttonHeight, GameAssets.quitButton);
            } else {
                this.batcher.drawSprite(160, topButtonPositionY - buttonSeparator * 3 - 7, buttonWidth - 3f , buttonHeight - 3f, GameAssets.quitButton);
            }

            this.batcher.endBatch();

        } else if (this.state == 4) {
            // Results: background, trophy, panel, the two buttons and the menu icon, then the
            // score, level and play time.
            this.batcher.beginBatch(GameAssets
                    .getAtlas(this.game));

            this.batcher.drawSprite(
                    160,
                    240,
                    320,
                    480,
                    GameAssets.resultBackground);

            this.batcher.drawSprite(
                    160,
                    425,
                    115,
                    100,
                    GameAssets.trophy);

            this.batcher.drawSprite(
                    160,
                    240,
                    260,
                    180.3625f,
                    GameAssets.resultPanel);

            if (!pressedGuessList) {
                this.batcher.drawSprite(
                        160,
                        112,
                        dailogWidth,
                        dailogHeight,
                        GameAssets.guessedButton);
            } else {
                this.batcher.drawSprite(
                        160,
                        112,
                        dailogWidth - 3f,
                        dailogHeight - 3f,
                        GameAssets.guessedButton);
            }

            if (!pressedBackToMenu) {
                this.batcher.drawSprite(
                        160,
                        76,
                        dailogWidth,
                        dailogHeight,
                        GameAssets.backButton);
            } else {
                this.batcher.drawSprite(
                        160,
                        76,
                        dailogWidth - 3f,
                        dailogHeight - 3f,
                        GameAssets.backButton);
            }

            if (!menuPressed) {
                this.batcher.drawSprite(menuPosition.x, menuPosition.y, menuBounds.x, menuBounds.y, GameAssets.menuIcon);
            } else {
                this.batcher.drawSprite(menuPosition.x, menuPosition.y, menuBounds.x - 3, menuBounds.y - 3, GameAssets.menuIcon);
            }

            this.batcher.endBatch();

            // justFinished is cleared on the first results frame.
            if (justFinished) {
                justFinished = false;
            }
            GameAssets.fontAtlas.setColor(255, 190, 16, 1);
            GameAssets.fontAtlas.scaleY = 0.35f;
            GameAssets.fontAtlas.scaleX = 0.35f;
            textBuilder.setLength(0);
            textBuilder.append("");
            GameAssets.fontAtlas.drawTextInBox(textBuilder, 0,
                    350, 320f);
            GameAssets.fontAtlas.end();

            GameAssets.fontAtlas.setColor(255, 190, 16, 1);
            GameAssets.fontAtlas.scaleY = 0.7f;
            GameAssets.fontAtlas.scaleX = 0.7f;
            textBuilder.setLength(0);
            // Score at (160, 277), level at (85, 195), and the time text split in two parts
            // centered at 186 and 246.
            textBuilder.append(gameLogic.score);
            GameAssets.fontAtlas.drawTextCentered(textBuilder, 160,
                    277);
            GameAssets.fontAtlas.end();

            GameAssets.fontAtlas.setColor(255, 190, 16, 1);
            GameAssets.fontAtlas.scaleY = 0.5f;
            GameAssets.fontAtlas.scaleX = 0.5f;

            textBuilder.setLength(0);
            textBuilder.append(gameLogic.level);
            GameAssets.fontAtlas.drawTextCentered(textBuilder, 85,
                    195);

            textBuilder.setLength(0);
            // append(CharSequence, start, end) takes characters 0 and 1 of formatTime's text; the
            // next call takes 3 and 4, leaving out index 2.
            textBuilder.append(gameLogic.formatTime((int) gameLogic.totalTime), 0, 2);
            GameAssets.fontAtlas.drawTextCentered(textBuilder,
                    186, 195);

            textBuilder.setLength(0);
            textBuilder.append(gameLogic.formatTime((int) gameLogic.totalTime), 3, 5);
            GameAssets.fontAtlas.drawTextCentered(textBuilder,
                    246, 195);

            GameAssets.fontAtlas.end();

        }
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * A pause in mid-match switches to the pause menu and session state 3 so the clock stays still
     * on return; menu assets are unloaded in every state.
     */
    @Override
    public void pause() {
        if (this.state == 1) {
            this.state = 2;
            gameLogic.state = 3;
        }
        GameAssets.unloadMenu();
    }

    /**
     * Nothing to restore here; a match paused in playing state comes back in the pause menu.
     */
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
