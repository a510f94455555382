/*
 * Robolectric tests that play the match screen through a GameDriver by tapping screen points,
 * sending touch events and running frames. They then check screen and session state, score, played
 * sounds, vibration, toasts, dialogs and stored preferences. menu() or startPlay() opens each UI
 * test and sets the shared driver, screen and session fields. at() turns a board square index into
 * view coordinates, find() and walk() search for a path spelling the answer, and worth() predicts
 * its score. The last three tests build a Board, GameSession and PuzzleGenerator directly, without
 * the driver.
 */
package app.game.ui;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.games.milan.GameDriver;
import com.pelrano.games.milan.R;
import com.pelrano.games.milan.SoccerMatrixGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.board.Board;
import app.game.core.framework.gl.FontAtlas;
import app.game.core.framework.gl.SpriteBatch;
import app.game.core.framework.gl.TextureRegion;
import app.puzzle.PuzzleGenerator;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * d, m and s are set afresh by menu(), so each UI test starts from a new driver and reaches
     * the screen and session through them.
     */
    GameDriver d;
    MatchScreen m;
    GameSession s;
    final List<String> texts = new ArrayList<>();

    /** Launch to the menu, give the sounds distinct ids and record the text the screens draw. */
    private void menu() {
        d = new GameDriver();
        d.until(SoccerMatrixGame.mainMenuScreen);
        // Each sound gets a distinct id because played() tells sounds apart only by the id used as
        // a key in GameAssets.streams.
        GameAssets.clickSound = 101;
        GameAssets.errorSound = 102;
        GameAssets.successSound = 103;
        GameAssets.alarmSound = 104;
        GameAssets.selectSound = 105;
        GameAssets.hintSound = 106;
        GameAssets.readySound = 107;
        GameAssets.music1 = 108;
        GameAssets.music2 = 109;
        GameAssets.music3 = 110;
        GameAssets.music4 = 111;
        GameAssets.music5 = 112;
        GameAssets.fontAtlas = new FontAtlas(d.game) {
            @Override
            public void drawText(CharSequence text, float x, float y) {
                texts.add(text.toString());
                super.drawText(text, x, y);
            }
        };
        m = SoccerMatrixGame.matchScreen;
        s = m.gameLogic;
    }

    /** Menu, Play, then the start page's play button, past the 0.1 s intro. */
    private void startPlay() {
        menu();
        // The menu tap at (142.5, 265) opens the match screen's start page, and (160, 240) is its
        // play button, as the first test asserts.
        d.tap(142.5f, 265);
        d.tap(160, 240);
        d.frames(0.3f);
    }

    private static boolean played(Integer sound) {
        // True once the sound has a stream entry since streams was last cleared, however many
        // times it played.
        return GameAssets.streams.containsKey(sound);
    }

    private long vibrated() {
        // The duration Robolectric recorded for the latest vibrate call; tests call
        // ShadowVibrator.reset() before the action they measure.
        return shadowOf((Vibrator) d.game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private SharedPreferences prefs() {
        return d.game.getSharedPreferences(SoccerMatrixGame.packageName, 0);
    }

    private String string(int id) {
        return d.game.getString(id);
    }

    /** World centre of board square q (row q / 4, column q % 4): Board(4,4, 0.1, 11.9, 9.8, 9.8) in 10x17 units. */
    private void at(int action, int q) {
        // Square side is 9.8 / 4 = 2.45 units, half of it 1.225; units scale by 32 horizontally
        // and by 480 / 17 vertically. For q = 5 (row 1, column 1): x = 3.775 * 32 = 120.8, y =
        // 8.225 * 480 / 17 ≈ 232.2.
        d.touch(action, (0.1f + 2.45f * (q % 4) + 1.225f) * 32, (11.9f - 2.45f * (q / 4) - 1.225f) * 480 / 17);
        d.frame();
    }

    private void trace(int[] path) {
        at(ACTION_DOWN, path[0]);
        for (int i = 1; i < path.length; i++) at(ACTION_MOVE, path[i]);
        at(ACTION_UP, path[path.length - 1]);
    }

    /** Squares of neighbouring letters spelling board.word, each used once, or null. */
    static int[] find(Board b) {
        // p is filled in place by walk(); starting squares are tried in index order 0 to 15, and
        // the first complete path wins.
        int[] p = new int[b.word.length()];
        for (int q = 0; q < 16; q++) if (walk(b, p, 0, q)) return p;
        return null;
    }

    private static boolean walk(Board b, int[] p, int i, int q) {
        // Square q must hold letter i and must not already appear among p[0..i-1], which also
        // stops q being picked as its own neighbour.
        if (b.grid[q / 4][q % 4] != b.word.charAt(i)) return false;
        for (int j = 0; j < i; j++) if (p[j] == q) return false;
        p[i] = q;
        if (i == p.length - 1) return true;
        // Neighbours are the up to eight squares whose row and column each differ from q's by at
        // most one, diagonals included.
        for (int n = 0; n < 16; n++)
            if (Math.abs(n / 4 - q / 4) <= 1 && Math.abs(n % 4 - q % 4) <= 1 && walk(b, p, i + 1, n)) return true;
        return false;
    }

    /** What a right trace of path scores without the time bonus: its state-2 squares plus its letters. */
    private int worth(int[] path) {
        // For example, a four-square path with two squares in state 2 is worth 4 + 2 = 6.
        int points = path.length;
        for (int q : path) if (s.board.state[q / 4][q % 4] == 2) points++;
        return points;
    }

    private static String[] entry(String name, String year, String difficulty) {
        // Index 0 is the id, 1 the name, 3 the year and 5 the difficulty; the other fields are
        // fixed.
        return new String[]{"1", name, "N", year, "S", difficulty, "0", "R"};
    }

    @Test
    public void startPage_playButtonStartsPlay_backButtonAndBackKeyReturnToMenuRereadingHighScore() {
        menu();
        d.tap(142.5f, 265);
        assertSame(m, d.game.screen);
        assertEquals(0, m.state);
        prefs().edit().putInt("highscore", 7).commit();
        d.tap(160, 110);
        assertSame(SoccerMatrixGame.mainMenuScreen, d.game.screen);
        assertEquals("Punti: 7", SoccerMatrixGame.mainMenuScreen.scoreText);

        d.tap(142.5f, 265);
        prefs().edit().putInt("highscore", 9).commit();
        d.back();
        assertSame(SoccerMatrixGame.mainMenuScreen, d.game.screen);
        assertEquals("Punti: 9", SoccerMatrixGame.mainMenuScreen.scoreText);

        d.tap(142.5f, 265);
        GameAssets.streams.clear();
        d.tap(160, 240);
        assertEquals(1, m.state);
        assertEquals(0, s.state);
        assertTrue(played(GameAssets.clickSound));

        // a double tap on the play button: the second touch lands in the intro, before any player card
        assertTrue(s.introTime > 0);
        d.tap(160, 240);
        d.frames(0.3f);
        assertEquals(0, s.introTime, 0);
        assertTrue(played(GameAssets.readySound));
        at(ACTION_DOWN, 0);
        assertEquals(1, s.board.pathLength);
    }

    @Test
    public void tracing_tapStartsDragAddsStepBackRemovesEarlierSquareBreaksOffBoardSubmitsAsDrag() {
        // Down on 0 starts the path and a move to 1 extends it. Moving back onto 0, the previous
        // square, removes 1; then 1 and 5 make three squares.
        startPlay();
        GameAssets.streams.clear();
        at(ACTION_DOWN, 0);
        assertEquals(1, s.board.pathLength);
        assertTrue(played(GameAssets.selectSound));
        at(ACTION_MOVE, 1);
        assertEquals(2, s.board.pathLength);
        at(ACTION_MOVE, 0);
        assertEquals(1, s.board.pathLength);
        at(ACTION_MOVE, 1);
        at(ACTION_MOVE, 5);
        assertEquals(3, s.board.pathLength);

        GameAssets.streams.clear();
        ShadowVibrator.reset();
        // 0 is now an earlier square, not the one just before 5, so the whole path is dropped with
        // the error sound, a 100 ms buzz and a toast.
        at(ACTION_MOVE, 0);
        assertEquals(0, s.board.pathLength);
        assertFalse(s.board.pathBroken);
        assertTrue(played(GameAssets.errorSound));
        assertEquals(100, vibrated());
        assertEquals(string(R.string.instructions3), ShadowToast.getTextOfLatestToast());

        at(ACTION_MOVE, 5);
        assertEquals(1, s.board.pathLength);
        // Dragging out to (160, 30), off the board, and lifting there submits the path: it is
        // judged wrong and the instructions2 popup appears.
        d.touch(ACTION_MOVE, 160, 30);
        d.touch(ACTION_UP, 160, 30);
        d.frame();
        assertEquals(0, s.board.pathLength);
        assertTrue(s.board.wrong);
        assertEquals(string(R.string.instructions2), ((PopupDialog) ShadowDialog.getLatestDialog()).title);
    }

    @Test
    public void rightAnswer_scoresStoresShowsCardPausesAndLaysNextPlayer_repeatIgnored() {
        startPlay();
        PuzzleGenerator p = s.puzzles[0];
        String[] first = p.player;
        int[] path = find(s.board);
        int score = worth(path) + 5;
        GameAssets.streams.clear();
        texts.clear();
        trace(path);
        assertTrue(played(GameAssets.successSound));
        assertEquals(score, s.score);
        assertTrue(texts.contains(string(R.string.timeBonus) + "5"));
        assertEquals(1, s.level);
        assertEquals(Collections.singletonList(Integer.parseInt(first[0])), GuessedPlayers.guessedPlayerIds());
        Toast card = ShadowToast.getLatestToast();
        assertSame(d.game.toast, card);
        assertEquals(first[1], ((TextView) card.getView().findViewById(R.id.surname)).getText().toString());

        // A right answer starts a pause of more than 1.5 s, and a tap on square 0 during it leaves
        // the path empty.
        assertTrue(s.introTime > 1.5f);
        assertFalse(p.filteredEntries.contains(first));
        assertEquals(p.player[1].toUpperCase(), s.board.word);
        assertEquals(0, s.board.pathLength);
        at(ACTION_DOWN, 0);
        at(ACTION_UP, 0);
        assertEquals(0, s.board.pathLength);
        // After 1 s the clock has still not moved and the ready sound has not played; another 1.3
        // s ends the pause.
        d.frames(1f);
        assertEquals(0f, s.clock.elapsed, 0f);
        assertFalse(played(GameAssets.readySound));
        d.frames(1.3f);
        assertTrue(played(GameAssets.readySound));

        // the next player was guessed in an earlier match; after 5 s of clock there is no bonus
        GuessedPlayers.dbHelper.getWritableDatabase()
                .execSQL("INSERT INTO GUESSED VALUES (?, ?)", new Object[]{p.player[0], p.player[1]});
        s.clock.elapsed = 10;
        path = find(s.board);
        score += worth(path);
        trace(path);
        assertEquals(score, s.score);
        assertEquals(2, s.level);
        // Two rows: the first guess and the row inserted above, so answering a player already in
        // GUESSED adds no second row.
        assertEquals(2, GuessedPlayers.countGuessed());
    }

    @Test
    public void wrongAnswer_errorVibrationPointLostFlooredPathCleared_popupOnlyForOneSquareInRoundOne() {
        startPlay();
        GameAssets.streams.clear();
        ShadowVibrator.reset();
        at(ACTION_DOWN, 0);
        at(ACTION_UP, 0);
        assertTrue(played(GameAssets.errorSound));
        assertEquals(100, vibrated());
        assertEquals(0, s.score);
        assertEquals(0, s.board.pathLength);
        assertTrue(s.board.wrong);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Only this one-square miss in round one shows the instructions popup; the two-square miss
        // and the miss at puzzle level 2 leave it as the latest dialog.
        assertEquals(string(R.string.instructions), ((PopupDialog) popup).title);
        popup.dismiss();

        s.score = 3;
        at(ACTION_DOWN, 0);
        at(ACTION_MOVE, 1);
        at(ACTION_UP, 1);
        assertEquals(2, s.score);
        assertEquals(0, s.board.pathLength);
        s.puzzles[0].level = 2;
        at(ACTION_DOWN, 0);
        at(ACTION_UP, 0);
        assertEquals(1, s.score);
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void hints_fieldsThenLettersForTimeWhileEnoughIsLeft_pointEachFlooredFifthIsError() {
        startPlay();
        s.clock.stopped = true;
        PuzzleGenerator p = s.puzzles[0];
        texts.clear();
        GameAssets.streams.clear();
        // (293, 394) is the hint button. The first two hints show entry fields 4 and 7; the first
        // costs nothing at score 0, and the second takes 10 to 9.
        d.tap(293, 394);
        assertEquals(1, p.hints);
        assertEquals(0, s.score);
        assertTrue(played(GameAssets.hintSound));
        assertTrue(texts.contains(p.player[4]));
        s.score = 10;
        d.tap(293, 394);
        assertEquals(2, p.hints);
        assertEquals(9, s.score);
        assertTrue(texts.contains(p.player[7]));

        // Seconds left on a 30 s clock when a letter hint is refused: 8 before the third hint, 10
        // before the fourth. A refusal plays the error sound and changes neither hints nor
        // elapsed.
        int[] left = {8, 10};
        for (int step = 0; step < 2; step++) {
            String shown = p.displayText;
            s.clock.elapsed = 30 - left[step];
            GameAssets.streams.clear();
            d.tap(293, 394);
            assertTrue(played(GameAssets.errorSound));
            assertEquals(2 + step, p.hints);
            assertEquals(30 - left[step], s.clock.elapsed, 0f);
            s.clock.elapsed = 0;
            // With elapsed reset to 0 the hint goes through, costing a point and adding 2 s, then
            // 3 s, to the clock.
            d.tap(293, 394);
            assertEquals(3 + step, p.hints);
            assertEquals(2 + step, s.clock.elapsed, 0f);
            assertEquals(8 - step, s.score);
            // split with limit -1 keeps trailing empties, so length - 1 counts the blanks; one
            // fewer blank means exactly one letter was revealed.
            assertEquals(shown.split(" ", -1).length - 2, p.displayText.split(" ", -1).length - 1);
        }
        GameAssets.streams.clear();
        // A fifth hint is refused with the error sound and costs no point, so the score stays 7.
        d.tap(293, 394);
        assertTrue(played(GameAssets.errorSound));
        assertEquals(7, s.score);
    }

    @Test
    public void pause_leftArrowOrBackKey_resumeBackRestartCheatsQuit() {
        startPlay();
        GameAssets.streams.clear();
        d.tap(28, 394);
        assertEquals(2, m.state);
        assertEquals(3, s.state);
        assertTrue(played(GameAssets.clickSound));
        d.tap(160, 273);
        assertEquals(1, m.state);
        assertEquals(0, s.state);
        d.back();
        assertEquals(2, m.state);
        d.back();
        assertEquals(1, m.state);

        d.tap(28, 394);
        final List<TextureRegion> sprites = new ArrayList<>();
        // The batch is swapped for one that records each region drawn, so the cheat button's on
        // and off sprites can be checked.
        m.batcher = new SpriteBatch(d.game.glGraphics, 100) {
            @Override
            public void drawSprite(float x, float y, float width, float height, TextureRegion region) {
                sprites.add(region);
                super.drawSprite(x, y, width, height, region);
            }
        };
        d.tap(160, 173);
        assertTrue(GuessedPlayers.cheatsEnabled);
        assertTrue(sprites.contains(GameAssets.cheatsOnButton));
        sprites.clear();
        d.tap(160, 173);
        assertFalse(GuessedPlayers.cheatsEnabled);
        assertTrue(sprites.contains(GameAssets.cheatsOffButton));

        s.score = 5;
        d.tap(160, 223);
        assertSame(m, d.game.screen);
        assertEquals(0, m.state);
        assertEquals(0, s.score);
        d.tap(160, 240);
        d.frames(0.3f);
        d.tap(28, 394);
        prefs().edit().putInt("highscore", 6).commit();
        d.tap(160, 123);
        assertSame(SoccerMatrixGame.mainMenuScreen, d.game.screen);
        assertEquals("Punti: 6", SoccerMatrixGame.mainMenuScreen.scoreText);
    }

    @Test
    public void timeOut_alarmAndVibrationsThenCardDialog_closingShowsResultPage_menuIconToMenu() {
        // The alarm and the first 200 ms buzz come 5.4 s before the limit, and the second buzz
        // comes at 4.4 s; buzz1 and buzz2 record which have fired.
        startPlay();
        s.score = 4;
        GameAssets.streams.clear();
        ShadowVibrator.reset();
        s.clock.elapsed = s.clock.limit - 5.4f;
        d.frame();
        assertTrue(played(GameAssets.alarmSound));
        assertEquals(200, vibrated());
        assertTrue(s.buzz1);
        assertFalse(s.buzz2);
        ShadowVibrator.reset();
        s.clock.elapsed = s.clock.limit - 4.4f;
        d.frame();
        assertEquals(200, vibrated());
        assertTrue(s.buzz2);
        assertFalse(s.buzz3);

        // At the limit the screen goes to state 3 with the player card open. It stays in state 3
        // while the card shows, and two frames after the card closes it reaches the result page,
        // state 4.
        s.clock.elapsed = s.clock.limit;
        d.frame();
        assertEquals(3, m.state);
        PlayerInfoDialog card = (PlayerInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals(s.puzzles[0].player[1], card.surnameView.getText().toString());
        d.frames(0.2f);
        assertEquals(3, m.state);
        card.closeButton.performClick();
        d.frame();
        d.frame();
        assertEquals(4, m.state);

        d.tap(25, 459);
        assertSame(SoccerMatrixGame.mainMenuScreen, d.game.screen);
        assertEquals("Punti: 4", SoccerMatrixGame.mainMenuScreen.scoreText);
    }

    @Test
    public void resultPage_lastPlayerOfBandEndsMatch_scoreLevelTimeHighScoreListBack_levelUpAt50() {
        menu();
        // 49 extra GUESSED rows plus the player guessed in this match make 50, the count at which
        // the level_up event with level=50 is logged.
        for (int i = 100; i < 149; i++)
            GuessedPlayers.dbHelper.getWritableDatabase().execSQL("INSERT INTO GUESSED VALUES (" + i + ", 'Z')");
        d.tap(142.5f, 265);
        d.tap(160, 240);
        d.frames(0.3f);
        PuzzleGenerator p = s.puzzles[0];
        // Only the current player is left in the band, so a right answer exhausts it and ends the
        // match on the result page.
        p.filteredEntries.retainAll(Collections.singleton(p.player));
        int id = Integer.parseInt(p.player[0]);
        // 125 s is drawn as minutes 02 and seconds 05, alongside level 1 and the score.
        s.totalTime = 125;
        int[] path = find(s.board);
        int score = worth(path) + 5;
        texts.clear();
        trace(path);
        assertEquals(4, m.state);
        assertEquals(score, s.score);
        assertTrue(texts.containsAll(Arrays.asList("" + score, "1", "02", "05")));
        assertEquals(score, prefs().getInt("highscore", 0));
        boolean levelUp = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            levelUp |= item.msg.equals("event level_up level=50");
        assertTrue(levelUp);

        // the 49 stand-ins have no row in players.csv for the list to show
        GuessedPlayers.dbHelper.getWritableDatabase().execSQL("DELETE FROM GUESSED WHERE PLAYER_ID >= 100");
        d.tap(160, 112);
        assertEquals(Collections.singletonList(id), d.game.getSupportFragmentManager()
                .findFragmentByTag("GuessedListDialog").getArguments().getIntegerArrayList("guessedList"));
        d.tap(160, 76);
        assertSame(SoccerMatrixGame.mainMenuScreen, d.game.screen);
        assertEquals("Punti: " + score, SoccerMatrixGame.mainMenuScreen.scoreText);
    }

    @Test
    public void boardSelect_onlyInsideInscribedCircle_rowZeroOnTop_leavingClears_disabledIgnores() {
        Board b = new Board(4, 4, 0.1f, 11.9f, 9.8f, 9.8f);
        for (int q = 0; q < 16; q++) b.grid[q / 4][q % 4] = (char) ('A' + q);
        b.state[3][2] = 2;
        b.select(0.1f + 4.9f + 0.2f, 2.1f + 0.2f);
        assertEquals(0, b.pathLength);
        // The centre of row 3, column 2 holds 'O' (index 14); selecting it twice adds it once. Row
        // 2, column 3 then adds 'L' (index 11).
        b.select(0.1f + 4.9f + 1.225f, 2.1f + 1.225f);
        b.select(0.1f + 4.9f + 1.225f, 2.1f + 1.225f);
        b.select(0.1f + 7.35f + 1.225f, 11.9f - 4.9f - 1.225f);
        assertEquals("OL", b.selectedWord());
        // 1 matches the one square in state 2, at [3][2], on the two-square path.
        assertEquals(1, b.points());
        // (5, 1) is below the board's bottom edge at 2.1, so the path is cleared without being
        // marked broken.
        b.select(5f, 1f);
        assertEquals(0, b.pathLength);
        assertFalse(b.pathBroken);
        b.enabled = false;
        b.select(0.1f + 1.225f, 11.9f - 1.225f);
        assertEquals(0, b.pathLength);
    }

    @Test
    public void puzzleBands_strictFilterOnFirstLevelOfEachBand_placeholderWhenNoneLeft() {
        GameSession s = new GameSession(null);
        s.board = new Board(4, 4, 0.1f, 11.9f, 9.8f, 9.8f);
        PuzzleGenerator p = new PuzzleGenerator(s);
        String[] a = entry("Rossi", "2015", "0"), b = entry("Rossi", "2014", "5"), c = entry("Rossi", "2015", "-1"),
                e = entry("Rossi", "2012", "5"), f = entry("Rossi", "2012", "4"), g = entry("Rossi", "2011", "9");
        p.pool.addAll(Arrays.asList(a, b, c, e, f, g));
        p.level = 1;
        // Level 1 filters strictly and keeps only a; level 11 starts another band and keeps b and
        // e.
        p.nextPlayer();
        assertEquals(Collections.singletonList(a), p.filteredEntries);
        assertSame(a, p.player);
        assertEquals(30f, s.clock.limit, 0f);
        p.level = 11;
        p.nextPlayer();
        assertEquals(new HashSet<>(Arrays.asList(b, e)), new HashSet<>(p.filteredEntries));
        String[] h = entry("Rossi", "2020", "9");
        p.pool.add(h);
        // Level 12 is not a band's first level, so the list from level 11 is kept, and h, added to
        // the pool since, is not picked up.
        p.level = 12;
        p.nextPlayer();
        assertEquals(2, p.filteredEntries.size());
        p.level = 131;
        p.nextPlayer();
        assertEquals(new HashSet<>(Arrays.asList(a, b, e, f, g, h)), new HashSet<>(p.filteredEntries));

        // With nothing left at level 132, CONGRATULAZIONI becomes both the name and the answer.
        p.filteredEntries.clear();
        p.level = 132;
        p.nextPlayer();
        assertEquals("CONGRATULAZIONI", p.player[1]);
        assertEquals("CONGRATULAZIONI", p.answer);
    }

    @Test
    public void puzzleMasking_visibleKeepsFirstLetter_hiddenBlanksIt_countFloor65PercentPlusOne_wordLaidAsChain() {
        GameSession s = new GameSession(null);
        s.board = new Board(4, 4, 0.1f, 11.9f, 9.8f, 9.8f);
        PuzzleGenerator p = new PuzzleGenerator(s);
        for (int round = 0; round < 10; round++) {
            for (String name : new String[]{"De Rossi", "Bellatrix", "Castagnoli"}) {
                for (int level : new int[]{2, 42}) {
                    p.filteredEntries.clear();
                    p.filteredEntries.add(entry(name, "2020", "9"));
                    p.level = level;
                    p.nextPlayer();
                    String word = name.replace(" ", "").toUpperCase();
                    int n = word.length();
                    assertEquals(word, s.board.word);
                    assertEquals(word, p.answer);
                    assertEquals(n, p.hiddenText.length());
                    // Blanks number floor(n * 0.65) + 1: DEROSSI has 7 letters, so floor(4.55) + 1
                    // = 5; CASTAGNOLI has 10, so 7.
                    assertEquals((int) Math.floor(n * 0.65) + 1, p.displayText.split(" ", -1).length - 1);
                    assertEquals(level == 2, p.displayText.charAt(0) == word.charAt(0));
                    for (int i = 0; i < n; i++)
                        assertTrue(p.displayText.charAt(i) == ' ' || p.displayText.charAt(i) == word.charAt(i));
                    // The word must be traceable as a chain of neighbouring squares, with exactly
                    // five squares in state 2.
                    assertNotNull(find(s.board));
                    int twos = 0;
                    for (int[] row : s.board.state) for (int v : row) if (v == 2) twos++;
                    assertEquals(5, twos);
                }
            }
        }
        // a one- or two-letter word on a visible level: the first letter stays, the rest is hidden
        for (String name : new String[]{"O", "Xu"}) {
            p.filteredEntries.clear();
            p.filteredEntries.add(entry(name, "2020", "9"));
            p.level = 2;
            p.nextPlayer();
            // O stays O with no blank, and Xu becomes X followed by one blank.
            assertEquals(name.substring(0, 1).toUpperCase() + (name.length() > 1 ? " " : ""), p.displayText);
        }
    }
}
