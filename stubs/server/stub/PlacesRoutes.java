package stub;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in routes: ATM locator (JSON and SOAP) and locations.
 * <ul>
 * <li>dispatch.php?method=atmlocator&amp;lat=&amp;long= (any host): the ATMs of stubs/data/places/atms.json within
 * 50 miles of the position sent, nearest first, with milesAway.</li>
 * <li>POST /locatorpoint.asmx, SOAP GetLocations (Latitude, Longitude, flagATM, flagLOCATION, flagFREE, flagCUSC,
 * KEY, Miles): the entries of the same file whose kind is switched "On" (atm, location, free, cusc) within Miles,
 * nearest first, as a .NET DataSet (diffgram of NewDataSet/Table rows); a request without a position is a Fault.</li>
 * <li>&lt;BaseUrl&gt;/locations.json (any host): stubs/data/places/locations.json.</li>
 * </ul>
 */
public final class PlacesRoutes implements Routes {

	private static final String[] KINDS = { "atm", "location", "free", "cusc" };

	@Override
	public Reply handle(Req r) throws Exception {
		if (r.path.endsWith("/dispatch.php") && "atmlocator".equals(r.param("method")))
			return atmJson(r);
		if (r.path.equalsIgnoreCase("/locatorpoint.asmx") && r.method.equals("POST"))
			return atmSoap(r);
		if (r.path.endsWith("/locations.json")) {
			byte[] b = Req.data("places/locations.json");
			return b == null ? null : new Reply(200, "application/json", b);
		}
		return null;
	}

	private Reply atmJson(Req r) throws Exception {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> atm : nearest(num(r.param("lat")), num(r.param("long")), 50, null)) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (String k : new String[] { "name", "address", "city", "state", "postalcode", "flag_driveup", "flag_247",
					"latitude", "longitude" })
				row.put(k, atm.get(k));
			row.put("milesAway", Math.round((Double) atm.get("miles") * 100) / 100.0);
			row.put("extrainfo", atm.get("extrainfo"));
			out.add(row);
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("atmlocations", out);
		return Reply.json(reply);
	}

	private Reply atmSoap(Req r) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element body = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body)).getDocumentElement();
		Map<String, String> in = new LinkedHashMap<>();
		Element call = find(body, "GetLocations");
		for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				in.put(n.getLocalName(), n.getTextContent().trim());
		double lat, lng, miles;
		try {
			lat = Double.parseDouble(in.get("Latitude"));
			lng = Double.parseDouble(in.get("Longitude"));
			miles = in.get("Miles") == null || in.get("Miles").isEmpty() ? 1 : Double.parseDouble(in.get("Miles"));
		} catch (RuntimeException e) {
			return new Reply(500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>Latitude, Longitude and Miles must be numbers</faultstring></soap:Fault>").getBytes("UTF-8"));
		}
		String[] flags = { in.get("flagATM"), in.get("flagLOCATION"), in.get("flagFREE"), in.get("flagCUSC") };
		StringBuilder rows = new StringBuilder();
		int i = 0;
		for (Map<String, Object> atm : nearest(lat, lng, miles, flags)) {
			rows.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i++).append("\">");
			cell(rows, "LOC_NAME", atm.get("name"));
			cell(rows, "Address", atm.get("address"));
			cell(rows, "City", atm.get("city"));
			cell(rows, "State", atm.get("state"));
			cell(rows, "ZipCode", atm.get("postalcode"));
			cell(rows, "Latitude", atm.get("latitude"));
			cell(rows, "Longitude", atm.get("longitude"));
			cell(rows, "DISTANCE", String.format(Locale.US, "%.2f", atm.get("miles")));
			cell(rows, "Description", atm.get("extrainfo"));
			rows.append("</Table>");
		}
		String diffgram = "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" "
				+ "xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"" + (i == 0 ? " />"
						: "><NewDataSet xmlns=\"\">" + rows + "</NewDataSet></diffgr:diffgram>");
		return Reply.xml(envelope("<GetLocationsResponse xmlns=\"http://tempuri.org/\"><GetLocationsResult>"
				+ "<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" "
				+ "xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\" />"
				+ "</xs:schema>" + diffgram + "</GetLocationsResult></GetLocationsResponse>"));
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static void cell(StringBuilder sb, String name, Object value) {
		String v = value == null ? "" : value.toString();
		if (v.isEmpty()) {
			sb.append('<').append(name).append(" />");
			return;
		}
		sb.append('<').append(name).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static Element find(Element e, String localName) {
		if (localName.equals(e.getLocalName()))
			return e;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) {
				Element found = find((Element) n, localName);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The entries within maxMiles of lat/lng, nearest first, each with "miles" set. With flags (On/Off for atm,
	 * location, free, cusc) only the entries of a kind switched on.
	 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> nearest(double lat, double lng, double maxMiles, String[] flags) throws Exception {
		List<Map<String, Object>> found = new ArrayList<>();
		Object all = Req.json("places/atms.json");
		for (Object o : all == null ? new ArrayList<>() : (List<Object>) all) {
			Map<String, Object> atm = new LinkedHashMap<>((Map<String, Object>) o);
			if (flags != null) {
				boolean wanted = false;
				List<Object> kinds = (List<Object>) atm.get("kinds");
				for (int k = 0; k < KINDS.length; k++)
					wanted |= "on".equalsIgnoreCase(flags[k]) && kinds.contains(KINDS[k]);
				if (!wanted)
					continue;
			}
			double miles = miles(lat, lng, num((String) atm.get("latitude")), num((String) atm.get("longitude")));
			if (miles <= maxMiles) {
				atm.put("miles", miles);
				found.add(atm);
			}
		}
		found.sort((a, b) -> Double.compare((Double) a.get("miles"), (Double) b.get("miles")));
		return found;
	}

	/** Great-circle distance in statute miles. */
	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}
}
