package stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in routes: vendor content and dispatch API (designer app lookup, registration, user
 * profile), the push relay and the ad ping. App content is the static files of
 * stubs/data/apps.vendor.example; registrations and ad pings are kept in memory.
 */
public final class CoreRoutes implements Routes {
	/** did|accountid|appid -> the registered profile */
	static final Map<String, Map<String, String>> registrations = new LinkedHashMap<>();
	/** ad id|app id -> pings */
	static final Map<String, Integer> adPings = new LinkedHashMap<>();

	private static final Pattern APP_FILE = Pattern.compile("/data/(\\d+)/out/(\\d+)/v2/([^/]+)");

	@Override
	public Reply handle(Req r) throws Exception {
		if (r.host.equals("cloud.appvendor.example") && r.path.equals("/api/dispatch.php")) {
			String method = r.query.get("method");
			if ("getapplications".equals(method)) return applications(r);
			if ("register".equals(method)) return register(r);
			if ("getuserprofile".equals(method)) return userProfile(r);
		}
		if (r.host.equals("push.appvendor.example") && r.path.equals("/PushServer/RelayPush/PushRegister"))
			return pushRegister(r);
		if (r.host.equals("cdn.example") && r.path.equals("/AdPing.html"))
			return adPing(r);
		if (r.host.equals("apps.vendor.example"))
			return appFile(r);
		return null;
	}

	/** The apps of a designer: status 0 for an unknown user. */
	private static Reply applications(Req r) throws Exception {
		Map<?, ?> designers = (Map<?, ?>) Req.json("cloud.appvendor.example/designers.json");
		Object apps = designers.get(r.param("username"));
		if (apps == null)
			return Reply.json(Map.of("status", 0, "message", "Unknown user"));
		return Reply.json(Map.of("status", 1, "apps", apps));
	}

	private static boolean published(String account, String app) throws Exception {
		return account != null && app != null && account.matches("\\d+") && app.matches("\\d+")
				&& Req.data("apps.vendor.example/data/" + account + "/out/" + app + "/v2/app_manifest.json") != null;
	}

	/** "1" for a complete, valid registration of a published app, which is kept; "0" otherwise. */
	private static Reply register(Req r) throws Exception {
		Map<String, String> profile = new LinkedHashMap<>();
		for (String k : new String[] { "accountid", "appid", "did", "firstname", "lastname", "email" }) {
			String v = r.param(k);
			if (v == null || v.trim().isEmpty()) return Reply.text("0");
			profile.put(k, v.trim());
		}
		if (!profile.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !published(profile.get("accountid"), profile.get("appid")))
			return Reply.text("0");
		synchronized (registrations) {
			registrations.put(profile.get("did") + "|" + profile.get("accountid") + "|" + profile.get("appid"), profile);
		}
		return Reply.text("1");
	}

	/** What this device registered for the app, status 0 when nothing. */
	private static Reply userProfile(Req r) {
		Map<String, String> profile;
		synchronized (registrations) {
			profile = registrations.get(r.param("did") + "|" + r.param("accountid") + "|" + r.param("appid"));
		}
		if (profile == null)
			return Reply.json(Map.of("status", 0));
		return Reply.json(Map.of("status", 1, "firstName", profile.get("firstname"), "lastName", profile.get("lastname"), "email",
				profile.get("email")));
	}

	/** A complete push registration is answered with what the device registered. */
	private static Reply pushRegister(Req r) {
		Map<String, Object> reg = new LinkedHashMap<>();
		for (String k : new String[] { "CID", "ProviderToken", "DeviceType", "ClientToken", "DeviceID" }) {
			String v = r.param(k);
			if (v == null || v.trim().isEmpty()) return Reply.json(Map.of("status", 0, "message", "missing " + k));
			reg.put(k, v.trim());
		}
		reg.put("status", 1);
		return Reply.json(reg);
	}

	/** Counts the pings of each ad. */
	private static Reply adPing(Req r) {
		String key = r.param("ad") + "|" + r.param("appid");
		int count;
		synchronized (adPings) {
			count = adPings.merge(key, 1, Integer::sum);
		}
		return Reply.html("<html><body>" + count + "</body></html>");
	}

	/**
	 * An app's files are published under v2/assets/&lt;baseDir&gt;/; the update (which asks for
	 * v2/&lt;name&gt;) gets the same file.
	 */
	private static Reply appFile(Req r) throws Exception {
		Matcher m = APP_FILE.matcher(r.path);
		if (!m.matches() || Req.data("apps.vendor.example" + r.path) != null) return null;
		String v2 = "apps.vendor.example/data/" + m.group(1) + "/out/" + m.group(2) + "/v2/assets/";
		for (String dir : List.of("shared", "android")) {
			byte[] file = Req.data(v2 + dir + "/" + m.group(3));
			if (file != null) return new Reply(200, "application/octet-stream", file);
		}
		return null;
	}
}
