/*
 * Builds a list of Proxy entries, each an ip and a port, from a DataGrid table; parse clears the
 * list first.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.Proxy;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProxyParser extends BasicFSPageParser {

	private ArrayList<Proxy> items = new ArrayList<Proxy>();

	/**
	 * @return the parsed proxies
	 */
	public ArrayList<Proxy> getItems() {
		return items;
	}

	private final Pattern urlPattern = Pattern.compile("<a[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	
	@Override
	public void parse(Document doc) {
		items.clear();
		if (doc != null) {
			// Only Odd and Even rows whose sibling index is under 10 are read.
			Elements rows = doc.select("table.DataGrid tr.Odd:lt(10),table.DataGrid tr.Even:lt(10)");
			for(Element element:rows) {
				try {
					Elements tds = element.getElementsByTag("td");
					if (tds.size() > 2) {
						Proxy proxy = new Proxy();
						Element ipEl = tds.get(0);
						// The ip cell holds script data: the IPDecode wrapper is stripped, the
						// rest url-decoded, and the text of the anchor inside is taken as the ip.
						String afterDecode = URLDecoder.decode(ipEl.data()
																.replace("IPDecode(\"", "")
																.replace("\")", "")
																.trim(), "UTF-8");
						Matcher matches = urlPattern.matcher(afterDecode);
						if (matches.find()) {
							String ip = matches.group(1);
							proxy.setIp(ip);
							proxy.setPort(Integer.parseInt(tds.get(1).text()));
							items.add(proxy);
						}
					}
				} catch(Exception e) {
					// Any failure in a row, such as a non-numeric port, is printed and that row
					// skipped.
					e.printStackTrace();
				}
			}
		}
	}
}
