/*
 * Lists search results for a query taken from the arguments or saved state, and shows the query in
 * quotes as the title. Each page's loader is built from the query and the current page.
 */
package com.minovex.fs.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.minovex.fs.data.SearchItemsLoader;
import com.minovex.fs.entities.Item;
import com.minovex.video.entities.AsyncTaskResult;

import java.util.List;

public class SearchFragment extends BaseItemsFragment {
	private String query = "";

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("query", query);
	}
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		Bundle args = savedInstanceState;
		if (args == null) {
			args = getArguments();
		}
		if (args != null) {
			query = args.getString("query");
			getSherlockActivity().getSupportActionBar().setTitle("\"" + query + "\"");
		}
		// The query is read first: the base may restart the loader, which uses it.
		super.restoreState(savedInstanceState);
	}

	@Override
	public Loader<AsyncTaskResult<List<Item>>> onCreateLoader(int id, Bundle args) {
		// The loader id and args are ignored; each load reads the query field and currentPage at
		// the time of the call.
		return new SearchItemsLoader(getActivity(),
				query, currentPage);
	}

}
