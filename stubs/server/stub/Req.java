package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/** One request to the stand-in server, with its query, form fields and multipart parts decoded. */
public final class Req {
	public final String method;
	/** Host header without the port, lower case. */
	public final String host;
	/** Path without the query, as sent (not decoded). */
	public final String path;
	public final Map<String, String> query;
	public final byte[] body;
	private final HttpExchange ex;
	private Map<String, String> form;
	private List<Part> parts;

	/** One part of a multipart/form-data body. */
	public static final class Part {
		public final String name;
		public final String filename;
		public final byte[] data;

		Part(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		if (h == null) h = "";
		int colon = h.lastIndexOf(':');
		host = (colon > 0 ? h.substring(0, colon) : h).toLowerCase();
		path = ex.getRequestURI().getRawPath();
		query = decode(ex.getRequestURI().getRawQuery());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(out);
		body = out.toByteArray();
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** A query parameter, else a form field, else a multipart text part; null when absent. */
	public String param(String name) {
		if (query.containsKey(name)) return query.get(name);
		if (form().containsKey(name)) return form().get(name);
		for (Part p : parts())
			if (p.name.equals(name) && p.filename == null) return p.text();
		return null;
	}

	/** Fields of an application/x-www-form-urlencoded body. */
	public Map<String, String> form() {
		if (form == null) {
			String type = header("Content-Type");
			form = type != null && type.startsWith("application/x-www-form-urlencoded") ? decode(bodyText()) : new LinkedHashMap<>();
		}
		return form;
	}

	/** Parts of a multipart/form-data body. */
	public List<Part> parts() {
		if (parts == null) {
			parts = new ArrayList<>();
			String type = header("Content-Type");
			int b = type == null ? -1 : type.indexOf("boundary=");
			if (type != null && type.startsWith("multipart/") && b >= 0) {
				String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
				parseParts(("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private void parseParts(byte[] delim) {
		int start = indexOf(body, delim, 0);
		while (start >= 0) {
			int headStart = start + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, delim, headStart);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			String name = attr(head, "name"), filename = attr(head, "filename");
			int dataEnd = next - 2;
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			if (name != null) parts.add(new Part(name, filename, data));
			start = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(key + "=\"");
		if (i < 0 || (i > 0 && Character.isLetter(head.charAt(i - 1)))) return null;
		int s = i + key.length() + 2;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static Map<String, String> decode(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** A file of stubs/data, or null. */
	public static byte[] data(String relative) throws IOException {
		Path p = StubServer.dataDir.resolve(relative).normalize();
		if (!p.startsWith(StubServer.dataDir) || !Files.isRegularFile(p)) return null;
		return Files.readAllBytes(p);
	}

	/** A JSON file of stubs/data, parsed (Map, List, String, Double, Boolean or null). */
	public static Object json(String relative) throws IOException {
		byte[] b = data(relative);
		return b == null ? null : Json.parse(new String(b, StandardCharsets.UTF_8));
	}
}
