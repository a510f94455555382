/*
 * Opens the SQLite database "MilanDB", which holds a GAME_SETTINGS name/value table and a GUESSED
 * table, and reads, inserts and updates settings by name. Each setting method opens the database,
 * runs one statement and closes it again. onCreate builds both tables and seeds four default
 * settings; onUpgrade drops and rebuilds them.
 */
package app.game.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This databaseHelper creates the table of guessed players for the game
 * It also manages the database in which are stored current settings
 * 
 */
public class SettingsDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Database version
	 */
	private static final int DATABASE_VERSION = 2;
	
	public SettingsDbHelper(Context context) {
		// Raising DATABASE_VERSION above the stored version makes the framework call onUpgrade on
		// next open.
		super(context, "MilanDB", null, DATABASE_VERSION);
	}	
	
	/**
	 * Retrieve a setting value. If the setting is not found returns null
	 */
	public String getSetting(String settingName) {		
			
		String select = "SELECT SETTING_VALUE FROM GAME_SETTINGS WHERE SETTING_NAME=?";
		SQLiteDatabase db = this.getReadableDatabase();
		String v = null;
		Cursor c =  db.rawQuery(select, new String[]{ settingName });
		// An unknown name gives an empty cursor, so the method logs a warning and returns null.
		if(c.getCount() == 0) {
			Log.w("SumMatrixDBHelper", settingName + " setting not found!!!");
		} else {
			c.moveToFirst();			
			v = c.getString(c.getColumnIndex("SETTING_VALUE"));		
		}
		c.close();
		db.close();
		return v;
		
	}
	
	/**
	 * Creates a new setting with given name and value
	 */
	public void insertSetting(String settingName, String value) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("SETTING_NAME", settingName);
		values.put("SETTING_VALUE", value);
		// SETTING_NAME is the primary key, so inserting an existing name fails;
		// SQLiteDatabase.insert reports that by returning -1 instead of throwing.
		db.insert("GAME_SETTINGS", "SETTING_NAME", values);
		db.close();
	}
	
	/**
	 * Update the specified setting with the specified value
	 */
	public void updateSetting(String settingName, String value) {
		
		String[] where = {settingName};
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("SETTING_VALUE", value);
		// An unknown name matches no row and nothing is written, so a new setting must first be
		// added with insertSetting.
		db.update("GAME_SETTINGS", values, "SETTING_NAME=?", where);
		db.close();
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String createSetting = "CREATE TABLE GAME_SETTINGS (SETTING_NAME TEXT PRIMARY KEY, SETTING_VALUE TEXT)";
		String createGuessed = "CREATE TABLE GUESSED (PLAYER_ID INTEGER PRIMARY KEY, PLAYER_NAME TEXT)";		
		db.execSQL(createSetting);
		db.execSQL(createGuessed);		
		
		// One ContentValues is reused; each pair of puts overwrites both columns, so every insert
		// writes a separate row.
		ContentValues values = new ContentValues();	
		values.put("SETTING_NAME", "SOUND");
		values.put("SETTING_VALUE", "ON");
		db.insert("GAME_SETTINGS", "SETTING_NAME", values);
		values.put("SETTING_NAME", "LANGUAGE");
		values.put("SETTING_VALUE", "eng");
		db.insert("GAME_SETTINGS", "SETTING_NAME", values);
		values.put("SETTING_NAME", "MUSIC");
		values.put("SETTING_VALUE", "ON");
		db.insert("GAME_SETTINGS", "SETTING_NAME", values);
		values.put("SETTING_NAME", "LEVEL");
		values.put("SETTING_VALUE", "0");
		db.insert("GAME_SETTINGS", "SETTING_NAME", values);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Both tables are dropped, so every stored setting and guessed player is lost and the
		// defaults from onCreate come back.
		String drop = "DROP TABLE IF EXISTS GAME_SETTINGS";
		String drop1 = "DROP TABLE IF EXISTS GUESSED";
		
		db.execSQL(drop);
		db.execSQL(drop1);
		
		this.onCreate(db);
		
	}

}
