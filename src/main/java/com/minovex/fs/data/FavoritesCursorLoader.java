/*
 * Cursor loader that reads all favorites from the local database on a background thread.
 */
package com.minovex.fs.data;

import android.content.Context;
import android.database.Cursor;

import com.minovex.fs.data.db.DBDataSource;

/**
 * FS Favorites loader
 */
public class FavoritesCursorLoader extends SimpleCursorLoader{

    public FavoritesCursorLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        DBDataSource db = new DBDataSource(getContext());
        // The cursor carries the favorites notification URI set by DBDataSource.
        return  db.getAllFavorites();
    }
}
