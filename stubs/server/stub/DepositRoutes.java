package stub;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in routes: remote deposit service (rdc-service.example) and the push user-tag registration
 * (push.example). Users, their accounts and the earlier deposits come from stubs/data/deposit-service;
 * sign-ups, deposits and password changes are kept in memory.
 */
public final class DepositRoutes implements Routes {
	private static final String HOST = "rdc-service.example";
	private static final String BASE = "/Server/RDC/DepositRDC/";
	private static final String API_KEY = "YOUR_RDC_API_KEY";

	private List<Map<String, Object>> users;
	private List<Map<String, Object>> deposits;
	private final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<>();
	private long depositLimitInCents;
	private int nextTransaction = 1;

	@Override
	public synchronized Reply handle(Req r) throws Exception {
		if (r.host.equals("push.example") && r.path.equals("/PushServer/Push/PushRegister") && r.method.equals("POST"))
			return pushRegister(r);
		if (!r.host.equals(HOST) || !r.path.startsWith(BASE))
			return null;
		load();
		String p = r.path.substring(BASE.length());
		boolean post = r.method.equals("POST");
		if (p.equals("User"))
			return post ? signUp(r) : login(r);
		if (p.equals("Deposits"))
			return post ? deposit(r) : reviewList(r);
		if (p.startsWith("Deposits/") && !post)
			return reviewDetails(r, p.substring("Deposits/".length()));
		if (p.equals("UserPassword") && post)
			return changePassword(r);
		if (p.isEmpty() && post)
			return olderDeposit(r);
		return null;
	}

	@SuppressWarnings("unchecked")
	private void load() throws Exception {
		if (users != null)
			return;
		Map<String, Object> data = (Map<String, Object>) Req.json("deposit-service/users.json");
		depositLimitInCents = ((Double) data.get("depositLimitInCents")).longValue();
		users = new ArrayList<>();
		for (Object u : (List<Object>) data.get("users"))
			users.add((Map<String, Object>) u);
		deposits = new ArrayList<>();
		for (Object o : (List<Object>) Req.json("deposit-service/deposits.json")) {
			Map<String, Object> d = (Map<String, Object>) o;
			d.put("front", Req.data("deposit-service/" + d.get("front")));
			d.put("rear", Req.data("deposit-service/" + d.get("rear")));
			deposits.add(d);
			nextTransaction = Math.max(nextTransaction, Integer.parseInt(((String) d.get("TransactionID")).substring(1)) + 1);
		}
	}

	private Map<String, Object> findUser(String cid, String username) {
		for (Map<String, Object> u : users)
			if (u.get("cid").equals(cid) && ((String) u.get("username")).equalsIgnoreCase(username))
				return u;
		return null;
	}

