/*
 * Reads the first ul.filelist of a page into a mixed list of folders (Directory) and files (File),
 * kept as FSFolderItem in page order. parse clears the list, walks the direct li children and
 * hands items with the folder or file class to parseDirectory or parseFile. Folders whose id
 * cannot be found come back null and are dropped.
 */
package com.minovex.fs.data.parsers;

import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.FileTranslation;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FolderParser extends BasicFSPageParser {

	private ArrayList<FSFolderItem> items = new ArrayList<FSFolderItem>();

	/**
	 * Captures the digits after "?folder=", e.g. "/x?folder=123" yields "123".
	 */
	private final Pattern folderPattern = Pattern.compile("\\?folder=(\\d+)");

	/**
	 * @return the parsed folder items
	 */
	public ArrayList<FSFolderItem> getFolderItems() {
		return items;
	}
	
	/**
	 * @param li
	 * @return the directory, or null if no folder id was found
	 */
	private Directory parseDirectory(Element li) {
		Directory dir = new Directory();
		Elements subtypes = li.select("a.link-subtype");
		for(Element sub:subtypes) {
			FileTranslation trans = new FileTranslation();
			trans.setName(sub.text());
			for(String classN : sub.classNames()) {
				// The first class starting with "m-" gives the language, e.g. "m-RU" gives "ru".
				if (classN.toLowerCase().startsWith("m-")) {
					trans.setLanguage(classN.toLowerCase().substring(2));
					break;
				}
			}
			dir.getTranslations().add(trans);
		}
		Element linkItem = li.select("a.title").get(0);
		Elements titleBs = linkItem.select("b");
		Element titleB = null;
		if (titleBs.size() > 0)
			titleB = titleBs.get(0);
		String title = titleB == null ? linkItem.text():titleB.text();
		// The first material-size child is only stored; when a second one appears, the stored
		// value is appended if non-empty, e.g. "Title [720p]", and scanning stops.
		String q = null;
		for(Element material:li.children())
			if (material.hasClass("material-size")) {
				if (q == null)
					q = material.text();
				else {
					if (q != null && q.length() > 0) {
						title = title + " [" + q + "]";
						break;
					}
				}
			}
		dir.setName(title);
		// An anchor name like "fl42" gives id "42" directly; otherwise the id is taken from the
		// folder query of the title href or the folder-filelist link.
		String id = linkItem.attr("name");
		if (id.length() > 0 && id.startsWith("fl"))
			dir.setId(id.substring(2));
		else {
			String fileUrl = null;
			Elements folderFileList = li.select("a.folder-filelist");
			// Title hrefs of five characters or fewer count as absent, so the folder-filelist link
			// is used.
			if (linkItem.attr("href").length() > 5)
				fileUrl = linkItem.attr("href");
			else
				if (folderFileList.size() > 0)
					fileUrl = folderFileList.get(0).attr("href");
			String folder = null;
			if (fileUrl != null) {
				Matcher foldermatcher = folderPattern.matcher(fileUrl);
				if (foldermatcher.find())
					folder = foldermatcher.group(1);
			}
			// Returning null tells parse to skip this folder.
			if (folder == null)
				dir = null;
			else
				dir.setId(folder);
		}
		return dir;
	}

	/**
	 * @param li
	 * @return the parsed file
	 */
	private File parseFile(Element li) {
		File file = new File();
		// Requires a.link-material with a span inside, else get(0) throws; the file url is kept as
		// given, while the play url gets the site root prefixed.
		Element linkItem = li.select("a.link-material").get(0);
		Elements playLink = li.select("a.b-player-link");
		file.setName(linkItem.select("span").get(0).text());
		file.setFileUrl(linkItem.attr("href"));
		Elements size = li.select("span.material-size");
		if (size.size() > 0)
			file.setSize(size.get(0).text());
		if (playLink != null && playLink.size() > 0) {
			String playUrl = "http://fs.ua"+playLink.get(0).attr("href");
			file.setPlayUrl(playUrl);
		}
		return file;
	}
	
	@Override
	public void parse(Document doc) {
		items.clear();
		if (doc != null) {
			Elements flitems = doc.select("ul.filelist");
			if (flitems.size() > 0) {
				Element list = flitems.get(0);
				for(Element item:list.children())
					if ("li".equals(item.tagName().toLowerCase())) {
						if (item.hasClass("folder")) {
							Directory dir = parseDirectory(item);
							if (dir != null)
								items.add(dir);
						} else
							if (item.hasClass("file")) {
								File file = parseFile(item);
								if (file != null)
									items.add(file);
							}
					} 
			}
		}
	}
}
