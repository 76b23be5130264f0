package com.minovex.video.utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows redirects like DefaultRedirectHandler, but first encodes a Location that holds spaces
 * or non-ASCII characters, which the base class would reject.
 */
public class EncRedirectHandler extends DefaultRedirectHandler {

	/**
	 * Runs of characters other than visible ASCII.
	 */
	private static final Pattern UNSAFE = Pattern.compile("[^\\p{Graph}]+");

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		Header location = response.getFirstHeader("location");
		if (location != null) {
			// Only the unsafe runs are encoded, as UTF-8, so escapes already there stay as they are.
			Matcher matcher = UNSAFE.matcher(location.getValue());
			StringBuffer encoded = new StringBuffer();
			try {
				while (matcher.find()) {
					matcher.appendReplacement(encoded, URLEncoder.encode(matcher.group(), "UTF-8").replace("+", "%20"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new ProtocolException("Invalid redirect URI: " + location.getValue(), e);
			}
			matcher.appendTail(encoded);
			response.setHeader("location", encoded.toString());
		}
		return super.getLocationURI(response, context);
	}
}
