/*
 * Fills one ItemDetails from a detail page: title, screenshot urls, description, status,
 * subcategory, lists of related names and the files base url. Each parse call replaces the
 * previous result, and a null document leaves it untouched.
 */
package com.minovex.fs.data.parsers;

import android.content.Context;
import android.text.Html;

import com.minovex.fs.entities.ItemDetails;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class ItemDetailsParser extends BasicFSPageParser {

	private ItemDetails itemDetails;
	Context context;
	/**
	 * Captures the single-quoted value after "baseurl:" up to the next quote.
	 */
	private final Pattern urlPattern = Pattern.compile("baseurl:\\s*'([^']+)",Pattern.CASE_INSENSITIVE|Pattern.MULTILINE|Pattern.DOTALL);

	public ItemDetailsParser(Context context) {
		this.context = context;
	}

	/**
	 * @return the parsed item details
	 */
	public ItemDetails getItemDetails() {
		return itemDetails;
	}

	@Override
	public void parse(Document doc) {
		if (doc != null) {
			itemDetails = new ItemDetails();
			Element headElement = doc.select(".head h1").get(0);
			// The title is the last child node of the h1, which may be bare text; Html.fromHtml
			// strips markup and decodes entities before trimming.
			Node titleElement = headElement.childNode(headElement.childNodes().size()-1);
			itemDetails.setName(Html.fromHtml(titleElement.toString()).toString().trim());
			Elements images = doc.select("#b-screenshots-gallery .items a.item");
			for (Element el : images) {
				itemDetails.getImages().add(fixImgUrl(el.attr("rel")));
			}
			Elements infos = doc.select(".item-info");
			Elements relations;
			// Pages with .item-info take description, status and relation links from it; other
			// pages take relation links from ul.b-material-info list items.
			if (infos.size() > 0) {
				Element itemInfo = infos.get(0);
				Elements desc = itemInfo.select("p");
				if (desc.size() > 0)
					itemDetails.setDescription(desc.get(desc.size()-1).text());
				// The status value is the text of the element right after the cell holding the
				// "Статус:" label.
				Elements status = itemInfo.select("td:containsOwn(Статус:)");
				if (status.size() > 0)
					itemDetails.setStatus(status.get(0).nextElementSibling().text());
				relations = itemInfo.select("tbody a");
			} else {
				relations = doc.select("ul.b-material-info>li>a");
			}
			// Requires b.b-subcategory-title inside the heading; get(0) throws if it is missing.
			itemDetails.setSubcategory(headElement.select("b.b-subcategory-title").get(0).text());
			if (relations != null) {
				for(Element el:relations) {
					String href = el.attr("href");
					String text = el.text();
					// Each link goes to the first list whose search fragment appears in its href;
					// links matching none are ignored.
					if (href.contains("genre&search"))
						itemDetails.getGenre().add(text);
					else if (href.contains("sport_type&search"))
						itemDetails.getSportType().add(text);
					else if (href.contains("year&search"))
						itemDetails.getYear().add(text);
					else if (href.contains("made_in&search"))
						itemDetails.getCountry().add(text);
					else if (href.contains("director&search"))
						itemDetails.getDirector().add(text);
					else if (href.contains("cast&search"))
						itemDetails.getCast().add(text);
					else if (href.contains("year&search"))
						itemDetails.getYear().add(text);
					else if (href.contains("leader&search"))
						itemDetails.getLeader().add(text);
					else if (href.contains("performer&search"))
						itemDetails.getPerformer().add(text);
					else if (href.contains("participants&search"))
						itemDetails.getParticipant().add(text);
				}
			}
			Elements baseEl = doc.select(".b-actions-panel a.b-files-folders-link");
			if (baseEl.size() > 0) {
				String rel = baseEl.get(0).attr("rel");
				Matcher urlMatcher = urlPattern.matcher(rel);
				if (urlMatcher.find()) {
					// The captured path is made absolute with the site root.
					itemDetails.setUrl("http://fs.ua"+urlMatcher.group(1));
				}
			}
				
		}
	}

	/**
	 * Replaces the "/10/" size segment of a screenshot url with "/1/".
	 */
	private String fixImgUrl(String src) {
		// Example: ".../10/a.jpg" gives ".../1/a.jpg"; urls without that segment are returned
		// unchanged.
		int index = src.lastIndexOf("/") - 3;
		if (index > 0 && src.substring(index, index+4).equals("/10/"))
			return String.format("%s/1/%s", src.substring(0, index), src.substring(index+4));
		else
			return src;
	}
}
