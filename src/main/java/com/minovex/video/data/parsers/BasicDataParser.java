/*
 * Base class for response parsers. Subclasses override parse, which receives an HTTP entity, and
 * checkAuthError, which inspects a decoded body; both do nothing here. The class also carries a
 * cookie list that callers set and read, and offers readFully to pull a whole stream into memory.
 */
package com.minovex.video.data.parsers;

import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.ParseError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;

public class BasicDataParser {
	/**
	 * Reached only through the getter and setter below; nothing in this class reads it.
	 */
	private List<Cookie> cookies;
	protected static final String XML_CONTENT = "text/xml";
	protected static final String APPXML_CONTENT = "application/xml";
	protected static final String HTML_CONTENT = "text/html";
	
	public void parse(HttpEntity entity) throws ParseError, AuthError,
			IOException, AccessDeniedError {
	}
	
	protected void checkAuthError(String responseStr) throws AuthError {
	}

	/**
	 * Copies the stream one byte at a time through a 1024-byte buffer until read returns -1, then
	 * closes it. A null stream yields null, not an empty array.
	 */
	public static byte[] readFully(InputStream iStream) throws IOException {
		// this dynamically extends to take the bytes you read
		if(iStream != null){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		int bufferSize = 1024;
		BufferedInputStream bin = new BufferedInputStream(iStream, bufferSize);
		int data = 0;
		      while((data = bin.read()) != -1) {
		          out.write(data);
		      }
		// close the stream
		bin.close();
		
		// return the byte array
		return out.toByteArray();
		}
		return null;
	}
	
	public List<Cookie> getCookies() {
		return cookies;
	}
	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}
}
