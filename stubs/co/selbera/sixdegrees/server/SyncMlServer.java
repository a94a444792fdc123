package co.selbera.sixdegrees.server;

import static co.selbera.sixdegrees.server.BackendServer.b64;
import static co.selbera.sixdegrees.server.BackendServer.child;
import static co.selbera.sixdegrees.server.BackendServer.children;
import static co.selbera.sixdegrees.server.BackendServer.el;
import static co.selbera.sixdegrees.server.BackendServer.text;

import co.selbera.sixdegrees.server.BackendServer.Account;
import co.selbera.sixdegrees.server.BackendServer.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The SyncML side of the backend stand-in (POST /syncml): two-way sync of an account's contacts
 * with the device, in plain SyncML 1.2 XML as the app's ItemMapper writes and SyncMlParser reads.
 * A session is known by its SessionID and signs in with the basic-auth Cred of its first message.
 * The device's Add/Replace/Delete (vCards in base64, the device's LUIDs) and Map change the
 * account's cards; once the device has sent all of its changes (Final), the server's own ones
 * follow: cards without a LUID as Add, changed ones as Replace, deleted ones as Delete. A session
 * that ends keeps its Next anchor; a device whose Last anchor is older (or unknown) is told to
 * slow-sync (508, Alert 201) and its contacts are matched to the cards again.
 */
final class SyncMlServer {

	/** One device session: the account, the anchor to keep, its message count, the mode and whether the server's changes went out. */
	private static final class Session {
		final Account account;
		final Map<String, Card> formerLuids = new HashMap<>();
		String next = "";
		int msgId;
		boolean slow, sent;

		Session(Account account) {
			this.account = account;
		}
	}

	static final Map<String, Session> SESSIONS = new HashMap<>();

	private final StringBuilder body = new StringBuilder();
	private final String msgRef;
	private int cmdId;

	private SyncMlServer(String msgRef) {
		this.msgRef = msgRef;
	}

	/** Answers one message of the device (called under BackendServer.LOCK). */
	static String handle(String xml) {
		Element root = BackendServer.parse(xml), hdr = child(root, "SyncHdr"), syncBody = child(root, "SyncBody");
		if (hdr == null || syncBody == null)
			return "";
		String sessionId = text(hdr, "SessionID");
		SyncMlServer reply = new SyncMlServer(text(hdr, "MsgID"));
		Session s = SESSIONS.get(sessionId);
		Element cred = child(hdr, "Cred");
		if (cred != null) {
			String[] login = BackendServer.unb64s(text(cred, "Data")).split(":", 2);
			Account a = login.length == 2 ? BackendServer.auth(login[0], login[1]) : null;
			s = a == null ? null : new Session(a);
			if (s != null)
				SESSIONS.put(sessionId, s);
		}
		if (s == null) {
			reply.status("SyncHdr", "0", "401", null);
			reply.body.append("<Alert>").append(el("CmdID", ++reply.cmdId)).append(el("Data", cred == null ? "Unknown sync session" : "Invalid user name or password")).append("</Alert>");
			return reply.message(sessionId, 1, hdr);
		}
		reply.status("SyncHdr", "0", cred != null ? "212" : "200", null);
		for (Element command : children(syncBody, null)) {
			String name = command.getTagName(), ref = text(command, "CmdID");
			if (name.equals("Alert"))
				reply.alert(s, command);
			else if (name.equals("Sync")) {
				reply.status("Sync", ref, "200", null);
				for (Element change : children(command, null))
					reply.change(s, change);
			} else if (name.equals("Map")) {
				for (Element item : children(command, "MapItem")) {
					Card c = s.account.cards.get(uri(item, "Target"));
					if (c != null)
						c.luid = uri(item, "Source");
				}
				reply.status("Map", ref, "200", null);
			}
		}
		if (cred == null && child(syncBody, "Final") != null) {
			// The device has sent all its changes: the server's own go out once, then the session ends.
			String changes = s.sent ? null : reply.serverChanges(s.account);
			s.sent = true;
			if (changes != null)
				reply.body.append(changes);
			else {
				s.account.anchor = s.next;
				SESSIONS.remove(sessionId);
			}
		}
		return reply.message(sessionId, ++s.msgId, hdr);
	}

	/** The sync mode: two-way when the device's Last anchor is the one kept (or both are new), else slow. */
	private void alert(Session s, Element alert) {
		String mode = text(alert, "Data"), last = text(alert, "Last"), kept = s.account.anchor;
		s.next = text(alert, "Next");
		boolean fresh = last.isEmpty() || last.equals("0");
		s.slow = mode.equals("201") || mode.equals("203") || (kept == null ? !fresh : fresh || anchor(last) < anchor(kept));
		boolean switched = s.slow && mode.equals("200");
		status("Alert", text(alert, "CmdID"), switched ? "508" : "200", null);
		if (switched)
			body.append("<Alert>").append(el("CmdID", ++cmdId)).append(el("Data", "201")).append("</Alert>");
		if (s.slow) {
			// The device sends every contact again; the cards are matched to them anew.
			s.account.anchor = null;
			for (Card c : new ArrayList<>(s.account.cards.values())) {
				if (c.luid != null)
					s.formerLuids.put(c.luid, c);
				c.luid = null;
				if (c.deleted)
					s.account.cards.remove(c.guid);
			}
		}
	}

