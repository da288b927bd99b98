/*
 * Stand-in for the conference data server, written for this project: a small HTTP server (JDK
 * HttpServer) on the loopback address. GET /api/<conf_id>/<table>/0/?apitoken=<token> answers the
 * JSON array in <dataDir>/conference/<table>.json, for the table names of ConferenceEntityType;
 * GET /media/<file> answers a file from <dataDir>/media/, the files that Media rows' url names.
 */
package stubserver;

import com.solralor.mobile.esa2013.data_structure.ConferenceEntityType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConferenceServer {

	/** Values of the strings conf_id, conf_api_token_live and conf_api_token_test. */
	static final String CONF_ID = "esa2013";
	static final List<String> TOKENS = Arrays.asList("live-token", "test-token");

	private static final Pattern TABLE = Pattern.compile("/api/([^/]+)/([^/]+)/0/?");

	private Path dataDir;
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		ConferenceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081,
				args.length > 1 ? args[1] : "stubs/data");
		System.out.println("Conference server on http://127.0.0.1:" + s.getPort() + "/api/" + CONF_ID + "/");
	}

	public static ConferenceServer start(int port, String dataDir) throws IOException {
		ConferenceServer s = new ConferenceServer();
		s.dataDir = Paths.get(dataDir);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/media/")) {
				Path f = dataDir.resolve("media").resolve(path.substring("/media/".length()));
				if (Files.isRegularFile(f))
					send(ex, 200, type(f.toString()), Files.readAllBytes(f));
				else
					send(ex, 404, "text/plain", "no such media file");
				return;
			}
			Matcher m = TABLE.matcher(path);
			if (!m.matches() || !m.group(1).equals(CONF_ID) || !isTable(m.group(2))) {
				send(ex, 404, "text/plain", "not found");
				return;
			}
			if (!TOKENS.contains(param(ex.getRequestURI().getRawQuery(), "apitoken"))) {
				send(ex, 403, "text/plain", "wrong api token");
				return;
			}
			Path f = dataDir.resolve("conference").resolve(m.group(2) + ".json");
			send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(f));
		} finally {
			ex.close();
		}
	}

	private static boolean isTable(String name) {
		for (ConferenceEntityType t : ConferenceEntityType.values())
			if (t.name().equals(name))
				return true;
		return false;
	}

	private static String param(String query, String name) {
		if (query != null)
			for (String kv : query.split("&"))
				if (kv.startsWith(name + "="))
					return kv.substring(name.length() + 1);
		return null;
	}

	private static String type(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".txt"))
			return "text/plain; charset=utf-8";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}
}
