/*
 * Stand-in for the Twitter search service, written for this project: a small JSON server
 * (JDK HttpServer and Gson) answering GET /search.json?q=<term> with the tweets of a data file
 * whose text holds the term (case-insensitive), and serving the avatar images the data names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public class TwitterServer {

	private JsonArray tweets;
	private Path avatars;
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		TwitterServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083,
				args.length > 1 ? args[1] : "stubs/data");
		System.out.println("Twitter search server on http://127.0.0.1:" + s.getPort() + "/search.json?q=");
	}

	public static TwitterServer start(int port, String dataDir) throws Exception {
		TwitterServer s = new TwitterServer();
		try (Reader r = Files.newBufferedReader(Paths.get(dataDir, "tweets.json"), StandardCharsets.UTF_8)) {
			s.tweets = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("results");
		}
		s.avatars = Paths.get(dataDir, "avatars");
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/search.json", s::search);
		s.http.createContext("/avatars/", s::avatar);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void search(HttpExchange ex) throws IOException {
		String term = "", query = ex.getRequestURI().getRawQuery();
		// Unlike the Twitter search API, this stub reads no parameter but q, so paging parameters
		// such as rpp and page are ignored. It also matches q only as a plain substring of each
		// tweet's text, not as a search query.
		if (query != null)
			for (String kv : query.split("&"))
				if (kv.startsWith("q="))
					term = URLDecoder.decode(kv.substring(2), StandardCharsets.UTF_8).trim().toLowerCase(Locale.ROOT);
		JsonArray found = new JsonArray();
		for (JsonElement t : tweets)
			if (t.getAsJsonObject().get("text").getAsString().toLowerCase(Locale.ROOT).contains(term))
				found.add(t);
		JsonObject reply = new JsonObject();
		reply.add("results", found);
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void avatar(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/avatars/".length());
		Path file = avatars.resolve(name);
		if (Files.isRegularFile(file))
			send(ex, 200, "image/png", Files.readAllBytes(file));
		else
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
