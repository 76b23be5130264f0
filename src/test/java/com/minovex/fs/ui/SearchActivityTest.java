/*
 * Tests SearchActivity when reached from the home and item screens' search action, when opened
 * directly with an ACTION_SEARCH intent, and when paged by scrolling, recreated or opened with no
 * query. The SystemSearch shadow replaces SearchManager.startSearch and records which activity
 * asked for a search. search() then looks up that activity's default_searchable meta-data and
 * starts the search screen itself, as the system would. shownList waits for the progress container
 * to hide before rows are read, because results load asynchronously.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.fs.entities.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchActivityTest.SystemSearch.class)
public class SearchActivityTest {

	/** Records the activity the system search was started from. */
	@Implements(SearchManager.class)
	public static class SystemSearch extends ShadowSearchManager {
		/**
		 * Static so that the shadow instance created by Robolectric and the test code share one
		 * value.
		 */
		static ComponentName from;

		@Implementation
		protected void startSearch(String query, boolean select, ComponentName launch, Bundle data, boolean global) {
			// Only the launching component is recorded; no search UI is shown.
			from = launch;
		}
	}

	/** Picks the search action of the activity's menu, then sends the query as the system's search would. */
	private static SearchActivity search(Activity from, String query) throws Exception {
		Menu menu = new MenuBuilder(from);
		from.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Cleared first, so a value left by an earlier call cannot satisfy the assertion below.
		SystemSearch.from = null;
		from.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_search));
		assertEquals(from.getComponentName(), SystemSearch.from);
		// The meta-data value is appended to the package name, so it holds a class name relative
		// to the package.
		String searchable = from.getPackageManager().getActivityInfo(SystemSearch.from,
				PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
		from.startActivity(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
				.setClassName(from, from.getPackageName() + searchable));
		return Screens.<SearchActivity>next(from).get();
	}

	private static ListView shownList(Activity screen) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		View progress = screen.findViewById(R.id.progressContainer);
		Screens.until(() -> progress.getVisibility() == View.GONE && screen.findViewById(R.id.listContainer).getVisibility() == View.VISIBLE);
		return list;
	}

	private static String row(ListView list, int i) {
		Item item = (Item) list.getAdapter().getItem(i);
		// Name, original name and years are joined so that one assertion compares a whole row.
		return item.getName() + " | " + item.getExtName() + " | " + item.getYears();
	}

	@Test
	public void searchFromHomeListsTheSiteResultsAndOpensOne() throws Exception {
		SearchActivity results = search(Screens.launchHome(), "r");
		// The action-bar title is the query wrapped in double quotes.
		assertEquals("\"r\"", results.getSupportActionBar().getTitle());
		ListView list = shownList(results);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Тихая гавань | Quiet Harbour | 2009", row(list, 0));
		assertEquals("Станция Полярная | Polar Station | 2010, 2011, 2012", row(list, 4));
		// A null view with position 4 opens the fifth result, whose item address must reach
		// ItemActivity.
		list.performItemClick(null, 4, 4);
		ItemActivity item = Screens.<ItemActivity>next(results).get();
		assertEquals("http://fs.ua/video/serials/item/i7-polar-station.html", item.getIntent().getStringExtra("itemUrl"));
		// Search also works from the item screen, and a multi-word query narrows the results to
		// one.
		ListView fromItem = shownList(search(item, "the winter"));
		assertEquals(1, fromItem.getAdapter().getCount());
		assertEquals("Зимний сад | The Winter Garden | 2013", row(fromItem, 0));
	}

	private static ActivityController<SearchActivity> screen(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		// Built straight from a search intent, bypassing the menu and the meta-data lookup.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup();
	}

	private static SearchActivity results(String query) {
		return screen(query).get();
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPageAndARotationKeepsTheQuery() {
		StandInSite.ensureStarted();
		ActivityController<SearchActivity> screen = screen("o");
		ListView list = shownList(screen.get());
		assertEquals(5, list.getAdapter().getCount());
		// Selecting the last of the five rows scrolls to the end, which loads the next page; the
		// count goes from 5 to 9, so that page adds four rows.
		list.setSelection(4);
		Screens.until(() -> list.getAdapter().getCount() == 9);
		assertEquals("Дом у реки | House by the River | 2012, 2013", row(list, 5));
		assertEquals("Живой звук в Одессе | Live in Odessa | 2011", row(list, 8));
		// Recreated after the second page, it loads the query's results again.
		SearchActivity rotated = screen.recreate().get();
		assertEquals("\"o\"", rotated.getSupportActionBar().getTitle());
		ListView again = shownList(rotated);
		Screens.until(() -> again.getAdapter().getCount() > 0);
		// Each reloaded row must equal the row at the same index in the list from before
		// recreation.
		for (int i = 0; i < again.getAdapter().getCount(); i++)
			assertEquals(row(list, i), row(again, i));
	}

	@Test
	public void aQueryWithoutMatchesShowsAnEmptyList() {
		StandInSite.ensureStarted();
		SearchActivity none = results("zzz");
		assertEquals("\"zzz\"", none.getSupportActionBar().getTitle());
		assertEquals(0, shownList(none).getAdapter().getCount());
		// No toast is shown, so an empty result is not treated as an error.
		assertNull(ShadowToast.getTextOfLatestToast());
		// Opened without a search intent it shows no results screen.
		SearchActivity plain = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Without a search intent, no fragment is placed in the content view.
		assertNull(plain.getSupportFragmentManager().findFragmentById(android.R.id.content));
	}
}
