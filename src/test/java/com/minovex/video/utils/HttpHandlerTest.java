/*
 * Exercises HttpHandler's getData, postData, getFileExists and getRedirectUrl. Some calls go to
 * the StandInSite addresses and some to a local HttpServer that records the path, three headers
 * and the body of the latest request in seen. The server answers by path: /login sets a cookie,
 * /move redirects, /missing returns 404, and anything else returns 200 with no body. The server is
 * bound to a free port before each test and stopped after it, and base holds its address.
 */
package com.minovex.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.http.AndroidHttpClient;

import com.minovex.video.data.parsers.BasicHtmlParser;
import com.minovex.video.errors.RequestError;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import com.minovex.fs.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

	private static final String DL = "http://fs.ua/get/dl/5/The.Last.Voyage.2011.480p.avi";
	/**
	 * The server thread writes while the test thread reads, so a concurrent map is used; each
	 * request overwrites the previous one's entries.
	 */
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
	private HttpServer server;
	private String base;

	/** A site of its own that records what reaches it: the stand-in neither sets cookies nor reads forms. */
	@Before
	public void start() throws Exception {
		StandInSite.ensureStarted();
		// Port 0 lets the system pick a free port, so the actual port is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			seen.put("path", path);
			for (String name : new String[] { "X-Client", "Cookie", "Content-Type" })
				seen.put(name, String.valueOf(ex.getRequestHeaders().getFirst(name)));
			// ISO-8859-1 maps each byte to one char, so the raw URL-encoded body is kept
			// unchanged.
			seen.put("body", new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"));
			if (path.equals("/login"))
				ex.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
			if (path.equals("/move")) // the Location's UTF-8 bytes as they go on the wire
				ex.getResponseHeaders().set("Location", new String("/files/Мой фильм.avi".getBytes("UTF-8"), "ISO-8859-1"));
			ex.getResponseHeaders().set("Content-Type", "text/html");
			// A length of -1 sends headers only, with no response body.
			ex.sendResponseHeaders(path.equals("/move") ? 302 : path.equals("/missing") ? 404 : 200, -1);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getAndPostCarryHeadersCookiesAndUtf8Form() throws Exception {
		HttpHandler handler = new HttpHandler();
		// With a cookie manager set, the cookie from /login is stored and sent with the next
		// request.
		handler.cookieManager = new CookieStoreManager();
		BasicHtmlParser parser = new BasicHtmlParser();
		Screens.off(() -> handler.getData(base + "/login", parser, Arrays.asList(new BasicNameValuePair("X-Client", "fs"))));
		assertEquals("fs", seen.get("X-Client"));
		assertEquals("sid", parser.getCookies().get(0).getName());

		Screens.off(() -> handler.postData(base + "/search", new BasicHtmlParser(), Arrays.asList(new BasicNameValuePair("q", "Кино и"))));
		// The cookie set by /login comes back on the POST; the form is sent URL-encoded.
		assertEquals("sid=42", seen.get("Cookie"));
		assertEquals("application/x-www-form-urlencoded", seen.get("Content-Type"));
		// Decoding as UTF-8 recovers the Cyrillic text and the space, which shows the form was
		// encoded in UTF-8.
		assertEquals("q=Кино и", URLDecoder.decode(seen.get("body"), "UTF-8"));
		try {
			// A 404 reply makes getData throw RequestError.
			Screens.off(() -> handler.getData(base + "/missing", new BasicHtmlParser(), null));
			fail();
		} catch (RequestError expected) {
		}
	}

	@Test
	public void fileExistsFor200AndRedirectsOnly() throws Exception {
		assertTrue(Screens.off(() -> HttpHandler.getFileExists("http://fs.ua/video/")));
		assertTrue(Screens.off(() -> HttpHandler.getFileExists(DL)));
		assertFalse(Screens.off(() -> HttpHandler.getFileExists("http://fs.ua/get/dl/999999/none.avi")));
		// An empty address gives false even when called directly on the test thread.
		assertFalse(HttpHandler.getFileExists(""));
	}

	@Test
	public void redirectUrlIsTheFinalEncodedAddress() throws Exception {
		AndroidHttpClient[] made = new AndroidHttpClient[1];
		// The subclass keeps the client that getRedirectUrl creates, so the test can check
		// afterwards that it was closed.
		HttpHandler handler = new HttpHandler() {
			@Override
			protected AndroidHttpClient getDefaultHttpClient() {
				return made[0] = super.getDefaultHttpClient();
			}
		};
		// The download address is followed to its final location.
		assertEquals("http://fs.ua/dl/5/The.Last.Voyage.2011.480p.avi", Screens.off(() -> handler.getRedirectUrl(DL)));
		try { // the client it took its settings from is closed
			Screens.off(() -> made[0].execute(new HttpGet(DL)));
			fail();
		} catch (IllegalStateException expected) {
		}
		// The redirect target's non-ASCII bytes and space are percent-encoded as UTF-8; for
		// example, "М" becomes %D0%9C and the space becomes %20.
		assertEquals(base + "/files/%D0%9C%D0%BE%D0%B9%20%D1%84%D0%B8%D0%BB%D1%8C%D0%BC.avi",
				Screens.off(() -> handler.getRedirectUrl(base + "/move")));
		// An empty address gives an empty result rather than an error.
		assertEquals("", handler.getRedirectUrl(""));
	}
}
