/*
 * Serves the dining service's routes from one data file, read on the first matching request and
 * then kept for the server's life, so edits to dining.json show only after a restart.
 */
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in routes: 757 dining service (any host, paths .../SFS/SFSAdapter/...). Localities, neighbourhoods,
 * filter categories and items, and restaurants by neighbourhood and filters or nearest to a position, all
 * worked out from the restaurants in stubs/data/dining/dining.json. Every reply carries that file's ads.
 */
public final class DiningRoutes implements Routes {
	private static final String BASE = "/SFS/SFSAdapter/";
	/** Nearest Me lists restaurants within this many kilometres, closest first. */
	private static final double NEAR_KM = 30;

	private Map<String, Object> data;

	@Override
	public synchronized Reply handle(Req r) throws Exception {
		int at = r.path.indexOf(BASE);
		if (at < 0) return null;
		if (data == null) data = BankRoutes.map(Req.json("dining/dining.json"));
		String[] p = r.path.substring(at + BASE.length()).split("/");
		for (int i = 0; i < p.length; i++)
			p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
		Map<String, Object> reply;
		if (p[0].equals("Locality")) {
			reply = BankRoutes.obj("localities", data.get("localities"));
		} else if (p[0].equals("Neighborhood") && p.length == 2) {
			List<Object> hoods = new ArrayList<>();
			for (Object o : BankRoutes.list(data.get("neighborhoods")))
				if (BankRoutes.map(o).get("localityID").equals(p[1])) hoods.add(o);
			reply = BankRoutes.obj("neighborHoods", hoods);
		} else if (p[0].equals("Filter") && p.length == 4 && p[1].equals("Category")) {
			TreeSet<String> names = new TreeSet<>();
			for (Map<String, Object> x : restaurants(p[2], p[3], List.of()))
				names.addAll(BankRoutes.map(x.get("filters")).keySet());
			List<Object> cats = new ArrayList<>();
			if (!names.isEmpty()) cats.add(BankRoutes.obj("catName", "All"));
			for (String n : names)
				cats.add(BankRoutes.obj("catName", n));
			reply = BankRoutes.obj("filterCategories", cats);
		} else if (p[0].equals("Filter") && p.length == 5 && p[1].equals("FilterItems")) {
			TreeSet<String> names = new TreeSet<>();
			for (Map<String, Object> x : restaurants(p[3], p[4], List.of()))
				if (BankRoutes.map(x.get("filters")).containsKey(p[2])) names.add((String) BankRoutes.map(x.get("filters")).get(p[2]));
			List<Object> items = new ArrayList<>();
			for (String n : names)
				items.add(BankRoutes.obj("itemName", n));
			reply = BankRoutes.obj("filterItems", items);
		} else if (p[0].equals("Restaurant") && p.length == 3) {
			// Nearest Me looks at every restaurant whatever its locality or neighbourhood,
			// measuring great-circle distance on a 6371 km sphere.
			reply = BankRoutes.obj("restuarant", nearest(Double.parseDouble(p[1]), Double.parseDouble(p[2])));
		} else if (p[0].equals("Restaurant") && p.length >= 3 && p.length % 2 == 1) {
			List<Map<String, Object>> found = restaurants(p[1], p[2], Arrays.asList(p).subList(3, p.length));
			reply = BankRoutes.obj("restuarant", strip(found));
		} else {
			return null;
		}
		reply.put("bottomAds", ads("bottomAds"));
		reply.put("leftAds", ads("leftAds"));
		return Reply.json(reply);
	}

	/** Restaurants of a neighbourhood matching every category/item pair; "All" on either side matches any. */
	private List<Map<String, Object>> restaurants(String locality, String hood, List<String> filters) {
		List<Map<String, Object>> out = new ArrayList<>();
		next:
		for (Object o : BankRoutes.list(data.get("restaurants"))) {
			Map<String, Object> x = BankRoutes.map(o);
			if (!x.get("localityID").equals(locality) || !x.get("nHoodID").equals(hood)) continue;
			for (int i = 0; i + 1 < filters.size(); i += 2) {
				String cat = filters.get(i), item = filters.get(i + 1);
				if (cat.equals("All") || item.equals("All")) continue;
				if (!item.equals(BankRoutes.map(x.get("filters")).get(cat))) continue next;
			}
			out.add(x);
		}
		return out;
	}

	private List<Object> nearest(double lat, double lng) {
		List<Map<String, Object>> near = new ArrayList<>();
		for (Object o : BankRoutes.list(data.get("restaurants")))
			if (km(lat, lng, BankRoutes.map(o)) <= NEAR_KM) near.add(BankRoutes.map(o));
		near.sort((a, b) -> Double.compare(km(lat, lng, a), km(lat, lng, b)));
		return strip(near);
	}

	private static double km(double lat, double lng, Map<String, Object> x) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble((String) x.get("latitude")));
		double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble((String) x.get("longitude")) - lng);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	/** The restaurants as the service sends them, without the keys used only here. */
	private static List<Object> strip(List<Map<String, Object>> list) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> x : list) {
			Map<String, Object> copy = new java.util.LinkedHashMap<>(x);
			copy.remove("localityID");
			copy.remove("nHoodID");
			copy.remove("filters");
			out.add(copy);
		}
		return out;
	}

	/** Each ad of the data file in the service's form: one image and link for every device and size. */
	private List<Object> ads(String key) {
		List<Object> out = new ArrayList<>();
		for (Object o : BankRoutes.list(data.get(key))) {
			Object img = BankRoutes.map(o).get("image"), link = BankRoutes.map(o).get("link");
			out.add(BankRoutes.obj("tablet2xImageUrl", img, "tabletImageUrl", img, "phone2xImageUrl", img, "phoneImageUrl", img,
					"tablet2xImageUrlClickLink", link, "tabletImageUrlClickLink", link, "phone2xImageUrlClickLink", link,
					"phoneImageUrlClickLink", link));
		}
		return out;
	}
}
