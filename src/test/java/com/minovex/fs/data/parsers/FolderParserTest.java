/*
 * Feeds FolderParser one filelist holding folders, files and an unrelated row, and checks which
 * items it keeps and how each field is read.
 */
package com.minovex.fs.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.File;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderParserTest {

	@Test
	public void foldersTakeTheirIdLanguagesAndQualityAndFilesTheirPlayPage() {
		FolderParser parser = new FolderParser();
		parser.parse(Jsoup.parse("<ul class=\"filelist\">"
				+ "<li class=\"folder\"><a class=\"title\" name=\"fl7\"><b>HD</b> x</a>"
				+ "<a class=\"link-subtype M-Ru\">R</a><a class=\"link-subtype m-en\">E</a>"
				+ "<span class=\"material-size\">720p</span><span class=\"material-size\">1 ГБ</span></li>"
				+ "<li class=\"folder\"><a class=\"title\" href=\"#\">Extras</a><a class=\"folder-filelist\" href=\"/v?folder=42\">l</a>"
				+ "<span class=\"material-size\">5 МБ</span></li>"
				+ "<li class=\"folder\"><a class=\"title\" href=\"#\">No id</a></li>"
				+ "<li class=\"other\">ad</li>"
				+ "<li class=\"file\"><a class=\"link-material\" href=\"http://fs.ua/get/dl/3/a.mp4\"><span>a.mp4</span></a>"
				+ "<span class=\"material-size\">1.4 ГБ</span><a class=\"b-player-link\" href=\"/get/play/3\">p</a></li>"
				+ "<li class=\"file\"><a class=\"link-material\" href=\"http://fs.ua/get/dl/4/b.srt\"><span>b.srt</span></a></li>"
				+ "</ul>"));
		// Four of the six list items are kept; the folder with no id and the row of another class
		// are dropped.
		assertEquals(4, parser.getFolderItems().size());
		Directory hd = (Directory) parser.getFolderItems().get(0);
		// Here the id comes from the title's name attribute after its "fl" prefix; Extras has no
		// name attribute and takes its id from the folder= parameter of its list link.
		assertEquals("7", hd.getId());
		// "HD [720p]" joins the bold title text with the first size in brackets; Extras, whose
		// only size is "5 МБ", keeps its plain title.
		assertEquals("HD [720p]", hd.getName());
		// Languages come lower-cased from the class after link-subtype, whatever its case: M-Ru
		// gives "ru" and m-en gives "en", in page order.
		assertEquals("ru", hd.getTranslations().get(0).getLanguage());
		assertEquals("en", hd.getTranslations().get(1).getLanguage());
		Directory extras = (Directory) parser.getFolderItems().get(1);
		assertEquals("42", extras.getId());
		assertEquals("Extras", extras.getName());
		File video = (File) parser.getFolderItems().get(2);
		// The relative player link "/get/play/3" comes back absolute; b.srt, which has no player
		// link, keeps a null play address.
		assertEquals("http://fs.ua/get/play/3", video.getPlayUrl());
		assertEquals("1.4 ГБ", video.getSize());
		File subs = (File) parser.getFolderItems().get(3);
		assertEquals("http://fs.ua/get/dl/4/b.srt", subs.getFileUrl());
		assertNull(subs.getPlayUrl());
	}
}
