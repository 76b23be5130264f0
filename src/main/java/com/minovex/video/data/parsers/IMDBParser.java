/*
 * Extracts a rating from an HTML page. parseHtmlContent builds a Rating of type 0 holding a score
 * and a vote count. getImdbRating then returns that Rating, or null if no page has been parsed.
 */
package com.minovex.video.data.parsers;

import com.minovex.video.entities.Rating;
import com.minovex.video.errors.ParseError;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class IMDBParser extends BasicHtmlParser {
	private Rating rating = null;

	protected void parseHtmlContent(String data) throws ParseError {
		Document doc = Jsoup.parse(data);
		if (doc != null) {
			rating = new Rating();
			rating.setRatingType(0);
			rating.setValue(getRating(doc));
			rating.setVotes(getVotingUsers(doc));
		}
	}

	/**
	 * Tries the first element whose itemprop is ratingValue. If that element is missing or not a
	 * number, it falls back to the first star-box-giga-star element, and returns -1 when both
	 * fail.
	 */
	private double getRating(Document doc) {
		double rate;
		try {
			Elements es = doc.getElementsByAttributeValue("itemprop",
					"ratingValue");
			return Double.valueOf(es.get(0).text());
		} catch (Exception e) {
			rate = -1;
		}
		Elements es = doc.getElementsByClass("star-box-giga-star");
		try {
			if (es.size() > 0)
				rate = Double.valueOf(es.get(0).text());
		} catch (NumberFormatException e) {
			rate = -1;
		}
		return rate;
	}

	private int getVotingUsers(Document doc) {
		int rate;
		// Strips commas before parsing, so "1,234" gives 1234. With no ratingCount element the
		// result is -1.
		Elements e = doc.getElementsByAttributeValue("itemprop", "ratingCount");
		if (e.size() > 0)
			rate = Integer.valueOf(e.get(0).text().replace(",", ""));
		else
			rate = -1;

		return rate;
	}

	public Rating getImdbRating() {
		return rating;
	}

}