	/** The user the cid, username and password headers name, or null. */
	private Map<String, Object> authenticate(Req r) {
		String cid = r.header("cid"), username = r.header("username"), password = r.header("password");
		if (cid == null || username == null || password == null)
			return null;
		Map<String, Object> u = findUser(cid, username);
		return u != null && u.get("password").equals(password) ? u : null;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Reply error(int status, String code, String message) {
		Reply j = Reply.json(map("statusCode", code, "message", message));
		return new Reply(status, j.type, j.body);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> accounts(Map<String, Object> user) {
		return (List<Map<String, Object>>) (List<?>) user.get("accounts");
	}

	private Reply login(Req r) {
		if (r.header("cid") == null || r.header("username") == null || r.header("password") == null)
			return error(400, "400", "The request has no user name or password.");
		Map<String, Object> u = authenticate(r);
		if (u == null)
			return Reply.json(map("statusCode", "301", "message", "The user name or password is not valid."));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> a : accounts(u))
			list.add(map("AccountName", a.get("label")));
		return Reply.json(map("Accounts", list));
	}

	@SuppressWarnings("unchecked")
	private Reply signUp(Req r) {
		String cid = r.header("cid");
		Map<String, Object> body = (Map<String, Object>) Json.parse(r.bodyText());
		for (String k : new String[] { "username", "password", "firstName", "lastName", "emailAddress", "phoneNumber" })
			if (!(body.get(k) instanceof String) || ((String) body.get(k)).trim().isEmpty())
				return Reply.json(map("message", "The field " + k + " is missing."));
		String username = (String) body.get("username");
		if (cid == null || findUser(cid, username) != null)
			return Reply.json(map("message", "The user name " + username + " is already taken."));
		if (((String) body.get("password")).length() < 8)
			return Reply.json(map("message", "The password must have at least 8 characters."));
		if (!(body.get("accounts") instanceof List) || ((List<Object>) body.get("accounts")).isEmpty())
			return Reply.json(map("message", "Please add at least one account."));
		List<Object> accounts = new ArrayList<>();
		for (Object o : (List<Object>) body.get("accounts")) {
			Map<String, Object> a = (Map<String, Object>) o;
			accounts.add(map("label", a.get("label"), "accountNumber", a.get("accountNumber"), "accountTypeId", a.get("accountTypeId")));
		}
		Map<String, Object> user = map("cid", cid, "username", username, "password", body.get("password"), "firstName", body.get("firstName"),
				"lastName", body.get("lastName"), "emailAddress", body.get("emailAddress"), "phoneNumber", body.get("phoneNumber"),
				"accounts", accounts, "did", body.get("did"));
		users.add(user);
		return Reply.json(map("message", "Success"));
	}

	/** "12.05" as cents, or -1 when it is no amount. */
	private static long cents(String amount) {
		try {
			BigDecimal d = new BigDecimal(amount.trim());
			return d.scale() > 2 ? -1 : d.movePointRight(2).longValueExact();
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean isImage(byte[] data) {
		try {
			return data != null && data.length > 0 && ImageIO.read(new ByteArrayInputStream(data)) != null;
		} catch (Exception e) {
			return false;
		}
	}

	private static byte[] file(Req r, String name) {
		for (Req.Part p : r.parts())
			if (p.name.equals(name) && p.filename != null)
				return p.data;
		return null;
	}

	/** Why the deposit can't be taken, or null when it can. */
	private String refusal(Map<String, Object> user, String account, long cents, byte[] front, byte[] back) {
		if (user == null)
			return "Your user name or password is not valid. Please log in again.";
		boolean known = false;
		for (Map<String, Object> a : accounts(user))
			known |= a.get("label").equals(account) || a.get("accountNumber").equals(account);
		if (!known)
			return "The account " + account + " is not one of your accounts.";
		if (cents <= 0)
			return "Please enter the amount of the check.";
		if (cents > depositLimitInCents)
			return String.format("The amount is over your deposit limit of $%d.%02d.", depositLimitInCents / 100, depositLimitInCents % 100);
		if (!isImage(front))
			return "The picture of the front of the check can't be read. Please take it again.";
		if (!isImage(back))
			return "The picture of the back of the check can't be read. Please take it again.";
		return null;
	}

	private Map<String, Object> store(Map<String, Object> user, String account, long cents, byte[] front, byte[] back) {
		Map<String, Object> d = map("username", user.get("username"), "cid", user.get("cid"), "TransactionID", "T" + nextTransaction++,
				"AccountNickName", account, "CheckNumber", "", "EnteredAmountInCents", String.valueOf(cents), "ApprovedAmountInCents", "0",
				"Status", "3", "SubmittedDate", new SimpleDateFormat("MM/dd/yyyy").format(new Date()), "front", front, "rear", back);
		deposits.add(d);
		return d;
	}

	private Reply deposit(Req r) {
		if (!API_KEY.equals(r.header("APIKey")))
			return Reply.status(403, "unknown API key");
		Map<String, Object> user = authenticate(r);
		String account = String.valueOf(r.param("accountName"));
		long cents = cents(String.valueOf(r.param("amount")));
		byte[] front = file(r, "frontImage"), back = file(r, "backImage");
		String refused = refusal(user, account, cents, front, back);
		Map<String, Object> response;
		if (refused != null) {
			response = map("retCode", "0", "iconType", "2", "topIconText", "Not accepted", "bottomIconText", "", "bottomText", refused,
					"transCode", "", "checkNumber", "", "accountNickName", account);
		} else {
			Map<String, Object> d = store(user, account, cents, front, back);
			response = map("retCode", "1", "iconType", "1", "topIconText", "Received", "bottomIconText", "Pending review",
					"bottomText", "Your deposit was received and is pending review.", "transCode", d.get("TransactionID"),
					"checkNumber", d.get("CheckNumber"), "accountNickName", account);
		}
		return Reply.json(map("Response", response));
	}

	private static final String[] LIST_KEYS = { "AccountNickName", "ApprovedAmountInCents", "CheckNumber", "EnteredAmountInCents", "Status",
			"SubmittedDate", "TransactionID" };

	private boolean owns(Map<String, Object> user, Map<String, Object> d) {
		return d.get("cid").equals(user.get("cid")) && ((String) d.get("username")).equalsIgnoreCase((String) user.get("username"));
	}

	private Reply reviewList(Req r) {
		Map<String, Object> user = authenticate(r);
		if (user == null || !API_KEY.equals(r.header("APIKey")))
			return error(401, "301", "The user name or password is not valid.");
		List<Object> list = new ArrayList<>();
		for (int i = deposits.size() - 1; i >= 0; i--) {
			Map<String, Object> d = deposits.get(i);
			if (!owns(user, d))
				continue;
			Map<String, Object> item = new LinkedHashMap<>();
			for (String k : LIST_KEYS)
				item.put(k, d.get(k));
			list.add(item);
		}
		return Reply.json(list);
	}

	private Reply reviewDetails(Req r, String id) {
		Map<String, Object> user = authenticate(r);
		if (user == null || !API_KEY.equals(r.header("APIKey")))
			return error(401, "301", "The user name or password is not valid.");
		for (Map<String, Object> d : deposits) {
			if (!d.get("TransactionID").equals(id) || !owns(user, d))
				continue;
			Map<String, Object> item = new LinkedHashMap<>();
			for (String k : LIST_KEYS)
				item.put(k, d.get(k));
			item.put("ImageFront", Base64.getEncoder().encodeToString((byte[]) d.get("front")));
			item.put("ImageRear", Base64.getEncoder().encodeToString((byte[]) d.get("rear")));
			if (d.get("OperatorMessage") != null)
				item.put("OperatorMessage", d.get("OperatorMessage"));
			return Reply.json(item);
		}
		return error(404, "404", "There is no deposit " + id + ".");
	}

	private Reply changePassword(Req r) {
		Map<String, Object> user = r.header("cid") == null ? null : findUser(r.header("cid"), String.valueOf(r.param("username")));
		String current = r.param("currentPassword"), fresh = r.param("newPassword");
		if (user == null || !user.get("password").equals(current))
			return Reply.json(map("message", "The current password is not correct."));
		if (fresh == null || fresh.length() < 8)
			return Reply.json(map("message", "The new password must have at least 8 characters."));
		user.put("password", fresh);
		return Reply.json(map("message", "Success"));
	}

	/** The older flow: the account number and last name name the user, the reply has no check number. */
	private Reply olderDeposit(Req r) {
		String number = String.valueOf(r.param("accountNumber")), lastName = String.valueOf(r.param("lastName"));
		Map<String, Object> user = null;
		String account = number;
		for (Map<String, Object> u : users)
			for (Map<String, Object> a : accounts(u))
				if (a.get("accountNumber").equals(number) && ((String) u.get("lastName")).equalsIgnoreCase(lastName.trim())) {
					user = u;
					account = (String) a.get("label");
				}
		long cents = cents(String.valueOf(r.param("amount")));
		byte[] front = file(r, "frontImage"), back = file(r, "backImage");
		String refused = user == null ? "The account number and last name don't match an account." : refusal(user, account, cents, front, back);
		Map<String, Object> response;
		if (refused != null) {
			response = map("retCode", "0", "iconType", "2", "topIconText", "Not accepted", "bottomIconText", "", "bottomText", refused, "transCode", "");
		} else {
			Map<String, Object> d = store(user, account, cents, front, back);
			response = map("retCode", "1", "iconType", "1", "topIconText", "Received", "bottomIconText", "Pending review",
					"bottomText", "Your deposit was received and is pending review.", "transCode", d.get("TransactionID"));
		}
		return Reply.json(map("Response", response));
	}

	private Reply pushRegister(Req r) {
		String device = r.param("DeviceID");
		if (device == null || r.param("CID") == null)
			return Reply.status(400, "DeviceID and CID are required");
		Map<String, String> reg = new LinkedHashMap<>();
		for (String k : new String[] { "CID", "ProviderToken", "DeviceType", "UserIdentifier", "ClientToken" })
			reg.put(k, r.param(k));
		pushRegistrations.put(device, reg);
		return Reply.json(map("message", "Success", "registrations", (double) pushRegistrations.size()));
	}
}
