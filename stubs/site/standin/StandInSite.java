/*
 * Stand-in for the web sites the app and its library read, none of which can be reached here:
 * the video site http://fs.ua, the proxy list http://www.freeproxylists.net, IMDb title pages
 * (http://www.imdb.com) and Kinopoisk rating XML (http://www.kinopoisk.ru). Every page is computed
 * from stubs/site/catalogue.json (found from the project folder, the working directory) and from
 * the request. stubs/hosts points those names at 127.0.0.1, where it listens. The proxy list names
 * the stand-in itself, which serves requests with an absolute target as that proxy. With the
 * system property site.geoblock=true it geo-blocks direct visitors as the real site did.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInSite implements HttpHandler {

	private static final String KEY = "standin.StandInSite.server";
	private static final Path DIR = Paths.get("stubs", "site");
	private static final int PORT = 80;
	private static final String HTML = "text/html; charset=utf-8";
	private static final String SITE = "http://fs.ua";
	private static final String NOT_FOUND = "<html><body>Not found</body></html>";
	private static final Pattern CATEGORY = Pattern.compile("/video/(?:(\\w+)/)?");
	/** Download link, download address, play page and stream of a file, by the file's id. */
	private static final Pattern FILE = Pattern.compile("/(get/dl|dl|get/play|stream)/(\\d+)(/.+|\\.mp4)?");
	private static final Pattern IMDB = Pattern.compile("/title/(\\w+)/?");
	private static final Pattern KINOPOISK = Pattern.compile("/rating/(\\w+)\\.xml");

	static class Catalogue {
		int pageSize;
		Map<String, String> categories, languages;
		List<Video> videos;
		Map<String, Rating> imdb;
		Map<String, Map<String, Rating>> kinopoisk;
	}

	static class Video {
		String id, category, name, otherName, added, status, description;
		List<String> years, genres, sportTypes, countries, directors, cast, leaders, performers, participants;
		double rating;
		int screenshots;
		List<Folder> folders;
		List<FileEntry> files;
	}

	static class Folder {
		String name, quality;
		List<String> langs;
		List<Folder> folders;
		List<FileEntry> files;
		transient int id;
	}

	static class FileEntry {
		String name;
		int size;
		boolean play;
		transient int id;
	}

	static class Rating {
		double rating;
		long votes;
	}

	private final Catalogue data;
	private final Map<String, Video> videoByPath = new HashMap<String, Video>();
	private final Map<Integer, Folder> folderById = new HashMap<Integer, Folder>();
	private final Map<Integer, FileEntry> fileById = new HashMap<Integer, FileEntry>();
	private int lastId = 0;

	StandInSite() throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(DIR.resolve("catalogue.json")), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, Catalogue.class);
		}
		for (Video v : data.videos) {
			videoByPath.put(path(v), v);
			number(v.folders, v.files);
		}
	}

	/**
	 * Starts the site once per JVM. The server is kept in the system properties, which all class
	 * loaders share. Its threads are daemons, so it never holds the JVM open.
	 */
	public static void ensureStarted() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) != null)
				return;
			final HttpServer[] server = new HttpServer[1];
			final Exception[] failure = new Exception[1];
			Thread starter = new Thread(new Runnable() {
				public void run() {
					try {
						server[0] = start();
					} catch (Exception e) {
						failure[0] = e;
					}
				}
			});
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			if (failure[0] != null)
				throw new IllegalStateException("stand-in site could not start on port " + PORT, failure[0]);
			System.getProperties().put(KEY, server[0]);
		}
	}

	private static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("0.0.0.0", PORT), 0);
		server.createContext("/", new StandInSite());
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in site");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	private static boolean geoblock() {
		return "true".equals(System.getProperty("site.geoblock"));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			// Requests with an absolute target are answered here from the catalogue, not forwarded
			// to the named host as a real proxy would do.
			boolean proxied = uri.isAbsolute();
			String host = proxied ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/+", "/");
			Map<String, String> query = query(uri.getRawQuery());
			boolean blocked = !proxied && geoblock();
			Matcher m;
			if (host.equals("fs.ua"))
				site(ex, path, query, blocked);
			else if (host.equals("www.freeproxylists.net") && path.equals("/"))
				send(ex, 200, HTML, proxyList());
			else if (host.equals("www.imdb.com") && (m = IMDB.matcher(path)).matches()
					&& data.imdb.containsKey(m.group(1)))
				send(ex, 200, HTML, imdbPage(data.imdb.get(m.group(1))));
			else if (host.equals("www.kinopoisk.ru") && (m = KINOPOISK.matcher(path)).matches()
					&& data.kinopoisk.containsKey(m.group(1)))
				send(ex, 200, "text/xml; charset=utf-8", kinopoiskXml(data.kinopoisk.get(m.group(1))));
			else
				send(ex, 404, HTML, NOT_FOUND);
		} finally {
			ex.close();
		}
	}

	private void site(HttpExchange ex, String path, Map<String, String> query, boolean blocked) throws IOException {
		Matcher category = CATEGORY.matcher(path);
		Video video = videoByPath.get(path);
		String folder = query.getOrDefault("folder", "0");
		Matcher m = FILE.matcher(path);
		FileEntry file = m.matches() ? fileById.get(number(m.group(2))) : null;
		String fileAction = file == null ? "" : m.group(1);
		// Every image path gets the same poster.png whatever picture it names, and download and
		// stream bodies are 16 zero bytes rather than the file itself.
		if (path.endsWith(".jpg") || path.endsWith(".png"))
			send(ex, 200, "image/png", Files.readAllBytes(DIR.resolve("poster.png")));
		else if (path.equals("/video/search.aspx"))
			send(ex, 200, HTML, searchPage(query.getOrDefault("search", ""), page(query), blocked));
		else if (category.matches() && (category.group(1) == null || data.categories.containsKey(category.group(1))))
			send(ex, 200, HTML, categoryPage(category.group(1), query.get("sort"), page(query)));
		else if (video != null && !query.containsKey("ajax"))
			send(ex, 200, HTML, videoPage(video));
		else if (video != null && (folder.equals("0") || folderById.containsKey(number(folder))))
			send(ex, 200, HTML, blocked ? "" : folderList(folderById.get(number(folder)), video));
		else if (fileAction.equals("get/dl")) {
			ex.getResponseHeaders().set("Location", SITE + "/dl/" + file.id + "/" + file.name);
			ex.sendResponseHeaders(302, -1);
		} else if (fileAction.equals("dl"))
			send(ex, 200, contentType(file.name), new byte[16]);
		else if (fileAction.equals("get/play") && file.play)
			send(ex, 200, HTML, blocked ? "" : "<html><body><script type=\"text/javascript\">\nvar player = {\n\tlink: '"
					+ SITE + "/stream/" + file.id + ".mp4',\n\tautoplay: true\n};\n</script></body></html>");
		else if (fileAction.equals("stream") && file.play)
			send(ex, 200, "video/mp4", new byte[16]);
		else
			send(ex, 404, HTML, NOT_FOUND);
	}

	private String categoryPage(String category, String sort, int page) {
		List<Video> videos = new ArrayList<Video>();
		for (Video v : data.videos)
			if (category == null || category.equals(v.category))
				videos.add(v);
		Comparator<Video> order;
		if ("new".equals(sort))
			order = Comparator.comparing((Video v) -> v.added);
		else if ("year".equals(sort))
			order = Comparator.comparing((Video v) -> Collections.max(v.years));
		else
			order = Comparator.comparingDouble((Video v) -> v.rating);
		videos.sort(order.reversed());
		StringBuilder html = new StringBuilder(page(category == null ? "Видео" : data.categories.get(category), ""));
		html.append("<div class=\"b-section-list\">\n");
		for (Video v : slice(videos, page)) {
			html.append("<a class=\"subject-link\" href=\"").append(path(v)).append("\">")
				.append("<span class=\"m-poster\"><img src=\"").append(SITE).append("/poster/6/").append(v.id).append(".jpg\" alt=\"")
				.append(esc(v.name)).append("\"></span><b class=\"m-full\"><b class=\"subject-link-title\">").append(esc(v.name))
				.append("</b><span>").append(v.otherName.isEmpty() ? "" : "<p>" + esc(v.otherName) + "</p>").append("<p>").append(years(v)).append("</p></span></b></a>\n");
		}
		return html.append("</div>\n</body></html>").toString();
	}

	private String videoPage(Video v) {
		StringBuilder html = new StringBuilder(page(v.name, ""));
		html.append("<div class=\"b-view-material\">\n<div class=\"head\"><h1><b class=\"b-subcategory-title\">")
			.append(esc(data.categories.get(v.category))).append("</b> ").append(esc(v.name)).append("</h1></div>\n");
		html.append("<div id=\"b-screenshots-gallery\"><div class=\"items\">");
		for (int i = 1; i <= v.screenshots; i++)
			html.append("<a class=\"item\" href=\"#\" rel=\"").append(SITE).append("/shot/10/").append(v.id).append('-').append(i).append(".jpg\"></a>");
		html.append("</div></div>\n<div class=\"item-info\"><table><tbody>\n");
		links(html, "Год:", "year", v.years);
		links(html, "Страна:", "made_in", v.countries);
		links(html, "Жанр:", "genre", v.genres);
		links(html, "Вид спорта:", "sport_type", v.sportTypes);
		links(html, "Режиссёр:", "director", v.directors);
		links(html, "В ролях:", "cast", v.cast);
		links(html, "Ведущий:", "leader", v.leaders);
		links(html, "Исполнитель:", "performer", v.performers);
		links(html, "Участники:", "participants", v.participants);
		if (v.status != null)
			html.append("<tr><td>Статус:</td><td>").append(esc(v.status)).append("</td></tr>\n");
		html.append("</tbody></table>\n<p class=\"item-decription full\">").append(esc(v.description)).append("</p></div>\n");
		html.append("<div class=\"b-actions-panel\"><a class=\"b-files-folders-link\" href=\"#\" rel=\"{ baseurl: '")
			.append(path(v)).append("', folder: 0 }\">Файлы</a></div>\n</div>\n</body></html>");
		return html.toString();
	}

	private void links(StringBuilder html, String label, String key, List<String> values) {
		if (values == null || values.isEmpty())
			return;
		html.append("<tr><td>").append(label).append("</td><td>");
		for (int i = 0; i < values.size(); i++)
			html.append(i > 0 ? ", " : "").append("<a href=\"/video/search.aspx?").append(key).append("&amp;search=")
				.append(URLEncoder.encode(values.get(i), StandardCharsets.UTF_8)).append("\">").append(esc(values.get(i))).append("</a>");
		html.append("</td></tr>\n");
	}

	/**
	 * The list of one folder, or of the video's top level when folder is null.
	 */
	private String folderList(Folder folder, Video v) {
		List<Folder> folders = folder == null ? v.folders : folder.folders;
		List<FileEntry> files = folder == null ? v.files : folder.files;
		StringBuilder html = new StringBuilder("<ul class=\"filelist\">\n");
		for (Folder f : list(folders)) {
			html.append("<li class=\"folder\"><div class=\"header\"><a class=\"title\" href=\"#\" name=\"fl").append(f.id)
				.append("\"><b>").append(esc(f.name)).append("</b></a>");
			for (String lang : list(f.langs))
				html.append(" <a class=\"link-subtype m-").append(lang).append("\" href=\"#\">").append(esc(data.languages.get(lang))).append("</a>");
			html.append("</div>");
			if (f.quality != null)
				html.append("<span class=\"material-size\">").append(esc(f.quality)).append("</span>");
			html.append("<span class=\"material-size\">").append(size(size(f))).append("</span></li>\n");
		}
		for (FileEntry f : list(files)) {
			html.append("<li class=\"file\"><a class=\"link-material\" href=\"").append(SITE).append("/get/dl/").append(f.id).append('/')
				.append(f.name).append("\"><span>").append(esc(f.name)).append("</span></a> <span class=\"material-size\">")
				.append(size(f.size)).append("</span>");
			if (f.play)
				html.append(" <a class=\"b-player-link\" href=\"/get/play/").append(f.id).append("\">Смотреть</a>");
			html.append("</li>\n");
		}
		return html.append("</ul>\n").toString();
	}

	private String searchPage(String search, int page, boolean blocked) {
		List<Video> found = new ArrayList<Video>();
		String q = search.toLowerCase(Locale.ROOT);
		for (Video v : data.videos)
			if (v.name.toLowerCase(Locale.ROOT).contains(q) || v.otherName.toLowerCase(Locale.ROOT).contains(q))
				found.add(v);
		StringBuilder html = new StringBuilder(page("Поиск: " + search, "<script type=\"text/javascript\">\nvar FS_GLOBALS = {\n\tgeo_is_ua: '"
				+ (blocked ? "0" : "1") + "',\n\tsearch: true\n};\n</script>\n"));
		html.append("<div class=\"b-search-results\"><table><tbody>\n");
		for (Video v : slice(found, page)) {
			html.append("<tr><td class=\"image-wrap\"><img src=\"").append(SITE).append("/poster/5/").append(v.id)
				.append(".jpg\" alt=\"\"></td><td class=\"info\"><span class=\"m-video\">").append(esc(data.categories.get(v.category)))
				.append("</span> <a class=\"title\" href=\"").append(path(v)).append("\">").append(esc(v.name))
				.append(v.otherName.isEmpty() ? "" : " / " + esc(v.otherName)).append(" (").append(years(v)).append(")</a></td></tr>\n");
		}
		return html.append("</tbody></table></div>\n</body></html>").toString();
	}

	private String proxyList() {
		String anchor = "<a href=\"http://www.freeproxylists.net/127.0.0.1.html\">127.0.0.1</a>";
		return page("Free proxy lists", "") + "<table class=\"DataGrid\">\n<tr class=\"Caption\"><td>IP-адрес</td><td>Порт</td><td>Протокол</td><td>Анонимность</td><td>Страна</td></tr>\n"
				+ "<tr class=\"Odd\"><td><script type=\"text/javascript\">IPDecode(\"" + URLEncoder.encode(anchor, StandardCharsets.UTF_8)
				+ "\")</script></td><td align=\"center\">" + PORT + "</td><td>HTTP</td><td>Anonymous</td><td>Ukraine</td></tr>\n</table>\n</body></html>";
	}

	/**
	 * Holds only the rating box, where a real IMDb title page carries the whole title.
	 */
	private String imdbPage(Rating r) {
		return page("IMDb", "") + "<div class=\"star-box-details\">Ratings: <strong><span itemprop=\"ratingValue\">"
				+ String.format(Locale.US, "%.1f", r.rating) + "</span></strong>/10 from <span itemprop=\"ratingCount\">"
				+ String.format(Locale.US, "%,d", r.votes) + "</span> users</div>\n</body></html>";
	}

	private String kinopoiskXml(Map<String, Rating> ratings) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rating>");
		if (ratings.containsKey("kp"))
			xml.append("<kp_rating num_vote=\"").append(ratings.get("kp").votes).append("\">")
				.append(String.format(Locale.US, "%.3f", ratings.get("kp").rating)).append("</kp_rating>");
		if (ratings.containsKey("imdb"))
			xml.append("<imdb_rating num_vote=\"").append(ratings.get("imdb").votes).append("\">")
				.append(String.format(Locale.US, "%.2f", ratings.get("imdb").rating)).append("</imdb_rating>");
		return xml.append("</rating>\n").toString();
	}

	private String page(String title, String head) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>\n" + head + "</head><body>\n";
	}

	private <T> List<T> slice(List<T> all, int page) {
		int from = Math.min(all.size(), page * data.pageSize);
		return all.subList(from, Math.min(all.size(), from + data.pageSize));
	}

	private void number(List<Folder> folders, List<FileEntry> files) {
		for (Folder f : list(folders)) {
			f.id = ++lastId;
			folderById.put(f.id, f);
			number(f.folders, f.files);
		}
		for (FileEntry f : list(files)) {
			f.id = ++lastId;
			fileById.put(f.id, f);
		}
	}

	private static int size(Folder folder) {
		int size = 0;
		for (Folder f : list(folder.folders))
			size += size(f);
		for (FileEntry f : list(folder.files))
			size += f.size;
		return size;
	}

	private static String size(int mb) {
		return mb >= 1024 ? String.format(Locale.US, "%.1f ГБ", mb / 1024.0) : mb + " МБ";
	}

	private static String path(Video v) {
		String slug = v.otherName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
		return "/video/" + v.category + "/item/" + v.id + (slug.isEmpty() ? "" : "-" + slug) + ".html";
	}

	private static String years(Video v) {
		return String.join(", ", v.years);
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
		case "mp4": return "video/mp4";
		case "avi": return "video/x-msvideo";
		case "mkv": return "video/x-matroska";
		case "mp3": return "audio/mpeg";
		default: return "application/octet-stream";
		}
	}

	private static int page(Map<String, String> query) {
		return Math.max(0, number(query.getOrDefault("page", "0")));
	}

	private static int number(String s) {
		return s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return query;
	}

	private static <T> List<T> list(List<T> l) {
		return l == null ? Collections.<T>emptyList() : l;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head)
			ex.getResponseBody().write(body);
	}
}
