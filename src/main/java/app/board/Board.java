/*
 * Holds a letter grid with a per-square state and turns pointer positions into a path of selected
 * squares. select maps a point to a square, accepts it only inside the circle inscribed in that
 * square, and then starts, extends, shortens or resets the path; selectedWord and points then read
 * the letters and the state-2 squares along it. Squares are stored in path as row * columns +
 * column, and -1 marks unused slots. grid, state and path are public and are filled by the puzzle
 * setup, so their sizes must stay in step with the rows and columns given to the constructor.
 */
package app.board;

import engine.Entity;
import app.math.Vec3;
import app.geometry.Collision;
import app.text.Strings;
import java.util.Arrays;
import java.util.Random;

public class Board extends Entity {
	public static final Random random = new Random();
	public static char[] letters = new char[]{ 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
			'X', 'Y', 'Z' };

	/**
	 * Indexed [row][column]; every method divides by grid[0].length, so the board needs at least
	 * one row.
	 */
	public char[][] grid = null;
    /**
     * Sized to hold every square once; only the first pathLength entries are live.
     */
    public int[] path = null;
	public int[][] state = null;
	public int pathLength = 0;
	/**
	 * Set by select when the pointer returns to a square earlier in the path; select itself never
	 * clears it.
	 */
	public boolean pathBroken = false;
	/**
	 * z carries the radius of the hit circle and position its centre, both recomputed on each
	 * select.
	 */
	public Vec3 cursor = new Vec3(0f, 0f, 0f);
	public String word = "";
	public boolean wrong = false;

	public int cellState(int row, int column) {
		return state[row][column];
	}
	
	public Board(int rows, int columns, float x, float y, float width, float height) {
		super(x,y,width,height);

		bounds.position.x = x;
		// The stored y is moved down by the height; select treats position.y as the top edge and
		// position.y - height as the bottom.
		bounds.position.y = y - height;
		
		grid = new char[rows][columns];
        path = new int[grid.length*grid[0].length];
		state = new int[grid.length][grid[0].length];
		// Every square starts in state 1. points looks for state 2.
		for (int r = 0; r < grid.length; r++)
			for (int c = 0; c < grid[0].length; c++)
				state[r][c] = 1;
		clearPath();
	}

	public String selectedWord() {
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < pathLength; i++) {
			// Decodes each index: with 4 columns, index 9 is row 9 / 4 = 2, column 9 % 4 = 1.
			word.append(grid[path[i] / grid[0].length][path[i] % grid[0].length]);
		}
		return word.toString();
	}

	public void clearPath() {
		// -1 marks slots past the end of the path; the array itself is kept and only refilled.
		Arrays.fill(path, -1);
		pathLength = 0;
    }

	public String toString() {
        StringBuilder buff = Strings.start("Board Enabled = ");
        buff.append(enabled);       buff.append("\n");
        buff.append("squareWidth = ");  buff.append(bounds.width/ grid[0].length);    buff.append("\n");
        buff.append("squareHeight = "); buff.append(bounds.height/ grid.length);         buff.append("\n");
        buff.append("getRowsNr = ");    buff.append(grid.length);	buff.append("\n");
		buff.append("getColumnsNr = ");    buff.append(grid[0].length);	buff.append("\n");
        buff.append("currentPathIndex: ");        buff.append(pathLength);        buff.append("\n");
        for (int j=0; j< pathLength; j++){
        	buff.append("path["); buff.append(j); buff.append("]= "); buff.append(path[j]);
        	buff.append(" value="); buff.append(grid[path[j]/grid[0].length][path[j] % grid[0].length]); buff.append("\n");
        }
		for (char[] row : grid) {
			for(int i=0; i<grid[0].length; i++) {
				buff.append(row[i]); buff.append(" ");
			}
			buff.append("\n");
		}

		return buff.toString();
	}

	public int points() {
		int count = 0;
		for (int i = 0; i < pathLength; i++) {
		    // Counts path squares whose state is 2; a path over three squares with states 1, 2, 2
		    // scores 2.
		    if (state[path[i] / grid[0].length][path[i] % grid[0].length] == 2) count++;
        }
		return count;
	}
	
	public void select(float x, float y){
        if (!enabled) return; //disregard selections with not enabled board
        if (!Collision.containsPoint(bounds, x, y)){ //clear the path when the pointer is outside of the board
            clearPath();
            return;
        }
		float orig_x = position.x; // x origin
		float board_w = bounds.width;	// board width
		float orig_y = position.y; // y origin
		float board_h = bounds.height; // board height
		// With the board starting at x 0, 8 wide with 4 columns, x = 5 gives 5 / 2 = 2.5,
		// truncated to column 2.
		int column = (int)((x-orig_x)/(board_w/grid[0].length));
		// The offset is measured up from the bottom edge (position.y - height), then flipped, so the
		// top band of the board is row 0.
		int row = grid.length-1 - (int)((y-(orig_y-board_h))/(board_h/grid.length));
		float square_wh = (board_w/grid[0].length);
		cursor.z = square_wh/2; //cursor circle radius
		cursor.position.x = square_wh*column + orig_x+ square_wh/2;
		cursor.position.y = orig_y - square_wh * row - square_wh/2;
        // The point counts only if it lies strictly inside the circle inscribed in the square, so
        // touches near the corners leave the path unchanged.
        if (((x-cursor.position.x)*(x-cursor.position.x) + (y-cursor.position.y)*(y-cursor.position.y)) < (cursor.z *cursor.z)) {
            if(pathLength == 0){ // if no path yet, start a new one
                path[pathLength] = row * grid[0].length + column;
                pathLength++;
            }
            // a square other than the last one: extend the path, or step back if it is the second to last entry
            else if (path[pathLength-1] != row * grid[0].length + column){
                // With one square in the path there is no second-to-last entry to step back to, so
                // any other square is appended; select never checks that squares are neighbours.
                if (pathLength == 1){
                    path[pathLength] = row * grid[0].length + column;
                    pathLength++;
                }
                else if (path[pathLength-2] == row * grid[0].length + column) {
                    pathLength--;
                    path[pathLength]=-1;
                }
                else {
                    boolean found = false;
                    // Only entries before the second-to-last are searched, as the last two were
                    // handled above; a hit clears the whole path.
                    for (int i = 0; i < pathLength - 2; i++) {
                        if(path[i] == row * grid[0].length + column) {
							clearPath();
							pathBroken = true;
                            found = true;
                            break;
                        }
                    }
                    if(!found) {
                        // Each square appears at most once, so pathLength never passes rows *
                        // columns.
                        path[pathLength] = row * grid[0].length + column;
                        pathLength++;
                    }
                }
            }
        }
	}
}
