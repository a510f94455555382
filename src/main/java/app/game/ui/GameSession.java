/*
 * Holds the mutable state of one play session: timer, score, level, flags and shared references,
 * all public and read or written by the classes that hold the session. The constructor resets the
 * static GuessedPlayers.lastScore to -1 and creates a fixed clock token. formatTime turns a second
 * count into text using a buffer shared by every call.
 */
package app.game.ui;

import com.pelrano.games.milan.SoccerMatrixGame;

import java.util.Random;

import app.game.core.framework.gl.TextureRegion;
import app.board.Board;
import app.board.Token;
import app.puzzle.PuzzleGenerator;

public class GameSession {
    public static interface Listener {
    }

    public SoccerMatrixGame game;
    public StringBuilder timeBuffer;

    public float totalTime = 0.0f;
    public int state, level, guessedAtStart = 0, pendingPoints;

    public PuzzleGenerator[] puzzles;

    public final Token clock;

    // Timer
    public int current = -1;
    public boolean started = false;
    public long bonusShownAt = 0;
    
    public TextureRegion backgroundRegion;
    
    public Board board;
    
    // Misc.
    public int score = 0;
    public float introTime = 0.0f;
    public boolean showPlayer = true, alarmPlaying = false, buzz1 = false, 
    	buzz2 = false, buzz3 = false, buzz4 = false;
    public boolean buzz5 = false;
    
    public GameSession(SoccerMatrixGame context) {
        new Random();
        this.game = context;
        // Allocates three slots; each stays null until some code assigns a generator to it.
        puzzles = new PuzzleGenerator[3];
        // This is a static value, so creating a session also resets it for any other code that
        // reads GuessedPlayers.lastScore.
        GuessedPlayers.lastScore = -1;
        state = 0;
        clock = new Token(1.25f, 14.0f, 60.0f, 0.0f);
        timeBuffer = new StringBuilder();
        level = 0;        
    }
    
    /**
     * Whole hours are dropped and minutes and seconds are zero-padded to two digits, e.g. 3725 ->
     * 3725 % 3600 = 125 -> "02:05". Each call reuses timeBuffer, but toString returns a new
     * String, so earlier results are not overwritten.
     */
    public String formatTime(int seconds) {
		int secondsInHour;
		int mins;
		int secs;
		secondsInHour = seconds % 3600;
		
		mins = secondsInHour / 60;
		secs = secondsInHour % 60;
		
		this.timeBuffer.setLength(0);
		this.timeBuffer.append((mins<10 ? "0" : ""));
		this.timeBuffer.append(mins);
		this.timeBuffer.append(":");
		this.timeBuffer.append((secs<10 ? "0" : ""));
		this.timeBuffer.append(secs);
		
		return this.timeBuffer.toString();
	}
}
