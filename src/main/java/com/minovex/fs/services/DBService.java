/*
 * Wraps favorites storage: each call opens a new DBDataSource on the stored context, and adding
 * skips null items and items already present, so no duplicate favorite is inserted.
 */
package com.minovex.fs.services;

import android.content.Context;

import com.minovex.fs.data.db.DBDataSource;
import com.minovex.fs.entities.Item;

public class DBService {
	private Context context;

	public DBService(Context context) {
		super();
		this.context = context;
	}

	public void addToFavirites(Item video) {
		if (video != null) {
			if (!isInFavorites(video)) {
				DBDataSource db = new DBDataSource(context);
				db.insertFavorite(video);
			}
		}
	}
	
	public void removeFromFavorites(Item video) {
		DBDataSource db = new DBDataSource(context);
		db.deleteFavorite(video);
	}
	
	public boolean isInFavorites(Item video) {
		DBDataSource db = new DBDataSource(context);
		return db.inFavorites(video);
	}

}
