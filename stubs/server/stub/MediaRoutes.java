package stub;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in routes of the media and forms area:
 * <ul>
 * <li>&lt;BaseUrl&gt;/audio.json, /videos.json, /menu.json and the files they and the manifest name (top images,
 * specials, clips, under BaseUrl, BaseUrl/assets/shared or media.example/media), any host: stubs/data/media/&lt;name&gt;.</li>
 * <li>uploads.example/forms/...: the form builder's multipart posts.</li>
 * <li>service-host.example/api/api_scheduleService.php: the schedule-service request.</li>
 * </ul>
 * Each post is kept in memory and answered from what it holds; a GET on the same address lists what was kept.
 */
public final class MediaRoutes implements Routes {
	/** Fields of a schedule-service request; the first six may not be empty (the mail goes to emailAddress). */
	private static final String[] SERVICE_FIELDS = { "emailAddress", "LocationName", "Identity", "VehicleName", "DateTime",
			"Service", "Comment", "VehicleType", "Make", "Model", "Year", "VIN", "FirstName", "LastName", "Email", "Phone",
			"ContactPreference" };

	private final List<Object> forms = new ArrayList<>();
	private final List<Object> services = new ArrayList<>();

	@Override
	public Reply handle(Req r) throws Exception {
		if (r.host.equals("uploads.example") && r.path.startsWith("/forms/"))
			return form(r);
		if (r.host.equals("service-host.example") && r.path.equals("/api/api_scheduleService.php"))
			return service(r);
		if (r.method.equals("GET")) {
			String name = URLDecoder.decode(r.path.substring(r.path.lastIndexOf('/') + 1), "UTF-8");
			byte[] file = name.isEmpty() ? null : Req.data("media/" + name);
			if (file != null)
				return new Reply(200, type(name), file);
		}
		return null;
	}

	private static String type(String name) {
		if (name.endsWith(".json")) return "application/json";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".html")) return "text/html; charset=utf-8";
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	/** A multipart form post: text parts are the fields by label, file parts the photos and signatures. */
	private synchronized Reply form(Req r) {
		if (r.method.equals("GET"))
			return Reply.json(forms);
		if (r.parts().isEmpty())
			return Reply.status(400, "multipart form data expected");
		Map<String, Object> fields = new LinkedHashMap<>();
		Map<String, Object> files = new LinkedHashMap<>();
		for (Req.Part p : r.parts()) {
			if (p.filename == null)
				fields.put(p.name, p.text());
			else
				files.put(p.name, (double) p.data.length);
		}
		Map<String, Object> kept = new LinkedHashMap<>();
		kept.put("path", r.path);
		kept.put("fields", fields);
		kept.put("files", files);
		forms.add(kept);
		return Reply.json(kept);
	}

	/** Answers "<requests kept>|Mail Sent Successfully." for a complete request, else "0|Missing ..." naming what is missing. */
	private synchronized Reply service(Req r) {
		if (r.method.equals("GET"))
			return Reply.json(services);
		List<String> missing = new ArrayList<>();
		for (int i = 0; i < SERVICE_FIELDS.length; i++) {
			String v = r.form().get(SERVICE_FIELDS[i]);
			if (v == null || (i < 6 && v.trim().isEmpty()))
				missing.add(SERVICE_FIELDS[i]);
		}
		if (!missing.isEmpty())
			return Reply.text("0|Missing " + String.join(", ", missing));
		services.add(new LinkedHashMap<String, Object>(r.form()));
		return Reply.text(services.size() + "|Mail Sent Successfully.");
	}
}
