/*
 * Parses XML responses with SAX, sending events to xmlHandler, which subclasses replace with their
 * own handler. parse chooses a path by content type. XML types are ungzipped and passed to
 * parseXML, HTML is read only to surface an auth error, and anything else is rejected. parseFile
 * runs the same handler over a local file.
 */
package com.minovex.video.data.parsers;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.ParseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BasicXMLParser extends BasicDataParser {
	protected static final String TAG = "XMLParser";

	/**
	 * Starts as a plain BasicXMLHandler. If it is set to null, parsing still runs but no content
	 * handler is attached.
	 */
	protected BasicXMLHandler xmlHandler = null;

	public BasicXMLParser() {
		xmlHandler = new BasicXMLHandler();
	}

	public void setXmlHandler(BasicXMLHandler handler) {
		xmlHandler = handler;
	}

	@Override
	public void parse(HttpEntity entity) throws ParseError, AuthError,
			IOException, AccessDeniedError {
		InputStream is;
		// HTML is tested first. A type matching neither text/xml nor application/xml, such as
		// application/json, ends in an empty ParseError.
		if (entity.getContentType().getValue().toLowerCase().contains(HTML_CONTENT.toLowerCase())) {
			readHtmlContent(entity);
		} else if (entity.getContentType().getValue().toLowerCase()
				.contains(XML_CONTENT.toLowerCase()) || 
				entity.getContentType().getValue().toLowerCase()
				.contains(APPXML_CONTENT.toLowerCase()))
				{
			is = AndroidHttpClient.getUngzippedContent(entity);
			parseXML(is);
		} else
			throw new ParseError("");
	}

	// HTML where XML was expected: report auth problems, otherwise fail
	private void readHtmlContent(HttpEntity entity) throws AuthError, ParseError {
		String responseStr = null;
		if (entity != null) {
			InputStream is = null;
			try {
				is = AndroidHttpClient.getUngzippedContent(entity);
				byte[] array = readFully(is);
				responseStr = new String(array);
				checkAuthError(responseStr);
				// Reached only when checkAuthError did not throw, so for a non-null entity this
				// method never returns normally; the body becomes the error message.
				throw new ParseError(responseStr);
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

	/**
	 * Closes the stream it is given in the finally block, so callers must not use that stream
	 * afterwards.
	 */
	protected void parseXML(InputStream stream) throws ParseError {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// Turns off loading of external general and parameter entities before parsing
				// starts.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// reader does not support these features
			}
			if (xmlHandler != null)
				xr.setContentHandler(xmlHandler);

			InputSource is = new InputSource(stream);
			xr.parse(is);
		} catch (Exception e) {
			Log.e(TAG, "XML Parsing Exception = " + e);
			throw new ParseError("");
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Takes a file path. The file stream is closed after parsing even when parse throws, and every
	 * error, including a missing file, becomes an empty ParseError.
	 */
	protected void parseFile(String location) throws ParseError {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			if (xmlHandler != null)
				xr.setContentHandler(xmlHandler);

			File file = new File(location);
			FileInputStream fis = new FileInputStream(file);
			InputSource is = new InputSource(fis);
			try {
				xr.parse(is);
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "XML Parsing Exception = " + e);
			throw new ParseError("");
		}
	}

}
