/*
 * Shows the items of one category page by page through a CategoryItemsLoader built from the stored
 * category id and the base class's current page, and adds a sort submenu. The id comes from the
 * fragment arguments on first creation and from saved state after recreation. Picking a sort entry
 * stores the order in settings, resets the loaded data and rebuilds the menu, so the check mark
 * always matches the stored order.
 */
package com.minovex.fs.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.minovex.fs.R;
import com.minovex.fs.data.CategoryItemsLoader;
import com.minovex.fs.entities.Item;
import com.minovex.fs.util.SettingsUtil;
import com.minovex.video.entities.AsyncTaskResult;

import java.util.List;

public class CategoryDetailsFragment extends BaseItemsFragment {
	/**
	 * Index into Constants.categories, as HomeActivity stores its list position under
	 * "categoryId"; 0 until restoreState runs.
	 */
	private int categoryId;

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
	
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		Bundle args = (savedInstanceState != null) ? savedInstanceState : getArguments();
		if (args != null) {
			// Saved state wins over the arguments, and a missing key keeps the current value
			// instead of resetting it to 0.
			categoryId = args.getInt("categoryId", categoryId);
		}
		// The category is read first: the base may restart the loader, which uses it.
		super.restoreState(savedInstanceState);
	}
	
	@Override
	public Loader<AsyncTaskResult<List<Item>>> onCreateLoader(int id, Bundle args) {
		// A new loader is built for each request, so it picks up the category and page current at
		// that moment.
		return new CategoryItemsLoader(getActivity(), categoryId, currentPage);
	}
	
	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onPrepareOptionsMenu(menu);
		initSortingMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.items_filters_menu, menu);
		initSortingMenu(menu);
	}

	/**
	 * Runs on both menu creation and preparation. A stored order other than "new", "rating" or
	 * "year" leaves no entry checked.
	 */
	private void initSortingMenu(com.actionbarsherlock.view.Menu menu) {
		com.actionbarsherlock.view.MenuItem menu_sort = menu.findItem(R.id.menu_sort);
		String sorting = SettingsUtil.getItemsSortOrder(getSherlockActivity());
		if (sorting.equalsIgnoreCase("new")) {
			menu_sort.getSubMenu().findItem(R.id.menu_sort_updated).setChecked(true);
		} else if (sorting.equalsIgnoreCase("rating")) {
			menu_sort.getSubMenu().findItem(R.id.menu_sort_rating).setChecked(true);
		} else if (sorting.equalsIgnoreCase("year")) {
			menu_sort.getSubMenu().findItem(R.id.menu_sort_years).setChecked(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_sort_updated: {
			onSortOrderChanged("new");
			break;
		}
		case R.id.menu_sort_rating: {
			onSortOrderChanged("rating");
			break;
		}
		case R.id.menu_sort_years: {
			onSortOrderChanged("year");
			break;
		}
		default:
			// Unknown items return false so the press passes on to other handlers, such as the
			// hosting activity's search and settings entries.
			result = false;
			break;
		}

		return result;
	}

	protected void onSortOrderChanged(String newSortOrder) {
		// The order is saved before resetData and the menu rebuild, so onPrepareOptionsMenu reads
		// the new value when it moves the check mark.
		SettingsUtil.setItemsSortOrder(getSherlockActivity(), newSortOrder);
		resetData();
		getSherlockActivity().invalidateOptionsMenu();
	}
}
