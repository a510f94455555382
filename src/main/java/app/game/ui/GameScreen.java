/*
 * Draws the main menu on a 320x480 viewport and turns touches into menu actions: start a match,
 * list guessed players, open either of two help groups, toggle sound, share a store link, open a
 * more-games page, or exit. update() converts each touch to world coordinates. A type 0 touch
 * marks the one button under it, and a type 1 touch fires that button's action only if the point
 * is still inside the same bounds, then clears every flag. The press flags are the state shared
 * with render(), which draws a flagged button slightly smaller. The constructor reads the saved
 * highscore once into scoreText, and render prints it each frame.
 */
package app.game.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelrano.games.milan.R;
import com.pelrano.games.milan.SoccerMatrixApp;
import com.pelrano.games.milan.SoccerMatrixGame;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.geometry.Collision;
import app.math.Transform;
import app.math.Vec2;
import app.game.core.framework.input.GameEvent;
import app.game.core.framework.input.TouchEvent;
import app.game.core.framework.gl.SpriteBatch;
import app.game.core.framework.gl.Viewport;
import app.game.core.framework.impl.Screen;

public class GameScreen extends Screen {
    public SoccerMatrixGame game;
    
    public Viewport viewport;
    public SpriteBatch spriteBatch;
    public GameEvent currentEvent;
    public List<GameEvent> gameEvents;

    public TouchEvent currentTouch;
    public List<TouchEvent> touchEvents;
    public Vec2 touchPoint;

    /**
     * True until the first render, which starts the intro sound once and clears it; nothing in
     * this class sets it back to true.
     */
    public boolean musicPending = true;

    /**
     * At most one of these press flags is true at a time, because a type 0 touch clears them all
     * and sets only the first button hit; a type 1 touch clears them again after acting.
     */
    public boolean topLeftPressed = false;
    public boolean lowerLeftPressed = false;
    public boolean topRightPressed = false;
    public boolean lowerRightPressed = false;
    public boolean soundPressed = false;
    public boolean sharePressed = false;
    public boolean moreGamesPressed = false;

    /**
     * Layout in viewport units. Row n sits at rowTopY - n * rowSpacing, so row 0 is at 265 and row
     * 2 at 185.
     */
    public float leftColumnX = 142.5f;
    public float rowTopY = 265;
    public float rowSpacing = 40;
    public float buttonWidth =  208;
    public float buttonHeight = 42;

    public float smallButtonWidth = 48;
    public float smallButtonHeight = 40;
    public float rightColumnX = 269;
    
    public float bottomRowY = 94;
    public float bottomLeftX = 40;

    /**
     * These hit rectangles are built once in the constructor from the layout fields. Changing a
     * layout field later moves the drawn sprite but not its hit box.
     */
    public Transform soundBounds;
    public Transform moreGamesBounds;
    public Transform shareBounds;
    public Transform exitBounds;
    public Transform topLeftBounds;
    public Transform lowerLeftBounds;
    public Transform topRightBounds;
    public Transform lowerRightBounds;

    public boolean exitPressed = false;
    /**
     * Set by loadHighscore. Each frame the StringBuilder below is refilled from it, so no new text
     * object is built per frame.
     */
    public String scoreText;
    public StringBuilder textBuilder;
    
    public GameScreen(SoccerMatrixGame game)
    {
        super(game);
        this.game = game;
        
        // Must come after the game field is set, because loadHighscore reads preferences and
        // resources through it.
        loadHighscore();
        
        viewport = new Viewport(glGraphics, 320, 480);
        // This is the game's shared static sprite batch, not one owned by this screen.
        spriteBatch = SoccerMatrixGame.spriteBatch;

        // Each bottom-row box starts 21 units below the row line. The x positions are: sound at
        // 40, more games at (40 + 25) * 2 = 130, share at 65 * 3 + 25 = 220.
        soundBounds =      new Transform(bottomLeftX, bottomRowY - 21, 50, 43);
        moreGamesBounds =  new Transform((bottomLeftX + 25) * 2, bottomRowY - 21, 50, 43);
        shareBounds =      new Transform((bottomLeftX + 25) * 3 + 25, bottomRowY - 21, 50, 43);
        // The exit box fills the 48x40 corner at the far edges of the viewport, at x 272 and y
        // 440.
        exitBounds =       new Transform(320 - smallButtonWidth, 480 - smallButtonHeight, smallButtonWidth, smallButtonHeight);

        // Each box is the drawn sprite's center minus half its size. For the top-left button that
        // gives x = 142.5 - 104 = 38.5 and y = 265 - 21 = 244.
        topLeftBounds =     new Transform(leftColumnX - buttonWidth / 2, rowTopY - 0*rowSpacing - buttonHeight / 2, buttonWidth, buttonHeight);
        // Only rows 0 and 2 get hit boxes.
        lowerLeftBounds =  new Transform(leftColumnX - buttonWidth / 2, rowTopY - 2*rowSpacing - buttonHeight / 2, buttonWidth, buttonHeight);

        // The small buttons sit one unit lower, matching the - 1 used when they are drawn. Top
        // right gives x = 269 - 24 = 245 and y = 265 - 20 - 1 = 244.
        topRightBounds =   new Transform(rightColumnX - smallButtonWidth / 2, rowTopY - 0*rowSpacing - smallButtonHeight / 2 - 1, smallButtonWidth, smallButtonHeight);
        lowerRightBounds =  new Transform(rightColumnX - smallButtonWidth / 2, rowTopY - 2*rowSpacing - smallButtonHeight / 2 - 1, smallButtonWidth, smallButtonHeight);

        touchPoint = new Vec2();

        textBuilder = new StringBuilder();
    }

