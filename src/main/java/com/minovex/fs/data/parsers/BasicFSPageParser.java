/*
 * Turns raw HTML into a Jsoup document and passes it to parse, which subclasses override; blank or
 * whitespace-only input raises ParseError instead.
 */
package com.minovex.fs.data.parsers;

import com.minovex.video.data.parsers.BasicHtmlParser;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.ParseError;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class BasicFSPageParser extends BasicHtmlParser {

	@Override
	protected void parseHtmlContent(String data) throws AuthError, ParseError {
		if (data.trim().length() > 0) {
			Document doc = Jsoup.parse(data);
			parse(doc);
		} else
			throw new ParseError(data.trim());
	}

	/**
	 * Does nothing here; each subclass supplies its own page reading.
	 */
	public void parse(Document doc) {
		
	}
}
