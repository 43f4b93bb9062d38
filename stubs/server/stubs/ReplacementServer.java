/*
 * Replacement for every server the app calls, none of which can be had here: the feed host
 * (m.provider.example), the MyBox pages (provider.example), the MyBox sign-in (m.portal.example,
 * a plain stand-in), the movie-sheet banner host (static.cinema-ads.example) and the crash-report
 * collector (trace-collector.example). stubs/hosts maps them all to 127.0.0.1, where this one
 * server answers on port 80 by path, from the files under stubs/data:
 * - www/: feed, page and image files, served as they are;
 * - cities.txt ("label|id" lines): the city search, by name prefix;
 * - gallery/NAME.txt ("title|abstract|image" lines, an item with no photo without its image): the
 *   pages of gallery NAME, nine items from first=N;
 * - accounts.txt ("email|password|nickname" lines): the MyBox sign-in, which reads them from the
 *   POSTed form.
 * Crash reports are printed and kept in REPORTS.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {

	private static final File DATA = new File("stubs/data");
	private static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
	private static final int PAGE = 9;
	private static final Pattern GALLERY_PAGE = Pattern.compile("/gallery/(\\w+)/?");
	private static final String FEED_HOST = "http://m.provider.example";

	/** Session id to nickname, for the fw_sid cookies given at sign-in. */
	private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

	/** Every crash report received, its form fields by name. */
	public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<Map<String, String>>();

	private static HttpServer sServer;

	private ReplacementServer() {
	}

	/** Starts the server once per JVM. */
	public static synchronized void start() throws IOException {
		if (sServer != null)
			return;
		sServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		sServer.createContext("/", ReplacementServer::handle);
		sServer.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		}));
		sServer.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			Matcher gallery = GALLERY_PAGE.matcher(path);
			if (path.equals("/gettrace/")) {
				report(ex);
			} else if (path.equals("/meteo/istat")) {
				cities(ex, query);
			} else if (gallery.matches() && query != null && query.startsWith("first=")) {
				galleryPage(ex, gallery.group(1), Integer.parseInt(query.substring(6)));
			} else if (path.startsWith("/mybox/api/login")) {
				login(ex, posted(ex));
			} else if (path.startsWith("/mybox/")) {
				String nick = session(ex);
				if (nick == null)
					send(ex, 403, "no session", StandardCharsets.UTF_8);
				else if (path.equals("/mybox/home.xml"))
					send(ex, 200, "<user><nickname>" + nick + "</nickname></user>", StandardCharsets.UTF_8);
				else
					file(ex, path);
			} else {
				file(ex, path);
			}
		} catch (RuntimeException e) {
			send(ex, 400, String.valueOf(e), StandardCharsets.UTF_8);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String body, Charset cs) throws IOException {
		send(ex, code, body.getBytes(cs));
	}

	private static void send(HttpExchange ex, int code, byte[] b) throws IOException {
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static void file(HttpExchange ex, String path) throws IOException {
		File f = new File(new File(DATA, "www"), path);
		if (f.isDirectory())
			f = new File(f, "index.html");
		if (path.contains("..") || !f.isFile()) {
			send(ex, 404, "not found", StandardCharsets.UTF_8);
			return;
		}
		send(ex, 200, Files.readAllBytes(f.toPath()));
	}

	private static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty())
				rows.add(line.split("\\|"));
		return rows;
	}

	private static Map<String, String> form(String s, Charset cs) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (s != null)
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), cs));
			}
		return fields;
	}

	/** The fields of the form POSTed in the request body. */
	private static Map<String, String> posted(HttpExchange ex) throws IOException {
		return form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	private static void report(HttpExchange ex) throws IOException {
		Map<String, String> fields = posted(ex);
		System.out.println("crash report:");
		fields.forEach((k, v) -> System.out.println("  " + k + ": " + v));
		REPORTS.add(fields);
		send(ex, 200, "OK", StandardCharsets.UTF_8);
	}

	/** Every city whose name starts with the query, one "label|id" line each. */
	private static void cities(HttpExchange ex, String query) throws IOException {
		String q = URLDecoder.decode(query == null ? "" : query.replaceFirst("^q=", ""), LATIN1).toLowerCase(Locale.ITALIAN);
		StringBuilder out = new StringBuilder();
		for (String[] city : rows("cities.txt"))
			if (!q.isEmpty() && city[0].toLowerCase(Locale.ITALIAN).startsWith(q))
				out.append(city[0]).append('|').append(city[1]).append('\n');
		send(ex, 200, out.toString(), LATIN1);
	}

	/** Nine items from the first-th (1 for the first), each with its slideshow from there on. */
	private static void galleryPage(HttpExchange ex, String name, int first) throws IOException {
		List<String[]> items = rows("gallery/" + name + ".txt");
		StringBuilder out = new StringBuilder("<gallery total=\"" + items.size() + "\">\n");
		for (int i = Math.max(first, 1); i < first + PAGE && i <= items.size(); i++) {
			String[] it = items.get(i - 1);
			out.append("<item id=\"").append(FEED_HOST).append("/gallery/").append(name).append("?first=").append(i)
					.append("\"><title>").append(it[0]).append("</title><abstract>").append(it[1]).append("</abstract>");
			if (it.length > 2)
				out.append("<image>").append(FEED_HOST).append("/img/").append(it[2]).append("</image>");
			out.append("</item>\n");
		}
		send(ex, 200, out.append("</gallery>").toString(), StandardCharsets.UTF_8);
	}

	/** A listed account gets a new fw_sid session cookie; anything else is refused. */
	private static void login(HttpExchange ex, Map<String, String> fields) throws IOException {
		for (String[] account : rows("accounts.txt")) {
			if (account[0].equals(fields.get("email")) && account[1].equals(fields.get("password"))) {
				String sid = UUID.randomUUID().toString();
				SESSIONS.put(sid, account[2]);
				ex.getResponseHeaders().add("Set-Cookie", "fw_sid=" + sid + "; Path=/");
				send(ex, 200, "OK", StandardCharsets.UTF_8);
				return;
			}
		}
		send(ex, 401, "login refused", StandardCharsets.UTF_8);
	}

	private static String session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String cookie : header.split(";\\s*"))
				if (cookie.startsWith("fw_sid="))
					return SESSIONS.get(cookie.substring(7));
		return null;
	}
}
