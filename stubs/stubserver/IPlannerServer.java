/*
 * Stand-in for the iPlanner service, written for this project: a small XML-RPC server
 * (JDK HttpServer and DOM parser) answering on any path the calls of the app's iPlanner login and
 * sync, keeping each account's favourites and notes in memory. Accounts come from an XML data file.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class IPlannerServer {

	static class Account {
		String mail, sha1, token = UUID.randomUUID().toString().replace("-", "");
		final Map<String, Object> favorites = new LinkedHashMap<>(), notes = new LinkedHashMap<>();

		void favorite(int id, int type) {
			favorites.remove(id + "/" + type);
			favorites.put(id + "/" + type, struct("FAV_ID", id, "FAV_TYPE", type));
		}

		void note(int id, int type, String text) {
			notes.put(id + "/" + type, struct("NOTE_ID", id, "NOTE_TYPE", type, "NOTE_TEXT", text));
		}
	}

	private final List<Account> accounts = new ArrayList<>();
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		IPlannerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082,
				args.length > 1 ? args[1] : "stubs/data/iplanner-accounts.xml");
		System.out.println("XML-RPC server on http://127.0.0.1:" + s.getPort() + "/");
	}

	public static IPlannerServer start(int port, String dataFile) throws Exception {
		IPlannerServer s = new IPlannerServer();
		for (Element a : children(parse(new FileInputStream(dataFile)).getDocumentElement(), "account")) {
			Account acc = new Account();
			acc.mail = a.getAttribute("mail");
			acc.sha1 = a.getAttribute("sha1");
			for (Element f : children(a, "favorite"))
				acc.favorite(num(f.getAttribute("id")), num(f.getAttribute("type")));
			for (Element n : children(a, "note"))
				acc.note(num(n.getAttribute("id")), num(n.getAttribute("type")), n.getTextContent());
			s.accounts.add(acc);
		}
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
		String reply;
		try {
			Element call = parse(ex.getRequestBody()).getDocumentElement();
			List<Object> params = new ArrayList<>();
			for (Element ps : children(call, "params"))
				for (Element p : children(ps, "param"))
					params.add(value(children(p, "value").get(0)));
			reply = "<params><param>" + write(call(children(call, "methodName").get(0).getTextContent().trim(), params))
					+ "</param></params>";
		} catch (Exception e) {
			reply = "<fault>" + write(struct("faultCode", 1, "faultString", String.valueOf(e.getMessage()))) + "</fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodResponse>" + reply + "</methodResponse>")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized Object call(String method, List<Object> p) {
		if (method.equals("getAuthKeyApp")) {
			String token = "0";
			for (Account a : accounts)
				if (a.mail.equalsIgnoreCase(p.get(0).toString()) && a.sha1.equalsIgnoreCase(p.get(1).toString()))
					token = a.token;
			return struct("AUTHKEY", token);
		}
		Account a = null;
		for (Account x : accounts)
			if (x.token.equals(p.get(0).toString()))
				a = x;
		if (a == null)
			throw new IllegalArgumentException("unknown auth key");
		switch (method) {
		case "getFavoriteListApp":
			return new ArrayList<>(a.favorites.values());
		case "getNoteListApp":
			return new ArrayList<>(a.notes.values());
		case "addFavoriteApp":
			a.favorite(num(p.get(1)), num(p.get(2)));
			break;
		case "addNoteApp":
			a.note(num(p.get(1)), num(p.get(2)), p.get(3).toString());
			break;
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
		return struct("SUCCESS", "1");
	}

	private static Map<String, Object> struct(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(new DefaultHandler());
		try (in) {
			return b.parse(in);
		}
	}

	private static List<Element> children(Node n, String tag) {
		List<Element> l = new ArrayList<>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element && (tag == null || tag.equals(((Element) c).getTagName())))
				l.add((Element) c);
		return l;
	}

	private static Object value(Element v) {
		List<Element> t = children(v, null);
		if (t.isEmpty())
			return v.getTextContent();
		Element e = t.get(0);
		String s = e.getTextContent();
		switch (e.getTagName()) {
		case "int":
			return Integer.valueOf(s.trim());
		case "struct":
			Map<String, Object> m = new LinkedHashMap<>();
			for (Element mem : children(e, "member"))
				m.put(children(mem, "name").get(0).getTextContent(), value(children(mem, "value").get(0)));
			return m;
		case "array":
			List<Object> l = new ArrayList<>();
			for (Element d : children(e, "data"))
				for (Element x : children(d, "value"))
					l.add(value(x));
			return l;
		default: // string
			return s;
		}
	}

	private static String write(Object o) {
		StringBuilder b = new StringBuilder("<value>");
		if (o instanceof Map) {
			b.append("<struct>");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append("<member><name>").append(esc(e.getKey())).append("</name>").append(write(e.getValue())).append("</member>");
			b.append("</struct>");
		} else if (o instanceof List) {
			b.append("<array><data>");
			for (Object x : (List<?>) o)
				b.append(write(x));
			b.append("</data></array>");
		} else {
			String t = o instanceof Integer ? "int" : "string";
			b.append('<').append(t).append('>').append(esc(o)).append("</").append(t).append('>');
		}
		return b.append("</value>").toString();
	}

	private static String esc(Object o) {
		return o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
