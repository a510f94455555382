/*
 * Drives the main menu as a user would, tapping world coordinates on the 320x480 layout through
 * GameDriver. It checks what each button starts: the match screen and its board, the
 * guessed-players list and player card, the help pages, the share and more-games intents, the
 * sound switch and exit. Fragments, dialogs and started intents are read back through Robolectric
 * shadows after idling the main looper, and analytics events through the FirebaseAnalytics log
 * tag. Every test calls menu() first, because it sets the driver field the other helpers use.
 */
package com.pelrano.games.milan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.*;

import app.board.Board;
import app.game.core.framework.gl.SpriteBatch;
import app.game.core.framework.gl.TextureRegion;
import app.game.ui.*;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Set by menu(). The open and press helpers use it, so they must only run after menu().
     */
    private GameDriver d;

    /**
     * Launches a fresh game and frames until the main menu shows. A second call replaces the
     * driver with a new launch, as the exit test does after the first activity finishes.
     */
    private SoccerMatrixGame menu() {
        d = new GameDriver();
        d.until(SoccerMatrixGame.mainMenuScreen);
        return d.game;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a button, then idles the main looper so the fragment transaction the tap posts is
     * committed before the lookup. The lookup gives null when no fragment has the tag; the
     * unchecked cast fails only when the caller's type does not match.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(float x, float y, String tag) {
        d.tap(x, y);
        idle();
        return (T) d.game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Finger down at (x1, y1), a frame, moved to (x2, y2) and lifted there, a frame. */
    private void press(float x1, float y1, float x2, float y2) {
        d.touch(MotionEvent.ACTION_DOWN, x1, y1);
        // The frame between the down and the move lets the game handle the press on its own before
        // the move and release arrive together.
        d.frame();
        d.touch(MotionEvent.ACTION_MOVE, x2, y2);
        d.touch(MotionEvent.ACTION_UP, x2, y2);
        d.frame();
    }

    /**
     * Returns the most recent message logged under the analytics tag; with nothing logged, get(-1)
     * throws.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void menuShowsTheHighScoreKeptUnderThePackageName() {
        // The high score is read from preferences named after the package, under the key
        // highscore, so 42 written before launch must show as "Punti: 42".
        RuntimeEnvironment.getApplication().getSharedPreferences("com.pelrano.games.milan", 0)
                .edit().putInt("highscore", 42).commit();
        menu();
        assertEquals("Punti: 42", SoccerMatrixGame.mainMenuScreen.scoreText);
    }

    @Test
    public void playShowsANewMatchWithTheFirstSurnameChainedOnTheBoard() {
        SoccerMatrixGame g = menu();
        d.tap(142.5f, 265);
        MatchScreen m = SoccerMatrixGame.matchScreen;
        assertSame(m, g.screen);
        assertEquals(0, m.state);
        // The first puzzle's player must be one of the rows loaded from the CSV, and its column 1,
        // upper-cased, must be traceable on the board.
        String[] player = m.gameLogic.puzzles[0].player;
        assertTrue(GameAssets.csvRows.contains(player));
        Board b = m.gameLogic.board;
        assertEquals(4, b.grid.length);
        assertEquals(4, b.grid[0].length);
        assertTrue(b.toString(), chained(b.grid, player[1].toUpperCase()));
        // A new match has a 30-second limit and nothing elapsed yet.
        assertEquals(30f, m.gameLogic.clock.limit, 0);
        assertEquals(0f, m.gameLogic.clock.elapsed, 0);
    }

    /**
     * Tries every cell as a start for the first letter, each with a fresh used-array; true as soon
     * as one start leads to a full path.
     */
    private static boolean chained(char[][] g, String w) {
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                if (walk(g, w, 0, r, c, new boolean[4][4])) return true;
        return false;
    }

    /**
     * Depth-first search over the 4x4 grid. Cell (r, c) must be inside the grid, unused on this
     * path and hold letter i. The last letter ends in success; otherwise all eight neighbours are
     * tried for letter i + 1. The step dr = dc = 0 is rejected by the used mark. Unmarking on
     * failure frees the cell for other paths. Example: "AB" with A at (0,0) and B at (1,1) chains
     * diagonally.
     */
    private static boolean walk(char[][] g, String w, int i, int r, int c, boolean[][] used) {
        // The bounds are checked first, so the used and grid lookups never index outside 0..3.
        if (r < 0 || c < 0 || r > 3 || c > 3 || used[r][c] || g[r][c] != w.charAt(i)) return false;
        if (i == w.length() - 1) return true;
        used[r][c] = true;
        for (int dr = -1; dr <= 1; dr++)
            for (int dc = -1; dc <= 1; dc++)
                if (walk(g, w, i + 1, r + dr, c + dc, used)) return true;
        used[r][c] = false;
        return false;
    }

    @Test
    public void guessedPlayersListsThemByNameAndOpensTheirCards() {
        SoccerMatrixGame g = menu();
        // The guessed-players button sits at (142.5, 185); with an empty GUESSED table, the title
        // counts 0 out of 20 and the list has no rows.
        GuessedListFragment f = open(142.5f, 185, "GuessedListDialog");
        assertEquals("Calciatori indovinati (0 su 20)", text(f.getView(), R.id.titleText));
        assertEquals(0, ((ListView) f.getView().findViewById(R.id.list)).getAdapter().getCount());
        f.getView().findViewById(R.id.closePageButton).performClick();
        idle();
        assertNull(g.getSupportFragmentManager().findFragmentByTag("GuessedListDialog"));

        g.getSharedPreferences(g.getPackageName(), 0).edit().putInt("highscore", 57).commit();
        SQLiteDatabase db = GuessedPlayers.dbHelper.getWritableDatabase();
        // Ids are inserted out of order (12, 2, 7), and the list must show them sorted by name,
        // which gives 2, 12, 7 as in byName.
        for (int id : new int[] {12, 2, 7}) {
            ContentValues row = new ContentValues();
            row.put("PLAYER_ID", id);
            row.put("PLAYER_NAME", GameAssets.csvRows.get(id)[1]);
            db.insert("GUESSED", null, row);
        }
        db.close();
        // Reopening the fragment reads the table again, so the title now counts 3 and shows the
        // high score written above.
        f = open(142.5f, 185, "GuessedListDialog");
        View v = f.getView();
        assertEquals("Calciatori indovinati (3 su 20)", text(v, R.id.titleText));
        assertEquals("57", text(v, R.id.highscoresVal));
        ListView list = v.findViewById(R.id.list);
        int[] byName = {2, 12, 7}; // Belladoni, Fumasoni, Salvucci
        assertEquals(3, list.getAdapter().getCount());
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // Calling getView with a null convertView builds each row directly from the adapter,
            // with no layout pass on the ListView.
            rows[i] = list.getAdapter().getView(i, null, list);
            String[] p = GameAssets.csvRows.get(byName[i]);
            assertEquals(p[1], text(rows[i], R.id.guessedName));
            assertEquals(p[2], text(rows[i], R.id.guessedSurname));
            assertNotNull(((ImageView) rows[i].findViewById(R.id.playerImage)).getDrawable());
        }

        // In name order, rows[1] is player 12, so the card must show row 12's columns.
        rows[1].performClick();
        idle();
        PlayerInfoDialog card = g.playerInfoDialog;
        assertSame(card, ShadowDialog.getLatestDialog());
        assertTrue(card.isShowing());
        TextView[] fields = {card.surnameView, card.firstNameView, card.seasonsView,
                card.presenceView, card.goalsView, card.roleView};
        // Columns checked on the card: surname 1, first name 2, seasons 4, presence 5, goals 6,
        // role 7; column 3 is not checked.
        int[] columns = {1, 2, 4, 5, 6, 7};
        for (int i = 0; i < 6; i++)
            assertEquals(GameAssets.csvRows.get(12)[columns[i]], fields[i].getText().toString());
        card.closeButton.performClick();
        idle();
        assertFalse(card.isShowing());
    }

    @Test
    public void helpButtonsOpenTheirPagesThatCloseByButtonOrBackKey() {
        SoccerMatrixGame g = menu();
        // The button at (269, 264) opens a seven-page pager whose first child fragment shows
        // gameplay1.
        HelpDialogFragment h = open(269, 264, "TextPagerFragment");
        assertEquals(g.getString(R.string.gamePlay), text(h.getView(), R.id.textPagerTitle));
        assertEquals(7, h.pager.getAdapter().getCount());
        ImagePageFragment page = (ImagePageFragment) h.getChildFragmentManager().getFragments().get(0);
        assertEquals(R.drawable.gameplay1, page.imageResourceId);
        // Moving the pager to page 3 and idling must move the indicator's current index with it.
        h.pager.setCurrentItem(3);
        idle();
        assertEquals(3, h.indicator.current);
        h.getView().findViewById(R.id.closePageButton).performClick();
        idle();
        assertNull(g.getSupportFragmentManager().findFragmentByTag("TextPagerFragment"));

        // The button at (269, 184) reuses the same fragment tag, with a single profile page.
        h = open(269, 184, "TextPagerFragment");
        assertEquals(g.getString(R.string.profile), text(h.getView(), R.id.textPagerTitle));
        assertEquals(1, h.pager.getAdapter().getCount());
        page = (ImagePageFragment) h.getChildFragmentManager().getFragments().get(0);
        assertEquals(R.drawable.profile1, page.imageResourceId);
        // The back key is sent to the dialog rather than the activity; it must close only the help
        // page, leaving the activity running.
        h.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(g.getSupportFragmentManager().findFragmentByTag("TextPagerFragment"));
        assertFalse(g.isFinishing());
    }

    @Test
    public void shareLogsTheEventAndOffersTheStoreLinkInAChooser() {
        SoccerMatrixGame g = menu();
        // The share button at (245, 94) logs a share event with method Share_GOOGLE, then starts a
        // chooser that wraps an ACTION_SEND intent.
        d.tap(245, 94);
        assertTrue(lastEvent(), lastEvent().startsWith("event share"));
        assertTrue(lastEvent(), lastEvent().contains("method=Share_GOOGLE"));
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(g.getString(R.string.share) + " \"" + g.getString(R.string.app_name) + "\"",
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The sent text is shareMsg1 followed directly by the store address for this package and a
        // newline.
        assertEquals(g.getString(R.string.shareMsg1) + "https://play.google.com/store/apps/details?id="
                + g.getPackageName() + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void soundSwitchFlipsTheSettingItsIconAndTheIntroSound() throws Exception {
        SoccerMatrixGame g = menu();
        List<TextureRegion> icons = new ArrayList<>();
        // A SpriteBatch subclass records every region drawn at the switch position (65, 94), so
        // the last one recorded is the icon from the latest frame.
        SoccerMatrixGame.mainMenuScreen.spriteBatch = new SpriteBatch(g.glGraphics, 100) {
            @Override
            public void drawSprite(float x, float y, float w, float h, TextureRegion r) {
                if (x == 65 && y == 94) icons.add(r);
                super.drawSprite(x, y, w, h, r);
            }
        };
        // The private static streams map is read by reflection to see whether the intro sound has
        // a stream; its keys are sound ids.
        Field f = GameAssets.class.getDeclaredField("streams");
        f.setAccessible(true);
        Map<Integer, Integer> streams = (Map<Integer, Integer>) f.get(null);
        Integer intro = GameAssets.initSound;
        // Giving initSound the id 101 makes it easy to find in the map, and musicPending makes the
        // next frame start it. The original id is restored at the end, but only if every assertion
        // passes.
        GameAssets.initSound = 101;
        SoccerMatrixGame.mainMenuScreen.musicPending = true;
        d.frame();
        assertTrue(streams.containsKey(101));

        // Turning sound off must draw the off icon and drop the intro's stream; turning it back on
        // must draw the on icon and start it again.
        d.tap(65, 94);
        assertFalse(GuessedPlayers.soundEnabled);
        assertSame(GameAssets.soundOffButton, icons.get(icons.size() - 1));
        assertFalse(streams.containsKey(101));
        d.tap(65, 94);
        assertTrue(GuessedPlayers.soundEnabled);
        assertSame(GameAssets.soundOnButton, icons.get(icons.size() - 1));
        assertTrue(streams.containsKey(101));
        GameAssets.initSound = intro;
    }

    @Test
    public void moreGamesLogsThePromotionAndOpensThePublisherOrTheWebPage() {
        SoccerMatrixGame g = menu();
        // The more-games button at (155, 94) logs view_promotion, then starts a view intent
        // searching the store for the publisher name in R.string.desc.
        d.tap(155, 94);
        assertTrue(lastEvent(), lastEvent().startsWith("event view_promotion"));
        Intent view = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://search?q=pub:" + g.getString(R.string.desc), view.getDataString());

        // no app takes the store link, one takes the web page
        shadowOf(g.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(g.getPackageManager()).addResolveInfoForIntent(web, browser);
        d.tap(155, 94);
        assertEquals(web.getData(), shadowOf(g).getNextStartedActivity().getData());
    }

    @Test
    public void exitButtonAndBackKeyFinishTheActivity() {
        SoccerMatrixGame g = menu();
        // Exit sits at (296, 460), near the top right of the world.
        d.tap(296, 460);
        assertTrue(g.isFinishing());
        // A new launch is needed, since the first activity is already finishing.
        g = menu();
        d.back();
        assertTrue(g.isFinishing());
    }

    @Test
    public void aButtonActsOnlyWhenPressedAndReleasedInsideIt() {
        // Each press sends the release somewhere other than the press point, so none of the three
        // may act; only the fourth press, down and up on Exit, finishes the activity.
        SoccerMatrixGame g = menu();
        press(296, 460, 200, 460); // Exit pressed, finger dragged off
        press(200, 460, 296, 460); // pressed beside Exit, released on it
        press(142.5f, 265, 142.5f, 185); // Play pressed, released on Guessed players
        // Idling lets any fragment the third press might have posted commit before the null check.
        idle();
        assertFalse(g.isFinishing());
        assertSame(SoccerMatrixGame.mainMenuScreen, g.screen);
        assertNull(g.getSupportFragmentManager().findFragmentByTag("GuessedListDialog"));
        press(296, 460, 296, 460);
        assertTrue(g.isFinishing());
    }
}
