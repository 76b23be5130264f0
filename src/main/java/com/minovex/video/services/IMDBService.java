/*
 * Fetches a title's rating from its IMDB title page. It builds the page address from the id and
 * has HttpHandler download the page into an IMDBParser. It then returns the rating the parser
 * holds.
 */
package com.minovex.video.services;

import android.content.Context;

import com.minovex.video.data.parsers.IMDBParser;
import com.minovex.video.entities.Rating;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.utils.HttpHandler;

public class IMDBService extends VideoBaseService {

	public IMDBService(Context context) {
		super(context);
	}

	/**
	 * Get IMDB rating for selected imdb id
	 * @param imdbId IMDB id
	 */
	public Rating getRating(String imdbId) throws RequestError, NetworkError, ParseError, AuthError, AccessDeniedError {
		// A new parser and handler are made per call, so nothing carries over between lookups.
		IMDBParser parser = new IMDBParser();
		HttpHandler handler = new HttpHandler();
		// Any request, network, parse, auth or access error thrown here reaches the caller
		// unchanged.
		handler.getData("http://www.imdb.com/title/"+imdbId+"/", parser, null);
		
		return parser.getImdbRating();
	}
}
