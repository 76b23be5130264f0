/*
 * Covers HomeActivity's drawer, the showcase on first start, the large-screen layout and the rate
 * prompt shown on Back. The rate tests seed the apprater preferences with launch_count and
 * date_firstlaunch, then launch through Screens.launchHome, which adds one launch each time.
 * closesWithoutDialog and click each launch home and press Back: the first reports whether home
 * finished with no new dialog, and the second presses one dialog button and checks that no
 * activity was started. loaded waits until home's list has child views and returns it.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.fs.entities.Item;
import com.minovex.fs.util.SettingsUtil;
import com.github.drabedor.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, written as a long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void drawerOpensTheDefaultCategoryAndLoadsTheTappedOne() {
		// With default_screen set to 2, home opens on the Сериалы category, which has two rows.
		prefs().edit().putString("default_screen", "2").commit();
		HomeActivity home = Screens.launchHome();
		assertEquals("Сериалы", home.getSupportActionBar().getTitle());
		ListView list = loaded(home);
		assertEquals("Станция Полярная", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
		assertEquals(2, list.getAdapter().getCount());

		home.onBackPressed(); // hides the showcase; the drawer stays open
		ListView drawer = Screens.drawer(home);
		// The drawer has ten categories, and reading row 7 needs the list laid out far enough to
		// hold at least eight children.
		assertEquals(10, drawer.getAdapter().getCount());
		Screens.until(() -> drawer.getChildCount() > 7);
		assertEquals("Концерты", ((TextView) drawer.getChildAt(7).findViewById(R.id.title)).getText());
		assertNotNull(((ImageView) drawer.getChildAt(7).findViewById(R.id.list_image)).getDrawable());

		// Tapping row 1 puts a new list in place, closes the drawer and loads the films category.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		Screens.until(() -> loaded(home) != list);
		assertEquals("Фильмы", home.getSupportActionBar().getTitle());
		assertFalse(drawer.isShown());
		View first = loaded(home).getChildAt(0);
		assertEquals("Последний рейс", ((TextView) first.findViewById(R.id.title)).getText());
		assertEquals("The Last Voyage", ((TextView) first.findViewById(R.id.subtitle)).getText());
		assertEquals("2011", ((TextView) first.findViewById(R.id.years)).getText());
		// Item posters use the /poster/10/ path.
		assertTrue(((Item) loaded(home).getAdapter().getItem(0)).getPosterUrl().endsWith("/poster/10/i1.jpg"));

		// tapping the open category keeps its loaded list
		Object films = home.getSupportFragmentManager().findFragmentById(R.id.details);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		Screens.until(() -> true);
		assertSame(films, home.getSupportFragmentManager().findFragmentById(R.id.details));
	}

	@Test
	public void showcaseOnFirstStartOnlyAndBackClosesShowcaseDrawerThenHome() {
		HomeActivity home = Screens.launchHome();
		// On first start, the showcase and the drawer are both open.
		ShowcaseView showcase = Screens.find(home.getWindow().getDecorView(), v -> v instanceof ShowcaseView);
		assertTrue(showcase.isShown());
		assertNotNull(Screens.find(showcase, v -> v instanceof TextView && "Разделы".equals(((TextView) v).getText().toString())));
		ListView drawer = Screens.drawer(home);
		assertTrue(drawer.isShown());

		// Back closes the showcase first, then the drawer, and only then finishes home; no rate
		// dialog appears on this first launch.
		home.onBackPressed();
		assertFalse(showcase.isShown());
		assertTrue(drawer.isShown());
		home.onBackPressed();
		assertFalse(drawer.isShown());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The showcase is stored as shown, so a later launch shows neither it nor an open drawer.
		HomeActivity again = Screens.launchHome();
		assertNull(Screens.find(again.getWindow().getDecorView(), v -> v instanceof ShowcaseView));
		assertFalse(Screens.drawer(again).isShown());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenKeepsTheDrawerBesideTheContentWithoutShowcase() {
		// On a large screen, the drawer sits beside the content, no showcase appears or is stored
		// as shown, and the first Back finishes home.
		HomeActivity home = Screens.launchHome();
		assertNull(Screens.find(home.getWindow().getDecorView(), v -> v instanceof ShowcaseView));
		assertFalse(SettingsUtil.getStateCategoryShowcaseShown(home));
		ListView drawer = Screens.drawer(home);
		assertTrue(drawer.isShown());
		assertTrue(loaded(home).isShown());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAfterSevenLaunchesAndThreeDaysAsksToRateAndVoteOpensTheStore() {
		// Marking the showcase as shown means the first Back is not spent closing it.
		SettingsUtil.setStateCategoryShowcaseShown(RuntimeEnvironment.getApplication(), true);
		// Six recorded launches and a first launch three days ago: this launch makes seven, which
		// meets both thresholds.
		rater().edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
		HomeActivity home = Screens.launchHome(); // the 7th launch
		assertEquals(7, rater().getLong("launch_count", 0));
		home.onBackPressed();
		// Back shows the rate dialog instead of finishing.
		assertFalse(home.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Нравится FS Видео? Оцените приложение, пожалуйста.", shadowOf(dialog).getMessage());

		// The positive button opens the store page for the app's package.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.until(() -> !dialog.isShowing());
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.minovex.fs", store.getDataString());
		// After voting, Back finishes home and no new dialog is shown.
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateDialogWaitsForSevenLaunchesAndThreeDaysLaterWaitsAgainNoMoreEndsIt() {
		SettingsUtil.setStateCategoryShowcaseShown(RuntimeEnvironment.getApplication(), true);
		// Five launches with the first one nine days ago: the next launch is the sixth, short of
		// seven even though enough days have passed.
		rater().edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 9 * DAY).commit();
		assertTrue(closesWithoutDialog()); // 6 launches
		// A minute short of three days, the seventh launch still closes without asking.
		rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY + 60000).commit();
		assertTrue(closesWithoutDialog()); // 7 launches, not yet 3 days

		rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
		// The eighth launch shows the dialog, and after Later the ninth launch closes without
		// asking, although first launch was set three days back.
		click(AlertDialog.BUTTON_NEUTRAL); // later
		assertTrue(closesWithoutDialog());
		rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
		click(AlertDialog.BUTTON_NEGATIVE); // no more
		// After No more, the app closes without asking even thirty days on, and launch_count stays
		// at 10.
		rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 30 * DAY).commit();
		assertTrue(closesWithoutDialog());
		assertEquals(10, rater().getLong("launch_count", 0)); // no longer counted
	}

	/** Launches the app and presses Back: true when it closed without asking. */
	private static boolean closesWithoutDialog() {
		// ShadowAlertDialog keeps the last dialog across launches, so a new dialog is detected by
		// comparing with the one seen before this launch.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		HomeActivity home = Screens.launchHome();
		home.onBackPressed();
		return home.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == before;
	}

	private static void click(int button) {
		HomeActivity home = Screens.launchHome();
		home.onBackPressed();
		assertFalse(home.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Screens.until(() -> !dialog.isShowing());
		// Neither Later nor No more starts an activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static SharedPreferences rater() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	/** Home's category list, once its first rows are shown. */
	private static ListView loaded(HomeActivity home) {
		ListView[] list = new ListView[1];
		// The array slot lets the wait condition hand the found list back out.
		Screens.until(() -> (list[0] = (ListView) home.findViewById(android.R.id.list)) != null && list[0].getChildCount() > 0);
		return list[0];
	}
}
