/*
 * Fetches the Kinopoisk and IMDB ratings for a film from the Kinopoisk rating XML, parsed by a
 * KinopoiskRatingsParser.
 */
package com.minovex.video.services;

import android.content.Context;

import com.minovex.video.data.parsers.KinopoiskRatingsParser;
import com.minovex.video.entities.Rating;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.utils.HttpHandler;

import java.util.ArrayList;

public class KinopoiskService extends VideoBaseService {

	public KinopoiskService(Context context) {
		super(context);
	}

	/**
	 * Get Kinopoisk ratings for selected kinopoisk id
	 * @param kinopoiskId Kinopoisk id
	 */
	public ArrayList<Rating> getRatings(String kinopoiskId) throws RequestError, NetworkError, ParseError, AuthError, AccessDeniedError {
		// Stays null unless both ratings were parsed, so callers must check for null before use.
		ArrayList<Rating> res = null;
		KinopoiskRatingsParser parser = new KinopoiskRatingsParser();
		HttpHandler handler = new HttpHandler();
		handler.getData("http://www.kinopoisk.ru/rating/"+kinopoiskId+".xml", parser, null);
		
		// If either rating is missing, null is returned rather than a one-element list.
		if( parser.getKinopoiskRating() != null && parser.getImdbRating() != null ) {
			res = new ArrayList<Rating>();
			// Order matters to callers: the Kinopoisk rating is at index 0 and the IMDB rating at
			// index 1.
			res.add(parser.getKinopoiskRating());
			res.add(parser.getImdbRating());
		}
		
		return res;
	}
}
