/*
 * Home screen with a sliding menu drawer that lists every entry of Constants.categories. Choosing
 * an entry sets the action bar title and, if needed, swaps the details pane to a favorites or
 * category fragment for that position. The active position comes from saved state or from the
 * app's default category, and onCreate applies it at once. On small layouts the up button toggles
 * the drawer, and while the stored showcase flag is unset a blocking showcase is shown with the
 * drawer open. Back hides that showcase first, then closes an open drawer, and exits only when the
 * app rater allows it.
 */
package com.minovex.fs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.minovex.fs.FSApp;
import com.minovex.fs.R;
import com.minovex.fs.entities.Category;
import com.minovex.fs.ui.adapters.HomeMenuAdapter;
import com.minovex.fs.util.Constants;
import com.minovex.fs.util.FSAppRater;
import com.minovex.fs.util.SettingsUtil;
import com.github.drabedor.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class HomeActivity extends SherlockFragmentActivity {
	/**
	 * Key under which the drawer's selected position survives recreation.
	 */
	private static final String STATE_ACTIVE_POSITION = "activePosition";

	private MenuDrawer mMenuDrawer;

	private HomeMenuAdapter mAdapter;
	private ListView mList;
	
	ShowcaseView sv;
	ShowcaseView.ConfigOptions mOptions = new ShowcaseView.ConfigOptions();

	boolean mIsLargeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// indeterminate progress feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// The large_layout resource picks the drawer mode: small screens get a plain drag-content
		// drawer, large ones a drawer attached at Position.LEFT with the extra flag set.
		mIsLargeLayout = getResources().getBoolean(R.bool.large_layout);

		if (!mIsLargeLayout) {
			mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT);
		} else {
			mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT, Position.LEFT, true);
		}
		// The home layout, which holds the R.id.details pane, is set as the drawer's content
		// rather than through setContentView.
		mMenuDrawer.setContentView(R.layout.home);

		// Built in the order of Constants.categories, so a list position is also the index
		// onMenuItemSelected reads and the categoryId handed to fragments.
		List<HomeMenuAdapter.MenuObject> list = new ArrayList<HomeMenuAdapter.MenuObject>();
		for (Category cat : Constants.categories) {
			list.add(new HomeMenuAdapter.MenuItem(cat.getName(), cat.getIconId()));
		}

		boolean hasState = (savedInstanceState != null);

		mList = new ListView(this);
		mList.setCacheColorHint(getResources().getColor(R.color.transparent));
		mAdapter = new HomeMenuAdapter(mMenuDrawer, list);
		if (hasState) {
			// A saved position wins over the default, so after rotation the same category stays
			// selected.
			mAdapter.setActivePosition(savedInstanceState.getInt(STATE_ACTIVE_POSITION));
		} else {
			mAdapter.setActivePosition(FSApp.getDefaultCategory(getApplicationContext()));
		}

		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(mItemClickListener);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mMenuDrawer.invalidate();
			}
		});

		mMenuDrawer.setMenuView(mList);

		// After a restore the fragment in R.id.details already holds this position, so this call
		// only sets the title and does not replace the fragment.
		onMenuItemSelected(mAdapter.getActivePosition());

		if (!mIsLargeLayout) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			if (!SettingsUtil.getStateCategoryShowcaseShown(getApplicationContext())){
				mOptions.block = true;
				sv = ShowcaseView.insertShowcaseViewWithType(0, 
						0, this, R.string.showcase_category_title, R.string.showcase_category_desc, mOptions);
				
				mMenuDrawer.openMenu();
				// The flag is stored right after the showcase appears, so it is shown at most once
				// while the setting stays set.
				SettingsUtil.setStateCategoryShowcaseShown(getApplicationContext(), true);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mAdapter != null) {
			outState.putInt(STATE_ACTIVE_POSITION, mAdapter.getActivePosition());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Reached only on small layouts, where the up button is enabled.
			mMenuDrawer.toggleMenu();
			break;
		}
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
		if (sv != null && sv.isShown()) {
			sv.hide();
		} else {
			final int drawerState = mMenuDrawer.getDrawerState();
			// A drawer that is still opening counts as open, so back during the animation closes
			// it instead of leaving.
			if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				FSAppRater rater = new FSAppRater(this);
				// When onAppClosed returns false the press is consumed and the activity stays
				// open.
				if (rater.onAppClosed()) {
					super.onBackPressed();
				}
			}
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter and drawer are updated before the pane changes, and the drawer closes
			// last.
			mAdapter.setActivePosition(position);
			mMenuDrawer.setActiveView(view, position);

			onMenuItemSelected(position);
			
			mMenuDrawer.closeMenu();
		}
	};

	private void onMenuItemSelected(int position) {
		// The position must be a valid index into Constants.categories.
		Category menuItem = Constants.categories[position];
		
		getSupportActionBar().setTitle(menuItem.getName());
		
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details);
		// -1 never equals a valid position, so a pane holding any other fragment type is always
		// replaced.
		int currentCategoryId = -1;
		if (fragment != null) {
			if (fragment instanceof BaseCursorCategoryFragment) {
				currentCategoryId = ((BaseCursorCategoryFragment) fragment).getSelectedCategoryId();
			} else if (fragment instanceof CategoryDetailsFragment) {
				currentCategoryId = ((CategoryDetailsFragment) fragment).getSelectedCategoryId();
			}
		}
		// For example, choosing entry 3 while the pane shows category 3 changes only the title,
		// while choosing entry 2 builds a new fragment. Favorites is picked by the category URL
		// "favorites".
		if (fragment == null || currentCategoryId != position) {
			if (menuItem.getUrl().equals("favorites")) {
				fragment = new FavoritesCategoryFragment();
			} else {
				fragment = new CategoryDetailsFragment();
			}
			
			Bundle data = new Bundle();
			// The list position is stored as categoryId, and CategoryDetailsFragment reads it back
			// for the comparison above.
			data.putInt("categoryId", position);
			fragment.setArguments(data);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}
	}
}
