/*
 * Feeds IMDBParser and KinopoiskRatingsParser HTTP entities built from strings with a chosen
 * content type, plus a temporary file. It checks the rating values and vote counts they extract,
 * and the inputs for which parsing throws ParseError. The KP fixture carries both ratings with
 * num_vote attributes, so a single parse fills both the Kinopoisk rating and the IMDb rating.
 */
package com.minovex.video.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.minovex.video.errors.ParseError;

import java.io.File;
import java.nio.file.Files;

import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	private static final String KP = "<rating><kp_rating num_vote=\"210\">6.537</kp_rating>"
			+ "<imdb_rating num_vote=\"987\">6.40</imdb_rating></rating>";

	@Test
	public void imdbPageWithoutRatingGivesMinusOne() throws Exception {
		IMDBParser parser = new IMDBParser();
		// A page without the rating span yields -1 for both the value and the vote count.
		parser.parse(entity("<html><body>No votes yet</body></html>", "text/html; charset=utf-8"));
		assertEquals(-1, parser.getImdbRating().getValue(), 0);
		assertEquals(-1, parser.getImdbRating().getVotes());
		// The same parser is reused, and each parse replaces the values from the one before.
		parser.parse(entity("<span class=\"star-box-giga-star\">6.9</span>", "text/html"));
		assertEquals(6.9, parser.getImdbRating().getValue(), 0);
		// A dash in place of a number falls back to -1.
		parser.parse(entity("<span class=\"star-box-giga-star\">-</span>", "text/html"));
		assertEquals(-1, parser.getImdbRating().getValue(), 0);
		// A JSON content type makes the parser throw.
		parseFails(new IMDBParser(), entity("{}", "application/json"));
	}

	@Test
	public void xmlParserAcceptsOnlyXmlWithVoteCounts() throws Exception {
		KinopoiskRatingsParser parser = new KinopoiskRatingsParser();
		parser.parse(entity(KP, "application/xml"));
		assertEquals(6.537, parser.getKinopoiskRating().getValue(), 0);
		assertEquals(987, parser.getImdbRating().getVotes());
		// An HTML reply is rejected, even though it parses as markup.
		parseFails(new KinopoiskRatingsParser(), entity("<html>login</html>", "text/html"));
		// XML whose rating lacks num_vote fails as well, not just a wrong content type.
		parseFails(new KinopoiskRatingsParser(), entity("<rating><kp_rating>7.1</kp_rating></rating>", "text/xml"));
	}

	@Test
	public void parseFileReadsALocalFile() throws Exception {
		File file = File.createTempFile("rating", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), KP.getBytes("UTF-8"));
		KinopoiskRatingsParser parser = new KinopoiskRatingsParser();
		parser.parseFile(file.getPath());
		assertEquals(210, parser.getKinopoiskRating().getVotes());
		assertEquals(6.4, parser.getImdbRating().getValue(), 0);
		try {
			// A missing file surfaces as ParseError rather than as an I/O exception.
			parser.parseFile(file.getPath() + ".missing");
			fail();
		} catch (ParseError expected) {
		}
	}

	private static StringEntity entity(String body, String type) throws Exception {
		StringEntity entity = new StringEntity(body, "UTF-8");
		// The content type is set separately from the body, so tests can declare any type for the
		// same text.
		entity.setContentType(type);
		return entity;
	}

	private static void parseFails(BasicDataParser parser, StringEntity entity) throws Exception {
		try {
			parser.parse(entity);
			fail();
		} catch (ParseError expected) {
		}
	}
}
