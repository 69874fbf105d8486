/*
 * Stores picture-frame data in a private SQLite database named db_picture. It holds eight per-room
 * rows in tb_picture (id, selection status, image blob, room name) and three single-record
 * settings tables. Each static method opens the database through the Context, runs CREATE TABLE IF
 * NOT EXISTS for the table it uses, does its query or write, and closes the database in a finally
 * block, so callers need no open handle and tables appear on first use. Reads fall back to
 * defaults when no row exists, and a SQLiteException shows up as -1, null or false. InitiateDb
 * seeds the eight rows, and getCurrentRoomName combines the room-select record with ReadPicAtom to
 * turn a stored index into a name.
 */
package com.mimefen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PicDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Version used by the constructor that takes only a context and a name.
	 */
	private final static int VERSION = 1; // 版本
	/**
	 * Fixed id of the single tb_property and tb_takephoto records.
	 */
	private final static int gPropertyId = 88;
	/**
	 * Fixed id of the single tb_roomSelect record that holds the selected room index.
	 */
	private final static int gRoomnameId = 88;
	static String dataBaseName = "db_picture";
	static String tableName = "tb_picture";
	static String tableProperty = "tb_property";
	static String tableTakePhoto = "tb_takephoto";
	static String tableRoomSelect = "tb_roomSelect";
	/**
	 * tb_picture has no primary key, so SQLite itself allows two rows to share an id; InitiateDb
	 * and UpdateOrInsertContent look a row up before inserting so each id stays single, and the
	 * readers use only the first match.
	 */
	static String sqlCreateTable = "CREATE TABLE IF NOT EXISTS '" + tableName
			+ "'(id int, Selstatus int, Image blob, Romename varchar);";
	static String sqlPropertyTable = "CREATE TABLE IF NOT EXISTS '" + tableProperty
			+ "'(id int, Property int);";
	static String sqlTakephotoTable = "CREATE TABLE IF NOT EXISTS '" + tableTakePhoto
			+ "'(id int, pIndex int);";
	static String sqlRoomSelectTable = "CREATE TABLE IF NOT EXISTS '" + tableRoomSelect
			+ "'(id int, RoomIndex int);";
	/**
	 * Default room names for picture rows 0 to 7; the array length sets how many rows InitiateDb
	 * seeds, and ReadPicAtom indexes it by key when a row is absent, so that key must lie in 0..7.
	 */
	static String[] room_title = {"Room1",
		"Room2", "Room3", "Room4", "Room5","Room6","Room7",
		"Room8"};

	/**
	 * The three constructors chain down to SQLiteOpenHelper; the shortest one uses VERSION and no
	 * cursor factory.
	 */
	public PicDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public PicDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public PicDatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	/**
	 * Creates only tb_picture when the helper first creates a database; the static methods do not
	 * go through the helper and create each table they need before using it.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreateTable);

	}

	/**
	 * Seeds tb_picture so that ids 0 to 7 each exist, leaving existing rows untouched; a second
	 * run inserts nothing. Returns false if opening or querying raises SQLiteException.
	 */
	public static boolean InitiateDb(Context context) {
		SQLiteDatabase db = null;
		boolean bRetValue = true;

		// One ContentValues is reused for every insert; each iteration overwrites the same three
		// keys, so no value from an earlier room carries over.
		ContentValues cv = new ContentValues();
		int iLen = room_title.length;
		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlCreateTable);
			for(int i=0; i< iLen; i++){
				String sqlRetrieve = "SELECT * FROM '" + tableName + "' where id = '" + i + "' ;";
				Cursor cursor = db.rawQuery(sqlRetrieve, null);
				if (!cursor.moveToNext()) {//Not find record
					cv.put("id", i);
					cv.put("Selstatus", 31); //Default is all rectangle
					cv.put("Romename", room_title[i]);
					db.insert(tableName, null, cv);
					Log.e("..", "_____________________insert_____________________"
							+ room_title[i]);
				}	
				cursor.close();
			}
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
			bRetValue = false;
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}

	/**
	 * Writes a picture row: updates the row whose id matches cv's id with every column in cv, or
	 * inserts cv as a new row. cv must contain an id key, because get returns null otherwise and
	 * the toString call then throws a NullPointerException, which this method does not catch.
	 */
	public static boolean UpdateOrInsertContent(Context context, ContentValues cv) {
		SQLiteDatabase db = null;
		boolean bRetValue = true;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlCreateTable);
			String sid = cv.get("id").toString();
			String sqlRetrieve = "SELECT * FROM '" + tableName + "' where id = ? ;";
			Cursor cursor = db.rawQuery(sqlRetrieve, new String[] { sid });
			if (cursor.moveToNext()) {
				// Update Record
				String whereClause = "id = ?";// 更新条件
				String[] whereArgs = { sid };// 更新条件的参数
				// The update writes every key in cv, id included, so columns absent from cv, such
				// as Image, keep their stored values.
				db.update(tableName, cv, whereClause, whereArgs);
				Log.e("..", "_____________________update_____________________"
						+ "imagelen:");
			} else {// Insert Record
				db.insert(tableName, null, cv);
				Log.e("..", "_____________________insert_____________________" + "--");
			}
			cursor.close();
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
			bRetValue = false;
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}

	/**
	 * Returns the stored row for key, or a default object (Selstatus 31, no image, name
	 * room_title[key]) when no row exists, without inserting it; returns null only when a
	 * SQLiteException occurs. Example: key 2 with no row gives id 2 and name Room3.
	 */
	public static PicVariableAtom ReadPicAtom(Context context, int key) {
		PicVariableAtom picAtom = new PicVariableAtom();
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlCreateTable);
			String strGetKey1 = "SELECT * FROM '" + tableName + "' where id = " + key
					+ " ;";
			Cursor mcursor = db.rawQuery(strGetKey1, null);

			if (mcursor.moveToNext()) {
				picAtom.id = mcursor.getInt(mcursor.getColumnIndex("id"));
				picAtom.Selstatus = mcursor.getInt(mcursor.getColumnIndex("Selstatus"));
				picAtom.ImageBuffer = mcursor.getBlob(mcursor.getColumnIndex("Image"));
				picAtom.RoomName = mcursor.getString(mcursor.getColumnIndex("Romename"));
				Log.e(dataBaseName, "=========================ReadPicAtom=================");
			} else {
				picAtom.id = key;
				picAtom.Selstatus = 31;  // Defalt is image Rectangle
				picAtom.ImageBuffer = null;
				picAtom.RoomName = room_title[key]; 				
			}
			mcursor.close();
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
			picAtom = null;
		} finally {
			if (db != null)
				db.close();
		}

		return picAtom;
	}

	/*
	 * get frame status
	 */
	public static int ReadFrameStatus(Context context, int key) {
		// -1 is returned both when no row has this id and when the database cannot be opened or
		// queried.
		int iFrmStatus = -1;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlCreateTable);
			String strGetKey1 = "SELECT Selstatus FROM '" + tableName + "' where id = "
					+ key + " ;";
			Cursor mcursor = db.rawQuery(strGetKey1, null);
			Log.e("..", "ReadFrameStatus：" + strGetKey1);

			if (mcursor.moveToNext()) {
				iFrmStatus = mcursor.getInt(mcursor.getColumnIndex("Selstatus"));
			}
			mcursor.close();
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return iFrmStatus;
	}

	/*
	 * Update the selected status of the frame with the given id
	 */
	public static boolean UpdateFrameStatus(Context context, int key, int iSelStatus) {
		// Returns true once the UPDATE runs, even if no row has this id and nothing changed.
		boolean bRetValue = false;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlCreateTable);
			String strUpdateFrame = "UPDATE '" + tableName + "' SET Selstatus  = "
					+ iSelStatus + " where id = " + key + ";";
			db.execSQL(strUpdateFrame);
			bRetValue = true;
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}
	/*
	 * get room status
	 */
	public static int ReadSelectedRoom(Context context) {
		// Reads RoomIndex from record 88 of tb_roomSelect; -1 means there is no record yet or a
		// SQLiteException occurred, and getCurrentRoomName reports both as NONE.
		int iRoomIndex = -1;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlRoomSelectTable);
			
			String strGetKey1 = "SELECT RoomIndex FROM '" + tableRoomSelect +
					"' where id = " + gRoomnameId + " ;";
			Cursor mcursor = db.rawQuery(strGetKey1, null);
			Log.e("..", "Read tableRoomSelect：SELECT RoomIndex  FROM '" + tableRoomSelect
					+ "' where id = " + gRoomnameId + " ;");

			if (mcursor.moveToNext()) {
				iRoomIndex = mcursor.getInt(mcursor.getColumnIndex("RoomIndex"));
			}
			mcursor.close();
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return iRoomIndex;
	}
	
	/*
	 * Update selected room status ID =  88 is for selecing room
	 */	
	public static boolean UpdateOrInsertSelectedRoom(Context context, int iRoomIndex) {
		// Keeps tb_roomSelect at one record: updates record 88 if it exists, otherwise inserts it;
		// returns true only when the statements ran without SQLiteException.
		boolean bRetValue = false;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlRoomSelectTable);
			String strRetrieve = "SELECT RoomIndex FROM '" + tableRoomSelect + "' where id = "
					+ gRoomnameId + " ;";
			Cursor mcursor = db.rawQuery(strRetrieve, null);

			if (mcursor.moveToNext()) { // Find one record
				String strUpdateRoomIndex = "UPDATE '" + tableRoomSelect + "' SET RoomIndex  = "
						+ iRoomIndex + " where id = " + gRoomnameId + ";";

				db.execSQL(strUpdateRoomIndex);
			} else {// Insert Record
				String strInsertRoomIndex = "INSERT INTO '" + tableRoomSelect +
						"' (id, RoomIndex) VALUES (" + gRoomnameId 
						+ ", " + iRoomIndex + " );";
				db.execSQL(strInsertRoomIndex);
			}
			mcursor.close();
			bRetValue = true;
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open sqlRoomSelectTable failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}
	
	/*
	 * get current room name
	 * return: 1. ALL-- when current room status is room0
	 *         2. Room name         	  
	 *         3. NONE--when no availiable scenes 
	 */
	public static String getCurrentRoomName(Context context){
		String sRoomName = "ALL";
		String sError = "NONE";
		
		int iRoomIndex = PicDatabaseHelper.ReadSelectedRoom(context);
		if(iRoomIndex < 0){//No availiable scene found in database
			sRoomName = sError;
		} else if(0 == iRoomIndex) { //when current room status is room0
			sRoomName = "ALL";
		} else { //when current room status is room1-8
			// Room indexes are one-based here while picture ids are zero-based: index 3 reads
			// picture row 2, whose default name is Room3. The stored index must be 1..8 unless a
			// picture row with id index-1 exists.
			PicVariableAtom itemAtom = PicDatabaseHelper.ReadPicAtom(context, iRoomIndex - 1);
			// ReadPicAtom returns null only on SQLiteException, so this branch reports a database
			// failure as NONE.
			if (itemAtom != null) {
				sRoomName = itemAtom.RoomName;
			} else {// Not find any scenes
				sRoomName = sError;
			}
		}
		
		return sRoomName;		
	}
	
	/*
	 * Reset every frame with status 32 to 31, then update the selected status
	 * of the frame with the given id
	 */
	public static boolean UpdateSingleFrameStatus(Context context, int key, int iSelStatus) {
		boolean bRetValue = false;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlCreateTable);

			// Update 32 to 31
			String strResetFrame = "UPDATE '" + tableName + "' SET Selstatus  = "
					+ 31 + " where Selstatus = " + 32 + ";";
			// The reset runs before the targeted update so that, when iSelStatus is 32, the chosen
			// row keeps it; afterwards no row other than those with id key holds 32.
			db.execSQL(strResetFrame);
			// Update selected frame
			String strUpdateFrame = "UPDATE '" + tableName + "' SET Selstatus  = "
					+ iSelStatus + " where id = " 
					+ key + ";";
			db.execSQL(strUpdateFrame);
			bRetValue = true;
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}
	/*
	 * Reset every frame with status 32 to 31
	 */
	public static boolean CleanBlueFrameStatus(Context context) {
		boolean bRetValue = false;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlCreateTable);
			
			// Update 32 to 31
			String strResetFrame = "UPDATE '" + tableName + "' SET Selstatus  = "
					+ 31 + " where Selstatus = " + 32 + ";";
			// Same statement as the first step of UpdateSingleFrameStatus; it returns true even
			// when no row held 32.
			db.execSQL(strResetFrame);
			bRetValue = true;
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}

	/**
	 * Upserts the Property value in record 88 of tb_property; returns false only on
	 * SQLiteException.
	 */
	public static boolean UpdateFrameProperty(Context context, int iProperty) {
		boolean bRetValue = false;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlPropertyTable);
			// The property is kept in the single record with id 88
			String stId = String.valueOf(gPropertyId);
			// The id is compared as the text '88'; the column's int type gives it integer
			// affinity, so SQLite converts the text and the lookup still matches the integer id.
			String sqlRetrieve = "SELECT * FROM '" + tableProperty + "' where id = '"
					+ stId + "' ;";
			Cursor cursor = db.rawQuery(sqlRetrieve, null);
			if (cursor.moveToNext()) { // Find one record
				String strUpdateFrame = "UPDATE '" + tableProperty + "' SET Property  = "
						+ iProperty + " where id = " + stId + ";";

				db.execSQL(strUpdateFrame);
			} else {// Insert Record
				String strInsert = "INSERT INTO '" + tableProperty + "' (id, Property) VALUES ("
						+ stId + ",'" + iProperty + "');";
				db.execSQL(strInsert);
			}
			cursor.close();
			bRetValue = true;
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}

	/**
	 * Returns the stored property, 40 when no record exists yet, or -1 on SQLiteException; reading
	 * does not insert the default.
	 */
	public static int ReadFrameProperty(Context context) {
		int iPropertyFlag = 0;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlPropertyTable);
			String stId = String.valueOf(gPropertyId);
			String sqlRetrieve = "SELECT * FROM '" + tableProperty + "' where id = '"
					+ stId + "' ;";
			Cursor cursor = db.rawQuery(sqlRetrieve, null);
			if (cursor.moveToNext()) { // Find one record
				iPropertyFlag = cursor.getInt(cursor.getColumnIndex("Property"));
			} else {// No record, use the default
				iPropertyFlag = 40;
			}
			cursor.close();
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
			iPropertyFlag = -1;
		} finally {
			if (db != null)
				db.close();
		}

		return iPropertyFlag;
	}

	/**
	 * Same upsert pattern as UpdateFrameProperty but on tb_takephoto; it reuses gPropertyId, so
	 * the index lives in record 88 of its own table.
	 */
	public static boolean UpdateTakephotoIndex(Context context, int iIndex) {
		boolean bRetValue = false;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlTakephotoTable);
			// The index is kept in the single record with id 88
			String stId = String.valueOf(gPropertyId);
			String sqlRetrieve = "SELECT * FROM '" + tableTakePhoto + "' where id = '"
					+ stId + "' ;";
			Cursor cursor = db.rawQuery(sqlRetrieve, null);
			if (cursor.moveToNext()) { // Find one record
				String strUpdateFrame = "UPDATE '" + tableTakePhoto + "' SET pIndex  = "
						+ iIndex + " where id = " + stId + ";";

				db.execSQL(strUpdateFrame);
			} else {// Insert Record
				String strInsert = "INSERT INTO '" + tableTakePhoto + "' (id, pIndex) VALUES ("
						+ stId + ",'" + iIndex + "');";
				db.execSQL(strInsert);
			}
			cursor.close();
			bRetValue = true;
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
		} finally {
			if (db != null)
				db.close();
		}

		return bRetValue;
	}	
	/**
	 * Returns the stored pIndex, 0 when there is no record, or -1 on SQLiteException; a stored 0
	 * and a missing record look the same to the caller.
	 */
	public static int ReadTakephotoIndex(Context context) {
		int iIndex = 0;
		SQLiteDatabase db = null;

		try {
			db = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE,
					null);
			db.execSQL(sqlTakephotoTable);
			String stId = String.valueOf(gPropertyId);
			String sqlRetrieve = "SELECT * FROM '" + tableTakePhoto + "' where id = '"
					+ stId + "' ;";
			Cursor cursor = db.rawQuery(sqlRetrieve, null);
			if (cursor.moveToNext()) { // Find one record
				iIndex = cursor.getInt(cursor.getColumnIndex("pIndex"));
			} else {// No record, use the default
				iIndex = 0;
			}
			cursor.close();
		}
		catch (SQLiteException slqe) {
			Log.e(dataBaseName, "Create or open the database failed...");
			iIndex = -1;
		} finally {
			if (db != null)
				db.close();
		}

		return iIndex;
	}
	/**
	 * Does nothing, so a higher version passed to the constructors leaves existing tables
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
