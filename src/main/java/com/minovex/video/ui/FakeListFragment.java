/*
 * Gives a fragment the list-fragment calls for any AbsListView: item clicks forwarded to
 * onListItemClick, setListAdapter, and a switch between the list container and a progress
 * container.
 */
package com.minovex.video.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * A list fragment over any AbsListView. Subclasses inflate their own layout and assign mList,
 * mListContainer and mProgressContainer before calling initListView().
 */
public abstract class FakeListFragment extends SherlockFragment {
	protected AbsListView mList;
	protected View mListContainer;
	protected View mProgressContainer;
	/**
	 * Starts false, so setListShown(false) does nothing until the list has been shown once; the
	 * layout decides what is visible at first.
	 */
	protected boolean mListShown;

	protected void initListView() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick((AbsListView) parent, v, position, id);
			}
		});
	}

	/**
	 * Does nothing by default; subclasses override it to act on clicks once initListView has wired
	 * the listener.
	 */
	public void onListItemClick(AbsListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	public AbsListView getListView() {
		return mList;
	}

	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	private void setListShown(boolean shown, boolean animate) {
		if (mListShown == shown) {
			return;
		}
		mListShown = shown;
		// When shown is true the list comes in and the progress view goes out, and the reverse
		// when false. The fades run only when animate is set, and the visibility changes either
		// way.
		View in = shown ? mListContainer : mProgressContainer;
		View out = shown ? mProgressContainer : mListContainer;
		if (animate) {
			out.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			in.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		}
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
	}
}
