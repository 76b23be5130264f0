/*
 * Pulls one mp4 url from the raw page text with a regex instead of building a document;
 * getVideoStream returns it, or null when nothing matched.
 */
package com.minovex.fs.data.parsers;

import android.content.Context;

import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.ParseError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamParser extends BasicFSPageParser {

	private String stream = null;
	Context context;
	/**
	 * Captures the quoted link value before the ".mp4'," ending, which is appended back after
	 * matching.
	 */
	private final Pattern urlPattern = Pattern.compile("link:\\s*'([^']+).mp4',",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL);

	public StreamParser(Context context) {
		this.context = context;
	}

	@Override
	protected void parseHtmlContent(String data) throws AuthError, ParseError {
		// Reset first so a page without a match does not keep the previous stream.
		stream = null;
		if (data.length() > 0) {
			Matcher matcher = urlPattern.matcher(data);
			if (matcher.find()) {
				stream = matcher.group(1) + ".mp4";
			}
		} else
			throw new ParseError(data);
	}

	/**
	 * @return the video stream url, or null if none was found
	 */
	public String getVideoStream() {
		return stream;
	}
}
