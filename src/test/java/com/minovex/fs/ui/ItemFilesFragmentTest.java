/*
 * Drives the item screen's Files tab under Robolectric against the site started by StandInSite.
 * Each test opens an ItemActivity through its itemUrl extra, then switches to tab 1 and taps,
 * long-presses or backs through the rows. It checks titles, icons, started intents and menu
 * dialogs. The row helpers read child views by position, so after entering a folder row 0 is the
 * up row, whose subtitle reads "Назад". The rows load asynchronously, so checks that follow a tap
 * first wait with Screens.until for a known text to appear.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovex.fs.R;
import com.minovex.fs.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class ItemFilesFragmentTest {

	/**
	 * Item address shared by three tests: its Files tab holds language folders, then quality
	 * folders inside them, then the video files.
	 */
	private static final String VOYAGE = "http://fs.ua/video/films/item/i1-the-last-voyage.html";

	@Test
	public void filesTabBrowsesFoldersUpAndBack() {
		HomeActivity home = Screens.launchHome();
		AbsListView videos = (AbsListView) home.findViewById(android.R.id.list);
		// The home list fills asynchronously, so the first row cannot be clicked until it exists.
		Screens.until(() -> videos.getChildCount() > 0);
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		ItemActivity item = Screens.<ItemActivity>next(home).get();
		ListView lv = files(item);
		// Waiting for row 1 ensures both language folders are shown before row 0 is asserted.
		Screens.until(() -> text(lv, 1, R.id.title).equals("EN Оригинал"));
		assertEquals("RU Русский дубляж", text(lv, 0, R.id.title));
		assertEquals(R.drawable.ic_dir, icon(lv, 0));
		tap(lv, 0);
		// Inside a folder the up row takes position 0, so the quality folders move down one row
		// and SD lands on row 2.
		Screens.until(() -> text(lv, 2, R.id.title).equals("SD [480p]"));
		assertEquals("Назад", text(lv, 0, R.id.subtitle));
		assertEquals("HD [720p]", text(lv, 1, R.id.title));
		tap(lv, 1);
		Screens.until(() -> text(lv, 1, R.id.title).equals("The.Last.Voyage.2011.720p.mp4"));
		assertEquals("1.4 ГБ", text(lv, 1, R.id.subtitle));
		assertEquals(R.drawable.ic_video, icon(lv, 1));
		// Row 0 is the up row, so this climbs back to the quality folders.
		tap(lv, 0); // ".."
		Screens.until(() -> text(lv, 2, R.id.title).equals("SD [480p]"));
		// While inside a folder, Back climbs one level instead of closing the screen; only the
		// second press at the top level finishes the activity.
		item.onBackPressed();
		Screens.until(() -> text(lv, 1, R.id.title).equals("EN Оригинал"));
		assertFalse(item.isFinishing());
		item.onBackPressed();
		assertTrue(item.isFinishing());
	}

	@Test
	public void levelsAndLanguagesSurviveRestarts() {
		ActivityController<ItemActivity> road = open("http://fs.ua/video/films/item/i3-road-to-the-north.html", null);
		files(road.get());
		// Recreation replaces the views, so the list is fetched again through files() instead of
		// reusing the old reference.
		road.recreate();
		ListView again = files(road.get());
		assertEquals("RU Русский и английский [1080p]", text(again, 0, R.id.title));
		assertEquals("EN", text(again, 0, R.id.subtitle));

		ActivityController<ItemActivity> voyage = open(VOYAGE, null);
		ListView top = files(voyage.get());
		tap(top, 0);
		Screens.until(() -> text(top, 1, R.id.title).equals("HD [720p]"));
		tap(top, 1);
		Screens.until(() -> text(top, 1, R.id.title).endsWith("720p.mp4"));
		Bundle saved = new Bundle();
		// State saved from one controller is restored into a newly built activity, which shows
		// that the folder path travels in the Bundle.
		voyage.saveInstanceState(saved);
		ItemActivity restored = open(VOYAGE, saved).get();
		ListView hd = files(restored);
		Screens.until(() -> text(hd, 1, R.id.title).endsWith("720p.mp4"));
		// The up row carries the current folder's name as its title.
		assertEquals("HD [720p]", text(hd, 0, R.id.title));
		restored.onBackPressed();
		Screens.until(() -> text(hd, 2, R.id.title).equals("SD [480p]"));
	}

	@Test
	public void videoPlaysItsStreamInTheChosenPlayer() {
		ItemActivity a = open(VOYAGE, null).get();
		ListView lv = files(a);
		tap(lv, 0);
		Screens.until(() -> text(lv, 1, R.id.title).equals("HD [720p]"));
		tap(lv, 1);
		Screens.until(() -> text(lv, 1, R.id.title).endsWith("720p.mp4"));
		// Two taps in quick succession on the same video row; the comment before the later null
		// check explains the second one.
		tap(lv, 1);
		tap(lv, 1);
		// The first tap views the stream address with a video/mp4 type and passes the file name as
		// the title extra.
		Intent play = started(a);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://fs.ua/stream/3.mp4", play.getDataString());
		assertEquals("video/mp4", play.getType());
		assertEquals("The.Last.Voyage.2011.720p.mp4", play.getStringExtra("title"));

		// commit() writes synchronously, so the very next tap reads the changed format and player
		// settings.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("play_format_video_pref", "0")
				.putString("default_player", "222").commit();
		tap(lv, 1); // MX is chosen but not installed: any viewer plays the file's own address
		play = started(a);
		assertEquals("http://fs.ua/get/dl/3/The.Last.Voyage.2011.720p.mp4", play.getDataString());
		assertNull(play.getPackage());
		// the second of the first two taps came while the address was looked up: it started nothing
		assertNull(shadowOf(a).getNextStartedActivity());
		// Once the chosen player's package is installed, the play intent is addressed to that
		// package.
		install("com.mxtech.videoplayer.ad");
		tap(lv, 1);
		assertEquals("com.mxtech.videoplayer.ad", started(a).getPackage());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // now no activity can play it
		tap(lv, 1);
		Screens.until(() -> "Нет проигрывателя для этого видео".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void otherFileDownloadsInTheDownloader() {
		ItemActivity a = open("http://fs.ua/video/films/item/i5-labyrinth-code.html", null).get();
		ListView lv = files(a);
		tap(lv, 0);
		Screens.until(() -> text(lv, 2, R.id.title).equals("Labyrinth.Code.2008.srt"));
		// A subtitle file gets the generic file icon rather than the video one.
		assertEquals(R.drawable.ic_file, icon(lv, 2));
		tap(lv, 2);
		Intent view = started(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://fs.ua/get/dl/19/Labyrinth.Code.2008.srt", view.getDataString());
		// With no downloader installed, the file's download address goes to any viewer, with no
		// package set.
		assertNull(view.getPackage());
		install("org.zloy.android.downloader");
		tap(lv, 2);
		Intent dl = started(a);
		assertEquals("org.zloy.android.downloader", dl.getPackage());
		// With the downloader installed, the intent targets its package and declares a wildcard
		// type.
		assertEquals("*/*", dl.getType());
		// a non-video file's menu only downloads
		assertEquals(1, menu(lv.getChildAt(2), true).getListView().getCount());
	}

	@Test
	public void fileMenuOffersWhatTheFileAllows() {
		ItemActivity a = open("http://fs.ua/video/films/item/i3-road-to-the-north.html", null).get();
		ListView lv = files(a);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A long press on a folder row must not open a menu: the latest dialog stays the same
		// object.
		lv.getChildAt(0).performLongClick();
		Screens.until(() -> true);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		tap(lv, 0);
		Screens.until(() -> text(lv, 2, R.id.title).endsWith("720p.mp4"));
		// A long press on a video row opens its menu titled with the file name; the mkv file
		// offers only watch and download of the original.
		AlertDialog mkv = menu(lv.getChildAt(1), true);
		assertEquals("Road.to.the.North.2012.1080p.mkv", shadowOf(mkv).getTitle());
		assertEquals(2, mkv.getListView().getCount());
		assertEquals("Смотреть оригинал", mkv.getListView().getItemAtPosition(0).toString());
		assertEquals("Скачать оригинал", mkv.getListView().getItemAtPosition(1).toString());
		shadowOf(mkv).clickOnItem(0);
		assertEquals("video/mkv", started(a).getType());

		// The row's own menu button opens the same kind of menu; the mp4 file offers four entries,
		// the last of which downloads the optimized stream.
		AlertDialog mp4 = menu(lv.getChildAt(2).findViewById(R.id.show_contextmenu_btn), false);
		assertEquals("Road.to.the.North.2012.720p.mp4", shadowOf(mp4).getTitle());
		assertEquals(4, mp4.getListView().getCount());
		assertEquals("Скачать оптимизированное", mp4.getListView().getItemAtPosition(3).toString());
		shadowOf(mp4).clickOnItem(3);
		Intent dl = started(a);
		assertEquals("http://fs.ua/stream/14.mp4", dl.getDataString());
		// The optimized download uses the stream address and sets no MIME type.
		assertNull(dl.getType());
	}

	private static ActivityController<ItemActivity> open(String url, Bundle saved) {
		// The site has to be running before the activity is set up, because setup starts loading
		// the item.
		StandInSite.ensureStarted();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class).putExtra("itemUrl", url);
		ActivityController<ItemActivity> c = Robolectric.buildActivity(ItemActivity.class, intent);
		// A null bundle means a fresh start; otherwise setup restores from the saved state.
		return saved == null ? c.setup() : c.setup(saved);
	}

	/** Switches to the Files tab and waits for its first rows. */
	private static ListView files(ItemActivity a) {
		// Tab index 1 is the Files tab. Its fragment and view are created lazily, so both are
		// awaited before the list is looked up.
		a.mTabHost.setCurrentTab(1);
		Screens.until(() -> a.mTabsAdapter.getFragment(1) != null && a.mTabsAdapter.getFragment(1).getView() != null);
		ListView lv = (ListView) a.mTabsAdapter.getFragment(1).getView().findViewById(R.id.filesView);
		Screens.until(() -> lv.getChildCount() > 0);
		return lv;
	}

	private static void tap(ListView lv, int row) {
		// The row index is passed as both position and id.
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	private static String text(ListView lv, int row, int id) {
		// If the row is not laid out yet, this returns "" instead of throwing; for example,
		// text(lv, 2, ...) on a two-row list gives "", so a waiting predicate keeps polling.
		return lv.getChildCount() > row ? ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString() : "";
	}

	private static int icon(ListView lv, int row) {
		// getCreatedFromResId gives the resource the drawable was loaded from, which the tests
		// compare with R.drawable ids.
		return shadowOf(((ImageView) lv.getChildAt(row).findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId();
	}

	private static Intent started(ItemActivity a) {
		// A one-element array lets the lambda hand the intent out. Each call consumes one started
		// intent from the shadow's queue.
		Intent[] next = new Intent[1];
		Screens.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Registering the package with the shadow package manager makes the app see it as
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Opens the file menu by a long press on the row, or by a click on the row's button. */
	private static AlertDialog menu(View view, boolean longPress) {
		// The dialog shown before the press is remembered, so the wait ends only when a new one
		// appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (longPress) {
			view.performLongClick();
		} else {
			view.performClick();
		}
		Screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
