/*
 * Reads two ratings from an XML response into Rating objects. The handler creates each Rating with
 * its vote count when the opening tag arrives and fills in the score at the closing tag. The
 * results sit in the outer fields and stay null until the matching element is seen; a later parse
 * overwrites only the ratings it meets.
 */
package com.minovex.video.data.parsers;

import com.minovex.video.entities.Rating;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class KinopoiskRatingsParser extends BasicXMLParser {

	private Rating kinopoiskRating;
	private Rating imdbRating;

	private class KinopoiskXMLHandler extends BasicXMLHandler {
		public KinopoiskXMLHandler() {
		}

		/*
		 * Event Handlers
		 */
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qName, atts);
			// Tag names are compared case-insensitively against the local name. kp_rating gets
			// type 1 and imdb_rating gets type 0, and in both the votes come from the num_vote
			// attribute.
			if (localName.equalsIgnoreCase("kp_rating")) {
				kinopoiskRating = new Rating();
				kinopoiskRating.setRatingType(1);
				kinopoiskRating.setVotes(Long.parseLong(atts
						.getValue("num_vote")));
			} else if (localName.equalsIgnoreCase("imdb_rating")) {
				imdbRating = new Rating();
				imdbRating.setRatingType(0);
				imdbRating.setVotes(Long.parseLong(atts.getValue("num_vote")));
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			super.endElement(namespaceURI, localName, qName);
			// The score is the text in buff when the element closes, so "7.5" becomes 7.5. Nothing
			// is set if no Rating was created for the tag.
			if (localName.equalsIgnoreCase("kp_rating")) {
				if (kinopoiskRating != null)
					kinopoiskRating.setValue(Double.parseDouble(buff.toString()));
			} else if (localName.equalsIgnoreCase("imdb_rating")) {
				if (imdbRating != null)
					imdbRating.setValue(Double.parseDouble(buff.toString()));
			}
		}
	}

	public KinopoiskRatingsParser() {
		super();
		// Replaces the default handler, so the inherited parse sends events to the inner handler
		// above.
		xmlHandler = new KinopoiskXMLHandler();
	}

	public Rating getKinopoiskRating() {
		return kinopoiskRating;
	}

	public Rating getImdbRating() {
		return imdbRating;
	}

}
