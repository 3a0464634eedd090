/*
 * Keeps the best result for each grid size in one SQLite table, with a row for each puzzle id 3, 4
 * and 5 holding the best time as text and the best move count. onCreate seeds every row with
 * "00:00" and 0, the pair callers treat as no record, so the getters can read a row and the
 * setters only need to update. Each getter or setter opens the database, runs one statement and
 * closes it.
 */
package com.quanevo.mac.puzzly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private  static final String DATABASE_NAME = "puzzleDB.db"; /* database name */
    public static final String TABLE_USERMEMORY = "usermemory";

    public static final String COLUMN_PUZZLEID = "_puzzleid";
    public static final String COLUMN_BEST_TIME = "bestTime";
    public static final String COLUMN_BEST_MOVE = "bestMove";

    /**
     * The name and version arguments are ignored; the fixed file name and version 1 are always
     * used.
     */
    public dbHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context,DATABASE_NAME,factory,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // One ContentValues is reused; each put replaces the previous value for that column, so
        // every insert carries the new id.
        ContentValues values = new ContentValues();

        String query = "CREATE TABLE " + TABLE_USERMEMORY + "(" +
                COLUMN_PUZZLEID + " INTEGER PRIMARY KEY, " +
                COLUMN_BEST_TIME + " TEXT, " +
                COLUMN_BEST_MOVE + " INTEGER " +
                ");";
        db.execSQL(query);

        values.put(COLUMN_PUZZLEID, 3);
        values.put(COLUMN_BEST_TIME,"00:00");
        values.put(COLUMN_BEST_MOVE,0);
        // insert
        db.insert(TABLE_USERMEMORY, null,values);

        values.put(COLUMN_PUZZLEID, 4);
        values.put(COLUMN_BEST_TIME,"00:00");
        values.put(COLUMN_BEST_MOVE,0);
        //insert
        db.insert(TABLE_USERMEMORY, null,values);

        values.put(COLUMN_PUZZLEID, 5);
        values.put(COLUMN_BEST_TIME,"00:00");
        values.put(COLUMN_BEST_MOVE,0);
        //insert
        db.insert(TABLE_USERMEMORY, null,values);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops the table and reseeds it, so an upgrade loses all stored records.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERMEMORY);
        onCreate(db);

    }

    /* user best move*/
    public int get_bestmove(int id){

        SQLiteDatabase db = this.getReadableDatabase();
        String mojisql = "select bestMove from usermemory where _puzzleid = ?";
        // id must be one of the seeded ids 3, 4 or 5; otherwise the cursor has no row and reading
        // column 0 fails.
        Cursor c = db.rawQuery(mojisql, new String[]{String.valueOf(id)});

        c.moveToFirst();
        int val = c.getInt(0);

        c.close();
        db.close();

        return val;
    }

    /* user best time*/
    public String get_besttime(int id){

        SQLiteDatabase db = this.getReadableDatabase();
        String mojisql = "select bestTime from usermemory where _puzzleid = ?";
        Cursor c = db.rawQuery(mojisql, new String[]{String.valueOf(id)});

        c.moveToFirst();
        String val = c.getString(0);

        c.close();
        db.close();

        return val;
    }

    /* set user best move*/
    public void set_bestmove(int id, int bm){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues value = new ContentValues();
        value.put(COLUMN_BEST_MOVE, bm);


        // Updates only the row for id; an unknown id matches no row and changes nothing.
        db.update(TABLE_USERMEMORY , value, "_puzzleid = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /* set user best time */
    public void set_besttime(int id, String bt){

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues value = new ContentValues();
        value.put( COLUMN_BEST_TIME,bt);

        db.update(TABLE_USERMEMORY,value, "_puzzleid = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
