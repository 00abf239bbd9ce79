package stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in routes: online-banking switchboard (host switchboard.bank.example, any path). One POST form
 * with an "action" per call, answered from stubs/data/bank/bank.json: users with passwords and security
 * questions, their accounts and transactions. Sessions, balances and transfers live in memory.
 */
public final class BankRoutes implements Routes {
	static final String HOST = "switchboard.bank.example";
	static final String EXPIRED = "Your session has expired. Please log in again.";

	private List<Object> users;
	private Map<String, Object> bank;
	private final Map<String, Session> sessions = new HashMap<>();
	private int nextKey = 1;

	private static final class Session {
		Map<String, Object> user;
		int question;
		boolean open;
	}

	@Override
	public synchronized Reply handle(Req r) throws Exception {
		if (!r.host.equals(HOST)) return null;
		if (bank == null) load();
		String action = String.valueOf(r.param("action"));
		if (action.equals("isAuthenticated")) return login(r);
		Session s = sessions.get(r.param("token"));
		if (action.equals("isChallengeValidNextChallenge")) return answer(r, s);
		if (s == null || !s.open) return fail(EXPIRED);
		switch (action) {
		case "getMenu": return menu(s);
		case "getAccountList": return accounts(s);
		case "getAccountDetail": return accountDetail(s, r.param("key"));
		case "getAccountTransactions": return transactions(s, r.param("key"), r.param("searchString"));
		case "getTransactionDetail": return transactionDetail(s, r.param("accountKey"), r.param("key"));
		case "getTransfer": return transferLists(s);
		case "doTransfer": return transfer(s, r);
		default: return fail("Unknown action " + action);
		}
	}

	@SuppressWarnings("unchecked")
	private void load() throws Exception {
		bank = (Map<String, Object>) Req.json("bank/bank.json");
		users = (List<Object>) bank.get("users");
	}

	private Reply login(Req r) {
		for (Object o : users) {
			Map<String, Object> u = map(o);
			if (u.get("username").equals(trim(r.param("username"))) && u.get("password").equals(trim(r.param("password")))) {
				Session s = new Session();
				s.user = u;
				String token = UUID.randomUUID().toString();
				sessions.put(token, s);
				Map<String, Object> p = question(s);
				p.put("token", token);
				return ok("", p);
			}
		}
		return fail("Invalid username or password.");
	}

	/** The session's current question, as challengeType "1". */
	private Map<String, Object> question(Session s) {
		Map<String, Object> q = map(list(s.user.get("questions")).get(s.question));
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("challengeType", "1");
		p.put("challengeQuestion", q.get("question"));
		p.put("questionID", q.get("id"));
		return p;
	}

	private Reply answer(Req r, Session s) {
		if (s == null || s.open) return fail(EXPIRED);
		Map<String, Object> q = map(list(s.user.get("questions")).get(s.question));
		String given = r.param("answer") == null ? "" : r.param("answer").trim();
		if (!q.get("id").equals(r.param("questionid")) || !given.equalsIgnoreCase((String) q.get("answer")))
			return fail("The answer is not correct.");
		s.question++;
		if (s.question < list(s.user.get("questions")).size()) return ok("", question(s));
		s.open = true;
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("challengeType", "0");
		return ok("", p);
	}

	private Reply menu(Session s) {
		List<Object> rows = new ArrayList<>();
		for (Object o : list(bank.get("menu"))) {
			Map<String, Object> m = map(o);
			rows.add(obj("rowType", "1", "title", m.get("title"), "key", m.get("key"), "hasDetail", "1"));
		}
		return ok("", obj("menuHeaderText", bank.get("menuHeaderText") + ", " + s.user.get("name"), "rows", rows));
	}

