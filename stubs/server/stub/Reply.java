package stub;

import java.nio.charset.StandardCharsets;

/** What the stand-in server answers: status, content type and body. */
public final class Reply {
	public final int status;
	public final String type;
	public final byte[] body;

	public Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply text(String s) {
		return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply html(String s) {
		return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** Any Map, List, String, Number, Boolean or null, written as JSON. */
	public static Reply json(Object o) {
		return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply xml(String s) {
		return new Reply(200, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply status(int status, String s) {
		return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}
}
