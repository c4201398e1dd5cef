// Stand-in for the forum server (a host that the app talks to, not rebuilt): plain HTTP + JSON on
// loopback, every answer computed from the data file and its sessions.
// Run: java stubs/forum/ForumServer.java PORT stubs/forum/forum.json
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {

	static final long GUEST_MINUTES = 15;

	/** The data file: config flags, archivedPosts (posts kept from an earlier board), members, threads. */
	public final Map<String, Object> data;
	/** Session id -> user name, and session id -> token. */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** Address of a visitor without a session -> when last seen. */
	final Map<String, Long> guests = new ConcurrentHashMap<String, Long>();
	/** Requests received, by path. */
	public final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	public final int port;
	private final File folder;
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		System.out.println("Forum on port " + new ForumServer(Integer.parseInt(args[0]), args[1]).port);
	}

	@SuppressWarnings("unchecked")
	public ForumServer(int port, String dataFile) throws IOException {
		folder = new File(dataFile).getAbsoluteFile().getParentFile();
		data = (Map<String, Object>) new Json(new String(Files.readAllBytes(new File(dataFile).toPath()), "UTF-8")).value();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		this.port = server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> config() {
		return (Map<String, Object>) data.get("config");
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) data.get(name);
	}

	Map<String, Object> member(String username) {
		for (Map<String, Object> member : list("members"))
			if (member.get("username").equals(username))
				return member;
		return null;
	}

	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Integer count = hits.get(path);
		hits.put(path, count == null ? 1 : count + 1);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie != null && cookie.startsWith("session=") ? cookie.substring(8) : null;
		String username = session == null ? null : sessions.get(session);
		if (username == null)
			guests.put(exchange.getRemoteAddress().getAddress().getHostAddress(), System.currentTimeMillis());
		Map<String, String> form = new LinkedHashMap<String, String>();
		Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		for (String pair : body.hasNext() ? body.next().split("&") : new String[0]) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		Map<String, Object> member = member(username);
		if (path.equals("/config")) {
			answer = config();
		} else if (path.equals("/login")) {
			member = member(form.get("username"));
			if (member != null && member.get("password").equals(form.get("password"))) {
				session = UUID.randomUUID().toString();
				sessions.put(session, form.get("username"));
				tokens.put(session, UUID.randomUUID().toString());
				exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/; HttpOnly");
				answer.put("success", true);
				answer.put("token", tokens.get(session));
			} else {
				answer.put("success", false);
				answer.put("message", "Wrong user name or password");
			}
		} else if (path.equals("/user")) {
			if (member == null) {
				send(exchange, 401, "application/json", "{\"success\":false,\"message\":\"Not signed in\"}".getBytes("UTF-8"));
				return;
			}
			answer.put("userId", member.get("userId"));
			answer.put("username", username);
			if (member.get("avatar") != null)
				answer.put("avatarUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatars/" + username + ".png");
			answer.put("restricted", Boolean.TRUE.equals(member.get("restricted")));
		} else if (path.equals("/logout")) {
			boolean ended = member != null && tokens.get(session).equals(form.get("token"));
			if (ended) {
				sessions.remove(session);
				tokens.remove(session);
			}
			answer.put("success", ended);
		} else if (path.equals("/statistics")) {
			boolean open = !"0".equals(config().get("allowStatistics"));
			answer.put("success", open);
			answer.put(open ? "data" : "message", open ? statistics() : "The statistics are not public");
		} else if (path.startsWith("/avatars/") && path.endsWith(".png")
				&& (member = member(path.substring(9, path.length() - 4))) != null && member.get("avatar") != null) {
			send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, (String) member.get("avatar")).toPath()));
			return;
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, "application/json", Json.write(answer).getBytes("UTF-8"));
	}

	Map<String, Object> statistics() {
		long posts = ((Number) data.get("archivedPosts")).longValue();
		Set<Object> authors = new HashSet<Object>();
		for (Map<String, Object> thread : list("threads")) {
			for (Object post : (List<?>) thread.get("posts")) {
				posts++;
				Object author = ((Map<?, ?>) post).get("author");
				if (member((String) author) != null)
					authors.add(author);
			}
		}
		long guestOnline = 0;
		for (long seen : guests.values())
			if (System.currentTimeMillis() - seen < GUEST_MINUTES * 60 * 1000)
				guestOnline++;
		Map<String, Object> statistics = new LinkedHashMap<String, Object>();
		statistics.put("totalThreads", list("threads").size());
		statistics.put("totalPosts", posts);
		statistics.put("totalMembers", list("members").size());
		statistics.put("activeMembers", authors.size());
		statistics.put("totalOnline", sessions.size() + guestOnline);
		statistics.put("guestOnline", guestOnline);
		return statistics;
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Reads and writes JSON: objects, arrays, strings, whole numbers, true, false, null. */
	static final class Json {
		private final String text;
		private int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			char c = skip();
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				at++;
				while (skip() != '}') {
					String key = (String) value();
					skip();
					at++;
					map.put(key, value());
					if (skip() == ',')
						at++;
				}
				at++;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				at++;
				while (skip() != ']') {
					list.add(value());
					if (skip() == ',')
						at++;
				}
				at++;
				return list;
			}
			if (c == '"') {
				StringBuilder s = new StringBuilder();
				while ((c = text.charAt(++at)) != '"')
					s.append(c == '\\' ? escaped(text.charAt(++at)) : c);
				at++;
				return s.toString();
			}
			int start = at;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0)
				at++;
			String word = text.substring(start, at);
			return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : (Object) Long.valueOf(word);
		}

		private char escaped(char c) {
			if (c == 'u') {
				at += 4;
				return (char) Integer.parseInt(text.substring(at - 3, at + 1), 16);
			}
			return c == 'n' ? '\n' : c == 't' ? '\t' : c;
		}

		private char skip() {
			while (Character.isWhitespace(text.charAt(at)))
				at++;
			return text.charAt(at);
		}

		static String write(Object value) {
			StringBuilder s = new StringBuilder();
			if (value instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
					s.append(s.length() == 0 ? "{" : ",").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
				return s.length() == 0 ? "{}" : s.append('}').toString();
			}
			if (value instanceof String) {
				for (char c : ((String) value).toCharArray())
					s.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
				return "\"" + s + "\"";
			}
			return String.valueOf(value);
		}
	}
}