	private Reply accounts(Session s) {
		Map<String, List<Object>> sections = new LinkedHashMap<>();
		for (Object o : list(s.user.get("accounts"))) {
			Map<String, Object> a = map(o);
			sections.computeIfAbsent((String) a.get("section"), k -> new ArrayList<>()).add(obj("rowType", "1", "title", a.get("title"),
					"subTitle1", a.get("number"), "rightLabel1", isLoan(a) ? "Owed" : "Balance", "rightValue1", money(balance(a)),
					"rightLabel2", "", "rightValue2", "", "key", a.get("key"), "hasDetail", "1", "showAccountDetail", a.get("showAccountDetail")));
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : sections.entrySet())
			list.add(obj("sectionName", e.getKey(), "rows", e.getValue()));
		return ok("", obj("headerText", "Your Accounts", "sections", list));
	}

	private Reply accountDetail(Session s, String key) {
		Map<String, Object> a = account(s, key);
		if (a == null) return fail("Account not found.");
		List<Object> rows = new ArrayList<>();
		int i = 0;
		for (Object o : list(a.get("details"))) {
			Map<String, Object> d = map(o);
			boolean two = d.containsKey("value2");
			Map<String, Object> row = obj("rowType", two ? "2" : "1", "title", d.get("title"), "rightValue1", d.get("value"), "key",
					key + "-" + (i++), "hasDetail", "0");
			if (two) row.put("rightValue2", d.get("value2"));
			rows.add(row);
		}
		return ok("", obj("header", obj("title", a.get("title"), "leftLabel1", isLoan(a) ? "Owed" : "Balance", "leftValue1",
				money(balance(a)), "rightLabel1", a.containsKey("rate") ? "Rate" : "", "rightValue1", a.containsKey("rate") ? a.get("rate") : ""),
				"sections", List.of(obj("sectionName", a.get("title") + " Details", "rows", rows))));
	}

	private Reply transactions(Session s, String key, String search) {
		Map<String, Object> a = account(s, key);
		if (a == null) return fail("Account not found.");
		String q = search == null ? "" : search.trim().toLowerCase(Locale.US);
		List<Object> rows = new ArrayList<>();
		for (Object o : list(a.get("transactions"))) {
			Map<String, Object> t = map(o);
			double amount = num(t.get("amount"));
			String text = (t.get("description") + " " + t.get("date") + " " + money(amount)).toLowerCase(Locale.US);
			if (!q.isEmpty() && !text.contains(q)) continue;
			rows.add(obj("rowType", "1", "title", t.get("description"), "subTitle1", t.get("date"), "subTitle2",
					t.containsKey("check") ? "Check #" + t.get("check") : "", "rightLabel1", amount < 0 ? "Debit" : "Credit",
					"rightValue1", money(amount), "rightValue1Color", amount < 0 ? "#CC0000" : "", "rightValue1Bold", amount < 0 ? "1" : "0",
					"key", t.get("key"), "hasDetail", "1", "showAccountDetail", "0"));
		}
		List<Object> sections = rows.isEmpty() ? List.of() : List.of(obj("sectionName", q.isEmpty() ? "Recent Transactions" : "Search Results", "rows", rows));
		return ok("", obj("header", obj("title", a.get("title"), "leftLabel1", "Account", "leftValue1", a.get("number"), "rightLabel1",
				isLoan(a) ? "Owed" : "Balance", "rightValue1", money(balance(a))), "searchSupported", "1", "sections", sections));
	}

	private Reply transactionDetail(Session s, String accountKey, String key) throws Exception {
		Map<String, Object> a = account(s, accountKey);
		Map<String, Object> t = null;
		if (a != null)
			for (Object o : list(a.get("transactions")))
				if (map(o).get("key").equals(key)) t = map(o);
		if (t == null) return fail("Transaction not found.");
		double amount = num(t.get("amount"));
		List<Object> sections = new ArrayList<>();
		sections.add(obj("sectionName", "Details", "rows", List.of(obj("rowType", "1", "title", "Posted: " + t.get("date")),
				obj("rowType", "1", "title", "Type: " + (amount < 0 ? "Debit" : "Credit")))));
		if (t.containsKey("check"))
			sections.add(obj("sectionName", "Check Images", "rows", List.of(obj("rowType", "3", "title", "Front", "image", image("check_front.png")),
					obj("rowType", "3", "title", "Back", "image", image("check_back.png")))));
		return ok("", obj("header", obj("title", t.get("description"), "rightLabel1", "Amount", "rightValue1", money(amount), "rightValue1Color",
				amount < 0 ? "#CC0000" : "", "rightValue1Bold", "1", "subTitle1", t.get("date"), "subTitle2", a.get("title") + " " + a.get("number")),
				"searchSupported", "0", "sections", sections));
	}

