/*
 * Builds Item entries from search results, keeping only rows marked as video. parseHtmlContent
 * rejects pages carrying the geo_is_ua '0' flag before the base class parses, and parseName splits
 * each title into name, extra name and years.
 */
package com.minovex.fs.data.parsers;

import android.content.Context;

import com.minovex.fs.entities.Item;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchDataParser extends BasicFSPageParser {

	private ArrayList<Item> items = new ArrayList<Item>();
	Context context;

	public SearchDataParser(Context context) {
		this.context = context;
	}

	@Override
	protected void parseHtmlContent(String data) throws AuthError, ParseError {
		// Such pages throw ParseError with an empty message instead of being parsed.
		if (data.trim().length() > 0 && data.contains("geo_is_ua: '0',")) {
			throw new ParseError("");
		}
		super.parseHtmlContent(data);
	}
	
	/**
	 * @return the parsed items
	 */
	public ArrayList<Item> getItems() {
		return items;
	}

	@Override
	public void parse(Document doc) {
		items.clear();
		if (doc != null) {
			Elements videoElements = doc.select(".b-search-results tbody tr");
			for (Element el : videoElements) {
				Elements span = el.select("span.m-video");
				if (span.size() > 0) {
					Item item = new Item();
					Element imgEl = el.select("td.image-wrap img").get(0);
					item.setPosterUrl(fixImgUrl(imgEl.attr("src")));
					Element title = el.select("a.title").get(0);
					item.setUrl("http://fs.ua"+title.attr("href"));
					parseName(title.text(), item);
					items.add(item);
				}
			}
		}
	}
	
	/**
	 * Splits a title of the form "name / ext name (years)" into the item's fields.
	 */
	private void parseName(String text, Item item) {
		int indexC = text.lastIndexOf(")");
		int indexO = text.lastIndexOf("(");
		int indexEx = text.lastIndexOf("/");
		boolean yearParsed = false;
		// Years are read only when both brackets exist, with text between them and "(" past index
		// 2. Example: "Name / Other (2010)" gives years "2010", name "Name", extra name "Other".
		if (indexC > indexO + 1 && indexO > 2) {
			item.setYears(text.substring(indexO+1, indexC).trim());
			yearParsed = true;
		}
		// With no slash past index 0, the bracket becomes the split point, so "Name (2010)" gives
		// name "Name" and no extra name.
		if (yearParsed && indexEx <=0)
			indexEx = indexO;

		if (indexEx > 2) {
			int indexL = text.length();
			if (yearParsed)
				indexL = indexO;
			item.setName(text.substring(0, indexEx).trim());
			if ((indexEx + 1) < indexL)
				item.setExtName(text.substring(indexEx+1, indexL).trim());
		}	else
			item.setName(text); 
	}
	
	/**
	 * Replaces the "/5/" size segment of a poster url with "/10/".
	 */
	private String fixImgUrl(String src) {
		int index = src.lastIndexOf("/") - 2;
		if (index > 0 && src.substring(index, index+3).equals("/5/"))
			return String.format("%s/10/%s", src.substring(0, index), src.substring(index+3));
		else
			return src;
	}
	
}
