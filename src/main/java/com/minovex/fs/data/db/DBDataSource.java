package com.minovex.fs.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.minovex.fs.entities.Item;

/**
 * Reads and writes favorites rows through the shared helper's writable database. After each insert
 * or delete it notifies the favorites URI so that cursors from getAllFavorites can refresh.
 */
public class DBDataSource {

    // Database variables
    private SQLiteDatabase database;
    private DBDataHelper dbHelper;
    private Context context;
    /**
     * Same URI is used for setNotificationUri and notifyChange, which links readers to writers.
     */
    private static final Uri FAVORITES_URI = Uri.parse("content://com.minovex.fs/favorites");

    private String[] allItemKeys = {BaseColumns._ID, "url", "name", "extname", "years", "poster"};

    public DBDataSource(Context context) {
        this.context = context;
        dbHelper = DBDataHelper.getHelper(context);
        // The writable database is opened in the constructor, so building this object can create
        // or upgrade the schema.
        database = dbHelper.getWritableDatabase();
    }


    public void insertFavorite(Item item) {
        if (item == null)
            return;

        ContentValues values = new ContentValues();
        values.put("url", item.getUrl());
        values.put("name", item.getName());
        values.put("extname", item.getExtName());
        values.put("years", item.getYears());
        values.put("poster", item.getPosterUrl());

        // A null field breaks a NOT NULL column; SQLiteDatabase.insert then returns -1 instead of
        // throwing, and the notification below is still sent.
        database.insert(DBDataHelper.TABLE_FAVORITES, null, values);
        context.getContentResolver().notifyChange(FAVORITES_URI, null);

    }

    public void deleteFavorite(Item item) {
        System.out.println("favorite deleted with id: " + item.getUrl());
        // The row is matched by the selection and arguments the item supplies itself.
        database.delete(DBDataHelper.TABLE_FAVORITES, item.getItemQuery(), item.getItemQueryArgs());
        context.getContentResolver().notifyChange(FAVORITES_URI, null);
    }

    public boolean inFavorites(Item item) {
        Cursor cursor = database.query(DBDataHelper.TABLE_FAVORITES, new String[]{"url"},
                item.getItemQuery(), item.getItemQueryArgs(), null, null, null);
        boolean result = false;
        // Any matching row counts, so duplicate favorites still give true. Only the url column is
        // fetched, which keeps the query small.
        if (cursor.getCount() > 0) {
            result = true;
        }
        cursor.close();
        return result;
    }

    public Cursor getAllFavorites() {
        // The caller owns this cursor and must close it; rows come back ordered by name.
        Cursor cursor = database.query(DBDataHelper.TABLE_FAVORITES, allItemKeys, null, null, null, null, "name asc ");
        cursor.setNotificationUri(context.getContentResolver(), FAVORITES_URI);
        return cursor;
    }

    public void clearDB() {
        System.out.println("Clear shows db");
        database.execSQL("DROP TABLE IF EXISTS " + DBDataHelper.TABLE_FAVORITES);
        // The table is rebuilt with the helper's own schema. Unlike insert and delete, no change
        // notification is sent.
        dbHelper.onCreate(database);
    }

}
