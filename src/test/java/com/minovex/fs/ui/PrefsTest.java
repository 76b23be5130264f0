/*
 * Checks the Prefs settings screen, both when reached through the options menu of the home and
 * item screens and when opened directly. Choosing a list entry updates the preference's summary
 * and the value the rest of the app reads. The about, apps and donate rows start view intents for
 * AppPreferencesHelper's addresses, and the terms row shows a dialog. Feedback falls back to the
 * support page when no mail app can take it. The helpers press preferences by key through the
 * PreferenceScreen's click handler, then drain the main looper so that dialogs and started
 * activities are recorded before they are read.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.video.ui.AppPreferencesHelper;
import com.minovex.video.utils.VideoPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

	@Test
	public void homeSettingsChooseTheScreenHomeOpensWith() {
		Prefs prefs = openSettings(Screens.launchHome());
		assertEquals("Популярное", prefs.findPreference("default_screen").getSummary());
		choose(prefs, "default_screen", "Сериалы");
		assertEquals("Сериалы", prefs.findPreference("default_screen").getSummary());
		// A new home launch takes its action-bar title from the saved default screen.
		assertEquals("Сериалы", Screens.launchHome().getSupportActionBar().getTitle());
	}

	@Test
	public void videoScreenSettingsListInstalledPlayersAndFormats() {
		// Both player packages are installed before the settings open, so the player list is built
		// from them and ends with the system entry.
		for (String pkg : new String[] { "com.mxtech.videoplayer.ad", "com.inisoft.mediaplayer.a" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			// Only packageName is set here, with no ApplicationInfo, which is still enough for the
			// player list to include the package.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		StandInSite.ensureStarted();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
				.putExtra("itemUrl", "http://fs.ua/video/films/item/i1-the-last-voyage.html");
		// Settings opened from the item screen carry the video player and format options.
		Prefs prefs = openSettings(Robolectric.buildActivity(ItemActivity.class, open).setup().get());
		ListPreference player = (ListPreference) prefs.findPreference("default_player");
		assertArrayEquals(new CharSequence[] { "MX Player", "Dice Player", "Системный" }, player.getEntries());
		assertEquals("Системный", player.getSummary());
		choose(prefs, "default_player", "MX Player");
		assertEquals("MX Player", player.getSummary());
		// Choosing the first entry changes what VideoPlayer.getDefaultVideoPlayer returns for
		// these preferences.
		assertEquals(VideoPlayer.MXVideoPlayer, VideoPlayer.getDefaultVideoPlayer(prefs));
		assertEquals("Оптимизированное", prefs.findPreference("play_format_video_pref").getSummary());
		choose(prefs, "play_format_video_pref", "Оригинальное");
		assertEquals("Оригинальное", prefs.findPreference("play_format_video_pref").getSummary());
	}

	@Test
	public void aboutTermsAndLinksOpenWhatTheyName() {
		// Built directly, without going through another screen's menu.
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		// The summary combines the app label with its version name.
		assertEquals("FS Видео v1.0", prefs.findPreference("app_aboutPref").getSummary());
		assertEquals(AppPreferencesHelper.NEWS_URL, tap(prefs, "app_aboutPref").getDataString());
		assertEquals(AppPreferencesHelper.OTHER_APPS_URL, tap(prefs, "app_moreAppsPref").getDataString());
		assertEquals(AppPreferencesHelper.DONATE_URL, tap(prefs, "app_donate").getDataString());
		Intent chooser = tap(prefs, "app_feedback");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Feedback wraps a SEND intent in a chooser; the mail intent itself sits in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { AppPreferencesHelper.SUPPORT_MAIL }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The terms row starts no activity; it shows a dialog titled with the terms string.
		tap(prefs, "app_termsOfUsePref");
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(terms.isShowing());
		assertEquals(prefs.getString(R.string.terms_of_use_title), shadowOf(terms).getTitle());
	}

	@Test
	public void feedbackWithoutAMailAppOpensTheSupportPage() {
		// With checkActivities on, intents resolve only to registered activities. Only a browser
		// for http VIEW is added, so the mail intent finds no handler while the support page can
		// still open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		assertEquals(AppPreferencesHelper.SUPPORT_URL, tap(prefs, "app_feedback").getDataString());
	}

	private static Prefs openSettings(Activity from) {
		// The PopupMenu only supplies an empty Menu, which the activity then fills and selects
		// from as the system options panel would.
		Menu menu = new PopupMenu(from, from.getWindow().getDecorView()).getMenu();
		from.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		from.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_settings));
		return Screens.<Prefs>next(from).get();
	}

	/** Taps the preference's row; returns the activity it started, if any. */
	private static Intent tap(Prefs prefs, String key) {
		PreferenceScreen screen = prefs.getPreferenceScreen();
		// Only top-level preferences are searched; the matching index is passed as both position
		// and id, with no views.
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if (key.equals(screen.getPreference(i).getKey()))
				screen.onItemClick(null, null, i, i);
		// Click handling may be posted to the main looper, so it is drained before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(prefs).getNextStartedActivity();
	}

	/** Taps the list preference, then the entry in the dialog it opens. */
	private static void choose(Prefs prefs, String key, String entry) {
		tap(prefs, key);
		CharSequence[] entries = ((ListPreference) prefs.findPreference(key)).getEntries();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The dialog's rows follow the order of the preference's entries, so the entry's index in
		// that array is the row to click.
		shadowOf(list).performItemClick(Arrays.asList(entries).indexOf(entry));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
