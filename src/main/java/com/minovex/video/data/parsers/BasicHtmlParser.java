/*
 * Handles HTML responses. parse accepts only entities whose content type contains text/html, then
 * ungzips and decodes the body. It lets checkAuthError reject the body before handing the text to
 * parseHtmlContent, which subclasses override.
 */
package com.minovex.video.data.parsers;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.ParseError;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class BasicHtmlParser extends BasicDataParser {
	private static final String TAG = "BasicHtmlParser";

	public void parse(HttpEntity entity) throws ParseError, AuthError {
		// The check is a case-insensitive substring match, so "text/html; charset=utf-8" passes.
		// Any other type fails with an empty ParseError.
		if (!entity.getContentType().getValue()
				.toLowerCase().contains(HTML_CONTENT.toLowerCase()))
			throw new ParseError("");
		readHtmlContent(entity);
	}
	
	protected void parseHtmlContent(String data) throws AuthError, ParseError {
	}

	protected void readHtmlContent(HttpEntity entity) throws AuthError, ParseError {
		String responseStr = null;
		if (entity != null) {
			InputStream is = null;
			try {
				is = AndroidHttpClient.getUngzippedContent(entity);
				byte[] array = readFully(is);
				// Decodes with the platform default charset, not the charset named in the content
				// type.
				responseStr = new String(array);
				checkAuthError(responseStr);
				parseHtmlContent(responseStr);
			} catch (IOException e) {
				Log.e(TAG, "parseHtmlContent", e);
				throw new ParseError(responseStr);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
