/*
 * Keeps one device-settings record and one start-status integer in a private SQLite database, each
 * stored as the row with id 88 in its own table. Every database method opens the database and runs
 * CREATE TABLE IF NOT EXISTS, so it also works on a first launch. It then does one read or write
 * and closes the database in finally, so no connection is held between calls. SQLiteException is
 * caught inside each of these methods, and callers get an empty vector, false or 0 instead of an
 * exception. The two protected helpers only work on strings and touch no database state.
 */
package com.mimefen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.Vector;

public class VariableDb {
    /**
     * These names are shared by every method below. Renaming one makes later calls use a new file
     * or table and leaves the stored rows behind.
     */
    private static String dataBaseName = "app_dev_Database";
	private static String tableName = "app_dev_Table";
	private static String startStatusTable = "start_status_Table";

    
    /**
     * Accepts only strings of exactly 12 characters, each in '0'-'9' or 'A'-'Z'. For example,
     * "00A1B2C3D4E5" passes, while "00a1B2C3D4E5" fails at index 2 and an 11-character string
     * fails on length.
     */
    protected boolean checkCharacter(String character)
	{
		int length = character.length();
		if (12 != length) {
			return false;
		} else {
			for (int i = 0; i < 12; i++) {
				int value = character.charAt(i);
				// The two ranges are ASCII '0'-'9' and 'A'-'Z'. A character is rejected only when
				// it falls outside both.
				if ((value < 0x30 || value > 0x39)
						&& (value < 0x41 || value > 0x5a)) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * For a 12-character input, puts a colon between each pair of characters, so "AABBCCDDEEFF"
	 * becomes "AA:BB:CC:DD:EE:FF". Any other length is returned unchanged, and the characters
	 * themselves are not checked.
	 */
	protected String orderCharacter(String character)
	{
		int length = character.length();
		StringBuffer orderedCharacter = new StringBuffer();
		if (0xc == length)
		{
			int i = 0;
			// length/2 - 1 gives 5 iterations, covering pairs 0 to 4 each followed by a colon. The
			// sixth pair is appended after the loop so no trailing colon is added.
			for(i = 0; i < length/2 - 1; i++)
			{
				orderedCharacter.append(character.substring(2 * i, 2 * i + 2));
				orderedCharacter.append(":");
			}
			orderedCharacter.append(character.substring(length - 2, length));
			return orderedCharacter.toString();
		}
		else
		{
			return character;
		}
	}
	/***************************************************************************************AdobeDB start***************************************************************************************/
	public static Vector<VariableAtom> readAdobeDB(Context context)
	{
		// Because id is the primary key and the query filters on id 88, the vector holds at most
		// one element. The ORDER BY only ever sorts that one row. The vector is empty when no row
		// exists or a database error occurs.
		Vector<VariableAtom> ListVector = new Vector<VariableAtom>();
		SQLiteDatabase db = null;
		Cursor mcursor;
		int id,Selstatus;String Seltype, Selname, Selmac, Selssid, Selip, Selport;
		try {
			// Creating the table first lets a fresh install return an empty vector instead of
			// failing on a missing table.
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (id integer primary key autoincrement, Selstatus INTEGER, Seltype VARCHAR, Selname VARCHAR, Selmac VARCHAR, Selssid VARCHAR, Selip VARCHAR, Selport VARCHAR ); ");
	        mcursor=db.rawQuery("SELECT * FROM '" + tableName + "'  WHERE id = 88 order by Selstatus desc", null);
	        Log.e("..","mcursor count*********:"+mcursor.getCount());
	        if (mcursor != null) {        	
	               // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
	               // loop body never runs.
	               mcursor.moveToFirst();        	
	               while (!mcursor.isAfterLast()) {
	            	   VariableAtom varAtom = new VariableAtom();
	            	   // Columns are looked up by name because the query uses SELECT *, which does
	            	   // not fix the column order in code.
	            	   int idColumnIndex = mcursor.getColumnIndex("id");
	            	   int SelstatusColumnIndex = mcursor.getColumnIndex("Selstatus");
	            	   int SeltypeColumnIndex = mcursor.getColumnIndex("Seltype");
	            	   int SelnameColumnIndex = mcursor.getColumnIndex("Selname");
	            	   int SelmacColumnIndex = mcursor.getColumnIndex("Selmac");
	            	   int SelssidColumnIndex = mcursor.getColumnIndex("Selssid");
	            	   int SelipColumnIndex = mcursor.getColumnIndex("Selip");
	            	   int SelportColumnIndex = mcursor.getColumnIndex("Selport");
	            	   id = mcursor.getInt(idColumnIndex);
	            	   Selstatus = mcursor.getInt(SelstatusColumnIndex);
	                   Seltype = mcursor.getString(SeltypeColumnIndex);                  
	                   Selname = mcursor.getString(SelnameColumnIndex);
	                   Selmac = mcursor.getString(SelmacColumnIndex);
	                   Selssid = mcursor.getString(SelssidColumnIndex);
	                   Selip = mcursor.getString(SelipColumnIndex);
	                   Selport = mcursor.getString(SelportColumnIndex);
	                   varAtom.id = id ;
	                   varAtom.Selstatus = Selstatus ;
	                   varAtom.Seltype = Seltype ;
	                   varAtom.Selname = Selname ;
	                   varAtom.Selmac = Selmac ;
	                   varAtom.Selssid = Selssid ;
	                   varAtom.Selip = Selip ;
	                   varAtom.Selport = Selport ;
	                   ListVector.add(varAtom);
	                   mcursor.moveToNext();        	
	               } 
	               mcursor.close();//必须的操作      
	        }

		} catch (SQLiteException se) {
			Log.e("readAdobeDB", "Could not create or open the database");
		} finally {
			if (db != null)
				db.close();
		}
		return ListVector;
	}
	/**
	 * After this deletes row 88, readAdobeDB returns an empty vector and the next
	 * InsertOrUpdateAdobeDB takes its insert path.
	 */
	public static void DeleteRow(Context context, int id) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (id integer primary key autoincrement, Selstatus INTEGER, Seltype VARCHAR, Selname VARCHAR, Selmac VARCHAR, Selssid VARCHAR, Selip VARCHAR, Selport VARCHAR ); ");
			// The id is written as a quoted literal. SQLite applies the integer column's affinity
			// to the text operand, so '88' still matches the stored 88.
			db.delete(tableName, "id=" + "'" + id + "'", null);
		} catch (SQLiteException se) {
			// database errors are ignored here
		} finally {
			if (db != null)
				db.close();
		}
	}
	/**
	 * Changes Selstatus only on an existing row and never inserts, so it has no effect until
	 * InsertOrUpdateAdobeDB has created the row. InsertOrUpdateAdobeDB sets Selstatus to 0 on
	 * insert and leaves it alone on update.
	 */
	public static void StatusUpdateAdobeDB(Context context, int id, int Selstatus) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (id integer primary key autoincrement, Selstatus INTEGER, Seltype VARCHAR, Selname VARCHAR, Selmac VARCHAR, Selssid VARCHAR, Selip VARCHAR, Selport VARCHAR ); ");
			db.execSQL("UPDATE '" + tableName
					+ "' SET Selstatus = " + Selstatus + "  WHERE id = " + id
					+ ";");
			Log.e("..", "&&&&&&&&&&&&&&&&&&&&&&&&&&update status:");
		} catch (SQLiteException se) {
			Log.e("StatusUpdateAdobeDB", "Could not create or open the database");
		} finally {
			if (db != null)
				db.close();
		}
	}
	/**
	 * Returns true only when the row exists and Selip and Selport are not both empty strings. For
	 * example, ip "" with port "8080" still counts as present. A database error gives false.
	 */
	public boolean IsDatabaseExistValue(Context context,int IdValue) {
		boolean isExist = false;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (id integer primary key autoincrement, Selstatus INTEGER, Seltype VARCHAR, Selname VARCHAR, Selmac VARCHAR, Selssid VARCHAR, Selip VARCHAR, Selport VARCHAR ); ");
			Cursor mcursor;
			mcursor = db.rawQuery("SELECT * FROM '" + tableName + "' WHERE id = " + IdValue
					+ " ", null);
			if (mcursor.getCount() > 0) {
				isExist = true;
				mcursor.moveToFirst();
				String ip =  mcursor.getString(mcursor.getColumnIndex("Selip"));
				String port = mcursor.getString(mcursor.getColumnIndex("Selport"));
				if ((ip.equals("")) && (port.equals(""))) {
					isExist = false;
				}
				mcursor.close();
			} else {
				isExist = false;
				mcursor.close();
			}

		} catch (SQLiteException se) {
			isExist = false;
		} finally {
			if (db != null)
				db.close();
		}
		return isExist;
	}
	/**
	 * On update, five text columns are rewritten while Seltype and Selstatus keep their stored
	 * values. On insert, Seltype is also written and Selstatus starts at 0.
	 */
	public void InsertOrUpdateAdobeDB(Context context, VariableAtom varAtom) {
		SQLiteDatabase db = null;
		Cursor mcursor = null;
		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS '" + tableName
					+ "' (id integer primary key autoincrement, Selstatus INTEGER, Seltype VARCHAR, Selname VARCHAR, Selmac VARCHAR, Selssid VARCHAR, Selip VARCHAR, Selport VARCHAR ); ");
			// The lookup uses id 88, the only row this class writes, so a stored record is updated
			// whatever varAtom.id holds.
			mcursor = db.rawQuery("SELECT * FROM '" + tableName + "' WHERE id = " + 88
					+ " ", null);
			if (mcursor.getCount() > 0) {
				mcursor.moveToFirst();
				// String.valueOf turns a null field into the text "null". A null ip or port is
				// therefore stored as "null", which IsDatabaseExistValue treats as a value rather
				// than as empty.
				db.execSQL("UPDATE '" + tableName
								+ "' SET Selname = ?,Selmac = ?,Selssid = ?"
								+ ",Selip = ?,Selport = ? WHERE id = " + 88
								+ " ;",
						new Object[] { String.valueOf(varAtom.Selname), String.valueOf(varAtom.Selmac),
								String.valueOf(varAtom.Selssid), String.valueOf(varAtom.Selip),
								String.valueOf(varAtom.Selport) });
				
				Log.e("...",
				"id:===============UPDATE '" + tableName + "' SET Selname = '" + varAtom.Selname + "',Selmac = '" + varAtom.Selmac + "',Selssid = '" + varAtom.Selssid
				+ "',Selip = '" + varAtom.Selip + "',Selport = '" + varAtom.Selport + "' WHERE id = " + 88
				+ " ;");
			} else {
				// The explicit id 88 stops autoincrement from assigning a different id, which
				// would leave the row invisible to every id-88 lookup in this class.
				db.execSQL("INSERT INTO '" + tableName
						+ "' (id,Selstatus,Seltype,Selname,Selmac,Selssid,Selip,Selport) VALUES ('" 
						+ 88 + "','" + 0 + "',?,?,?,?,?,?);",
						new Object[] { String.valueOf(varAtom.Seltype), String.valueOf(varAtom.Selname),
								String.valueOf(varAtom.Selmac), String.valueOf(varAtom.Selssid),
								String.valueOf(varAtom.Selip), String.valueOf(varAtom.Selport) });
			}
		} catch (SQLiteException se) {
			Log.e(getClass().getSimpleName(),
					"Could not create or open the database");
		} finally {
			// The cursor is closed in finally so it is released on both the update and insert
			// paths and when an exception is thrown.
			if (mcursor != null)
				mcursor.close();
			if (db != null)
				db.close();
		}
	}
	/****************************start status*******************************************************************************************************************/
	public static int readStartStatus(Context context)
	{
		// Returns the stored StartStatus, or 0 when the row is missing or a database error occurs.
		int startStatus = 0;
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS '" + startStatusTable
			        + "' (id integer primary key autoincrement, StartStatus integer ); ");

			Cursor mcursor = null;
			// On first read the row is seeded with 0, so later calls to InsertOrUpdateStartStatus
			// take the update path.
			mcursor = db.rawQuery("SELECT * FROM '" + startStatusTable + "' WHERE id = 88 ", null);
			if (mcursor.getCount() > 0) {
		        mcursor.moveToFirst();
                int idColumnIndex = mcursor.getColumnIndex("StartStatus");
                startStatus = mcursor.getInt(idColumnIndex);  
			} else {
				db.execSQL("INSERT INTO '" + startStatusTable
						+ "' (id,StartStatus) VALUES ('"
						+ 88 + "','" + 0 + "');");
				Log.e("...", "id:===============Insert===========================");
			}
			mcursor.close();
		} catch (SQLiteException se) {
			 Log.e("readStartStatus",
			 "Could not create or open the database");
		} finally {
			if (db != null)
				db.close();
		}
		return startStatus;
	}	
	/**
	 * The value is written as a quoted literal, but the column's integer affinity stores it as a
	 * number. For example, 3 is written as '3', stored as 3 and read back by readStartStatus
	 * through getInt.
	 */
	public static void InsertOrUpdateStartStatus(Context context,int startStatusInsert) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS '" + startStatusTable
			        + "' (id integer primary key autoincrement, StartStatus integer ); ");

			Cursor mcursor;
			mcursor = db.rawQuery("SELECT * FROM '" + startStatusTable + "' WHERE id = 88 ", null);
			// The row can already exist because readStartStatus seeds it, so update is the usual
			// path once a read has happened.
			if (mcursor.getCount() > 0) {
				mcursor.moveToFirst();
				db.execSQL("UPDATE '" + startStatusTable
			                + "' SET StartStatus = '" + startStatusInsert + "'  WHERE id = 88 ;");
				Log.e("...",
						"id:===============UPDATE '" + tableName + "' SET StartStatus = '" + startStatusInsert
						+ "', WHERE id = 88 ;");
			} else {
				db.execSQL("INSERT INTO '" + startStatusTable
						+ "' (id,StartStatus) VALUES ('" 
						+ 88 + "','" + startStatusInsert + "');");
				Log.e("...", "id:===============Insert===========================");
			}
			mcursor.close();
		} catch (SQLiteException se) {
			Log.e("..",
					"Could not create or open the database");
		} finally {
			if (db != null)
				db.close();
		}
	}
    /***************************************************************************************AdobeDB end***************************************************************************************/

}
