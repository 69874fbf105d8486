/*
 * Keeps one counter per key index in a private SQLite table and creates the table if missing on
 * each call. readAdobeDB returns the stored counter and inserts a row with counter 1 when the key
 * has none. InsertOrUpdateAdobeDB only updates, so a key gets its row from an earlier read. Each
 * call opens and closes its own database handle.
 */
package com.mimefen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class KeycounterDb {
	
	private static String dataBaseName = "appkeyDatabase";
	private static String tableName = "appmkeyTable";        

	public static int readAdobeDB(Context context, int keyindex) {
		// Also returned as 1 when opening or querying fails, because the exception is logged and
		// not rethrown.
		int Keycounter = 1;
		Cursor mcursor;
		SQLiteDatabase adobeDB = null;

		try {
			adobeDB = context.openOrCreateDatabase(dataBaseName,
					Context.MODE_PRIVATE, null);
			adobeDB.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (id integer primary key autoincrement, "
					+ "Keyindex tinyint, " 
					+ "Keycounter tinyint ); ");
			mcursor = adobeDB.rawQuery("SELECT * FROM '" + tableName
					+ "' where Keyindex = " + keyindex, null);

			if (mcursor != null) {
				if (mcursor.moveToFirst()) {
					
					// If several rows share the key index, only the first is used.
					Keycounter = mcursor
							.getInt(mcursor.getColumnIndex("Keycounter"));					
				} else {
					Keycounter = 1;
					// The counter is written as the quoted text '1'. The tinyint column has
					// integer affinity, so SQLite stores it as the integer 1.
					adobeDB.execSQL("INSERT INTO '" + tableName + "' " 
							+ "(Keyindex," 
							+ "Keycounter) " 
							+ "VALUES " 
							+ "("+ keyindex + ","
							+ "'"+ Keycounter + "'" 
							+ ");");
					
				}

			}
			if (mcursor != null)
				mcursor.close();

		} catch (SQLiteException e) {
			Log.e(dataBaseName, "Could not create or open the database");
		} finally {
			if (adobeDB != null)
				adobeDB.close();
			
		}
		return Keycounter;
	}

	public static void 
	InsertOrUpdateAdobeDB(Context context, int keyindex, int keycounter) 
	{
		SQLiteDatabase adobeDB = null;
		try {
			adobeDB = context.openOrCreateDatabase(dataBaseName,
					Context.MODE_PRIVATE, null);
			adobeDB.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (id integer primary key autoincrement, "
					+ "Keyindex tinyint, " 
					+ "Keycounter tinyint ); ");
			

			// If no row has this key index, the UPDATE changes nothing and no error is raised.
			adobeDB.execSQL("UPDATE '" + tableName + "' SET Keycounter = "
					+ keycounter + "" + "  WHERE Keyindex = "+ keyindex + ";");
		
		} catch (SQLiteException e) {
			Log.e(dataBaseName, "Could not create or open the database");
		} finally {
			if (adobeDB != null)
				adobeDB.close();
			
		}
	}
}
