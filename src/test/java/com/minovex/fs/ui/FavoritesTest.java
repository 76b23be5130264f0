/*
 * Tests adding and removing favorites from ItemActivity, and how home's favorites list follows
 * those changes. shown waits until the description container is visible. menu builds the options
 * menu fresh, so item visibility reflects the current state, and select asserts that an item is
 * visible before choosing it. openFrom pauses and stops home before the item opens, and back
 * finishes the item and then restarts and resumes home, as happens on a device.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.fs.data.db.DBDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Before
	@After
	public void forgetDatabase() throws Exception {
		Screens.forgetDatabase();
	}

	private static ItemActivity shown(ItemActivity item) {
		Screens.until(() -> item.findViewById(R.id.detailsContainer) != null
				&& item.findViewById(R.id.detailsContainer).getVisibility() == View.VISIBLE);
		return item;
	}

	/** The item menu as it shows now. */
	private static RoboMenu menu(ItemActivity item) {
		RoboMenu menu = new RoboMenu(item);
		item.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** Selects the menu item, which must be offered. */
	private static void select(ItemActivity item, int id) {
		RoboMenu menu = menu(item);
		assertTrue(menu.findItem(id).isVisible());
		item.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	/** Home covered by the video its list opened, as on a device. */
	private static ActivityController<ItemActivity> openFrom(ActivityController<HomeActivity> home) {
		// Home is paused and stopped here so that back can later restart and resume it.
		home.pause().stop();
		ActivityController<ItemActivity> item = Screens.next(home.get());
		shown(item.get());
		return item;
	}

	private static void back(ActivityController<ItemActivity> item, ActivityController<HomeActivity> home) {
		item.get().onBackPressed();
		item.pause().stop().destroy();
		home.restart().resume();
	}

	private static AbsListView list(ActivityController<HomeActivity> home) {
		// The details pane holds a BaseCursorCategoryFragment once favorites is the shown
		// category.
		return ((BaseCursorCategoryFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.details)).getListView();
	}

	@Test
	public void savedVideoIsListedOnHomeOpensAndGoesWhenRemoved() {
		StandInSite.ensureStarted();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView popular = (ListView) home.get().findViewById(android.R.id.list);
		Screens.until(() -> popular.getAdapter() != null && popular.getAdapter().getCount() > 0);
		// Opens the first popular video.
		popular.performItemClick(null, 0, 0);
		ActivityController<ItemActivity> item = openFrom(home);
		select(item.get(), R.id.menu_addToFavs);
		// Once the video is added, the add item is hidden.
		assertFalse(menu(item.get()).findItem(R.id.menu_addToFavs).isVisible());
		back(item, home);

		// Drawer row 9 is the favorites category, titled Избранное.
		Screens.drawer(home.get()).performItemClick(null, 9, 9);
		assertEquals("Избранное", String.valueOf(home.get().getSupportActionBar().getTitle()));
		// The saved video is the only row, showing its name and year.
		Screens.until(() -> list(home).getAdapter().getCount() == 1);
		View row = list(home).getAdapter().getView(0, null, list(home));
		assertEquals("Последний рейс", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("2011", ((TextView) row.findViewById(R.id.years)).getText().toString());

		list(home).performItemClick(row, 0, 0);
		item = openFrom(home);
		assertEquals("Последний рейс", String.valueOf(item.get().getSupportActionBar().getTitle()));
		select(item.get(), R.id.menu_removeFromFavs);
		back(item, home);
		// Removing the video empties the favorites list once home resumes.
		Screens.until(() -> list(home).getAdapter().getCount() == 0);
	}

	@Test
	public void videoWithoutPosterOrOtherNameIsStoredOnceAndKnownOnReopen() {
		StandInSite.ensureStarted();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
				.putExtra("itemUrl", "http://fs.ua/video/films/item/i6.html");
		// Both screens of the same video are opened before either adds it, so each one offers add.
		ItemActivity first = shown(Robolectric.buildActivity(ItemActivity.class, open).setup().get());
		ItemActivity second = shown(Robolectric.buildActivity(ItemActivity.class, open).setup().get());
		select(first, R.id.menu_addToFavs);
		// The second add comes from a screen opened before the first add, and the database still
		// ends with a single row.
		select(second, R.id.menu_addToFavs);

		ItemActivity again = shown(Robolectric.buildActivity(ItemActivity.class, open).setup().get());
		// A newly opened screen finds the video saved, so it offers remove and hides add.
		assertTrue(menu(again).findItem(R.id.menu_removeFromFavs).isVisible());
		assertFalse(menu(again).findItem(R.id.menu_addToFavs).isVisible());
		Cursor saved = new DBDataSource(again).getAllFavorites();
		assertEquals(1, saved.getCount());
		saved.close();
	}
}
