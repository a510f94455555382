/*
 * Holds process-wide static state (sound and music switches, score and index values, the database
 * helper, the language) and reads the GUESSED table through that helper. Both queries open the
 * readable database, read through a cursor, and close the cursor and the database before
 * returning. For that reason dbHelper must be set before either query is called.
 */
package app.game.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class GuessedPlayers {

    public static int lastScore = -1;
    public static boolean cheatsEnabled = false;
    public static int currentIndex = 0;
    public static SettingsDbHelper dbHelper;
    public static String language;

    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;

    public static int countGuessed(){
        SQLiteDatabase guessedDb = dbHelper.getReadableDatabase();
        Cursor cursor = guessedDb.rawQuery("SELECT PLAYER_ID FROM GUESSED", null);
        // Counts rows by the cursor's count rather than with a COUNT query; an empty table gives
        // 0.
        int numRows = cursor.getCount();

        cursor.close();
        guessedDb.close();

        return numRows;
    }

    public static ArrayList<Integer> guessedPlayerIds() {
        SQLiteDatabase guessedDb = dbHelper.getReadableDatabase();

        ArrayList<Integer> guessedList = new ArrayList<Integer>();

        Cursor cursor = guessedDb.rawQuery("SELECT PLAYER_ID FROM GUESSED ORDER BY PLAYER_NAME ASC", null);
        // An empty result only logs a warning and returns the empty list, never null.
        if(cursor.getCount() == 0){
            Log.w("DajeRomaDBHelper", "No guessed players found!!!");
        } else {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                // Adds each row's PLAYER_ID in name order.
                guessedList.add(cursor.getInt(cursor.getColumnIndex("PLAYER_ID")));
                cursor.moveToNext();
            }
        }

        cursor.close();
        guessedDb.close();

        return guessedList;
    }
}
