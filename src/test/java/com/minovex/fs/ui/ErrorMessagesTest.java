/*
 * Checks which error toast each kind of failure shows, and that the screens recover afterwards.
 * StandInSite keeps its HttpServer in the system property standin.StandInSite.server. stopSite
 * starts the site if needed, removes the server from the properties and stops it with no delay.
 * restartSite runs after each test and starts the site again. openItem opens ItemActivity on a
 * given itemUrl with the site up.
 */
package com.minovex.fs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.fs.entities.FSFolderItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {

	@After
	public void restartSite() {
		StandInSite.ensureStarted();
	}

	@Test
	public void homeStartedWhileTheSiteIsDownShowsTheNetworkErrorAndRecovers() {
		stopSite();
		// Going on from SplashActivity leads to HomeActivity, whose first load fails while the
		// site is down.
		HomeActivity home = Screens.<HomeActivity>next(Robolectric.buildActivity(SplashActivity.class).setup().get()).get();
		Screens.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		ListView videos = (ListView) home.findViewById(android.R.id.list);
		// The failed load leaves the list empty.
		assertEquals(0, videos.getCount());
		StandInSite.ensureStarted();
		// With the site back, tapping drawer row 1 loads the films category, which shows recovery
		// without a restart.
		Screens.drawer(home).performItemClick(null, 1, 1);
		Screens.until(() -> ((ListView) home.findViewById(android.R.id.list)).getCount() > 0);
		assertEquals("Фильмы", home.getSupportActionBar().getTitle());
	}

	@Test
	public void unknownVideoShowsTheRequestErrorOnBothTabs() {
		ItemActivity item = openItem("http://fs.ua/video/films/item/none.html");
		// The description tab and the files tab each fail with their own toast, so the wait is for
		// exactly two.
		Screens.until(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(item.getString(R.string.request_error)));
	}

	@Test
	public void pageOfAnotherKindShowsTheParseErrorForTheDescription() {
		// The films category page is not an item page, so its description cannot be parsed.
		ItemActivity item = openItem("http://fs.ua/video/films/");
		Screens.until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(item.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void streamLookupWithTheSiteDownShowsTheNetworkErrorAndPlaysTheFile() {
		ItemActivity item = openItem("http://fs.ua/video/films/item/i1-the-last-voyage.html");
		ListView files = (ListView) item.mTabsAdapter.getFragment(1).getView().findViewById(R.id.filesView);
		Screens.until(() -> files.getCount() == 2);
		// Two taps walk from the top folder list down to a list of files, and the file at row 1 is
		// kept for the final check.
		files.performItemClick(null, 0, 0);
		Screens.until(() -> files.getCount() == 3);
		files.performItemClick(null, 1, 1);
		Screens.until(() -> files.getCount() == 2);
		FSFolderItem file = (FSFolderItem) files.getItemAtPosition(1);
		stopSite();
		// With the site stopped, the stream lookup fails, yet a player is still started.
		files.performItemClick(null, 1, 1);
		Intent[] played = new Intent[1];
		Screens.until(() -> (played[0] = shadowOf(item).getNextStartedActivity()) != null);
		assertEquals(item.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals("http://fs.ua/get/dl/" + file.getName(), played[0].getDataString().replaceFirst("dl/\\d+/", "dl/"));
	}

	private static ItemActivity openItem(String url) {
		StandInSite.ensureStarted();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class).putExtra("itemUrl", url);
		return Robolectric.buildActivity(ItemActivity.class, open).setup().get();
	}

	private static void stopSite() {
		StandInSite.ensureStarted();
		((HttpServer) System.getProperties().remove("standin.StandInSite.server")).stop(0);
	}
}