    @Override
    public void update(float deltaTime) {


        // Both lists are fetched every update, and the loops below walk them by index.
        touchEvents = engine.getInput().getTouchEvents();
        gameEvents = engine.getInput().getKeyEvents();

        //Handle all game events (back key closes the activity)
        for(int i = 0; i < gameEvents.size(); i++){
            currentEvent = gameEvents.get(i);
            // Only back-key events of type 1 finish the engine; every other key event is ignored.
            if(currentEvent.type == 1
                    && currentEvent.keyCode == KeyEvent.KEYCODE_BACK){
                engine.finish();
            }
        }

        //Handle all touch events
        for(int i = 0; i < touchEvents.size(); i++){
            currentTouch = touchEvents.get(i);

            if(currentTouch.type == 0){
                touchPoint.x = currentTouch.x;
                touchPoint.y = currentTouch.y;
                // Converts screen pixels into the 320x480 viewport units that the bounds use.
                viewport.toWorld(touchPoint);

                // Clears every flag first, so a new touch never leaves an earlier button
                // highlighted.
                topLeftPressed = false;
                lowerLeftPressed = false;
                topRightPressed = false;
                lowerRightPressed = false;
                soundPressed = false;
                sharePressed = false;
                moreGamesPressed = false;
                exitPressed = false;

                // The else-if chain records only the first box containing the point, in this
                // order. A touch on no box leaves all flags false.
                if(Collision.overlaps(topLeftBounds, touchPoint)){
                    topLeftPressed = true;
                } else if(Collision.overlaps(lowerLeftBounds, touchPoint)){
                    lowerLeftPressed = true;
                } else if(Collision.overlaps(topRightBounds, touchPoint)){
                    topRightPressed = true;
                } else if(Collision.overlaps(lowerRightBounds, touchPoint)){
                    lowerRightPressed = true;
                } else if(Collision.overlaps(soundBounds, touchPoint)){
                    soundPressed = true;
                } else if(Collision.overlaps(shareBounds, touchPoint)){
                    sharePressed = true;
                } else if(Collision.overlaps(moreGamesBounds, touchPoint)){
                    moreGamesPressed = true;
                } else if(Collision.overlaps(exitBounds, touchPoint)){
                    exitPressed = true;
                }
            }

            // A type 1 touch acts only if an earlier type 0 touch set the flag and the point is
            // still inside the same box, so sliding off a button cancels it.
            if(currentTouch.type == 1){
                touchPoint.x = currentTouch.x;
                touchPoint.y = currentTouch.y;
                viewport.toWorld(touchPoint);

                if(topLeftPressed && Collision.overlaps(topLeftBounds, touchPoint)){
                    GameAssets.stopSound(GameAssets.initSound);
                    GameAssets.playSound(GameAssets.clickSound);
                    // The shared match screen is reset before it becomes current, so it starts
                    // fresh.
                    MatchScreen playScreen = SoccerMatrixGame.matchScreen;
                    playScreen.reset();
                    engine.setScreen(playScreen);
                }
                if(lowerLeftPressed && Collision.overlaps(lowerLeftBounds, touchPoint)){
                    GameAssets.playSound(GameAssets.clickSound);
                    GameAssets.stopSound(GameAssets.initSound);

                    String title = game.getResources().getString(R.string.guessed);
                    // Ids come back ordered by player name. An empty list is still passed, so the
                    // fragment always receives a list, even when nothing has been guessed.
                    ArrayList<Integer> guessedIds = GuessedPlayers.guessedPlayerIds();

                    GuessedListFragment listFragment = new GuessedListFragment();
                    Bundle args = new Bundle();
                    // The keys title and guessedList are the names the fragment's arguments are
                    // stored under.
                    args.putString("title", title);

                    args.putIntegerArrayList("guessedList", guessedIds);
                    listFragment.setArguments(args);
                    listFragment.show(game.getSupportFragmentManager(), "GuessedListDialog");
                }
                if(topRightPressed && Collision.overlaps(topRightBounds, touchPoint)){
                    GameAssets.stopSound(GameAssets.initSound);
                    GameAssets.playSound(GameAssets.clickSound);
                    HelpDialogFragment helpFragment = new HelpDialogFragment();
                    Bundle args = new Bundle();
                    // Help group 0 is used here and group 1 for the lower-right button; both open
                    // at item 0 under the same fragment tag.
                    args.putInt("helpGroup", 0);
                    args.putInt("startItem", 0);
                    helpFragment.setArguments(args);
                    helpFragment.show(game.getSupportFragmentManager(), "TextPagerFragment");
                }
                if(lowerRightPressed && Collision.overlaps(lowerRightBounds, touchPoint)){
                    GameAssets.playSound(GameAssets.clickSound);
                    GameAssets.stopSound(GameAssets.initSound);
                    HelpDialogFragment helpFragment = new HelpDialogFragment();
                    Bundle args = new Bundle();
                    args.putInt("helpGroup", 1);
                    args.putInt("startItem", 0);
                    helpFragment.setArguments(args);
                    helpFragment.show(game.getSupportFragmentManager(), "TextPagerFragment");
                }
                if(sharePressed && Collision.overlaps(shareBounds, touchPoint)){
                    GameAssets.playSound(GameAssets.clickSound);
                    GameAssets.stopSound(GameAssets.initSound);

                    {
                        String content;
                        String method = "";
                        // Each store case joins the shareMsg1 text with that store's link for this
                        // package and names the analytics method. A store not listed shares empty
                        // text with an empty method.
                        switch (SoccerMatrixGame.storeType) {
                            case GOOGLE:
                                method = "Share_GOOGLE";
                                content = game.getResources().getString(R.string.shareMsg1)
                                        + "https://play.google.com/store/apps/details?id="
                                        + SoccerMatrixGame.packageName + "\n";
                                break;
                            case SAMSUNG:
                                method = "Share_SAMSUNG";
                                content = game.getResources().getString(R.string.shareMsg1)
                                        + "samsungapps://ProductDetail/" + SoccerMatrixGame.packageName + "\n";
                                break;
                            case AMAZON:
                                method = "Share_AMAZON";
                                content = game.getResources().getString(R.string.shareMsg1)
                                        + "http://www.amazon.com/gp/mas/dl/android?p="
                                        + SoccerMatrixGame.packageName + "\n";
                                break;
                            case OPERA:
                                method = "Share_OPERA";
                                content = game.getResources().getString(R.string.shareMsg1)
                                        + "http://apps.opera.com/badge.php?a=c&v=dark_v2&did=OPERA_BADGE_ID&pid=OPERA_PRODUCT_ID\n";
                                break;
                            default:
                                content = "";
                                break;
                        }
                        // Records a share event with content type, the version name and the chosen
                        // method before the chooser opens.
                        Bundle msg = new Bundle();
                        msg.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Store_Link");
                        msg.putString(FirebaseAnalytics.Param.ITEM_ID, SoccerMatrixGame.versionName);
                        msg.putString(FirebaseAnalytics.Param.METHOD, method);
                        ((SoccerMatrixApp) game.getApplication())
                                .analytics.a(FirebaseAnalytics.Event.SHARE, msg);

                        // A plain-text ACTION_SEND, wrapped in a chooser titled with the share
                        // string followed by the app name in quotes.
                        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, SoccerMatrixGame.appName);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                        game.startActivity(Intent.createChooser(sendIntent,
                                game.getResources().getString(R.string.share) + " \""
                                        + SoccerMatrixGame.appName + "\""));
                    }
                }
                if(soundPressed && Collision.overlaps(soundBounds, touchPoint)){
                    // This button toggles the soundEnabled flag. The intro sound restarts only
                    // when both sound and music are enabled.
                    GuessedPlayers.soundEnabled = !GuessedPlayers.soundEnabled;
                    GameAssets.playSound(GameAssets.clickSound);
                    if(GuessedPlayers.soundEnabled && GuessedPlayers.musicEnabled){
                        GameAssets.playSound(GameAssets.initSound);
                    } else {
                        GameAssets.stopSound(GameAssets.initSound);
                    }
                }
                if(moreGamesPressed && Collision.overlaps(moreGamesBounds, touchPoint)){
                    GameAssets.playSound(GameAssets.clickSound);

                    Bundle msg = new Bundle();
                    msg.putString(FirebaseAnalytics.Param.PROMOTION_NAME, "More_Games");
                    msg.putString(FirebaseAnalytics.Param.PROMOTION_ID, "All_Games");
                    // The store enum's name goes in as the location id.
                    msg.putString(FirebaseAnalytics.Param.LOCATION_ID, SoccerMatrixGame.storeType.name());

                    ((SoccerMatrixApp) game.getApplication())
                            .analytics.a(FirebaseAnalytics.Event.VIEW_PROMOTION, msg);
                    Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
                    // Picks a store-specific page. Any other store falls back to a market search
                    // on the description text.
                    if (SoccerMatrixGame.storeType == SoccerMatrixGame.Store.AMAZON) {
                        feedbackIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
                                + SoccerMatrixGame.packageName + "&showAll=1"));
                    } else if (SoccerMatrixGame.storeType == SoccerMatrixGame.Store.SAMSUNG) {
                        feedbackIntent.setData(Uri.parse("samsungapps://SellerDetail/SAMSUNG_SELLER_ID"));
                    } else if (SoccerMatrixGame.storeType == SoccerMatrixGame.Store.OPERA) {
                        feedbackIntent.setData(Uri.parse("http://apps.opera.com/badge.php?a=c&v=dark_v2&did=OPERA_DEVELOPER_ID"));
                    } else {
                        feedbackIntent.setData(Uri.parse("market://search?q=pub:" + SoccerMatrixGame.description));
                    }
                    // If starting the store URI throws, it retries once with a web address. A
                    // second failure is dropped and the menu stays as it is.
                    try {
                        game.startActivity(feedbackIntent);
                    } catch (Exception e) {
                        feedbackIntent.setData(Uri.parse("https://studio.example/"));
                        try {
                            game.startActivity(feedbackIntent);
                        } catch(Exception e1) {} // There's nothing we can do :(
                    }
                }
                if(exitPressed && Collision.overlaps(exitBounds, touchPoint)){
                    GameAssets.playSound(GameAssets.clickSound);
                    // Finishes the engine right after requesting the click sound.
                    engine.finish();
                }

