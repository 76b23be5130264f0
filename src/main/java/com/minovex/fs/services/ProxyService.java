/*
 * Fetches a proxy-list page and parses it into Proxy entries. It uses a private FSHttpHandler
 * subclass that sends a fixed user-agent string, a fresh cookie store and a fixed Cookie header.
 * Any exception is printed and turned into a null result, so callers must handle null.
 */
package com.minovex.fs.services;

import android.net.http.AndroidHttpClient;

import com.minovex.fs.data.FSHttpHandler;
import com.minovex.fs.data.parsers.ProxyParser;
import com.minovex.fs.entities.Proxy;
import com.minovex.video.utils.CookieStoreManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ProxyService {
	
	private class ProxyHttpHandler extends FSHttpHandler {

		public void setCookieManager(CookieStoreManager cookieManager) {

			this.cookieManager = cookieManager;
		}
		
		@Override
		protected AndroidHttpClient getDefaultHttpClient() {
			AndroidHttpClient client = super.getDefaultHttpClient();
      // Applied to every client the base class builds for this handler.
      client.getParams().setParameter("http.useragent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_2) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312.57 Safari/537.17");
			return client;
		}

	}

	public ArrayList<Proxy> downloadProxyList() {
		ProxyParser parser = new ProxyParser();
		ProxyHttpHandler handler = new ProxyHttpHandler();
		CookieStoreManager manager = new CookieStoreManager();
		// Each download gets its own new cookie store, so no cookies carry over between calls.
		handler.setCookieManager(manager);
		ArrayList<Proxy> res = null;
		try {
      List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
      headers.add(new BasicNameValuePair("Cookie", "key=key; hl=en; pv=34; userno=20130213-006736; from=google; refdomain=www.google.com;"));
			handler.getData("http://www.freeproxylists.net/?c=UA&a[]=0&a[]=1&u=60&s=rs", parser, headers);
			res = parser.getItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
