/*
 * Answers the content, Twitter and Facebook calls from fixed data files under stubs/data/info, and
 * keeps read marks and posted messages only in this object's memory, so they vanish when the
 * server stops.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in routes: events, Twitter, Facebook graph, news, messages, rates.
 * <ul>
 * <li>dispatch.php methods eventcalendar, news, newsitem, messages, messageitem, markmessageasread (any host):
 * an app's content is stubs/data/info/&lt;accountid&gt;/&lt;appid&gt;/{events,news,messages}.json; which messages a
 * device (did) has read is kept in memory.</li>
 * <li>api.twitter.com /1/statuses/user_timeline.json?screen_name=N: stubs/data/info/twitter/&lt;N&gt;.json.</li>
 * <li>graph.facebook.com /&lt;page&gt;/posts: stubs/data/info/facebook/&lt;page&gt;.json; POST /me/feed keeps the signed-in
 * user's post (per access token), GET /me/feed lists them.</li>
 * </ul>
 * rates.json, the rates CSV and the images are plain files of stubs/data/&lt;host&gt;/.
 */
public final class InfoRoutes implements Routes {

	/** did + " " + messageid of each message marked read. */
	private final Set<String> read = ConcurrentHashMap.newKeySet();
	/** access token -> posts made with it. */
	private final Map<String, List<Object>> feeds = new ConcurrentHashMap<>();

	@Override
	public Reply handle(Req r) throws Exception {
		if (r.host.equals("api.twitter.com") && r.path.equals("/1/statuses/user_timeline.json"))
			return twitter(r);
		if (r.host.equals("graph.facebook.com"))
			return graph(r);
		if (!r.path.endsWith("/dispatch.php") || r.param("method") == null)
			return null;
		String app = "info/" + safe(r.param("accountid")) + "/" + safe(r.param("appid")) + "/";
		switch (r.param("method")) {
		case "eventcalendar":
			return Reply.json(list(app + "events.json", "Events"));
		case "news": {
			List<Object> news = new ArrayList<>();
			for (Object o : (List<?>) list(app + "news.json", "News").get("News")) {
				Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
				item.remove("body");
				item.remove("replyToAddress");
				news.add(item);
			}
			return Reply.json(Map.of("News", news));
		}
		case "newsitem": {
			Map<String, Object> item = find(list(app + "news.json", "News").get("News"), r.param("newsid"));
			if (item == null)
				return Reply.status(404, "no news item " + r.param("newsid"));
			Map<String, Object> out = new LinkedHashMap<>(item);
			out.remove("summary");
			out.remove("icon");
			return Reply.json(out);
		}
		case "messages": {
			List<Object> messages = new ArrayList<>();
			for (Object o : (List<?>) list(app + "messages.json", "Messages").get("Messages")) {
				Map<String, Object> m = (Map<String, Object>) o;
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", m.get("id"));
				item.put("subject", m.get("subject"));
				item.put("date", m.get("date"));
				item.put("message", m.get("message"));
				item.put("read", String.valueOf(read.contains(r.param("did") + " " + m.get("id"))));
				messages.add(item);
			}
			return Reply.json(Map.of("Messages", messages));
		}
		case "messageitem": {
			Map<String, Object> m = find(list(app + "messages.json", "Messages").get("Messages"), r.param("messageid"));
			if (m == null)
				return Reply.status(404, "no message " + r.param("messageid"));
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("id", m.get("id"));
			out.put("title", m.get("subject"));
			out.put("date", m.get("date"));
			out.put("message", m.get("message"));
			out.put("replyToAddress", m.get("replyToAddress"));
			return Reply.json(out);
		}
		case "markmessageasread": {
			Map<String, Object> m = find(list(app + "messages.json", "Messages").get("Messages"), r.param("messageid"));
			if (m == null || r.param("did") == null || r.param("did").isEmpty())
				return Reply.json(Map.of("Status", "Fail"));
			read.add(r.param("did") + " " + m.get("id"));
			return Reply.json(Map.of("Status", "Success"));
		}
		default:
			return null;
		}
	}

	private Reply twitter(Req r) throws Exception {
		Object timeline = Req.json("info/twitter/" + safe(r.param("screen_name")) + ".json");
		if (timeline == null)
			return new Reply(404, "application/json", Json.write(Map.of("error", "Not found")).getBytes("UTF-8"));
		return Reply.json(timeline);
	}

	private Reply graph(Req r) throws Exception {
		String[] parts = r.path.substring(1).split("/");
		if (parts.length != 2 || !parts[1].equals(parts[0].equals("me") ? "feed" : "posts"))
			return null;
		String token = r.param("access_token");
		if (parts[0].equals("me")) {
			// Any non-empty access_token counts as a signed-in user; the real Graph API checks the
			// token, while here it only keys the in-memory feed.
			if (token == null || token.isEmpty())
				return new Reply(400, "application/json", Json.write(Map.of("error", Map.of("type", "OAuthException",
						"message", "An active access token must be used to query information about the current user.")))
						.getBytes("UTF-8"));
			List<Object> feed = feeds.computeIfAbsent(token, k -> new ArrayList<>());
			if (r.method.equals("POST")) {
				String message = r.param("message");
				if (message == null || message.isEmpty())
					return new Reply(400, "application/json", Json.write(Map.of("error", Map.of("type",
							"OAuthException", "message", "(#100) Missing message or attachment"))).getBytes("UTF-8"));
				// Ids count posts across every token, so with two posts already kept the next
				// becomes me_3, whichever token posts it.
				String id = "me_" + (feeds.values().stream().mapToInt(List::size).sum() + 1);
				Map<String, Object> post = new LinkedHashMap<>();
				post.put("id", id);
				post.put("type", "status");
				post.put("message", message);
				synchronized (feed) {
					feed.add(0, post);
				}
				return Reply.json(Map.of("id", id));
			}
			return Reply.json(Map.of("data", feed));
		}
		Object page = Req.json("info/facebook/" + safe(parts[0]) + ".json");
		if (page == null)
			return new Reply(404, "application/json", Json.write(Map.of("error", Map.of("type", "OAuthException",
					"message", "(#803) Some of the aliases you requested do not exist: " + parts[0]))).getBytes("UTF-8"));
		return Reply.json(page);
	}

	/** The data file's object, or {key: []} when the app has no such file. */
	private static Map<String, Object> list(String file, String key) throws Exception {
		Object o = Req.json(file);
		return o == null ? Map.of(key, List.of()) : (Map<String, Object>) o;
	}

	private static Map<String, Object> find(Object items, String id) {
		for (Object o : (List<?>) items)
			if (String.valueOf(((Map<?, ?>) o).get("id")).equals(id))
				return (Map<String, Object>) o;
		return null;
	}

	/** A request value used as a file name: no path separators. */
	private static String safe(String s) {
		return s == null ? "" : s.replaceAll("[^A-Za-z0-9_.-]", "_");
	}
}
