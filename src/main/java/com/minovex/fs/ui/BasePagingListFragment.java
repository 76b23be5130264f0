/*
 * Holds the paging state shared by list fragments. ListPagingAdapter calls onNextPageRequested,
 * which records the page, shows the footer and spinner, and calls the subclass's loadMoreItems.
 * The loaded page returns through onPageLoaded, which replaces the data on page 0 and appends it
 * otherwise, and onLoadingFinished hides the indicators.
 */
package com.minovex.fs.ui;

import android.os.Bundle;
import android.view.View;

import com.minovex.fs.ui.adapters.BaseArrayAdapter;
import com.minovex.fs.ui.adapters.ListPagingAdapter;
import com.minovex.video.ui.FakeListFragment;

import java.util.List;

public abstract class BasePagingListFragment extends FakeListFragment implements
		ListPagingAdapter.PagesListener {

	protected BaseArrayAdapter mAdapter;
	protected int currentPage = 0;
	View listFooter;

	protected ListPagingAdapter mPagingAdaptor;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPage", currentPage);
	}

	protected void restoreState(Bundle savedInstanceState) {

		Bundle state = savedInstanceState;
		if (state == null) {
			state = getArguments();
		}
		if (state != null) {
			currentPage = state.getInt("currentPage");
			// A restored page above 0 with no data means the earlier pages are gone, so loading
			// restarts from page 0.
			if (currentPage > 0 && (mAdapter == null || mAdapter.getCount() == 0)) {
				resetData();
			}
		}
	}

	protected abstract void resetData();

	protected void morePages(boolean hasMore) {
		if (hasMore) {
			mPagingAdaptor.notifyMayHaveMorePages();
		} else {
			mPagingAdaptor.notifyNoMorePages();
		}

	}

	@Override
	public void onNextPageRequested(int page) {
		currentPage = page;
		if (listFooter != null) {
			listFooter.setVisibility(View.VISIBLE);
		}
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
		loadMoreItems();
	}

	protected abstract void loadMoreItems();

	@SuppressWarnings("unchecked")
	protected void onPageLoaded(List values) {
		// An empty page leaves the data unchanged and stops paging. For example, if page 3 returns
		// no items, notifyNoMorePages is sent and the list keeps what it already holds.
		if (values.size() > 0) {

			if (currentPage == 0) {
				mAdapter.setData(values);
				mPagingAdaptor.resetPage();
			} else {
				mAdapter.appendData(values);
				mPagingAdaptor.nextPage();
			}
			mAdapter.refreshList();
    }
		morePages(values.size() > 0);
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
		if (listFooter != null) {
			listFooter.setVisibility(View.GONE);
		}
  }
}