	private static long anchor(String value) {
		return value.matches("\\d{1,18}") ? Long.parseLong(value) : 0;
	}

	/** A device Add, Replace or Delete: items named by LUID (Source), vCards base64 when the command's Meta says b64. */
	private void change(Session s, Element command) {
		String name = command.getTagName();
		if (!name.equals("Add") && !name.equals("Replace") && !name.equals("Delete"))
			return;
		boolean b64 = "b64".equals(text(child(command, "Meta"), "Format"));
		List<String> luids = new ArrayList<>();
		for (Element item : children(command, "Item")) {
			String luid = uri(item, "Source"), data = text(item, "Data");
			String vcard = b64 ? BackendServer.unb64s(data) : data;
			Account a = s.account;
			Card c = BackendServer.cardByLuid(a, luid);
			luids.add(luid);
			if (name.equals("Delete")) {
				if (c != null)
					a.cards.remove(c.guid);
				continue;
			}
			if (c == null && s.slow)
				c = s.formerLuids.containsKey(luid) ? s.formerLuids.remove(luid) : unmapped(a, vcard);
			if (c == null)
				c = BackendServer.addCard(a, vcard);
			c.luid = luid;
			c.vcard = vcard;
			c.dirty = c.deleted = false;
		}
		status(name, text(command, "CmdID"), "200", luids);
	}

	/** In a slow sync, a card not yet matched to a device contact that is the same contact. */
	private static Card unmapped(Account a, String vcard) {
		for (Card c : a.cards.values())
			if (c.luid == null && (BackendServer.normal(c.vcard).equals(BackendServer.normal(vcard))
					|| !BackendServer.display(vcard).isEmpty() && BackendServer.display(vcard).equalsIgnoreCase(BackendServer.display(c.vcard))))
				return c;
		return null;
	}

	/** The server's Sync: cards the device lacks (Add, GUID in Source, base64 name in LocName), changed (Replace) and deleted (Delete) ones; null when none. */
	private String serverChanges(Account a) {
		StringBuilder adds = new StringBuilder(), replaces = new StringBuilder(), deletes = new StringBuilder();
		for (Card c : new ArrayList<>(a.cards.values())) {
			if (c.deleted) {
				if (c.luid != null)
					deletes.append("<Item><Target>").append(el("LocURI", c.luid)).append("</Target></Item>");
				a.cards.remove(c.guid);
			} else if (c.luid == null) {
				String name = BackendServer.display(c.vcard);
				adds.append("<Item><Source>").append(el("LocURI", c.guid)).append(name.isEmpty() ? "" : el("LocName", b64(name))).append("</Source>")
						.append(el("Data", b64(c.vcard))).append("</Item>");
			} else if (c.dirty) {
				replaces.append("<Item><Target>").append(el("LocURI", c.luid)).append("</Target>").append(el("Data", b64(c.vcard))).append("</Item>");
				c.dirty = false;
			}
		}
		if (adds.length() + replaces.length() + deletes.length() == 0)
			return null;
		String meta = "<Meta><Type>text/x-vcard</Type><Format>b64</Format></Meta>";
		StringBuilder sync = new StringBuilder("<Sync>").append(el("CmdID", ++cmdId)).append("<Target><LocURI>contacts</LocURI></Target><Source><LocURI>contacts</LocURI></Source>");
		if (adds.length() > 0)
			sync.append("<Add>").append(el("CmdID", ++cmdId)).append(meta).append(adds).append("</Add>");
		if (replaces.length() > 0)
			sync.append("<Replace>").append(el("CmdID", ++cmdId)).append(meta).append(replaces).append("</Replace>");
		if (deletes.length() > 0)
			sync.append("<Delete>").append(el("CmdID", ++cmdId)).append(deletes).append("</Delete>");
		return sync + "</Sync>";
	}

	private void status(String cmd, String cmdRef, String code, List<String> sourceRefs) {
		body.append("<Status>").append(el("CmdID", ++cmdId)).append(el("MsgRef", msgRef)).append(el("CmdRef", cmdRef)).append(el("Cmd", cmd));
		if (sourceRefs != null)
			for (String ref : sourceRefs)
				if (!ref.isEmpty())
					body.append(el("SourceRef", ref));
		body.append(el("Data", code)).append("</Status>");
	}

	/** The reply: header addressed back to the device (its Source becomes the Target), the body, Final. */
	private String message(String sessionId, int msgId, Element hdr) {
		return "<SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr>" + el("VerDTD", "1.2") + el("VerProto", "SyncML/1.2") + el("SessionID", sessionId) + el("MsgID", msgId)
				+ "<Target>" + el("LocURI", orDefault(uri(hdr, "Source"), "device")) + "</Target><Source>" + el("LocURI", orDefault(uri(hdr, "Target"), "server"))
				+ "</Source></SyncHdr><SyncBody>" + body + "<Final/></SyncBody></SyncML>";
	}

	/** The LocURI of e's child Source or Target. */
	private static String uri(Element e, String side) {
		return text(child(e, side), "LocURI");
	}

	private static String orDefault(String value, String fallback) {
		return value.isEmpty() ? fallback : value;
	}
}
