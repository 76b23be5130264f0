/*
 * Runs HTTP requests with Android's AndroidHttpClient and passes accepted responses to a
 * BasicDataParser. getData and postData each get a new client from getDefaultHttpClient, add the
 * caller's headers and execute the request. They then call handleResponse, which accepts 200, 301
 * and 302 and raises RequestError for any other status. When cookieManager is non-null, requests
 * run inside its local context and the parser is given its stored cookies. An IOException aborts
 * the request and becomes NetworkError, and the client is closed in a finally block.
 */
package com.minovex.video.utils;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.minovex.video.data.parsers.BasicDataParser;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpHandler {

	private static final String TAG = "HttpUtils_Parser";
	/**
	 * When null, requests run without a shared context and parsers receive no cookies.
	 */
	protected CookieStoreManager cookieManager;

	/**
	 * GET probe with a five-second connect timeout that returns true only for 200, 301 or 302. Any
	 * other status throws RequestError inside the try, and the broad catch below turns that into a
	 * logged false, the same as a network failure. A null or empty URL returns false without
	 * sending a request.
	 */
	public static boolean getFileExists(String url) {
		if (url != null && url.length() > 0) {
			HttpGet httpGet = null;
			AndroidHttpClient httpclient = AndroidHttpClient
					.newInstance("Android");
			httpclient.getParams().setIntParameter(
					"http.connection.timeout", 5000);
			httpGet = new HttpGet(url);
			try {
				AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpGet);
				HttpResponse response = httpclient.execute(httpGet);
				final int runStatus = response.getStatusLine().getStatusCode();
				if (runStatus == HttpStatus.SC_OK
						|| runStatus == HttpStatus.SC_MOVED_PERMANENTLY
						|| runStatus == HttpStatus.SC_MOVED_TEMPORARILY) {
					return true;
				} else {
					Log.e(TAG, "Wrong response code: " + runStatus);
					throw new RequestError();
				}
			} catch (Exception e) {
				// Aborting releases the connection before the client is closed in finally.
				if (httpGet != null)
					httpGet.abort();
				Log.e(TAG, "getDataParseError", e);
			} finally {
				if (httpclient != null) {
					httpclient.close();
				}
			}
		}
		return false;
	}

	public String getRedirectUrl(String url) throws NetworkError {
		if (url != null && url.length() > 0) {
			AndroidHttpClient defaultClient = getDefaultHttpClient();
			// Only the AndroidHttpClient's parameters are borrowed; the request runs on a separate
			// DefaultHttpClient, which accepts the redirect handler set below.
			DefaultHttpClient httpclient = new DefaultHttpClient(
					defaultClient.getParams());
			httpclient.getParams().setParameter("http.protocol.content-charset", HTTP.UTF_8);
			httpclient.getParams().setParameter("http.protocol.element-charset", HTTP.UTF_8);
			HttpClientParams.setRedirecting(httpclient.getParams(), true);
			httpclient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
			httpclient.setRedirectHandler(new EncRedirectHandler());
			HttpHead httpHead = new HttpHead(url);
			try {
				HttpContext context = new BasicHttpContext();
				HttpResponse response = httpclient.execute(httpHead, context);
				final int runStatus = response.getStatusLine().getStatusCode();
				if (runStatus == HttpStatus.SC_OK || runStatus == HttpStatus.SC_MOVED_PERMANENTLY
						|| runStatus == HttpStatus.SC_MOVED_TEMPORARILY) {
					HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute("http.request");
					HttpHost currentHost = (HttpHost) context.getAttribute("http.target_host");
					return (currentReq.getURI().isAbsolute()) ? currentReq.getURI().toString()
							: currentHost.toURI() + currentReq.getURI();
				}

			} catch (IOException e) {
				if (httpHead != null)
					httpHead.abort();
				Log.e(TAG, "headRequest", e);
				throw new NetworkError();
			} finally {
				// Both clients are released: the borrowed one is closed, and the
				// DefaultHttpClient's own connection manager is shut down.
				defaultClient.close();
				httpclient.getConnectionManager().shutdown();
			}
		}
		return url;
	}

	/**
	 * Results reach the caller only through the parser, and the boolean is false on each normal
	 * return. Headers are added in list order, and a null or empty list adds none. RequestError
	 * and the parser's errors propagate out of handleResponse unchanged.
	 */
	public boolean getData(String url, BasicDataParser parser,
			List<BasicNameValuePair> headers) throws NetworkError, ParseError,
			AuthError, RequestError, AccessDeniedError {
		if (url != null && url.length() > 0) {
			HttpGet httpGet = null;
			AndroidHttpClient httpclient = getDefaultHttpClient();
			HttpClientParams.setRedirecting(httpclient.getParams(), true);
			httpclient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
			httpGet = new HttpGet(url);
			try {
				AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpGet);
				if (headers != null && headers.size() > 0) {
					for (int i = 0; i < headers.size(); i++) {
						BasicNameValuePair param = headers.get(i);
						httpGet.addHeader(param.getName(), param.getValue());
					}
				}
				if (cookieManager != null) {
					HttpResponse response = httpclient.execute(httpGet, cookieManager.getLocalContext());
					handleResponse(parser, response, cookieManager.getCookieStore().getCookies());
				} else {
					HttpResponse response = httpclient.execute(httpGet);
					handleResponse(parser, response);
				}
			} catch (IOException e) {
				if (httpGet != null)
					httpGet.abort();
				Log.e(TAG, "getDataParseError", e);
				throw new NetworkError();
			} finally {
				if (httpclient != null) {
					httpclient.close();
				}
			}
		}
		return false;
	}

	public boolean postData(String url, BasicDataParser parser,
			List<BasicNameValuePair> placeStrings) throws NetworkError,
			ParseError, AuthError, RequestError, AccessDeniedError {
		// Sends only the single form-urlencoded Content-Type header; callers who need other
		// headers use the four-argument overload.
		return postData(url, parser, getDefaultPostHeaders(), placeStrings);
	}

	/**
	 * Each call returns a new client that its caller must close; because the method is protected,
	 * a subclass can override it to supply a differently configured client.
	 */
	protected AndroidHttpClient getDefaultHttpClient() {
		return AndroidHttpClient.newInstance("Android");
	}

	public List<BasicNameValuePair> getDefaultPostHeaders() {
		List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
		headers.add(new BasicNameValuePair("Content-Type", "application/x-www-form-urlencoded"));
		return headers;
	}

	/**
	 * Same flow as getData but with POST. The pairs in placeStrings become a UTF-8 form body, so
	 * the pair (q, "a b") is sent as q=a+b.
	 */
	public boolean postData(String url, BasicDataParser parser,
			List<BasicNameValuePair> headers,
			List<BasicNameValuePair> placeStrings) throws NetworkError,
			ParseError, AuthError, RequestError, AccessDeniedError {
		if (url != null && url.length() > 0) {
			HttpPost httpPost = null;
			AndroidHttpClient httpclient = getDefaultHttpClient();
			HttpClientParams.setRedirecting(httpclient.getParams(), true);
			httpclient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
			httpPost = new HttpPost(url);
			try {
				AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpPost);
				if (headers != null && headers.size() > 0) {
					for (int i = 0; i < headers.size(); i++) {
						BasicNameValuePair param = headers.get(i);
						httpPost.addHeader(param.getName(), param.getValue());
					}
				}
				// The UnsupportedEncodingException this constructor can throw is an IOException,
				// so it also ends up as NetworkError.
				httpPost.setEntity(new UrlEncodedFormEntity(placeStrings, HTTP.UTF_8));

				if (cookieManager != null) {
					HttpResponse response = httpclient.execute(httpPost, cookieManager.getLocalContext());
					handleResponse(parser, response, cookieManager.getCookieStore().getCookies());
				} else {
					HttpResponse response = httpclient.execute(httpPost);
					handleResponse(parser, response);
				}
			} catch (IOException e) {
				if (httpPost != null)
					httpPost.abort();
				Log.e(TAG, "postData", e);
				throw new NetworkError();
			} finally {
				if (httpclient != null) {
					httpclient.close();
				}
			}
		}
		return false;
	}

	private void handleResponse(BasicDataParser parser, HttpResponse response)
			throws RequestError, AuthError, ParseError, IOException,
			AccessDeniedError {
		handleResponse(parser, response, null);
	}

	/**
	 * On success with a null parser, the body is ignored. Otherwise cookies are set first, and
	 * only when both the manager and the list exist, so the parser already has them when parse
	 * runs. Any other status, such as 404 or 500, is logged and raised as RequestError.
	 */
	private void handleResponse(BasicDataParser parser, HttpResponse response, List<Cookie> cookies)
			throws RequestError, AuthError, ParseError, IOException,
			AccessDeniedError {
		final int runStatus = response.getStatusLine().getStatusCode();
		if (runStatus == HttpStatus.SC_OK || runStatus == HttpStatus.SC_MOVED_PERMANENTLY
				|| runStatus == HttpStatus.SC_MOVED_TEMPORARILY) {
			if (parser != null) {
				HttpEntity entity = response.getEntity();
				if (cookieManager != null && cookies != null) {
					parser.setCookies(cookies);
				}
				parser.parse(entity);
			}
		} else {
			Log.e(TAG, "Wrong response code: " + runStatus);
			throw new RequestError();
		}
	}

}
