/*
 * Lists favorites by handing the base cursor fragment a FavoritesCursorLoader for each load.
 */
package com.minovex.fs.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.minovex.fs.data.FavoritesCursorLoader;

public class FavoritesCategoryFragment extends BaseCursorCategoryFragment {

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new FavoritesCursorLoader(getSherlockActivity());
	}

}
