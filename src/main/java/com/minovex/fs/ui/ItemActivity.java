/*
 * Shows one item in a description tab and a files tab, and both tabs receive the same argument
 * bundle. onCreate takes that bundle from saved state, or else from the intent extras. When the
 * intent carries a data URI, it is stored as itemUrl after every "/view/" is rewritten to
 * "/item/". Back presses go to the current tab's fragment first, which decides whether the
 * activity may close.
 */
package com.minovex.fs.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.minovex.fs.FSApp;
import com.minovex.fs.R;

public class ItemActivity extends TabsFragmentActivity {
	
	/**
	 * Kept only so it can be saved. It stays null when neither the bundle nor the intent supplies
	 * one.
	 */
	private String itemUrl = null;

	@Override
	protected void setupNewTabs(Bundle extras) {
		String tabTitle = getString(R.string.tab_desc);
		addNewTab("desc", tabTitle, ItemDetailsFragment.class, extras);

		tabTitle = getString(R.string.tab_files);
		addNewTab("files", tabTitle, ItemFilesFragment.class, extras);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (itemUrl != null){
			outState.putString("itemUrl", itemUrl);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// indeterminate progress feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.item);
		
		// The progress indicator starts hidden.
		setSupportProgressBarIndeterminateVisibility(false);

		// Saved state is preferred over the extras, but the intent's data URI below overrides
		// itemUrl in either case.
		Bundle args = savedInstanceState;
		if (args == null && getIntent() != null) {
			args = getIntent().getExtras();
		}
		
		if (getIntent() != null){
			String dataString = getIntent().getDataString();
			if (dataString != null && dataString.length() > 0){
				// For example, a link ending in "/view/123" becomes "/item/123".
				dataString = dataString.replace("/view/", "/item/");
				if (args == null){
					args = new Bundle();
				}
				args.putString("itemUrl", dataString);
			}
		}
		
		if (args != null){
			itemUrl = args.getString("itemUrl");
		}

		// The bundle may still be null here when there is no state, extras or data.
		initialiseTabHost(args);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.item_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_search: {
			onSearchRequested();
			break;
		}
		case R.id.menu_settings: {
			FSApp.openPreferences(this);
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		
		getSupportFragmentManager().findFragmentByTag("files");

		// Every tab fragment is treated as a BaseDetailsFragment. When the adapter has no fragment
		// for the tab, back behaves normally.
		BaseDetailsFragment currentFragment = (BaseDetailsFragment) mTabsAdapter.getFragment(mTabHost.getCurrentTab());
		if (currentFragment != null) {
			// A true result means the fragment did not consume the press, so the activity handles
			// it.
			if (currentFragment.onBackPressed()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
}
