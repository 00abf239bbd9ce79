package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in routes: inventory and dealer feed.
 * <ul>
 * <li>dispatch.php methods inventory (rt 0 new, 1 pre-owned; optional search), inventoryitem (invid) and
 * inventoryitemimages (invid), any host: the classic inventory of stubs/data/garage/inventory.json, where each
 * item's "used" is "0" (new) or "1" (pre-owned) and "images" lists its photos.</li>
 * <li>api.dealer-feed.example dispatch.php methods inventoryfeed (type 0 all, 1 new, 2 used; optional search)
 * and inventoryfeeditem (id = stock number): the vehicles of stubs/data/garage/inventoryfeed.json.</li>
 * </ul>
 * A search keeps the items whose listed text fields contain every word of it (ignoring case). The photos are
 * plain files of stubs/data/cdn.example/inventory/.
 */
public final class GarageRoutes implements Routes {

	private static final String[] ITEM_TEXT = { "stockNumber", "year", "make", "model", "type", "color", "description" };
	private static final String[] FEED_TEXT = { "stockNumber", "year", "make", "model", "trim", "vehicleType",
			"exteriorColor", "descriptionShort" };
	/** The keys of a feed vehicle that the list answer carries. */
	private static final String[] FEED_LIST = { "descriptionShort", "displayPrice", "displayWeight", "doors", "engine",
			"exteriorColor", "interiorColor", "listingDateDisplay", "make", "mileage", "model", "newUsed", "photo",
			"retailPrice", "salePrice", "stockNumber", "transmission", "trim", "vehicleType", "vin", "year" };

	@Override
	public Reply handle(Req r) throws Exception {
		if (!r.path.endsWith("/dispatch.php") || r.param("method") == null)
			return null;
		String method = r.param("method");
		if (r.host.equals("api.dealer-feed.example")) {
			List<Map<String, Object>> feed = items("garage/inventoryfeed.json");
			if (method.equals("inventoryfeed")) {
				String type = r.param("type") == null ? "0" : r.param("type");
				List<Object> out = new ArrayList<>();
				for (Map<String, Object> v : feed) {
					String newUsed = String.valueOf(v.get("newUsed"));
					if ((type.equals("1") && !newUsed.equalsIgnoreCase("New")) || (type.equals("2") && !newUsed.equalsIgnoreCase("Used"))
							|| !matches(v, FEED_TEXT, r.param("search")))
						continue;
					Map<String, Object> row = new LinkedHashMap<>();
					for (String k : FEED_LIST)
						row.put(k, v.get(k));
					out.add(row);
				}
				return Reply.json(Map.of("inventory", out));
			}
			if (method.equals("inventoryfeeditem")) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("item", find(feed, "stockNumber", r.param("id")));
				return Reply.json(item);
			}
			return null;
		}
		if (!method.startsWith("inventory"))
			return null;
		List<Map<String, Object>> inventory = items("garage/inventory.json");
		switch (method) {
		case "inventory": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> item : inventory)
				if (String.valueOf(item.get("used")).equals(r.param("rt")) && matches(item, ITEM_TEXT, r.param("search"))) {
					Map<String, Object> row = new LinkedHashMap<>(item);
					row.remove("images");
					out.add(row);
				}
			return Reply.json(Map.of("inventory", out));
		}
		case "inventoryitem": {
			Map<String, Object> item = find(inventory, "invID", r.param("invid"));
			Map<String, Object> out = new LinkedHashMap<>();
			if (item != null) {
				item = new LinkedHashMap<>(item);
				item.remove("images");
			}
			out.put("item", item);
			return Reply.json(out);
		}
		case "inventoryitemimages": {
			Map<String, Object> item = find(inventory, "invID", r.param("invid"));
			return Reply.json(Map.of("images", item == null ? List.of() : item.get("images")));
		}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(String file) throws Exception {
		Map<String, Object> data = (Map<String, Object>) Req.json(file);
		return (List<Map<String, Object>>) data.get("inventory");
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> item : items)
			if (String.valueOf(item.get(key)).equals(value))
				return item;
		return null;
	}

	private static boolean matches(Map<String, Object> item, String[] keys, String search) {
		if (search == null)
			return true;
		StringBuilder text = new StringBuilder();
		for (String k : keys)
			text.append(' ').append(item.get(k));
		String all = text.toString().toLowerCase();
		for (String word : search.toLowerCase().trim().split("\\s+"))
			if (!all.contains(word))
				return false;
		return true;
	}
}