	private static String image(String name) throws Exception {
		return Base64.getEncoder().encodeToString(Req.data("bank/" + name));
	}

	private Reply transferLists(Session s) {
		List<Object> from = new ArrayList<>(), to = new ArrayList<>();
		for (Object o : list(s.user.get("accounts"))) {
			Map<String, Object> a = map(o);
			Map<String, Object> row = obj("rowType", "1", "title", a.get("title"), "subTitle1", a.get("number"), "rightLabel1",
					isLoan(a) ? "Owed" : "Available", "rightValue1", money(balance(a)), "rightLabel2", "", "rightValue2", "", "key", a.get("key"));
			if (Boolean.TRUE.equals(a.get("transferFrom"))) from.add(row);
			to.add(row);
		}
		return ok("", obj("headerText", "Transfer Funds", "fromAccountsList", List.of(from), "toAccountsList", List.of(to)));
	}

	private Reply transfer(Session s, Req r) {
		Map<String, Object> from = account(s, r.param("transferFromAccountKey"));
		Map<String, Object> to = account(s, r.param("transferToAccountKey"));
		if (from == null || to == null || !Boolean.TRUE.equals(from.get("transferFrom"))) return fail("Please choose valid accounts.");
		if (from == to) return fail("Please choose two different accounts.");
		String text = trim(r.param("transferAmount"));
		double amount = text.matches("[0-9]+(\\.[0-9]{0,2})?|\\.[0-9]{1,2}") ? Double.parseDouble(text) : 0;
		if (!(amount > 0)) return fail("Please enter a valid amount.");
		String date = trim(r.param("transferDate"));
		if (!date.matches("(1[0-2]|[1-9])/([1-9]|[12][0-9]|3[01])/[0-9]{4}")) return fail("Please enter a valid date.");
		if (amount > balance(from)) return fail("Insufficient funds in " + from.get("title") + ".");
		if (isLoan(to) && amount > balance(to)) return fail("The amount is more than the " + to.get("title") + " balance.");
		move(from, -amount, date, "Transfer to " + to.get("title"));
		move(to, isLoan(to) ? -amount : amount, date, "Transfer from " + from.get("title"));
		return ok("Transfer of " + money(amount) + " from " + from.get("title") + " to " + to.get("title") + " is complete.", null);
	}

	/** Changes the balance by delta and records the transaction (a loan payment shows as a credit). */
	@SuppressWarnings("unchecked")
	private void move(Map<String, Object> a, double delta, String date, String text) {
		a.put("balance", balance(a) + delta);
		List<Object> ts = (List<Object>) a.computeIfAbsent("transactions", k -> new ArrayList<>());
		ts.add(0, obj("key", "X" + (nextKey++), "date", date, "description", text, "amount", isLoan(a) ? -delta : delta));
	}

	private static Map<String, Object> account(Session s, String key) {
		for (Object o : list(s.user.get("accounts")))
			if (map(o).get("key").equals(key)) return map(o);
		return null;
	}

	private static boolean isLoan(Map<String, Object> a) {
		return Boolean.TRUE.equals(a.get("loan"));
	}

	private static double balance(Map<String, Object> a) {
		return num(a.get("balance"));
	}

	private static double num(Object o) {
		return ((Number) o).doubleValue();
	}

	static String money(double v) {
		return (v < 0 ? "-$" : "$") + String.format(Locale.US, "%,.2f", Math.abs(v));
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static Reply ok(String message, Object payload) {
		Map<String, Object> m = obj("status", "1", "message", message);
		if (payload != null) m.put("payload", payload);
		return Reply.json(m);
	}

	private static Reply fail(String message) {
		return Reply.json(obj("status", "0", "message", message));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? List.of() : (List<Object>) o;
	}
}
