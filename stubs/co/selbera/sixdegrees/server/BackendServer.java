/*
 * Handlers run on a cached thread pool, but every read and change of the static State, including
 * the test-access methods and photo lookups, happens inside synchronized(LOCK). serve unpacks a
 * gzip request, routes by path, gzips a text reply only when the request's Accept-Encoding allows
 * it and the path is not /report, and answers 404 when there is no result. command splits the
 * command name from the payload, reads the user and password in the format that command uses, and
 * hands them to answer, which authenticates before its switch. Unknown commands get an empty
 * reply, and a RuntimeException becomes the text "Error: " followed by the exception.
 */
package co.selbera.sixdegrees.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on loopback
 * (http://localhost:8765, the app's server_url) that keeps its state in memory and answers what
 * the app sends. POST /sync takes a command line and its payload (the body gzip-compressed)
 * and answers 200 with the result or error text; POST /syncml is the SyncML
 * contact sync (SyncMlServer); POST /report takes the JSON reports; GET /photo/&lt;key&gt; serves the
 * stored photo of a user, contact or group. Start it with main(port) or, in-process, start(port).
 */
public final class BackendServer {

	/** A signed-up user: profile vCard, address book (cards), lists, chat presence, the updates meant for the user and the chat messages waiting for the user. */
	static final class Account {
		final String id, profileUuid, name;
		String password, profile = "", email = "", facebookId = "", googleAccount = "", token = "";
		String status = "", presence = "offline", anchor, testRoute = "";
		boolean social, active = true, open = true;
		int privacy, smsCredits;
		long updated, lastSeen;
		final Map<String, Card> cards = new LinkedHashMap<>();
		final Set<String> trust = new HashSet<>(), block = new HashSet<>(), chatBlocked = new HashSet<>(), privateLuids = new HashSet<>();
		final Set<String> verified = new LinkedHashSet<>();
		final Map<String, String> enterprises = new HashMap<>();
		final List<Map<String, String>> updates = new ArrayList<>();
		final List<String> messages = new ArrayList<>();

		Account(String id, String name, String password) {
			this.id = id;
			this.profileUuid = "p" + id;
			this.name = name;
			this.password = password;
		}
	}

	/** A contact of an account: the server's GUID, the device's LUID once known, the vCard; dirty/deleted wait for the next sync. */
	static final class Card {
		final String guid;
		String luid, vcard;
		boolean dirty, deleted;

		Card(String guid, String vcard) {
			this.guid = guid;
			this.vcard = vcard;
		}
	}

	/** A group (chat room) with its members and admins (user ids) and the members' presence in its chat; its messages reach the members as status updates and chat messages. */
	static final class Group {
		final String id, chatId;
		String name;
		long created, modified;
		final Set<String> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>();
		final Map<String, String> presence = new HashMap<>();

		Group(String id, String chatId) {
			this.id = id;
			this.chatId = chatId;
		}
	}

	/**
	 * A share notice for "to": 1 a request from "from", 2 a card "from" shared of a person "to" already
	 * holds (to merge), 3 an invitation, or 4 a card "from" shared of someone new (to view and save).
	 */
	static final class Share {
		final Account from, to;
		final int type;
		final String guid, network, contactName;
		boolean done;

		Share(Account from, Account to, int type, String guid, String network, String contactName) {
			this.from = from;
			this.to = to;
			this.type = type;
			this.guid = guid;
			this.network = network;
			this.contactName = contactName;
		}
	}

	/** Everything the server knows; start() begins with a fresh one. */
	static final class State {
		final Map<String, Account> accounts = new LinkedHashMap<>(), byId = new HashMap<>();
		final Map<String, Group> groups = new LinkedHashMap<>();
		final List<Share> shares = new ArrayList<>();
		final Map<String, String> vcids = new HashMap<>();
		final Map<String, byte[]> photos = new HashMap<>();
		final Map<String, Map<String, String>> enterprisePins = new HashMap<>();
		final List<String> reports = new ArrayList<>(), crashLogs = new ArrayList<>(), invitations = new ArrayList<>();
		int next = 1;
	}

	static final Object LOCK = new Object();
	static State st = new State();
	private static HttpServer server;
	private static ExecutorService executor;

	/** Format B commands: base64 user "::" base64 password "::" payload. */
	private static final Set<String> TRIPLES = Set.of("ShareContact", "CreateGroup", "UpdateGroupInfo", "UpdateGroupProfile", "InviteToJoinGroup",
			"GetGroupMemberProfile", "AddEnterpriseAccount", "PostChatMessage", "UpdateChatProperty", "BroadcastMessage", "CheckSMSCredits");
	/** Commands that need no sign-in (or check their own credentials). */
	private static final Set<String> OPEN = Set.of("LoginNew", "DoesProfileExist", "ProfileSignup", "ForgotPassword", "ResetPassword",
			"UpdateUserProfileNew", "InviteToJoinGroup", "CheckUserProfileNew", "ActivateAccount");
	/** Commands that answer only a signed-in user. */
	private static final Set<String> SIGNED_IN = Set.of("GetAccountStatusNew", "ShareUserProfile", "UpdatePrivacyLevel", "SearchMutualContact",
			"SearchNetworkContact", "RequestContactSharing", "CheckShareRequestsNew", "AddSharedContact", "MergeSharedContact", "ShareContact",
			"GetTrueContactNew", "EnableContactPrivacy", "GetVcid", "GetVerifiedContact", "GetVerifiedMappings", "GetIdForContacts",
			"EliminateDuplicatesGetMergeable", "GetStatusUpdates", "UpdateTrustList", "UpdateBlockList", "VerifyUsers", "InviteUsers", "CreateGroup",
			"UpdateGroupInfo", "UpdateGroupProfile", "GetGroupMemberProfile", "AddGroupAdmin", "DeleteGroupMember", "DeleteGroup", "UnjoinGroup",
			"AddEnterpriseAccount", "PostChatMessage", "BlockChatUser", "InitiateChat", "UpdateChatProperty", "CheckSMSCredits", "BroadcastMessage",
			"UploadContactPhoto");
	private static final String DENIED = "Invalid user name or password";
	/** What one text message costs, in credits. */
	private static final int SMS_COST = 1;

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Backend stand-in listening on http://localhost:" + port);
	}

	/** Starts with an empty state on localhost:port (0 = any free port); returns the port bound. */
	public static synchronized int start(int port) throws IOException {
		stop();
		synchronized (LOCK) {
			st = new State();
			SyncMlServer.SESSIONS.clear();
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", BackendServer::serve);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Test access: the contacts the account holds on the server, GUID to vCard. */
	public static Map<String, String> contacts(String user) {
		synchronized (LOCK) {
			Map<String, String> cards = new LinkedHashMap<>();
			for (Card c : account(user).cards.values())
				if (!c.deleted)
					cards.put(c.guid, c.vcard);
			return cards;
		}
	}

	/** Test access: a change made on the server side (guid null: a new contact); the next sync takes it to the device. Returns the GUID. */
	public static String putContact(String user, String guid, String vcard) {
		synchronized (LOCK) {
			Account a = account(user);
			Card c = guid == null ? addCard(a, vcard) : a.cards.get(guid);
			c.vcard = vcard;
			c.dirty = true;
			return c.guid;
		}
	}

	/** Test access: a group as "name|member ids|admin ids" (ids comma-separated), null when there is none. */
	public static String group(String id) {
		synchronized (LOCK) {
			Group g = st.groups.get(id);
			return g == null ? null : g.name + "|" + String.join(",", g.members) + "|" + String.join(",", g.admins);
		}
	}

	/** Test access: the user's status text, presence and the users whose chat messages the user blocks, as "status|presence|blocked ids". */
	public static String chatState(String userId) {
		synchronized (LOCK) {
			Account a = st.byId.get(userId);
			return a.status + "|" + a.presence + "|" + String.join(",", new TreeSet<>(a.chatBlocked));
		}
	}

	/** Test access: the presence the user last reported in a group's chat, null when none. */
	public static String chatPresence(String groupId, String userId) {
		synchronized (LOCK) {
			return st.groups.get(groupId).presence.get(userId);
		}
	}

	/** Test access: the texts of the updates (chat messages, group notices, ...) waiting for the user, oldest first. */
	public static List<String> updates(String userId) {
		synchronized (LOCK) {
			List<String> texts = new ArrayList<>();
			for (Map<String, String> update : st.byId.get(userId).updates)
				texts.add(update.get("message"));
			return texts;
		}
	}

	/** Test access: text-message credits the user has bought (there is no store here: a test's own call stands for the purchase). */
	public static void setSmsCredits(String user, int credits) {
		synchronized (LOCK) {
			account(user).smsCredits = credits;
		}
	}

	/** Test access: makes the user a test account whose text messages take that route (the operator's setting; a test's own call stands for it). */
	public static void setTestRoute(String user, String route) {
		synchronized (LOCK) {
			account(user).testRoute = route;
		}
	}

	/** Test access: the invitations sent to people who are no users ("address from inviter"). */
	public static List<String> invitations() {
		synchronized (LOCK) {
			return new ArrayList<>(st.invitations);
		}
	}

	/** Test access: the JSON reports received on /report, oldest first. */
	public static List<String> reports() {
		synchronized (LOCK) {
			return new ArrayList<>(st.reports);
		}
	}

	/** Test access: the failure reports (DEBUG LOG "user::text") received, oldest first. */
	public static List<String> crashLogs() {
		synchronized (LOCK) {
			return new ArrayList<>(st.crashLogs);
		}
	}

	/** Test access: an account's settings (password, open, active, privacy, trust, block, enterprises, facebookId, googleAccount, profile), null when there is none. */
	public static Map<String, String> settings(String user) {
		synchronized (LOCK) {
			Account a = account(user);
			if (a == null)
				return null;
			Map<String, String> s = new LinkedHashMap<>();
			s.put("password", a.password);
			s.put("open", String.valueOf(a.open));
			s.put("active", String.valueOf(a.active));
			s.put("privacy", String.valueOf(a.privacy));
			s.put("trust", String.join(",", new TreeSet<>(a.trust)));
			s.put("block", String.join(",", new TreeSet<>(a.block)));
			s.put("enterprises", new TreeMap<>(a.enterprises).toString());
			s.put("facebookId", a.facebookId);
			s.put("googleAccount", a.googleAccount);
			s.put("profile", a.profile);
			return s;
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
				in = new GZIPInputStream(new ByteArrayInputStream(in)).readAllBytes();
			String body = new String(in, StandardCharsets.UTF_8), reply;
			byte[] out = null;
			synchronized (LOCK) {
				if (path.startsWith("/photo/"))
					out = photo(path.substring(7));
				reply = path.equals("/sync") ? command(body) : path.equals("/syncml") ? SyncMlServer.handle(body) : path.equals("/report") ? report(body) : null;
			}
			if (reply != null)
				out = reply.getBytes(StandardCharsets.UTF_8);
			String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
			if (reply != null && !path.equals("/report") && accept != null && accept.contains("gzip")) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
					gz.write(out);
				}
				out = zipped.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", path.startsWith("/photo/") ? "image/jpeg" : path.equals("/report") ? "application/json" : "text/plain; charset=utf-8");
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			if (out.length > 0)
				ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	/** POST /report (JSON): kept, answered with its number. */
	private static String report(String json) {
		st.reports.add(json);
		return "{\"received\":" + st.reports.size() + "}";
	}

	// --- channel A: "<command> CRLF <payload>" ---

	static String command(String body) {
		if (body.startsWith("DEBUG LOG:")) {
			st.crashLogs.add(body.substring(10));
			return "Logged " + st.crashLogs.size();
		}
		int nl = body.indexOf("\r\n");
		String cmd = (nl < 0 ? body : body.substring(0, nl)).trim(), payload = nl < 0 ? "" : body.substring(nl + 2);
		if (!OPEN.contains(cmd) && !SIGNED_IN.contains(cmd))
			return "";
		String user = "", pass = "", xml = "";
		String[] lines = {};
		if (TRIPLES.contains(cmd)) {
			String[] p = payload.split("::", 3);
			user = unb64s(p[0]);
			pass = p.length > 1 ? unb64s(p[1]) : "";
			xml = p.length > 2 ? p[2] : "";
		} else if (cmd.equals("UpdateUserProfileNew")) {
			String[] p = payload.split("::", 2);
			user = p[0].trim();
			xml = p.length > 1 ? p[1] : "";
		} else if (cmd.equals("DoesProfileExist") || cmd.equals("ProfileSignup")) {
			xml = payload;
		} else {
			lines = unb64s(payload).split("\r\n", -1);
			user = after(lines[0]);
			pass = lines.length > 1 ? after(lines[1]) : "";
		}
		Element x = parse(xml);
		try {
			return answer(cmd, user, pass, lines, x);
		} catch (RuntimeException e) {
			return "Error: " + e;
		}
	}

	private static String answer(String cmd, String user, String pass, String[] lines, Element x) {
		Account me = auth(user, pass);
		switch (cmd) {
			case "LoginNew":
				if (account(user) == null)
					return loginXml("Authenticated", false, "", null, "");
				return me == null ? loginXml("Wrong user name or password", false, "", null, "") : loginXml("Authenticated", true, b64(newToken(me)), me, "");
			case "DoesProfileExist":
				return profileExists(x);
			case "ProfileSignup":
				return signUp(x);
			case "ForgotPassword":
				return account(user) == null ? "No account was found for " + user : "Password reset instructions have been sent to " + email(account(user));
			case "ResetPassword":
				return resetPassword(me, after(line(lines, 2)));
			case "UpdateUserProfileNew":
				return updateProfile(account(user), x);
			case "InviteToJoinGroup":
				// signed with the raw number (user name) and the user's uuid instead of user and password
				Account inviter = st.byId.get(pass);
				return inviteToGroup(inviter != null && inviter.name.equalsIgnoreCase(user) ? inviter : null, x);
			case "CheckUserProfileNew":
				return me == null ? loginXml(DENIED, false, "", null, "")
						: loginXml("Authenticated", true, b64(me.token.isEmpty() ? newToken(me) : me.token), me, el("profile", b64(me.profile)) + el("email", email(me)));
			case "ActivateAccount":
				if (me == null)
					return "false";
				me.active = Boolean.parseBoolean(line(lines, 2).trim());
				return me.active ? "Account activated" : "Account deactivated";
		}
		if (me == null)
			return DENIED;
		String l2 = line(lines, 2), l3 = line(lines, 3), l4 = line(lines, 4);
		switch (cmd) {
			case "GetAccountStatusNew":
				return "<accountStatus>" + el("active", me.active) + el("statusFlag", me.open) + el("statusValue", me.privacy) + el("updated", me.updated)
						+ el("statusMessage", me.status) + el("userType", !me.testRoute.isEmpty()) + el("testRoute", me.testRoute) + "</accountStatus>";
			case "ShareUserProfile":
				me.open = Boolean.parseBoolean(l2.trim());
				return "true";
			case "UpdatePrivacyLevel":
				if (!l2.trim().matches("\\d+"))
					return "false";
				me.privacy = Integer.parseInt(l2.trim());
				return "true";
			case "SearchMutualContact":
			case "SearchNetworkContact":
				return search(me, l2.trim(), number(after(l3), 0), number(after(l4), 25), cmd.equals("SearchMutualContact"));
			case "RequestContactSharing":
				return requestSharing(me, ids(l2), l3.trim().isEmpty() ? "inside" : l3.trim());
			case "CheckShareRequestsNew":
				return shareRequests(me);
			case "AddSharedContact":
				return answerRequests(me, l2.trim(), l3.trim(), Boolean.parseBoolean(line(lines, 4).trim()));
			case "MergeSharedContact":
				return mergeShared(me, l2.trim(), l3.trim(), Boolean.parseBoolean(l4.trim()));
			case "ShareContact":
				return shareContact(me, x);
			case "GetTrueContactNew":
				return liveProfiles(me, ids(l2));
			case "EnableContactPrivacy":
				for (String luid : ids(l3))
					if (Boolean.parseBoolean(l4.trim()))
						me.privateLuids.add(luid);
					else
						me.privateLuids.remove(luid);
				return "true";
			case "GetVcid":
				return vcid(me, ids(l3));
			case "GetVerifiedContact":
				return verifiedContacts(me, l3.trim());
			case "GetVerifiedMappings":
				StringBuilder mappings = new StringBuilder("<verifiedMappings>");
				for (String vcid : me.verified)
					mappings.append("<mapping>").append(el("vcid", vcid)).append(el("luid", String.join(",", luidsOf(me, vcid)))).append("</mapping>");
				return mappings + "</verifiedMappings>";
			case "GetIdForContacts":
				StringBuilder ids = new StringBuilder("<mappings>");
				for (String luid : ids(l3)) {
					Card c = cardByLuid(me, luid);
					if (c != null)
						ids.append("<mapping>").append(el("luid", luid)).append(el("guid", c.guid)).append("</mapping>");
				}
				return ids + "</mappings>";
			case "EliminateDuplicatesGetMergeable":
				return duplicates(me);
			case "GetStatusUpdates":
				return statusUpdates(me, number(after(l2), 0), number(after(l3), 10));
			case "UpdateTrustList":
				return replaceList(me.trust, ids(l3));
			case "UpdateBlockList":
				return replaceList(me.block, ids(l3));
			case "VerifyUsers":
				return verifyUsers(me, ids(l3));
			case "InviteUsers":
				return inviteUsers(me, ids(l3));
			case "CreateGroup":
				return createGroup(me, x);
			case "UpdateGroupInfo":
				return updateGroupInfo(me, x);
			case "UpdateGroupProfile":
				Group profiled = memberGroup(me, firstNonBlank(text(x, "id"), text(x, "groupID")));
				if (profiled == null)
					return "false";
				profiled.name = firstNonBlank(text(x, "groupName"), text(x, "name"), profiled.name);
				profiled.modified = System.currentTimeMillis();
				return "true";
			case "GetGroupMemberProfile":
				return memberProfiles(me, x);
			case "AddGroupAdmin":
			case "DeleteGroupMember":
				return groupMember(me, cmd.equals("AddGroupAdmin"), l2.trim(), l3.trim());
			case "DeleteGroup":
			case "UnjoinGroup":
				return leaveGroup(me, cmd.equals("DeleteGroup"), l2.trim());
			case "AddEnterpriseAccount":
				return enterprise(me, x);
			case "PostChatMessage":
				return postMessage(me, x);
			case "BlockChatUser":
				if (Boolean.parseBoolean(l3.trim()))
					me.chatBlocked.add(l2.trim());
				else
					me.chatBlocked.remove(l2.trim());
				return "true";
			case "InitiateChat":
				return chatStatuses(me, ids(l2));
			case "UpdateChatProperty":
				return chatProperty(me, x);
			case "CheckSMSCredits":
			case "BroadcastMessage":
				return broadcast(me, x, cmd.equals("BroadcastMessage"));
			case "UploadContactPhoto":
				Card pictured = cardByLuid(me, l3.trim());
				if (pictured == null)
					return "false";
				st.photos.put(pictured.guid, unb64(l4));
				return "true";
			default:
				return "";
		}
	}

	// --- accounts and profiles ---

	/** {@code <result><status/><authenticated/><data/>[<userId/><profileUuid/><userName/>]…</result>}, what parseLoginXml reads. */
	private static String loginXml(String status, boolean ok, String data, Account a, String more) {
		return "<result>" + el("status", status) + el("authenticated", ok) + el("data", data)
				+ (a == null ? "" : el("userId", a.id) + el("profileUuid", a.profileUuid) + el("userName", a.name)) + more + "</result>";
	}

	private static String newToken(Account a) {
		return a.token = UUID.randomUUID().toString();
	}

	/** The account of the credentials; a social account's password is also base64 of its user name. */
	static Account auth(String user, String pass) {
		Account a = account(user);
		if (a == null || pass == null)
			return null;
		if (pass.equals(a.password) || a.social && pass.replaceAll("\\s", "").equals(b64(a.name)))
			return a;
		return null;
	}

	static Account account(String name) {
		return name == null ? null : st.accounts.get(name.trim().toLowerCase());
	}

	private static Account register(String name, String password, String vcard) {
		// numeric: the app puts user ids into SQL unquoted (uniquecontactid NOT IN (...))
		Account a = new Account(String.valueOf(1000 + st.next++), name, password);
		a.profile = vcard;
		a.email = first(props(vcard, "EMAIL"));
		a.updated = System.currentTimeMillis();
		st.accounts.put(name.toLowerCase(), a);
		st.byId.put(a.id, a);
		return a;
	}

	/** DoesProfileExist: a profile known by its Facebook id, Google account or e-mail signs in; else a card others hold of the person is offered. */
	private static String profileExists(Element x) {
		String vcard = unb64s(text(x, "vcard")), fb = text(x, "facebookId"), google = text(x, "googleAccount");
		Set<String> keys = new HashSet<>();
		for (String key : keys(vcard))
			if (key.startsWith("e:"))
				keys.add(key);
		addKey(keys, text(x, "email"));
		addKey(keys, google);
		for (Account a : st.accounts.values())
			if (!fb.isEmpty() && fb.equals(a.facebookId) || !google.isEmpty() && google.equalsIgnoreCase(a.googleAccount) || !Collections.disjoint(keys, keys(a))) {
				a.facebookId = firstNonBlank(a.facebookId, fb);
				a.googleAccount = firstNonBlank(a.googleAccount, google);
				a.social = true;
				return loginXml("Authenticated", true, b64(newToken(a)), a, "");
			}
		for (Account holder : st.accounts.values())
			for (Card c : holder.cards.values())
				if (!c.deleted && !Collections.disjoint(keys, keys(c.vcard)))
					return loginXml("Authenticated", false, b64(c.vcard), null, "");
		return loginXml("Authenticated", false, "", null, "");
	}

	/** ProfileSignup: the account name is userName, else the profile's first e-mail or number. */
	private static String signUp(Element x) {
		String vcard = unb64s(text(x, "vcard")), password = text(x, "password");
		// SignUpScreen sends its profile vCard as the user name: the name then comes from the card.
		String user = text(x, "userName").contains("BEGIN:VCARD") ? "" : text(x, "userName");
		String name = firstNonBlank(user, first(props(vcard, "EMAIL")), first(props(vcard, "TEL")));
		if (name.isEmpty())
			return loginXml("A user name is required", false, "", null, "");
		if (account(name) != null)
			return loginXml("An account already exists for " + name, false, "", null, "");
		Account a = register(name, password.isEmpty() ? b64(name) : password, vcard);
		a.social = password.isEmpty();
		return loginXml("Authenticated", true, b64(newToken(a)), a, "");
	}

	private static String resetPassword(Account a, String newPassword) {
		if (a == null)
			return "The old password is not correct";
		if (newPassword.isEmpty())
			return "The new password must not be blank";
		a.password = newPassword;
		return "Password has been reset";
	}

	/** UpdateUserProfileNew: stores the profile, tells those holding the user's card, answers with the stored vCard in base64. */
	private static String updateProfile(Account a, Element x) {
		if (a == null)
			return "Warning: there is no such account";
		String vcard = unb64s(text(x, "vcard"));
		if (!vcard.contains("BEGIN:VCARD"))
			return "Warning: the profile holds no vCard";
		a.profile = vcard;
		a.email = firstNonBlank(first(props(vcard, "EMAIL")), a.email);
		a.updated = System.currentTimeMillis();
		for (Account o : st.accounts.values()) {
			Card c = o == a ? null : knows(o, a);
			if (c != null)
				notify(o, "profile", a, display(a) + " updated the profile", null, c.luid);
		}
		return b64(a.profile);
	}

	// --- people: search, share requests, live and verified profiles ---

	/**
	 * People matching the query: users (network inside, with the users the asker holds who hold
	 * them as mutual contacts) and cards other users hold of people who are no users (outside).
	 * SearchMutualContact keeps the users reached through a user the asker holds.
	 */
	private static String search(Account me, String query, int skip, int limit, boolean mutualOnly) {
		String q = query.toLowerCase();
		List<String> persons = new ArrayList<>();
		for (Account u : st.accounts.values()) {
			if (u == me || blocks(u, me) || !matches(u.profile, q) && !u.name.toLowerCase().contains(q))
				continue;
			StringBuilder mutual = new StringBuilder();
			int count = 0;
			for (Account m : st.accounts.values()) {
				Card c = m == me || m == u || knows(me, m) == null ? null : knows(m, u);
				if (c != null && !m.privateLuids.contains(c.luid)) {
					String[] n = names(m.profile, m.name);
					mutual.append("<mutualContact>").append(el("fName", n[0])).append(el("lName", n[1])).append(el("userName", m.name))
							.append(el("photoID", m.id)).append(el("contactID", c.guid)).append("</mutualContact>");
					count++;
				}
			}
			if (mutualOnly && count == 0)
				continue;
			String[] n = names(u.profile, u.name);
			persons.add("<person>" + el("id", u.id) + el("network", "inside") + el("fName", n[0]) + el("lName", n[1]) + el("photo", photoOf(u.profile) != null)
					+ el("live", u.open) + el("mutualContactCount", count) + mutual + "</person>");
		}
		Set<String> seen = new HashSet<>();
		for (Account m : st.accounts.values()) {
			if (mutualOnly || m == me || blocks(m, me))
				continue;
			for (Card c : m.cards.values()) {
				if (c.deleted || m.privateLuids.contains(c.luid) || !matches(c.vcard, q) || userOf(c) != null || holds(me, c)
						|| !seen.add(display(c.vcard).toLowerCase() + keys(c.vcard)))
					continue;
				String[] n = names(c.vcard, "");
				persons.add("<person>" + el("id", c.guid) + el("network", "outside") + el("fName", n[0]) + el("lName", n[1]) + el("photo", photoOf(c.vcard) != null) + "</person>");
			}
		}
		StringBuilder out = new StringBuilder("<persons>");
		for (String p : persons.subList(Math.min(skip, persons.size()), Math.min(skip + limit, persons.size())))
			out.append(p);
		return out + "</persons>";
	}

	/** RequestContactSharing: each id names a card (its GUID, asked of its holder) or a user (asked for the user's own card). */
	private static String requestSharing(Account me, List<String> ids, String network) {
		int sent = 0;
		for (String id : ids) {
			Card c = findCard(id);
			Account owner = c != null ? holder(id) : st.byId.get(id);
			if (owner == null || owner == me || pending(me, owner, c == null ? null : id))
				continue;
			String what = c == null ? display(owner) : display(c.vcard);
			st.shares.add(new Share(me, owner, 1, c == null ? null : id, network, what));
			notify(owner, "request", me, display(me) + " asked you to share " + what, null, c == null ? null : c.luid);
			sent++;
		}
		return sent > 0 ? "true" : "false";
	}

	/** The notice type of a card shared with u: 2 when u holds a contact of that person besides the copy, else 4. */
	private static int sharedType(Account u, Card copy) {
		Set<String> keys = keys(copy.vcard);
		for (Card c : u.cards.values())
			if (c != copy && !c.deleted && !Collections.disjoint(keys, keys(c.vcard)))
				return 2;
		return 4;
	}

	private static boolean pending(Account from, Account to, String guid) {
		for (Share s : st.shares)
			if (s.from == from && s.to == to && s.type == 1 && !s.done && (guid == null ? s.guid == null : guid.equals(s.guid)))
				return true;
		return false;
	}

	/** CheckShareRequestsNew: open requests to the user, and once each the answers and invitations for the user. */
	private static String shareRequests(Account me) {
		StringBuilder out = new StringBuilder("<requests>");
		for (Share s : st.shares) {
			if (s.to != me || s.done)
				continue;
			Card shared = s.type != 1 && s.guid != null ? me.cards.get(s.guid) : null;
			out.append("<request>").append(el("id", shared != null ? s.guid : s.from.id)).append(el("email", shared != null ? first(props(shared.vcard, "EMAIL")) : email(s.from)))
					.append(el("type", s.type)).append(el("network", s.network)).append(el("contactName", s.contactName)).append(el("name", display(s.from)))
					.append(shared != null ? el("vcard", b64(shared.vcard)) : "").append("</request>");
			s.done = s.type != 1;
		}
		return out + "</requests>";
	}

	/** AddSharedContact: answers the open requests of the requester (id or e-mail); a granted card goes into the requester's address book. */
	private static String answerRequests(Account me, String id, String email, boolean accept) {
		int answered = 0;
		for (Share s : new ArrayList<>(st.shares)) {
			if (s.to != me || s.type != 1 || s.done || !(s.from.id.equals(id) || s.from.name.equalsIgnoreCase(id) || !email.isEmpty() && email.equalsIgnoreCase(email(s.from))))
				continue;
			s.done = true;
			answered++;
			Card source = s.guid == null ? null : me.cards.get(s.guid);
			if (accept && (s.guid == null || source != null && !source.deleted)) {
				Card copy = addCard(s.from, source == null ? me.profile : source.vcard);
				st.shares.add(new Share(me, s.from, sharedType(s.from, copy), copy.guid, s.network, s.contactName));
				notify(s.from, "share", me, display(me) + " shared " + s.contactName + " with you", null, null);
			} else {
				notify(s.from, "denied", me, display(me) + " did not share " + s.contactName, null, null);
			}
		}
		return answered > 0 ? "true" : "false";
	}

	/** MergeSharedContact: the shared card (GUID) goes into the user's own contact (LUID, e-mail or same person); answers "luid::base64 vCard". */
	private static String mergeShared(Account me, String source, String target, boolean replace) {
		Card shared = me.cards.get(source);
		if (shared == null && st.byId.containsKey(source))
			shared = knows(me, st.byId.get(source));
		// ViewContact names the card shared with the user by its e-mail address
		for (Share s : st.shares)
			if (shared == null && s.to == me && s.guid != null && me.cards.containsKey(s.guid) && keys(me.cards.get(s.guid).vcard).contains(keyOf(source)))
				shared = me.cards.get(s.guid);
		if (shared == null || shared.deleted)
			return "";
		String key = keyOf(target);
		Card into = cardByLuid(me, target);
		for (Card c : me.cards.values())
			if (into == null && c != shared && !c.deleted && c.luid != null
					&& (key != null && keys(c.vcard).contains(key) || !Collections.disjoint(keys(c.vcard), keys(shared.vcard)) || display(c.vcard).equalsIgnoreCase(display(shared.vcard))))
				into = c;
		if (into == null || into == shared)
			return "";
		if (replace)
			into.vcard = shared.vcard;
		if (shared.luid == null)
			me.cards.remove(shared.guid);
		else
			shared.deleted = true;
		return into.luid + "::" + b64(shared.vcard);
	}

	/** ShareContact: the card goes into the address books of the recipients (user ids, names or the sender's contacts who are users). */
	private static String shareContact(Account me, Element x) {
		String vcard = unb64s(text(x, "vcard"));
		Card own = cardByLuid(me, text(x, "id"));
		if (!vcard.contains("BEGIN:VCARD") && own != null)
			vcard = own.vcard;
		if (!vcard.contains("BEGIN:VCARD"))
			return "<result>" + el("status", "There is no card to share") + "</result>";
		int shared = 0;
		for (String id : ids(text(x, "recipients"))) {
			Account u = person(me, id);
			if (u == null || u == me)
				continue;
			Card copy = addCard(u, vcard);
			st.shares.add(new Share(me, u, sharedType(u, copy), copy.guid, "inside", display(vcard)));
			notify(u, "share", me, display(me) + " shared " + display(vcard) + " with you", null, null);
			shared++;
		}
		return "<result>" + el("status", shared > 0 ? "Success" : "None of the recipients is a user") + "</result>";
	}

	/** GetTrueContactNew: the profiles of the users that show them to the asker (public, or trusting the asker). */
	private static String liveProfiles(Account me, List<String> uuids) {
		StringBuilder out = new StringBuilder();
		for (String uuid : uuids) {
			Account u = st.byId.get(uuid);
			if (u != null && visible(u, me))
				out.append("<liveProfile>").append(el("uuid", u.id)).append(el("name", display(u))).append(el("photo", photoOf(u.profile) != null))
						.append(el("vcard", b64(u.profile))).append("</liveProfile>");
		}
		return out.length() == 0 ? "false" : "<liveProfiles>" + out + "</liveProfiles>";
	}

	private static boolean visible(Account u, Account me) {
		return u == me || u.open && !blocks(u, me) || listed(u, u.trust, me);
	}

	/**
	 * GetVcid: the virtual card id of a contact, named by its LUIDs (the app sends the raw contact ids of
	 * the synced contact) or by addresses: the user's id when a user has one of its addresses, else one
	 * the server keeps for them.
	 */
	private static String vcid(Account me, List<String> addresses) {
		Set<String> keys = new HashSet<>();
		for (String address : addresses)
			if (cardByLuid(me, address) != null)
				keys.addAll(keys(cardByLuid(me, address).vcard));
			else
				addKey(keys, address);
		if (keys.isEmpty())
			return "";
		Account u = userByKeys(keys);
		String vcid = u != null ? u.id : null;
		for (String key : keys)
			if (vcid == null)
				vcid = st.vcids.get(key);
		if (vcid == null)
			vcid = "v" + st.next++;
		if (u == null)
			for (String key : keys)
				st.vcids.put(key, vcid);
		me.verified.add(vcid);
		return vcid;
	}

	/** The user's contacts (LUIDs) that are the person of the vcid. */
	private static List<String> luidsOf(Account me, String vcid) {
		Account u = st.byId.get(vcid);
		Set<String> keys = u != null ? keys(u) : new HashSet<>();
		for (Map.Entry<String, String> e : st.vcids.entrySet())
			if (e.getValue().equals(vcid))
				keys.add(e.getKey());
		List<String> luids = new ArrayList<>();
		for (Card c : me.cards.values())
			if (!c.deleted && c.luid != null && !Collections.disjoint(keys, keys(c.vcard)))
				luids.add(c.luid);
		return luids;
	}

	/** GetVerifiedContact: for one vcid (or all the user verified) whose person is a user showing the profile to the asker, the contacts it names and that profile. */
	private static String verifiedContacts(Account me, String id) {
		if (st.byId.containsKey(id))
			me.verified.add(id);
		StringBuilder out = new StringBuilder("<verifiedContacts>");
		for (String vcid : id.isEmpty() ? me.verified : List.of(id)) {
			Account u = st.byId.get(vcid);
			List<String> luids = luidsOf(me, vcid);
			if (!luids.isEmpty() && u != null && visible(u, me))
				out.append("<verifiedContact>").append(el("vcid", vcid)).append(el("luid", String.join(",", luids))).append(el("profile", b64(u.profile))).append("</verifiedContact>");
		}
		return out + "</verifiedContacts>";
	}

	/** VerifyUsers: the users among the ids, and the people of the user's contacts (LUIDs) who are none, by the vcid of their addresses. */
	private static String verifyUsers(Account me, List<String> ids) {
		int verified = 0;
		for (String id : ids) {
			Account u = person(me, id);
			Card c = u == null ? cardByLuid(me, id) : null;
			if (u != null && u != me && me.verified.add(u.id) || c != null && !vcid(me, addresses(c.vcard)).isEmpty())
				verified++;
		}
		return "Verified " + verified;
	}

	/** InviteUsers: the users among the ids are invited to connect (a type 3 notice); the user's contacts (LUIDs) who are none get an invitation at their addresses. */
	private static String inviteUsers(Account me, List<String> ids) {
		int invited = 0;
		for (String id : ids) {
			Account u = person(me, id);
			Card c = u == null ? cardByLuid(me, id) : null;
			if (u != null && u != me) {
				st.shares.add(new Share(me, u, 3, null, "inside", display(me)));
				notify(u, "invite", me, display(me) + " invited you to connect", null, null);
				invited++;
			} else if (c != null && !addresses(c.vcard).isEmpty()) {
				for (String address : addresses(c.vcard))
					st.invitations.add(address + " from " + display(me));
				invited++;
			}
		}
		return "Invited " + invited;
	}

	private static String replaceList(Set<String> list, List<String> ids) {
		list.clear();
		list.addAll(ids);
		return "Listed " + list.size();
	}

	/** EliminateDuplicatesGetMergeable: LUIDs of identical copies to drop, and groups of same-named contacts to merge (no whitespace between elements). */
	private static String duplicates(Account me) {
		Map<String, Card> distinct = new LinkedHashMap<>();
		StringBuilder out = new StringBuilder("<result><duplicate>");
		for (Card c : me.cards.values())
			if (!c.deleted && c.luid != null && distinct.putIfAbsent(normal(c.vcard), c) != null)
				out.append(el("id", c.luid));
		Map<String, List<String>> named = new LinkedHashMap<>();
		for (Card c : distinct.values())
			if (!display(c.vcard).isEmpty())
				named.computeIfAbsent(display(c.vcard).toLowerCase(), k -> new ArrayList<>()).add(c.luid);
		out.append("</duplicate><merge>");
		for (List<String> group : named.values())
			if (group.size() > 1) {
				out.append("<group>");
				for (String luid : group)
					out.append(el("id", luid));
				out.append("</group>");
			}
		return out + "</merge></result>";
	}

	/** GetStatusUpdates: the user's updates, newest first, one page. */
	private static String statusUpdates(Account me, int skip, int limit) {
		StringBuilder out = new StringBuilder("<updates>");
		for (int i = me.updates.size() - 1 - skip, n = 0; i >= 0 && n < limit; i--, n++) {
			out.append("<update>");
			for (Map.Entry<String, String> e : me.updates.get(i).entrySet())
				out.append(el(e.getKey(), e.getValue()));
			out.append("</update>");
		}
		return out + "</updates>";
	}

	private static void notify(Account to, String type, Account from, String message, String groupId, String luid) {
		Map<String, String> update = new LinkedHashMap<>();
		update.put("message", message);
		update.put("uuid", from.id);
		update.put("withWhomId", from.id);
		update.put("withWhomName", display(from));
		update.put("created", String.valueOf(System.currentTimeMillis()));
		update.put("type", type);
		if (groupId != null)
			update.put("groupid", groupId);
		if (luid != null)
			update.put("luid", luid);
		to.updates.add(update);
	}

	// --- groups, chat, broadcast ---

	private static Group memberGroup(Account me, String id) {
		Group g = st.groups.get(id);
		return g != null && g.members.contains(me.id) ? g : null;
	}

	/** CreateGroup: the creator is its admin; uuids of users in the payload join it. */
	private static String createGroup(Account me, Element x) {
		String name = firstNonBlank(text(x, "groupName"), text(x, "displayName"), text(x, "name"), (text(x, "firstName") + " " + text(x, "lastName")).trim());
		if (name.isEmpty())
			return "";
		Group g = new Group("grp" + st.next++, "chat" + st.next++);
		g.name = name;
		g.created = g.modified = System.currentTimeMillis();
		g.members.add(me.id);
		g.admins.add(me.id);
		byte[] icon = unb64(firstNonBlank(text(x, "groupIcon"), text(x, "photo")));
		if (icon.length > 0)
			st.photos.put(g.id, icon);
		st.groups.put(g.id, g);
		for (String uuid : ids(String.join(",", texts(x, "uuid"))))
			if (st.byId.containsKey(uuid) && g.members.add(uuid))
				notify(st.byId.get(uuid), "group", me, display(me) + " added you to " + g.name, g.id, null);
		return "<result>" + el("groupID", g.id) + el("createdOn", g.created) + el("chatID", g.chatId) + "</result>";
	}

	private static String updateGroupInfo(Account me, Element x) {
		Group g = memberGroup(me, text(x, "id"));
		if (g == null)
			return "<result>" + el("message", "No such group") + "</result>";
		g.name = firstNonBlank(text(x, "groupName"), g.name);
		if (x.getElementsByTagName("groupIcon").getLength() > 0)
			if (text(x, "groupIcon").isEmpty())
				st.photos.remove(g.id);
			else
				st.photos.put(g.id, unb64(text(x, "groupIcon")));
		g.modified = System.currentTimeMillis();
		return "<result>" + el("groupID", g.id) + el("modifiedOn", g.modified) + "</result>";
	}

	/** InviteToJoinGroup: the users join the group and hear of it. */
	private static String inviteToGroup(Account me, Element x) {
		Group g = me == null ? null : memberGroup(me, text(x, "id"));
		if (g == null)
			return "<result>" + el("message", me == null ? DENIED : "No such group") + "</result>";
		for (String uuid : texts(x, "uuid"))
			if (st.byId.containsKey(uuid) && g.members.add(uuid))
				notify(st.byId.get(uuid), "group", me, display(me) + " added you to " + g.name, g.id, null);
		return "<result>" + el("message", "Success") + el("memberCount", g.members.size()) + el("groupName", g.name) + "</result>";
	}

	/** GetGroupMemberProfile: the profiles of members of the asker's groups, and of users linked to the enterprise with that employee id. */
	private static String memberProfiles(Account me, Element x) {
		StringBuilder out = new StringBuilder();
		NodeList personal = x == null ? null : x.getElementsByTagName("personal"), enterprise = x == null ? null : x.getElementsByTagName("enterprise");
		for (int i = 0; personal != null && i < personal.getLength(); i++) {
			Element p = (Element) personal.item(i);
			Group g = memberGroup(me, text(p, "groupID"));
			Account u = st.byId.get(text(p, "uuid"));
			if (g != null && u != null && g.members.contains(u.id))
				out.append(memberProfile(u, null));
		}
		for (int i = 0; enterprise != null && i < enterprise.getLength(); i++) {
			Element e = (Element) enterprise.item(i);
			Account u = st.byId.get(text(e, "uuid"));
			if (u != null && text(e, "employeeID").equals(u.enterprises.get(text(e, "enterpriseID"))))
				out.append(memberProfile(u, text(e, "enterpriseID")));
		}
		return out.length() == 0 ? "" : "<memberProfiles>" + out + "</memberProfiles>";
	}

	/** A user's profile the way GroupMemberView reads it; emails and phones always present. */
	private static String memberProfile(Account u, String enterpriseId) {
		String[] n = names(u.profile, u.name);
		StringBuilder out = new StringBuilder("<memberProfile>").append(el("UUID", u.id)).append(el("fName", n[0])).append(el("lName", n[1]))
				.append(el("title", first(props(u.profile, "TITLE")))).append(el("type", enterpriseId == null ? "personal" : "enterprise"))
				.append(enterpriseId == null ? el("org", first(props(u.profile, "ORG")).replace(';', ' ').trim()) : el("enterprise", enterpriseId)).append("<emails>");
		for (String[] l : lines(u.profile))
			if (is(l[0], "EMAIL"))
				out.append("<email>").append(el("value", l[1])).append(el("metaTag", l[0].contains("HOME") ? "H" : l[0].contains("WORK") ? "W" : "O")).append("</email>");
		out.append("</emails><phones>");
		for (String[] l : lines(u.profile))
			if (is(l[0], "TEL"))
				out.append("<phone>").append(el("value", l[1])).append(el("metaTag", l[0].contains("FAX") ? (l[0].contains("WORK") ? "WF" : "HF")
						: l[0].contains("CELL") ? "M" : l[0].contains("HOME") ? "H" : l[0].contains("WORK") ? "W" : "O")).append("</phone>");
		out.append("</phones><addresses>");
		for (String[] l : lines(u.profile))
			if (is(l[0], "ADR"))
				out.append("<address>").append(el("value", String.join(", ", nonBlank(l[1].split(";"))))).append(el("metaTag", l[0].contains("HOME") ? "H" : l[0].contains("WORK") ? "W" : "O")).append("</address>");
		return out + "</addresses></memberProfile>";
	}

	/** AddGroupAdmin / DeleteGroupMember: the two lines are the group id and the member's uuid, in either order. */
	private static String groupMember(Account me, boolean makeAdmin, String a, String b) {
		Group g = st.groups.get(a) != null ? st.groups.get(a) : st.groups.get(b);
		String member = st.groups.get(a) != null ? b : a;
		if (g == null || !g.members.contains(member) || !g.admins.contains(me.id) && !(member.equals(me.id) && !makeAdmin))
			return makeAdmin ? "Only an admin of the group can do that" : "false";
		if (!makeAdmin) {
			g.members.remove(member);
			g.admins.remove(member);
			return "true";
		}
		g.admins.add(member);
		StringBuilder out = new StringBuilder("<result><admins>");
		for (String admin : g.admins)
			out.append(el("UUID", admin));
		return out + "</admins></result>";
	}

	/** DeleteGroup (admins) removes the group for all; UnjoinGroup takes the user out (the first member left becomes admin when none is). */
	private static String leaveGroup(Account me, boolean delete, String id) {
		Group g = memberGroup(me, id);
		if (g == null || delete && !g.admins.contains(me.id))
			return "false";
		if (delete) {
			st.groups.remove(id);
			for (String uuid : g.members)
				if (!uuid.equals(me.id) && st.byId.containsKey(uuid))
					notify(st.byId.get(uuid), "group", me, display(me) + " deleted " + g.name, g.id, null);
			return "true";
		}
		g.members.remove(me.id);
		g.admins.remove(me.id);
		if (g.members.isEmpty())
			st.groups.remove(id);
		else if (g.admins.isEmpty())
			g.admins.add(g.members.iterator().next());
		return "true";
	}

	/** AddEnterpriseAccount: the first sign-in of an employee id sets its PIN; later ones must give it. */
	private static String enterprise(Account me, Element x) {
		String ent = text(x, "enterpriseID"), emp = text(x, "employeeID"), pin = text(x, "pin");
		if (ent.isEmpty() || emp.isEmpty())
			return "An enterprise id and an employee id are required";
		if (!Boolean.parseBoolean(firstNonBlank(text(x, "connect"), "true"))) {
			me.enterprises.remove(ent);
			return "Success: disconnected from " + ent;
		}
		Map<String, String> pins = st.enterprisePins.computeIfAbsent(ent, k -> new HashMap<>());
		if (pins.containsKey(emp) && !pins.get(emp).equals(pin))
			return "The PIN does not match employee id " + emp;
		for (Account a : st.accounts.values())
			if (a != me && emp.equals(a.enterprises.get(ent)))
				return "Employee id " + emp + " is connected to another account";
		pins.put(emp, pin);
		me.enterprises.put(ent, emp);
		return "Success";
	}

	/** PostChatMessage: the other members of the group (who don't block the sender) get the message as a status update and keep it, as a ChatMessage, until InitiateChat hands it out. */
	private static String postMessage(Account me, Element x) {
		Group g = memberGroup(me, text(x, "groupID"));
		for (Group chat : st.groups.values())
			if (g == null && chat.chatId.equals(text(x, "chatID")) && chat.members.contains(me.id))
				g = chat;
		if (g == null)
			return "Not a member of this chat"; // no <result>: the app marks a message sent on any result
		String id = "m" + st.next++, message = unb64s(text(x, "message"));
		for (String uuid : g.members) {
			Account m = st.byId.get(uuid);
			if (m != null && m != me && !m.chatBlocked.contains(me.id)) {
				notify(m, "chat", me, display(me) + ": " + message, g.id, null);
				m.messages.add("<ChatMessage>" + el("id", id) + el("message", text(x, "message")) + el("groupID", g.id) + el("chatID", g.chatId) + el("type", text(x, "type"))
						+ el("sender", me.id) + el("timeStamp", firstNonBlank(text(x, "timeStamp"), String.valueOf(System.currentTimeMillis()))) + "</ChatMessage>");
			}
		}
		return "<result>" + el("id", id) + "</result>";
	}

	/** InitiateChat: presence, status text and last-seen time of each user, their presence in the chats shared with the asker, and the chat messages waiting for the asker, each handed out once. */
	private static String chatStatuses(Account me, List<String> uuids) {
		StringBuilder out = new StringBuilder("<chatStatuses>");
		for (String uuid : uuids) {
			Account u = st.byId.get(uuid);
			if (u == null || u.chatBlocked.contains(me.id))
				continue;
			out.append("<chatStatus>").append(el("uuid", u.id)).append(el("status", u.status)).append(el("presence", u.presence)).append(el("lastSeen", u.lastSeen)).append("</chatStatus>");
			for (Group g : st.groups.values())
				if (g.members.contains(me.id) && g.members.contains(u.id) && g.presence.containsKey(u.id))
					out.append("<chatStatus>").append(el("uuid", u.id)).append(el("chatID", g.chatId)).append(el("presence", g.presence.get(u.id))).append("</chatStatus>");
		}
		for (String message : me.messages)
			out.append(message);
		me.messages.clear();
		return out + "</chatStatuses>";
	}

	/** UpdateChatProperty: the user's status text, presence (offline: last seen now) and presence in one chat. */
	private static String chatProperty(Account me, Element x) {
		if (x == null)
			return "false";
		if (x.getElementsByTagName("status").getLength() > 0)
			me.status = text(x, "status");
		String presence = text(x, "presence");
		if (!presence.isEmpty()) {
			if (presence.equalsIgnoreCase("offline"))
				me.lastSeen = text(x, "timeStamp").matches("\\d{1,18}") ? Long.parseLong(text(x, "timeStamp")) : System.currentTimeMillis();
			for (Group g : st.groups.values())
				if (g.chatId.equals(text(x, "chatID")) && g.members.contains(me.id))
					g.presence.put(me.id, presence);
			if (text(x, "chatID").isEmpty())
				me.presence = presence;
		}
		return "true";
	}

	/**
	 * CheckSMSCredits / BroadcastMessage: contacts who are users get the message as a status
	 * update; the others only by text message, which costs credits the user has to have bought.
	 */
	private static String broadcast(Account me, Element x, boolean send) {
		List<Account> users = new ArrayList<>();
		int texts = 0;
		for (String luid : ids(text(x, "luids"))) {
			Card c = cardByLuid(me, luid);
			Account u = c == null ? null : userOf(c);
			if (u != null && u != me)
				users.add(u);
			// the credit check prices the text messages a send by SMS would take
			else if (c != null && (!send || Boolean.parseBoolean(text(x, "sendSMS"))) && !props(c.vcard, "TEL").isEmpty())
				texts++;
		}
		int cost = texts * SMS_COST, remaining = me.smsCredits - cost;
		if (!send)
			return "<result>" + el("message", remaining >= 0 ? "Success" : "Not enough SMS credits") + el("smsCredits", me.smsCredits) + el("smsCost", cost)
					+ el("remainingBalance", Math.max(remaining, 0)) + "</result>";
		if (remaining < 0)
			return "Not enough SMS credits for " + texts + " text messages";
		if (users.isEmpty() && texts == 0)
			return "None of the contacts can be reached";
		me.smsCredits = remaining;
		for (Account u : users)
			notify(u, "broadcast", me, display(me) + ": " + text(x, "message"), null, null);
		return "true";
	}

	// --- cards, people and their keys (normalised e-mails and numbers) ---

	static Card addCard(Account a, String vcard) {
		// numeric, apart from user ids: the app reads a person's id as a number (ContactImageLoader)
		Card c = new Card(String.valueOf(1000000 + st.next++), vcard);
		a.cards.put(c.guid, c);
		return c;
	}

	static Card cardByLuid(Account a, String luid) {
		for (Card c : a.cards.values())
			if (luid.equals(c.luid))
				return c;
		return null;
	}

	private static Card findCard(String guid) {
		Account holder = holder(guid);
		return holder == null ? null : holder.cards.get(guid);
	}

	private static Account holder(String guid) {
		for (Account a : st.accounts.values())
			if (a.cards.containsKey(guid) && !a.cards.get(guid).deleted)
				return a;
		return null;
	}

	/** A user named by id, account name, one of a's contacts (LUID) who is a user, or an address of a user. */
	private static Account person(Account a, String id) {
		Account u = st.byId.get(id) != null ? st.byId.get(id) : account(id);
		Card c = u == null ? cardByLuid(a, id) : null;
		if (c != null)
			return userOf(c);
		Set<String> keys = new HashSet<>();
		addKey(keys, id);
		return u != null ? u : userByKeys(keys);
	}

	/** a's card of user u, if any. */
	private static Card knows(Account a, Account u) {
		Set<String> keys = keys(u);
		for (Card c : a.cards.values())
			if (!c.deleted && !Collections.disjoint(keys, keys(c.vcard)))
				return c;
		return null;
	}

	private static boolean holds(Account a, Card card) {
		Set<String> keys = keys(card.vcard);
		for (Card c : a.cards.values())
			if (!c.deleted && !Collections.disjoint(keys, keys(c.vcard)))
				return true;
		return false;
	}

	private static Account userOf(Card c) {
		return userByKeys(keys(c.vcard));
	}

	private static Account userByKeys(Set<String> keys) {
		for (Account u : st.accounts.values())
			if (!Collections.disjoint(keys, keys(u)))
				return u;
		return null;
	}

	private static boolean blocks(Account u, Account me) {
		return listed(u, u.block, me);
	}

	/** Whether u's list names me by id or through one of u's contacts (LUID) who is me. */
	private static boolean listed(Account u, Set<String> list, Account me) {
		if (list.contains(me.id))
			return true;
		Card c = knows(u, me);
		return c != null && list.contains(c.luid);
	}

	static Set<String> keys(Account u) {
		Set<String> keys = keys(u.profile);
		addKey(keys, u.name);
		addKey(keys, u.email);
		addKey(keys, u.googleAccount);
		return keys;
	}

	static Set<String> keys(String vcard) {
		Set<String> keys = new HashSet<>();
		for (String[] l : lines(vcard))
			if (is(l[0], "EMAIL") || is(l[0], "TEL"))
				addKey(keys, l[1]);
		return keys;
	}

	private static void addKey(Set<String> keys, String address) {
		String key = keyOf(address);
		if (key != null)
			keys.add(key);
	}

	/** "e:" + lower-case e-mail, or "t:" + the last ten digits of a number; null for neither. */
	private static String keyOf(String address) {
		if (address == null)
			return null;
		String a = address.trim().toLowerCase(), digits = a.replaceAll("\\D", "");
		return a.contains("@") ? "e:" + a : digits.length() >= 5 && a.matches("[-+()0-9 .]+") ? "t:" + digits.substring(Math.max(0, digits.length() - 10)) : null;
	}

	// --- vCard 2.1 reading ---

	/** The unfolded properties of a vCard as {upper-case name with parameters, value}; quoted-printable values decoded. */
	static List<String[]> lines(String vcard) {
		List<String[]> out = new ArrayList<>();
		String[] raw = vcard == null ? new String[0] : vcard.split("\r?\n");
		for (int i = 0; i < raw.length; i++) {
			String line = raw[i];
			while (i + 1 < raw.length && (raw[i + 1].startsWith(" ") || raw[i + 1].startsWith("\t")))
				line += raw[++i].substring(1);
			int colon = line.indexOf(':');
			if (colon < 0)
				continue;
			String head = line.substring(0, colon).toUpperCase(), value = line.substring(colon + 1);
			if (head.contains("QUOTED-PRINTABLE")) {
				while (value.endsWith("=") && i + 1 < raw.length)
					value = value.substring(0, value.length() - 1) + raw[++i];
				value = quotedPrintable(value);
			}
			out.add(new String[] {head, value.trim()});
		}
		return out;
	}

	private static String quotedPrintable(String value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++)
			if (value.charAt(i) == '=' && i + 2 < value.length() && value.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				bytes.write(value.charAt(i));
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean is(String head, String name) {
		return head.equals(name) || head.startsWith(name + ";");
	}

	/** The e-mail addresses and numbers of a card. */
	private static List<String> addresses(String vcard) {
		List<String> all = new ArrayList<>(props(vcard, "EMAIL"));
		all.addAll(props(vcard, "TEL"));
		return all;
	}

	static List<String> props(String vcard, String name) {
		List<String> values = new ArrayList<>();
		for (String[] l : lines(vcard))
			if (is(l[0], name) && !l[1].isEmpty())
				values.add(l[1]);
		return values;
	}

	/** {first name, last name} from N (else FN split), else fallback as the first name. */
	private static String[] names(String vcard, String fallback) {
		String[] n = (first(props(vcard, "N")) + ";;").split(";", -1);
		if (!n[0].isEmpty() || !n[1].isEmpty())
			return new String[] {n[1], n[0]};
		String fn = first(props(vcard, "FN"));
		int space = fn.lastIndexOf(' ');
		return fn.isEmpty() ? new String[] {fallback, ""} : space < 0 ? new String[] {fn, ""} : new String[] {fn.substring(0, space), fn.substring(space + 1)};
	}

	static String display(String vcard) {
		String[] n = names(vcard, "");
		return firstNonBlank(first(props(vcard, "FN")), (n[0] + " " + n[1]).trim());
	}

	private static String display(Account a) {
		return firstNonBlank(display(a.profile), a.name);
	}

	private static String email(Account a) {
		return firstNonBlank(a.email, first(props(a.profile, "EMAIL")), a.name.contains("@") ? a.name : "");
	}

	private static boolean matches(String vcard, String query) {
		if (query.isEmpty())
			return true;
		for (String[] l : lines(vcard))
			if ((is(l[0], "FN") || is(l[0], "N") || is(l[0], "EMAIL") || is(l[0], "TEL") || is(l[0], "ORG")) && l[1].toLowerCase().replace(';', ' ').contains(query))
				return true;
		return false;
	}

	/** The card's properties, sorted, without revision stamps: equal for identical copies. */
	static String normal(String vcard) {
		Set<String> props = new TreeSet<>();
		for (String[] l : lines(vcard))
			if (!is(l[0], "REV") && !is(l[0], "UID"))
				props.add(l[0] + ":" + l[1]);
		return props.toString();
	}

	private static byte[] photoOf(String vcard) {
		byte[] photo = unb64(first(props(vcard, "PHOTO")));
		return photo.length == 0 ? null : photo;
	}

	/** GET /photo/key: a stored photo (contact upload, group icon), a user's or card's PHOTO; "a_b" falls back to a. */
	private static byte[] photo(String key) {
		byte[] p = st.photos.get(key);
		if (p == null && st.byId.containsKey(key))
			p = photoOf(st.byId.get(key).profile);
		if (p == null && findCard(key) != null)
			p = photoOf(findCard(key).vcard);
		return p == null && key.contains("_") ? photo(key.substring(0, key.indexOf('_'))) : p;
	}

	// --- text, base64 and XML helpers ---

	static String el(String tag, Object value) {
		return "<" + tag + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Base64 decoding that skips line breaks and other whitespace; empty for text that is no base64. */
	static byte[] unb64(String s) {
		try {
			return Base64.getMimeDecoder().decode(s == null ? "" : s.trim());
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	static String unb64s(String s) {
		return new String(unb64(s), StandardCharsets.UTF_8);
	}

	/** The value of a "Name:value" request line. */
	private static String after(String line) {
		return line.substring(line.indexOf(':') + 1);
	}

	private static String line(String[] lines, int i) {
		return i < lines.length ? lines[i] : "";
	}

	private static int number(String s, int fallback) {
		return s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : fallback;
	}

	/** Ids of a list sent as "a,b", "a, b", "[a, b]" or "a::b". */
	private static List<String> ids(String list) {
		return nonBlank(list.replace("[", "").replace("]", "").split(",|::"));
	}

	private static List<String> nonBlank(String[] values) {
		List<String> out = new ArrayList<>();
		for (String v : values)
			if (!v.trim().isEmpty())
				out.add(v.trim());
		return out;
	}

	private static String first(List<String> values) {
		return values.isEmpty() ? "" : values.get(0);
	}

	private static String firstNonBlank(String... values) {
		for (String v : values)
			if (v != null && !v.trim().isEmpty())
				return v.trim();
		return "";
	}

	/** The root element of an XML text; null when it is none. */
	static Element parse(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/** Trimmed text of the first descendant named tag; "" when there is none. */
	static String text(Element e, String tag) {
		NodeList nodes = e == null ? null : e.getElementsByTagName(tag);
		return nodes == null || nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static List<String> texts(Element e, String tag) {
		List<String> out = new ArrayList<>();
		NodeList nodes = e == null ? null : e.getElementsByTagName(tag);
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
			out.add(nodes.item(i).getTextContent().trim());
		return out;
	}

	/** The element children of e, all or those named tag. */
	static List<Element> children(Element e, String tag) {
		List<Element> out = new ArrayList<>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag)))
				out.add((Element) n);
		return out;
	}

	static Element child(Element e, String tag) {
		List<Element> found = children(e, tag);
		return found.isEmpty() ? null : found.get(0);
	}
}
