/*
 * Tests how FSVideosService falls back to a proxy that FSApp holds when the site is geoblocked or
 * when a proxy fails. Before each test, geoblock calls reset, starts StandInSite and sets the
 * site.geoblock system property. After each test, reset clears that property, turns the proxy off,
 * forgets the current proxy and sets FSApp's private proxies list to null through reflection.
 * Requests go through off, which runs each one on a new thread and returns its result or its
 * exception, so thrown errors can be asserted as values.
 */
package com.minovex.fs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.minovex.fs.FSApp;
import com.minovex.fs.R;
import com.minovex.fs.Screens;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.Proxy;
import com.minovex.fs.ui.SearchActivity;
import com.minovex.video.errors.NetworkError;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class ProxyFallbackTest {

	private static final String ITEM = "http://fs.ua/video/films/item/i1-the-last-voyage.html";
	private static final String DOWNLOAD = "http://fs.ua/get/dl/3/x.mp4";

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own service, while
	 * FSApp's static proxy state is shared across tests.
	 */
	private final FSVideosService api = new FSVideosService(RuntimeEnvironment.getApplication());

	@Before
	public void geoblock() throws Exception {
		// Calling reset first clears FSApp's static proxy state before the site starts, whatever
		// an earlier test left behind.
		reset();
		StandInSite.ensureStarted();
		System.setProperty("site.geoblock", "true");
	}

	@After
	public void reset() throws Exception {
		System.clearProperty("site.geoblock");
		FSApp.setUseProxy(false);
		FSApp.resetProxy();
		proxies(null);
	}

	private static void proxies(ArrayList<Proxy> list) throws Exception {
		// proxies is a private static field, so it needs setAccessible, and null stands for the
		// owner object of a static field.
		Field field = FSApp.class.getDeclaredField("proxies");
		field.setAccessible(true);
		field.set(null, list);
	}

	/** Runs a request off the main thread, where the app's loaders run it; returns its result or what it threw. */
	private static Object off(Callable<Object> request) throws Exception {
		// The one-slot array lets the lambda store the result, and join makes that write visible
		// here before it is read.
		Object[] result = new Object[1];
		Thread thread = new Thread(() -> {
			try {
				result[0] = request.call();
			} catch (Exception e) {
				result[0] = e;
			}
		});
		thread.start();
		thread.join();
		return result[0];
	}

	@Test
	public void aGeoblockedSearchListsItsResultsThroughTheProxy() {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "the");
		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = (ListView) results.findViewById(android.R.id.list);
		// The hidden progress container marks the search load as finished.
		Screens.until(() -> results.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Последний рейс", ((Item) list.getAdapter().getItem(0)).getName());
		assertEquals("Приключения ёжика Тимы", ((Item) list.getAdapter().getItem(4)).getName());
		assertTrue(FSApp.getUseProxy(results));
		assertEquals("127.0.0.1:80", FSApp.getProxy().getIp() + ":" + FSApp.getProxy().getPort());
	}

	@Test
	public void anEmptyFolderListSwitchesToTheProxyForLaterRequests() throws Exception {
		// With no proxy in use yet, the download link comes back unchanged.
		assertEquals(DOWNLOAD, off(() -> api.getCDNFile(DOWNLOAD)));
		// A geoblocked request for folder 0 still returns two entries, and it switches the proxy
		// on, as the next assert shows.
		assertEquals(2, ((ArrayList<?>) off(() -> api.downloadFolder(ITEM, "0"))).size());
		assertTrue(FSApp.getUseProxy(null));
		assertEquals("http://fs.ua/stream/3.mp4", off(() -> api.getVideoStream("http://fs.ua/get/play/3")));
		// Once the proxy is on, the same link resolves to a named file under /dl/.
		assertEquals("http://fs.ua/dl/3/The.Last.Voyage.2011.720p.mp4", off(() -> api.getCDNFile(DOWNLOAD)));
		// An empty link comes back as an empty string instead of an error.
		assertEquals("", off(() -> api.getCDNFile("")));
	}

	@Test
	public void aFailingProxyIsDroppedAndAnotherTriedOnce() throws Exception {
		// Without geoblock, only the proxy list decides the outcome of this test.
		System.clearProperty("site.geoblock");
		FSApp.setUseProxy(true);
		// Binding to port 0 takes a free port, and closing the socket leaves nothing listening
		// there, so this proxy refuses connections.
		ServerSocket socket = new ServerSocket(0);
		Proxy dead = new Proxy("127.0.0.1", socket.getLocalPort());
		socket.close();
		proxies(new ArrayList<Proxy>(Arrays.asList(dead)));
		// getProxy selects the dead proxy from the one-entry list before the search uses it.
		FSApp.getProxy();
		// With the only proxy unreachable, off hands back a NetworkError instead of a result list.
		assertTrue(off(() -> api.search("the", 0)) instanceof NetworkError);
		Proxy site = new Proxy("127.0.0.1", 80);
		proxies(new ArrayList<Proxy>(Arrays.asList(site)));
		// After the list is replaced, one more search returns five results, and the proxy now in
		// use is the new one.
		assertEquals(5, ((ArrayList<?>) off(() -> api.search("the", 0))).size());
		assertEquals(site, FSApp.getProxy());
	}
}
