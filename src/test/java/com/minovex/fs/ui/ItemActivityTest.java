/*
 * Tests ItemActivity's two tabs, its description fields, the share action and the site link it
 * answers. Each screen comes from open, which starts StandInSite, builds the activity from an
 * itemUrl extra or a given intent, and waits for the description container to show. text and shown
 * read a view's text and its visibility. Screens.forgetDatabase runs after each test.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.fs.entities.ItemDetails;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

	@After
	public void forgetDatabase() throws Exception {
		Screens.forgetDatabase();
	}

	/** Opens a video as a row tap does and waits for its description. */
	private static ItemActivity open(String url) {
		return open(new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class).putExtra("itemUrl", url));
	}

	private static ItemActivity open(Intent intent) {
		StandInSite.ensureStarted();
		ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
		Screens.until(() -> item.findViewById(R.id.detailsContainer) != null
				&& item.findViewById(R.id.detailsContainer).getVisibility() == View.VISIBLE);
		return item;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tappingACategoryRowOpensTheVideoOnItsDescriptionTab() {
		HomeActivity home = Screens.launchHome();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// Waits for at least two rows so that position 1 exists.
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Tapping position 1 opens the serial, and its item URL travels in the itemUrl extra.
		list.performItemClick(null, 1, 0);
		ItemActivity item = Screens.<ItemActivity>next(home).get();
		assertEquals("http://fs.ua/video/serials/item/i7-polar-station.html", item.getIntent().getStringExtra("itemUrl"));
		Screens.until(() -> "Станция Полярная".equals(String.valueOf(item.getSupportActionBar().getTitle())));
		// The screen opens on the desc tab, and tab 1 is files.
		assertEquals("desc", item.mTabHost.getCurrentTabTag());
		item.mTabHost.setCurrentTab(1);
		assertEquals("files", item.mTabHost.getCurrentTabTag());
	}

	@Test
	public void descriptionShowsTheFilmAndHidesRowsWithoutData() {
		ItemActivity item = open("http://fs.ua/video/films/item/i1-the-last-voyage.html");
		assertEquals("Последний рейс", String.valueOf(item.getSupportActionBar().getTitle()));
		assertEquals("Последний рейс", text(item, R.id.details_name));
		assertTrue(text(item, R.id.details_description).startsWith("Старый капитан"));
		assertEquals("Фильмы", text(item, R.id.details_category));
		assertEquals("Россия", text(item, R.id.details_country));
		assertEquals("Жанр:", text(item, R.id.details_genre_caption));
		assertEquals("Драма, Приключения", text(item, R.id.details_genre));
		assertEquals("Олег Самойлов, Мария Белкина, Игорь Рудаков", text(item, R.id.details_starring));
		assertEquals("Андрей Ветров", text(item, R.id.details_director));
		assertEquals("2011", text(item, R.id.details_year));
		// Rows that have data show; this film has no performer, leader or status, so those rows
		// are hidden.
		assertTrue(shown(item, R.id.starringRow) && shown(item, R.id.directorRow));
		assertTrue(!shown(item, R.id.performerRow) && !shown(item, R.id.leaderRow) && !shown(item, R.id.statusRow));
		ImageView poster = (ImageView) item.findViewById(R.id.thumbnail);
		// The poster can arrive after the description is visible, so it gets its own wait.
		Screens.until(() -> poster.getDrawable() != null);
	}

	@Test
	public void sportVideoShowsItsTypeAndParticipants() {
		ItemActivity item = open("http://fs.ua/video/sport/item/i14.html");
		// For sport, the genre caption names the kind of sport and the performer row lists
		// participants, while the starring row is hidden.
		assertEquals("Вид спорта:", text(item, R.id.details_genre_caption));
		assertEquals("Футбол", text(item, R.id.details_genre));
		assertEquals("Участники:", text(item, R.id.details_performer_caption));
		assertEquals("Динамо Заречье, Волна Светлогорск", text(item, R.id.details_performer));
		assertTrue(shown(item, R.id.performerRow) && !shown(item, R.id.starringRow));
	}

	@Test
	public void yearsWithAStatusReadFromTo() {
		ItemActivity item = open("http://fs.ua/video/serials/item/i7-polar-station.html");
		assertTrue(shown(item, R.id.statusRow));
		assertEquals("Завершён", text(item, R.id.details_status));
		// With a status, the years read as first - last, so 2010 and 2012 give 2010 - 2012.
		assertEquals("2010 - 2012", text(item, R.id.details_year));

		// A running serial with the single year 2013, passed straight to the fragment, shows as
		// 2013 - ... with an open end.
		ItemDetails running = new ItemDetails();
		running.setUrl("http://fs.ua/video/serials/item/i8-house-by-the-river.html");
		running.setStatus("Выходит");
		running.getYear().add("2013");
		((ItemDetailsFragment) item.mTabsAdapter.getFragment(0)).showDetails(running);
		assertEquals("2013 - ...", text(item, R.id.details_year));
	}

	@Test
	public void shareSendsTheNameAndAddressThroughAChooser() {
		ItemActivity item = open("http://fs.ua/video/films/item/i1-the-last-voyage.html");
		RoboMenu menu = new RoboMenu(item);
		item.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		item.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_share));
		// Share starts a chooser that wraps a send intent, with the name as subject and the item
		// URL as text.
		Intent chooser = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Последний рейс", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://fs.ua/video/films/item/i1-the-last-voyage.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void siteViewLinkOpensTheItemAddress() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://fs.ua/video/films/view/i2-quiet-harbour.html"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		// Only the view form of the link resolves to an activity, and the item form matches none.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
		assertEquals(1, found.size());
		assertEquals(ItemActivity.class.getName(), found.get(0).activityInfo.name);
		Intent item = new Intent(view).setData(Uri.parse("http://fs.ua/video/films/item/i2-quiet-harbour.html"));
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(item, 0).isEmpty());

		// Opening the view link hands the fragment the item URL, with view in the path replaced by
		// item.
		ItemActivity screen = open(view.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
		assertEquals("http://fs.ua/video/films/item/i2-quiet-harbour.html",
				screen.mTabsAdapter.getFragment(0).getArguments().getString("itemUrl"));
		assertEquals("Тихая гавань", String.valueOf(screen.getSupportActionBar().getTitle()));
	}
}
