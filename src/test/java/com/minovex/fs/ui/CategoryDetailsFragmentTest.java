/*
 * Drives HomeActivity's category list against StandInSite to check paging, sort order and activity
 * recreation. scrollToEnd selects the last row and lays the list out at its current size, and name
 * reads the Item at a position. sortMenu builds and prepares the options menu on the platform
 * MenuBuilder, and checks uses it to read the three sort check marks. Every wait goes through
 * Screens.until.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.fs.entities.Item;
import com.minovex.fs.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailsFragmentTest {

	@Test
	public void reachingTheLastRowAppendsTheNextPageUntilAnEmptyOne() {
		HomeActivity home = Screens.launchHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		View footer = home.findViewById(R.id.loading_row);
		// The first page holds five rows, and the hidden footer means that load is done.
		Screens.until(() -> list.getCount() == 5 && footer.getVisibility() == View.GONE);

		scrollToEnd(list);
		// The footer shows as soon as the last row is reached, before the next page arrives.
		assertEquals(View.VISIBLE, footer.getVisibility());
		Screens.until(() -> footer.getVisibility() == View.GONE);
		// The next page adds five rows after the first five, so position 5 holds its first item.
		assertEquals(10, list.getCount());
		assertEquals("Последний рейс", name(list, 0));
		assertEquals("Дом у реки", name(list, 5));
		scrollToEnd(list);
		Screens.until(() -> footer.getVisibility() == View.GONE);
		// The page after that adds four rows, for 14 in all.
		assertEquals(14, list.getCount());

		scrollToEnd(list); // page 3 is empty
		assertEquals(View.VISIBLE, footer.getVisibility());
		Screens.until(() -> footer.getVisibility() == View.GONE);
		// The count stays at 14.
		assertEquals(14, list.getCount());
		scrollToEnd(list); // paging has stopped
		// After an empty page has come back, reaching the end no longer shows the footer.
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void sortChoiceIsStoredReloadsFromTheFirstPageAndKeepsItsCheckMark() {
		HomeActivity home = Screens.launchHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		Screens.until(() -> list.getCount() == 5);
		// With nothing stored, rating is the checked sort.
		assertEquals("[true, false, false]", checks(home));
		scrollToEnd(list);
		Screens.until(() -> list.getCount() == 10);

		// Choosing year reloads from the first page: the count drops from 10 back to 5 and the
		// first row changes.
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sortMenu(home).findItem(R.id.menu_sort_years));
		Screens.until(() -> list.getCount() == 5 && "Зимний сад".equals(name(list, 0)));
		assertEquals("Дом у реки", name(list, 1));
		// The choice is stored as the string year.
		assertEquals("year", SettingsUtil.getItemsSortOrder(home));
		assertEquals("[false, false, true]", checks(home));

		// A new launch reads the stored order, so it both sorts by year and checks year.
		HomeActivity again = Screens.launchHome();
		ListView relist = (ListView) again.findViewById(android.R.id.list);
		Screens.until(() -> relist.getCount() > 0);
		assertEquals("Зимний сад", name(relist, 0));
		assertEquals("[false, false, true]", checks(again));

		// An unknown stored value leaves every sort item unchecked.
		SettingsUtil.setItemsSortOrder(again, "bogus");
		assertFalse(checks(again).contains("true"));
	}

	@Test
	public void rotationKeepsTheShownCategoryAndReloadsAPagedOneFromItsFirstPage() {
		// With default_screen set to 1, home opens on the category titled Фильмы, as the title
		// assert after the second recreate shows.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("default_screen", "1").commit();
		StandInSite.ensureStarted();
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(android.R.id.list);
		Screens.until(() -> list.getCount() == 5);
		// Counts the loader's log lines so far, so the next step can prove that recreating loads
		// nothing new.
		int loads = ShadowLog.getLogsForTag("NetworkAsyncTaskLoader").size();

		// Recreating while only the first page is loaded keeps the list without a new load.
		ListView kept = (ListView) screen.recreate().get().findViewById(android.R.id.list);
		Screens.until(() -> kept.getCount() == 5);
		assertEquals(loads, ShadowLog.getLogsForTag("NetworkAsyncTaskLoader").size()); // nothing loaded again
		scrollToEnd(kept);
		// One scroll to the end makes this category six rows long.
		Screens.until(() -> kept.getCount() == 6);

		// A second recreate, made after a later page was appended, reloads from the first page,
		// and its first five names match those of the first load.
		HomeActivity rotated = screen.recreate().get();
		assertEquals("Фильмы", rotated.getSupportActionBar().getTitle());
		ListView again = (ListView) rotated.findViewById(android.R.id.list);
		Screens.until(() -> again.getCount() > 0);
		for (int i = 0; i < 5; i++)
			assertEquals(name(list, i), name(again, i));
	}

	/** Scrolls to the last row and lays the list out, as a frame would. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	private static String name(ListView list, int position) {
		return ((Item) list.getItemAtPosition(position)).getName();
	}

	private static SubMenu sortMenu(HomeActivity home) {
		// RoboMenu's submenus have no item, which ABS needs: the platform's menu is used instead.
		Menu menu = new MenuBuilder(home);
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The menu is created and then prepared, in the same order the platform uses before it
		// shows a panel.
		home.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu.findItem(R.id.menu_sort).getSubMenu();
	}

	/** The check marks of rating, new and year. */
	private static String checks(HomeActivity home) {
		SubMenu sort = sortMenu(home);
		return "[" + sort.findItem(R.id.menu_sort_rating).isChecked() + ", " + sort.findItem(R.id.menu_sort_updated).isChecked()
				+ ", " + sort.findItem(R.id.menu_sort_years).isChecked() + "]";
	}
}
