/*
 * Prepares each round: nextPlayer picks a record for the current level, lays its letters on
 * owner.board as a random walk of neighbouring squares, fills the rest with random letters, marks
 * five of sixteen squares with state 2, and builds a masked copy of the answer. applyHint later
 * uncovers one masked letter of displayText. pool must be filled and level set before nextPlayer;
 * filteredEntries is rebuilt only at the first level of each band, so later levels in a band draw
 * from the same shuffled list. The clock and board belong to the owning session.
 */
package app.puzzle;

import android.util.Log;

import app.game.ui.GameSession;
import app.board.Board;
import app.board.Direction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class PuzzleGenerator {

	public static final Random random = new Random();
	// entry fields used here: [1] word laid out on the board, [3] year, [5] difficulty
	
	public final GameSession owner;
	public String[] player;
	public boolean disabled = false;
	public String answer = "";	// puzzle word
	public String hiddenText = "";
	public String displayText = "";
	public int level = 0;
	public boolean enabled;

	/**
	 * Entries of pool passing the current band's limits; records are drawn from it but never
	 * removed, so one can come up again.
	 */
	public ArrayList<String[]> filteredEntries = new ArrayList<>();
	public ArrayList<String[]> pool = new ArrayList<>();

	public int hints = 0;
	
	public PuzzleGenerator(GameSession owner){
		this.owner = owner;
		disabled = false;
	}
	
	 /**
	  * Keeps entries whose year and difficulty are both strictly above the limits, so
	  * filterEntries(2014, -1) keeps years from 2015 with any non-negative difficulty. Each entry
	  * needs at least six fields with integers at [3] and [5], or parseInt throws.
	  */
	 public void filterEntries(int year, int difficulty){
		 filteredEntries.clear();
		 for(String[] entry : pool){
			 int ye = Integer.parseInt(entry[3]);
			 int di = Integer.parseInt(entry[5]);
			 if ((ye > year) && (di > difficulty)) {
				 filteredEntries.add(entry);
			 }
		 }
		 Collections.shuffle(filteredEntries);
	 }
	
	
	public String nextPlayer(){
		hints = 0;
		boolean visible = false;
		// Bands of levels: levels 1 to 40 keep the first letter shown, later ones hide it, and
		// every band sets a clock limit of 30. A level of 0 or below matches no band, keeps the
		// previous list and leaves visible false.
		if((level >= 1) && (level <= 10)) {
			if (level == 1) filterEntries(2014, -1);
			owner.clock.reset(30f, 0f);
			visible = true;
		}
		if((level >= 11) && (level <= 25)) {
			if (level == 11) filterEntries(2011,4);
			owner.clock.reset(30f, 0f);
			visible = true;
		}
		if((level >= 26) && (level <= 40)) {
			if (level == 26) filterEntries(2006,4);
			owner.clock.reset(30f, 0f);
			visible = true;
		}
		if((level >= 41) && (level <= 55)) {
			if (level == 41) filterEntries(2001,4);
			owner.clock.reset(30f, 0f);
			visible = false;
		}
		if((level >= 56) && (level <= 70)) {
			if (level == 56) filterEntries(1990,4);
			owner.clock.reset(30f, 0f);
			visible= false;
		}
		if((level >= 71) && (level <= 85)) {
			if (level == 71) filterEntries(1980,4);
			owner.clock.reset(30f, 0f);
			visible = false;
		}
		if((level >= 86) && (level <= 100)) {
			if (level == 86) filterEntries(1970,4);
			owner.clock.reset(30f, 0f);
			visible = false;
		}
		if((level >= 101) && (level <= 115)) {
			if (level == 101) filterEntries(1927,4);
			owner.clock.reset(30f, 0f);
			visible = false;
		}
		if((level >= 116) && (level <= 130)) {
			if (level == 116) filterEntries(1900,4);
			owner.clock.reset(30f, 0f);
			visible = false;
		}
		if(level >= 131) {
			if (level == 131) filterEntries(1900,-1);
			owner.clock.reset(30f, 0f);
			visible= false;
		}

		 // With nothing left to pick, a fixed end-of-game record is used, whose [1] becomes the
		 // answer.
		 if (filteredEntries.size() == 0) player = new String[]{"0", "CONGRATULAZIONI", "HAI COMPLETATO IL GIOCO!", "", "", "","",""};
		 else player = filteredEntries.get(random.nextInt(filteredEntries.size()));

		//set board game for new answer
		Board board = owner.board;
		// Keeps ASCII letters only and upper-cases them, so "Ab-c 1" becomes "ABC"; at least one
		// letter is needed, as charAt(0) is read below.
		String newAnswer = player[1].replaceAll("[^A-Za-z]","").toUpperCase();

		// up to 30 attempts to lay the word out as a path of adjacent squares
		for (int attempt = 0; attempt < 30; attempt++) {
			// Each attempt wipes the board to '|' placeholders, which mark squares the walk has
			// not used.
			for (int r = 0; r < board.grid.length; r++) {
				for (int c = 0; c < board.grid[0].length; c++) {
					board.grid[r][c] = '|';
					board.state[r][c] = 1;
				}
			}
			board.clearPath();
			board.word = newAnswer;
			int[] pathCells = new int[newAnswer.length()];
			int x = Board.random.nextInt(board.grid[0].length);
			int y = Board.random.nextInt(board.grid.length);
			// Path cells use the same row * columns + column encoding as Board.path.
			pathCells[0] = board.grid[0].length * y + x;
			board.grid[x][y] = newAnswer.charAt(0);
			ArrayList<Direction> directions = new ArrayList<>();
			int placed = 1;
			placing:
			while (placed < newAnswer.length()) {
				directions.clear();
				directions.add(Direction.N);
				directions.add(Direction.NE);
				directions.add(Direction.E);
				directions.add(Direction.SE);
				directions.add(Direction.S);
				directions.add(Direction.SW);
				directions.add(Direction.W);
				directions.add(Direction.NW);
				// drop the directions leading off the board
				if (y == board.grid.length - 1) {
					directions.remove(Direction.SW);
					directions.remove(Direction.S);
					directions.remove(Direction.SE);
				} else if (y == 0) {
					directions.remove(Direction.NW);
					directions.remove(Direction.N);
					directions.remove(Direction.NE);
				}
				if (x == board.grid[0].length - 1) {
					directions.remove(Direction.NE);
					directions.remove(Direction.E);
					directions.remove(Direction.SE);
				} else if (x == 0) {
					directions.remove(Direction.NW);
					directions.remove(Direction.W);
					directions.remove(Direction.SW);
				}
				while (true) {
					Direction dir = directions.get(Board.random.nextInt(directions.size()));
					int ny = y;
					if (dir == Direction.N || dir == Direction.NW || dir == Direction.NE) ny = y - 1;
					if (dir == Direction.S || dir == Direction.SW || dir == Direction.SE) ny = y + 1;
					int nx = x;
					if (dir == Direction.NE || dir == Direction.E || dir == Direction.SE) nx = x + 1;
					if (dir == Direction.NW || dir == Direction.W || dir == Direction.SW) nx = x - 1;
					boolean taken = false;
					// Rejects a square already on the walk; the rejected direction is dropped and
					// another is drawn.
					for (int k = 0; k < placed; k++) {
						if (pathCells[k] == board.grid[0].length * ny + nx) {
							taken = true;
							break;
						}
					}
					if (!taken) {
						pathCells[placed] = board.grid[0].length * ny + nx;
						board.grid[nx][ny] = newAnswer.charAt(placed);
						placed++;
						x = nx;
						y = ny;
						continue placing;
					}
					directions.remove(dir);
					// Every remaining neighbour is taken, so the walk is stuck; this attempt ends
					// and the next restarts from a new random square.
					if (directions.size() <= 0) break placing;
				}
			}
			// After 30 failed attempts the board keeps the last partial walk with '|' in the other
			// squares.
			if (placed < newAnswer.length()) {
				Log.e("CharBoard", "unable to create a path for " + newAnswer);
			} else {
				// fill the unused squares with random letters
				for (int r = 0; r < board.grid.length; r++) {
					for (int c = 0; c < board.grid[0].length; c++) {
						if (board.grid[r][c] == '|') board.grid[r][c] = Board.letters[Board.random.nextInt(Board.letters.length)];
					}
				}
				break;
			}
		}

		// set the digits
        Integer[] cells = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2};
        // Arrays.asList is backed by the array, so shuffling the list reorders cells: 11 ones and
        // 5 twos in random order.
        Collections.shuffle(Arrays.asList(cells));
		Board colorBoard = owner.board;
		// Only a 16-square board gets the mix; any other size keeps state 1 everywhere from the
		// layout loop.
		if (16 != colorBoard.grid.length * colorBoard.grid[0].length) {
			Log.e("IntegerBoard", "setIntegerBoardColors: Wrong nr of cells!");
		} else {
			for (int r = 0; r < colorBoard.grid.length; r++) {
				for (int c = 0; c < colorBoard.grid[0].length; c++) {
					colorBoard.state[r][c] = cells[colorBoard.grid[0].length * r + c];
				}
			}
		}
		owner.board.clearPath();
		owner.board.enabled = true;
		System.nanoTime();

		answer = ""+owner.board.word;
		char[] puzzleText = answer.toCharArray();
		// Example with 8 letters: floor(5.2) = 5. In visible mode 6 letters are hidden and index 0
		// is never hidden, so a word of one or two letters hides all but its first letter.
		// Otherwise index 0 is blanked first and 5 more are hidden.
		int remainingToHide = (int)Math.floor(answer.length()*0.65f); // 65%
		if(visible) remainingToHide = Math.min(remainingToHide + 1, answer.length() - 1);
		else puzzleText[0] = ' ';
		while (remainingToHide > 0) {
			int index;
			// Visible mode draws from 1 to length - 1, so the first letter always stays shown.
			if (visible) index = random.nextInt(answer.length()-1)+1;
			else   		 index = random.nextInt(answer.length());
			// Drawing an already hidden square just retries; the loop ends because the count never
			// exceeds the letters still shown.
			if (puzzleText[index] != ' '){	// se e' una lettera
				puzzleText[index] = ' ';	// hidden
				remainingToHide--;
			}
		}
		displayText = String.valueOf(puzzleText);
		// one dash per letter of the answer
		hiddenText = "";
		for (char c : answer.toCharArray()) hiddenText = hiddenText + "-";
		return answer;
	}



	/**
	 * Reveals exactly one masked letter per call and leaves the hints counter unchanged.
	 */
	public final void applyHint(){
		if(!displayText.contains(" ")) return; // ends prematurely to avoid getting stuck in the loop
		int remainingToShow = 1;
		char[] puzzleText = displayText.toCharArray();

		while (remainingToShow > 0) {
			// Draws random positions until one hits a blank, then copies the answer's letter
			// there; displayText has the answer's length, so the indexes line up.
			int index = random.nextInt(displayText.length());
			if (puzzleText[index] == ' ') {		// if it is a space
				puzzleText[index] = answer.charAt(index);
				remainingToShow--;
			}
		}
		displayText = String.valueOf(puzzleText);
	}

}
