/*
 * Shows a list of rows that a loader delivers as a Cursor; subclasses supply the loader through
 * onCreateLoader. The view comes from the category_items layout. onActivityCreated restores the
 * category id, creates the adapter once, hides the list behind the progress view and connects the
 * loader. Each finished load swaps the cursor into the adapter and reveals the list, and tapping a
 * row opens ItemActivity with that row's url column.
 */
package com.minovex.fs.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.minovex.fs.R;
import com.minovex.fs.ui.adapters.CursorCategoryAdapter;
import com.minovex.video.ui.FakeListFragment;

public abstract class BaseCursorCategoryFragment extends FakeListFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader id used with this fragment's LoaderManager; initLoader with the same id reconnects to
	 * a running loader instead of creating another.
	 */
	private static final int LOADER_TAG = 74176;
	private int categoryId;
	private CursorCategoryAdapter mAdapter;

	/**
	 * Reads the arguments, not the categoryId field, so the arguments must have been set.
	 */
	public int getSelectedCategoryId() {
		// The arguments hold the category from creation on, also when the activity restores this
		// fragment before restoreState runs.
		return getArguments().getInt("categoryId");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("categoryId", categoryId);
	}

	protected void restoreState(Bundle savedInstanceState) {

		Bundle state = savedInstanceState;
		// Saved state wins over the arguments; when the key is absent, the current value is kept.
		if (state == null) {
			state = getArguments();
		}
		if (state != null) {
			categoryId = state.getInt("categoryId", categoryId);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		restoreState(savedInstanceState);
		boolean pleaseRefresh = false;
		// An instance that already has an adapter keeps it and its data; only a new adapter hides
		// the list until the first load.
		if (mAdapter == null) {
			mAdapter = createNewAdapter();
			pleaseRefresh = true;
		}

		setListAdapter(mAdapter);

		if (pleaseRefresh) {
			setListShown(false);
		}

		getListView().setFastScrollEnabled(true);
		registerForContextMenu(getListView());
		setHasOptionsMenu(true);

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		LoaderManager lm = getLoaderManager();
		lm.initLoader(LOADER_TAG, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.category_items, container, false);

		mList = (AbsListView) root.findViewById(android.R.id.list);
		mListContainer = root.findViewById(R.id.listContainer);
		mProgressContainer = root.findViewById(R.id.progressContainer);
		mListShown = true;

		initListView();

		return root;
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Cursor cur = mAdapter.getCursor();
		// Positions the cursor has no row for are ignored; the cursor must have a "url" column.
		if (cur.moveToPosition(position)) {
			String url = cur.getString(cur.getColumnIndex("url"));
			Intent intent = new Intent(getSherlockActivity(), ItemActivity.class);
			intent.putExtra("itemUrl", url);
			startActivity(intent);
		}
	}

	public CursorCategoryAdapter createNewAdapter() {
		return new CursorCategoryAdapter(getActivity(), null, true);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the previous cursor; the loader keeps ownership of the cursors
		// it delivers.
		mAdapter.swapCursor(data);

		onLoadingFinished();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	protected void onLoadingFinished() {
		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
				false);
	}

}