                // Clearing after every type 1 touch means a later type 1 touch fires nothing
                // unless a new type 0 touch comes first.
                topLeftPressed = false;
                lowerLeftPressed = false;
                topRightPressed = false;
                lowerRightPressed = false;
                soundPressed = false;
                sharePressed = false;
                moreGamesPressed = false;
                exitPressed = false;
            }
        }
    }

    @Override
    public void render(float deltaTime) {

        // Advances the game-wide offset by 10 units per second and wraps it to 0 once it passes
        // 480. For example, at 60 fps each frame adds about 0.17.
        game.backgroundOffset += deltaTime * 10f;
        if (game.backgroundOffset > 480)
            game.backgroundOffset = 0f;

        GL10 gl = glGraphics.gl;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Sets up the 320x480 world projection before any drawing.
        viewport.apply();

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.beginBatch(GameAssets.getAtlas(game));
        // The first batch draws the full-screen background centered at 160, 240, then the emblem
        // and the title.
        spriteBatch.drawSprite(160, 240, 320, 480, GameAssets.menuBackground);

        spriteBatch.drawSprite(160, 425, 115, 100, GameAssets.menuEmblem);
        spriteBatch.drawSprite(160, 353, 300, 34, GameAssets.menuTitle);
        spriteBatch.endBatch();

        // The intro sound starts on the first frame only.
        if(musicPending){
            GameAssets.playSound(GameAssets.initSound);
            musicPending = false;
        }

        //Render Menu buttons
        spriteBatch.beginBatch(GameAssets.getAtlas(game));
        // A pressed button is drawn 3 units smaller in each direction around the same center; this
        // is the only visual press feedback.
        if(!topLeftPressed){
            spriteBatch.drawSprite(leftColumnX, rowTopY - 0 * rowSpacing, buttonWidth, buttonHeight, GameAssets.menuPlayButton);
        } else {
            spriteBatch.drawSprite(leftColumnX, rowTopY - 0 * rowSpacing, buttonWidth - 3, buttonHeight - 3, GameAssets.menuPlayButton);
        }
        if(!topRightPressed){
            spriteBatch.drawSprite(rightColumnX, rowTopY - 0 * rowSpacing - 1, smallButtonWidth, smallButtonHeight, GameAssets.helpButton);
        } else {
            spriteBatch.drawSprite(rightColumnX, rowTopY - 0 * rowSpacing - 1, smallButtonWidth - 3, smallButtonHeight - 3, GameAssets.helpButton);
        }
        if(!lowerLeftPressed){
            spriteBatch.drawSprite(leftColumnX, rowTopY - 2 * rowSpacing, buttonWidth, buttonHeight, GameAssets.menuGuessedButton);
        } else {
            spriteBatch.drawSprite(leftColumnX, rowTopY - 2 * rowSpacing, buttonWidth - 3, buttonHeight - 3, GameAssets.menuGuessedButton);
        }
        if(!lowerRightPressed){
            spriteBatch.drawSprite(rightColumnX, rowTopY - 2 * rowSpacing - 1, smallButtonWidth, smallButtonHeight, GameAssets.helpButton);
        } else {
            spriteBatch.drawSprite(rightColumnX, rowTopY - 2 * rowSpacing - 1, smallButtonWidth - 3, smallButtonHeight - 3, GameAssets.helpButton);
        }

        if(!soundPressed){
            // The icon is chosen from soundEnabled every frame, so it reflects a toggle at once.
            spriteBatch.drawSprite(bottomLeftX + 25, bottomRowY, 50, 43, (GuessedPlayers.soundEnabled ? GameAssets.soundOnButton : GameAssets.soundOffButton));
        } else {
            spriteBatch.drawSprite(bottomLeftX + 25, bottomRowY, 48, 40, (GuessedPlayers.soundEnabled ? GameAssets.soundOnButton : GameAssets.soundOffButton));
        }

        if(!moreGamesPressed){
            // The logo is drawn centered at 155, 91, which is (40 + 25) * 2 + 25 and 94 - 3.
            spriteBatch.drawSprite((bottomLeftX + 25) * 2 + 25, bottomRowY - 3, 64, 51.75f, GameAssets.logo);
        } else {
            spriteBatch.drawSprite((bottomLeftX + 25) * 2 + 25, bottomRowY - 3, 62, 49.026318f, GameAssets.logo);
        }
        if(!sharePressed){
            spriteBatch.drawSprite((bottomLeftX + 25) * 3 + 50, bottomRowY, 50, 43, GameAssets.shareButton);
        } else {
            spriteBatch.drawSprite((bottomLeftX + 25) * 3 + 50, bottomRowY, 48, 40, GameAssets.shareButton);
        }

        if(!exitPressed){
            // Exit is drawn 4 units under its box size, or 7 under when pressed, centered at 293,
            // 459.
            spriteBatch.drawSprite(293, 459, smallButtonWidth - 4, smallButtonHeight - 4, GameAssets.exitButton);
        } else {
            spriteBatch.drawSprite(293, 459, smallButtonWidth - 7, smallButtonHeight - 7, GameAssets.exitButton);
        }

        spriteBatch.endBatch();

        // Color and a 0.26 scale are set on the shared font atlas every frame before the score is
        // drawn, centered at 160, 140.
        GameAssets.fontAtlas.setColor(255, 190, 16, 1);
        GameAssets.fontAtlas.scaleX = GameAssets.fontAtlas.scaleY = 0.26f;
        // Make string for the hi-score
        textBuilder.setLength(0);
        textBuilder.append(scoreText);
        GameAssets.fontAtlas.drawTextCentered(textBuilder, 160, 140);
        GameAssets.fontAtlas.end();

        // Blending is switched off after the frame, while texturing stays enabled.
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Unloads the menu assets first; render loads them again through getAtlas. The score defaults
     * to 0 when no highscore has been saved.
     */
    public GameScreen loadHighscore() {
        GameAssets.unloadMenu();

        // Reads the preferences file named after the package. A stored 42 becomes the scorePrefix
        // string, then ": 42".
        SharedPreferences settings = game.getSharedPreferences(SoccerMatrixGame.packageName, Context.MODE_PRIVATE);
        int hiscore = settings.getInt("highscore", 0);
        scoreText = game.getResources().getString(R.string.scorePrefix) + ": " + hiscore;
        // Returning this lets a caller reload the highscore and keep using the screen in one
        // expression.
        return this;
    }
}
