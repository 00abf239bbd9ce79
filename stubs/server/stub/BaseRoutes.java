package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in routes: prayer-request dispatch (dispatch.example) and the screenshot upload (screenshots.example).
 * Web pages are the static files of stubs/data. Received requests and images are kept in memory.
 */
public final class BaseRoutes implements Routes {
	static final List<Map<String, String>> prayerRequests = new ArrayList<>();
	static final Map<String, byte[]> screenshots = new LinkedHashMap<>();

	@Override
	public Reply handle(Req r) throws Exception {
		if (r.host.equals("dispatch.example") && r.path.equals("/api/dispatch.php") && "prayerrequest".equals(r.query.get("method")))
			return prayerRequest(r);
		if (r.host.equals("screenshots.example") && r.path.equals("/app/upload_screenshot"))
			return uploadScreenshot(r);
		return null;
	}

	private static Reply prayerRequest(Req r) {
		Map<String, String> request = new LinkedHashMap<>();
		for (String k : new String[] { "accountid", "appid", "did", "firstname", "lastname", "email", "description" }) {
			String v = r.param(k);
			if (v == null || v.trim().isEmpty() || (k.equals("email") && !v.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
				return Reply.json(Map.of("status", "0", "message", "missing or invalid " + k));
			request.put(k, v.trim());
		}
		synchronized (prayerRequests) {
			prayerRequests.add(request);
		}
		return Reply.json(Map.of("status", "1", "message", "request " + prayerRequests.size() + " received"));
	}

	private static Reply uploadScreenshot(Req r) {
		String account = r.param("AccountID");
		byte[] image = null;
		for (Req.Part p : r.parts())
			if (p.name.equals("image") && p.filename != null) image = p.data;
		if (account == null || account.trim().isEmpty())
			return Reply.text("0|Missing account");
		if (image == null || image.length < 8 || (image[0] & 0xff) != 0x89 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G')
			return Reply.text("0|No PNG screen shot received");
		synchronized (screenshots) {
			screenshots.put(account + "/" + screenshots.size(), image);
		}
		return Reply.text("1|Screen shot uploaded (" + image.length + " bytes)");
	}
}
