package com.minovex.fs.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the SQLite file fs.db at schema version 3 and creates the favorites table in it. getHelper
 * shares one instance bound to the application context.
 */
public class DBDataHelper extends SQLiteOpenHelper{

    /**
     * Shared by every getHelper caller; built lazily under the class lock so concurrent first
     * calls create only one helper.
     */
    private static DBDataHelper instance;

    private static final String DATABASE_NAME = "fs.db";
    private static final int DATABASE_VERSION = 3;

    public static final String TABLE_FAVORITES = "favorites";


    public static synchronized DBDataHelper getHelper(Context context) {
        // The application context is kept, so the singleton never holds an activity alive.
        if (instance == null)
            instance = new DBDataHelper(context.getApplicationContext());

        return instance;
    }

    public DBDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Database creation SQL statement
    private static final String CREATE_FAVORITESTABLE = "create table "
            + TABLE_FAVORITES
            + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " url text not null,"
            + "name text not null,"
            + "extname text not null,"
            + "years text not null,"
            + "poster text not null"
            + ");";

    /**
     * Each of the five text columns is NOT NULL, so a favorite row with any missing field is
     * rejected by SQLite.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_FAVORITESTABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DBDataHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Any version change drops and rebuilds the table. Every saved favorite is therefore lost,
        // e.g. a device moving from version 2 to 3 ends up with an empty list.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(db);
    }
}
