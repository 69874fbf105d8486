/*
 * Keeps one integer counter per key index in a separate private SQLite database, SeekBarDatabase,
 * in a table with an autoincrement id, Keyindex and Keycounter. readAdobeDB returns a key's
 * counter and stores the default 50 on the first read of that key. InsertOrUpdateAdobeDB only
 * updates an existing row, so a key's value is saved only after readAdobeDB has created its row.
 * Both methods create the table if needed and close the database in a finally block.
 */
package com.mimefen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class SeekBarDb {
    
    private static String dataBaseName = "SeekBarDatabase";
    private static String tableName = "SeekBarTable";

    /*
     * id integer primary key autoincrement Create for sqlite3, where id will automatically increase
     */
    public static int readAdobeDB(Context context, int keyindex){
        // 50 is returned both as the first-read default and when a SQLiteException occurs, since
        // the catch leaves the value unchanged.
        int Keycounter = 50;
        SQLiteDatabase adobeDB = null;
        try{
            adobeDB = context.openOrCreateDatabase(dataBaseName, 
                        Context.MODE_PRIVATE, null);
            // tinyint has integer affinity in SQLite, so no size limit is enforced on stored
            // counters.
            String sqlCreateTable = "CREATE TABLE IF NOT EXISTS '" + tableName
                    + "' (id integer primary key autoincrement, Keyindex tinyint, Keycounter tinyint ); ";
            adobeDB.execSQL(sqlCreateTable);
            String sqlRetrieve = "SELECT * FROM '" + tableName
                    + "' where Keyindex = "+ keyindex;
            Cursor mcursor = adobeDB.rawQuery(sqlRetrieve, null);
            if (null != mcursor) {
                if (mcursor.moveToFirst()) { // Record exists in database
                    Keycounter = mcursor.getInt(mcursor.getColumnIndex("Keycounter"));
                } else {
                    // No record yet, store the default value
                    Keycounter = 50;
                    // The inserted row is what later InsertOrUpdateAdobeDB calls for this keyindex
                    // update.
                    String sInsertValue = "INSERT INTO '" + tableName
                            + "' (Keyindex,Keycounter) VALUES (" + keyindex + ",'" + Keycounter + "');";
                    adobeDB.execSQL(sInsertValue);
                }
            }
            if(null != mcursor ){
                mcursor.close();
            }
        }
        catch (SQLiteException slqe){
            Log.e(dataBaseName, "Could not create or open the database");
        } finally{
            if(null != adobeDB )
                adobeDB.close();
        }
        
        return Keycounter;
    }
    
    public static void InsertOrUpdateAdobeDB(Context context, int keyindex, int keycounter){
        SQLiteDatabase adobeDB = null;
        
        try{
            adobeDB = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
            String sqlCreateTable = "CREATE TABLE IF NOT EXISTS '" + tableName
                    + "' (id integer primary key autoincrement, Keyindex tinyint, Keycounter tinyint ); ";
            adobeDB.execSQL(sqlCreateTable);
            // An UPDATE with no matching Keyindex changes nothing and raises no error, so nothing
            // is stored for a key that readAdobeDB never read.
            String strUpdateFrame = "UPDATE '" + tableName + "' SET Keycounter = "
                    + keycounter + "  WHERE Keyindex = " + keyindex+";";
            adobeDB.execSQL(strUpdateFrame);
        }
        catch (SQLiteException slqe){
            Log.e(dataBaseName, "Could not create or open the database");
        } finally{
            if(null != adobeDB )
                adobeDB.close();
        }

    }    
}
