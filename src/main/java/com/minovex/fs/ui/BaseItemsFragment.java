/*
 * Shows a paged list of Item results loaded through a loader whose result carries a status code.
 * On first creation it builds the items adapter and a ListPagingAdapter bound to the list view,
 * which reports page requests back to this fragment. Each page load restarts the loader under one
 * fixed id. The finished result is either added through onPageLoaded or passed to the shared
 * network-error handler, and the loading indicators are cleared in both cases.
 */
package com.minovex.fs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.minovex.fs.R;
import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.adapters.ItemsListAdapter;
import com.minovex.fs.ui.adapters.ListPagingAdapter;
import com.minovex.video.entities.AsyncTaskResult;
import com.minovex.video.utils.UIUtils;

import java.util.List;

public abstract class BaseItemsFragment extends BasePagingListFragment
		implements LoaderManager.LoaderCallbacks<AsyncTaskResult<List<Item>>> {

	private static final int LOADER_TAG = 74076;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On first creation this runs before the adapter exists, so a restored page above 0
		// triggers resetData, which restarts the loader at page 0. The initLoader call below then
		// reconnects to that loader.
		restoreState(savedInstanceState);

		boolean pleaseRefresh = false;
		if (mAdapter == null) {
			mAdapter = createNewAdapter();
			mPagingAdaptor = new ListPagingAdapter(getListView());
			mPagingAdaptor.setPagesListener(this);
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
		// The footer row is shown while a further page loads and hidden once it finishes.
		listFooter = root.findViewById(R.id.loading_row);
		mListShown = true;

		initListView();

		return root;
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Item item = (Item) mAdapter.getItem(position);
		if (item != null) {
			Intent intent = new Intent(getSherlockActivity(), ItemActivity.class);
			intent.putExtra("itemUrl", item.getUrl());
			startActivity(intent);
		}
	}

	public ItemsListAdapter createNewAdapter() {
		return new ItemsListAdapter(getActivity(), R.layout.video_item);
	}

	@Override
	public void onLoaderReset(Loader<AsyncTaskResult<List<Item>>> loader) {
		mAdapter.setData(null);
		mAdapter.refreshList();
	}

	@Override
	public void onLoadFinished(Loader<AsyncTaskResult<List<Item>>> loader,
			AsyncTaskResult<List<Item>> result) {
		if (result != null) {
			if (result.getResultCode() == AsyncTaskResult.EXECUTE_STATUS_SUCCESSFULL) {
				onPageLoaded(result.getResultValue());
			} else {
				UIUtils.handleCommonNetworkErrors(getSherlockActivity(), result.getResultCode());
			}
		}
		// Runs also for null and failed results, so the spinner and footer never stay visible.
		onLoadingFinished();
	}

	@Override
	protected void loadMoreItems() {
		LoaderManager lm = getLoaderManager();
		// restartLoader discards any previous loader under this id and creates a new one, so each
		// page request starts a fresh load.
		lm.restartLoader(LOADER_TAG, null, this);
	}

	@Override
	protected void resetData() {
		// Page 0 makes onPageLoaded replace the list instead of appending to it.
		currentPage = 0;
		loadMoreItems();
	}

}
