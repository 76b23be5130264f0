/*
 * Robolectric tests of the Tools helpers. Connectivity checks run against a shadowed
 * ConnectivityManager whose networks each step changes. MD5, duration, RSS date and URL
 * conversions are checked against fixed expected values.
 */
package com.minovex.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void networkChecks() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED);
		// With Wi-Fi active both checks hold; switched to mobile, isConnected stays true but
		// isConnectedFast turns false.
		cm.setActiveNetworkInfo(wifi);
		assertTrue(Tools.isConnected(context) && Tools.isConnectedFast(context));
		cm.setActiveNetworkInfo(mobile);
		assertTrue(Tools.isConnected(context));
		assertFalse(Tools.isConnectedFast(context));

		cm.clearAllNetworks();
		// With no networks and no active one, all three checks fail; Wi-Fi registered by type but
		// not made active still makes isNetworkAvailable true.
		cm.setActiveNetworkInfo(null);
		assertFalse(Tools.isNetworkAvailable(context) || Tools.isConnected(context) || Tools.isConnectedFast(context));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertTrue(Tools.isNetworkAvailable(context));
	}

	@Test
	public void md5AndDurations() {
		assertEquals("0cc175b9c0f1b6a831c399e269772661", new Tools().md5("a"));
		// 3725000 ms is 3725 s, that is 1 h 2 min 5 s; hours come unpadded, while minutes and
		// seconds always take two digits.
		assertEquals("1:02:05", Tools.formatDuration(3725000));
		assertEquals("0:00:59", Tools.formatDuration(59000));
		// Results are seconds: 13*3600 + 5*60 = 47100; two fields are read as minutes and seconds,
		// 5*60 + 30 = 330; text that is not a time gives 0.
		assertEquals(3725, Tools.tryParseDuration("01:02:05"));
		assertEquals(47100, Tools.tryParseDuration("13:05:00"));
		assertEquals(330, Tools.tryParseDuration("05:30"));
		assertEquals(0, Tools.tryParseDuration("soon"));
	}

	@Test
	public void rssDatesAndUrls() {
		// A trailing newline must not stop the parse, while text matching no date form gives null.
		assertEquals(1055217600000L, Tools.parseRSSDate("Tue, 10 Jun 2003 04:00:00 GMT\n").getTime());
		assertEquals("2003-06-10", new SimpleDateFormat("yyyy-MM-dd").format(Tools.parseRSSDate("June 10, 2003")));
		assertNull(Tools.parseRSSDate("yesterday"));

		// Spaces in the path become %20, the Cyrillic name stays as it is and the already encoded
		// query is not encoded again; a value without a scheme comes back unchanged.
		assertEquals("http://fs.ua/dl/1/Мой%20фильм.avi?q=a%20b", Tools.fixUrl("http://fs.ua/dl/1/Мой фильм.avi?q=a%20b"));
		assertEquals("fs.ua/dl/1", Tools.fixUrl("fs.ua/dl/1"));
	}
}
