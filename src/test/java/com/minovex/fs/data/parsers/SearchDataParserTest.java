/*
 * Checks that SearchDataParser turns rows of a search results table into Items. row builds one
 * video row, with a poster image and a title link, and shown joins an Item's fields into one
 * string so a single assert can compare them all. The test parses two video rows that sit on
 * either side of a row with no link.
 */
package com.minovex.fs.data.parsers;

import static org.junit.Assert.assertEquals;

import com.minovex.fs.entities.Item;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchDataParserTest {

	private static String row(String id, String title) {
		return "<tr><td class=\"image-wrap\"><img src=\"http://fs.ua/poster/5/" + id + ".jpg\"></td><td class=\"info\">"
				+ "<span class=\"m-video\">Фильмы</span> <a class=\"title\" href=\"/video/films/item/" + id + ".html\">" + title + "</a></td></tr>";
	}

	private static String shown(Item item) {
		return item.getName() + " | " + item.getExtName() + " | " + item.getYears() + " | " + item.getPosterUrl() + " | " + item.getUrl();
	}

	@Test
	public void videoRowsBecomeItemsWithWhatTheirTitleHolds() {
		SearchDataParser parser = new SearchDataParser(null);
		// The middle row has no image and no title link, and the count of 2 shows that it yields
		// no item.
		parser.parse(Jsoup.parse("<div class=\"b-search-results\"><table><tbody>" + row("i6", "Семь дней в Карпатах (2010)")
				+ "<tr><td class=\"info\">Реклама</td></tr>" + row("i2", "Тихая гавань / Quiet Harbour") + "</tbody></table></div>"));
		assertEquals(2, parser.getItems().size());
		// A trailing year in parentheses moves into years and leaves extName null, a title with a
		// slash splits into name and extName, and the poster path goes from /poster/5/ to
		// /poster/10/.
		assertEquals("Семь дней в Карпатах | null | 2010 | http://fs.ua/poster/10/i6.jpg | http://fs.ua/video/films/item/i6.html",
				shown(parser.getItems().get(0)));
		assertEquals("Тихая гавань | Quiet Harbour | null | http://fs.ua/poster/10/i2.jpg | http://fs.ua/video/films/item/i2.html",
				shown(parser.getItems().get(1)));
	}
}
