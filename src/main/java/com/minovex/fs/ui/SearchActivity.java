package com.minovex.fs.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;

/**
 * The searchable activity: shows SearchFragment with the query of an ACTION_SEARCH intent.
 */
public class SearchActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// indeterminate progress feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// On recreation the fragment manager restores the fragment that was shown.
		if (savedInstanceState == null) {
			showResults(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showResults(intent);
	}

	private void showResults(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			Bundle args = new Bundle();
			args.putString("query", intent.getStringExtra(SearchManager.QUERY));
			SearchFragment fragment = new SearchFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}
}
