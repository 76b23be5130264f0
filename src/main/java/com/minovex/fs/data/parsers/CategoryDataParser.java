/*
 * Builds a list of Item entries from a category page's subject links, each with an absolute url, a
 * poster, a name and an optional extra name and years. parse clears the list first, so getItems
 * shows only the last parsed page.
 */
package com.minovex.fs.data.parsers;

import android.content.Context;

import com.minovex.fs.entities.Item;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CategoryDataParser extends BasicFSPageParser {

	private ArrayList<Item> items = new ArrayList<Item>();
	Context context;

	public CategoryDataParser(Context context) {
		this.context = context;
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
			Elements videoElements = doc.select("a.subject-link");
			for (Element el : videoElements) {
				Item item = new Item();
				item.setUrl("http://fs.ua" + el.attr("href"));
				// Each subject link must contain an img; get(0) throws if it does not.
				Element image = el.select("img").get(0);
				item.setPosterUrl(fixImgUrl(image.attr("src")));
				item.setName(image.attr("alt"));
				Elements extData = el.select("b.m-full span p");
				if (extData.size() > 0) {
					// With two or more paragraphs the first is the extra name, while the last
					// paragraph is always taken as the years.
					if (extData.size() > 1)
						item.setExtName(extData.get(0).text());
					item.setYears(extData.get(extData.size() - 1).text());
				}
				items.add(item);
			}
		}
	}

	/**
	 * Replaces the "/6/" size segment of a poster url with "/10/".
	 */
	private String fixImgUrl(String src) {
		// Example: for ".../6/a.jpg" the index lands two characters before the last slash, on
		// "/6/", giving ".../10/a.jpg"; other urls come back unchanged.
		int index = src.lastIndexOf("/") - 2;
		if (index > 0 && src.substring(index, index+3).equals("/6/"))
			return String.format("%s/10/%s", src.substring(0, index), src.substring(index+3));
		else
			return src;
	}
}
