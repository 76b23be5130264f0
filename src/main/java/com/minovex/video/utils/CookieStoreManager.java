package com.minovex.video.utils;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * A cookie store and the HTTP context that carries it, so requests run in that context share
 * their cookies.
 */
public class CookieStoreManager {
	private CookieStore cookieStore = new BasicCookieStore();
	private HttpContext localContext = new BasicHttpContext();

	public CookieStoreManager() {
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public HttpContext getLocalContext() {
		return localContext;
	}
}
