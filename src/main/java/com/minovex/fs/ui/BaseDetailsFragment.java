/*
 * Generic base for screens that load one result of type T through a loader and then reveal a
 * details view in place of a progress view. onActivityCreated runs restoreState, enables the
 * options menu and calls the onUIInitialized hook, and only then starts the loader.
 * setDetailsShown dereferences mProgressContainer and mDetailsContainer, so subclasses must assign
 * them before a load finishes. A successful result goes to showDetails; an error code goes to the
 * shared network-error handler.
 */
package com.minovex.fs.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockFragment;
import com.minovex.video.entities.AsyncTaskResult;
import com.minovex.video.utils.UIUtils;

public abstract class BaseDetailsFragment<T> extends SherlockFragment
		implements LoaderManager.LoaderCallbacks<AsyncTaskResult<T>> {
	protected boolean mDetailsShown;

	protected View mProgressContainer;
	protected View mDetailsContainer;

	protected static final int LOADER_TAG = 74077;

	public BaseDetailsFragment() {
		super();
	}

	protected abstract void restoreState(Bundle savedInstanceState);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		restoreState(savedInstanceState);
		setHasOptionsMenu(true);

		onUIInitialized();

		onLoaderInitializing();
	}

	protected void onUIInitialized() {
	}

	protected void onLoaderInitializing() {
		LoaderManager lm = getLoaderManager();
		lm.initLoader(LOADER_TAG, null, this);
	}

	protected abstract Loader<AsyncTaskResult<T>> onCreateNewLoader();

	public void setDetailsShown(boolean shown, boolean animate) {
		// The visibility change happens with or without animation; animate only adds the
		// cross-fade between the two containers.
		mDetailsShown = shown;
		if (shown) {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				mDetailsContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			}
			mProgressContainer.setVisibility(View.GONE);
			mDetailsContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				mDetailsContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mDetailsContainer.setVisibility(View.GONE);
		}
	}

	public void setDetailsShown(boolean shown) {
		setDetailsShown(shown, true);
	}

	public void setDetailsShownNoAnimation(boolean shown) {
		setDetailsShown(shown, false);
	}

	public void showDetails(T details) {
		// Skipped while detached. The options menu is rebuilt so its items can reflect the loaded
		// details. The base version ignores details and only reveals the container.
		if (getSherlockActivity() != null) {
			getSherlockActivity().invalidateOptionsMenu();

			if (isResumed()) {
				setDetailsShown(true);
			} else {
				setDetailsShownNoAnimation(true);
      }
		}
	}

	@Override
	public Loader<AsyncTaskResult<T>> onCreateLoader(int id, Bundle args) {
		return onCreateNewLoader();
	}

	@Override
	public void onLoadFinished(Loader<AsyncTaskResult<T>> loader,
			AsyncTaskResult<T> details) {
		// A null result changes nothing on screen.
		if (details != null) {
			if (details.getResultCode() == AsyncTaskResult.EXECUTE_STATUS_SUCCESSFULL) {
				showDetails(details.getResultValue());
      } else {
        UIUtils.handleCommonNetworkErrors(getSherlockActivity(), details.getResultCode());
      }
		}
	}

	@Override
	public void onLoaderReset(Loader<AsyncTaskResult<T>> loader) {
		// A reset reveals the details container rather than the progress view.
		if (isResumed()) {
			setDetailsShown(true);
		} else {
			setDetailsShownNoAnimation(true);
		}
	}

  /**
   * The base version returns true for every call.
   */
  public boolean onBackPressed() {
    return true;
  }
}
