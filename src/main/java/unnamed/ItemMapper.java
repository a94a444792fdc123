/*
 * Builds each outgoing SyncML message by hand. send writes the header fields, then commands walks
 * the body's command vector and dispatches on the record type to writers for Status, Alert, Sync,
 * Add, Replace, Delete and Map. These are built from the shared helpers target, source, cred,
 * meta, items, flag and leaf. The text is posted with transport.send, and a non-blank reply is
 * parsed into a ContainerRecord. transport must be set before send is called, because the
 * constructor does not set it.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Sends one SyncML message: writes the records as SyncML 1.2 XML, posts it through transport and
 * reads the reply with SyncMlParser. An empty reply gives null.
 */
public final class ItemMapper {
	public HttpTransport transport;

	public ItemMapper(SyncTask session, long total, ConnectionCache state) {
		// total identifies the session: fillSyncReport sends it as the SessionID of every header
		session.totalSize = total;
	}

	/**
	 * The element order follows the SyncML header and body layout; the helpers skip absent parts,
	 * so optional elements are left out rather than written empty.
	 */
	public final ContainerRecord send(ContainerRecord req) throws IOException {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SyncML xmlns=\"SYNCML:SYNCML1.2\">");
		PackageRecord hdr = req.header;
		sb.append("<SyncHdr>");
		leaf(sb, "VerDTD", hdr.version);
		leaf(sb, "VerProto", hdr.protocolName);
		leaf(sb, "SessionID", hdr.totalSize);
		leaf(sb, "MsgID", hdr.nextSeq);
		// The header's versionRecord becomes Target and its attributes become Source.
		target(sb, hdr.versionRecord);
		source(sb, hdr.attributes);
		leaf(sb, "RespURI", hdr.respUri);
		flag(sb, "NoResp", hdr.noResp);
		cred(sb, hdr.cred);
		meta(sb, hdr.item);
		sb.append("</SyncHdr><SyncBody>");
		commands(sb, req.body.items);
		// Final is written when the body's more flag is set.
		flag(sb, "Final", req.body.more);
		sb.append("</SyncBody></SyncML>");

		// An IOException from the transport reaches the caller, and nothing is parsed.
		String reply = transport.send(sb.toString()).body;
		// A missing or whitespace-only body gives null without a parse attempt.
		if (reply == null || reply.trim().length() == 0) {
			return null;
		}
		SyncMlParser parser = new SyncMlParser();
		parser.reader = new XmlTagParser(reply);
		return parser.parse();
	}

	private static void commands(StringBuffer sb, Vector commands) {
		for (int i = 0; i < commands.size(); i++) {
			Object cmd = commands.elementAt(i);
			// Each element is matched by its record type; an element of any other type is skipped
			// and writes nothing.
			if (cmd instanceof ConfigRecord) {
				ConfigRecord status = (ConfigRecord) cmd;
				sb.append("<Status>");
				// Status fields map as follows: messageId to CmdID, messageSeq to MsgRef, targetId
				// to CmdRef and statusCode to Data.
				leaf(sb, "CmdID", status.messageId);
				leaf(sb, "MsgRef", status.messageSeq);
				leaf(sb, "CmdRef", status.targetId);
				leaf(sb, "Cmd", status.command);
				// Each target and source key becomes its own TargetRef or SourceRef element, in
				// vector order.
				for (int j = 0; j < status.targetKeys.size(); j++) {
					leaf(sb, "TargetRef", (String) status.targetKeys.elementAt(j));
				}
				for (int j = 0; j < status.sourceKeys.size(); j++) {
					leaf(sb, "SourceRef", (String) status.sourceKeys.elementAt(j));
				}
				cred(sb, status.cred);
				leaf(sb, "Data", status.statusCode);
				items(sb, status.items);
				sb.append("</Status>");
			} else if (cmd instanceof Alert) {
				Alert alert = (Alert) cmd;
				sb.append("<Alert>");
				leaf(sb, "CmdID", alert.id);
				flag(sb, "NoResp", alert.noResp);
				cred(sb, alert.cred);
				leaf(sb, "Data", alert.data);
				leaf(sb, "Correlator", alert.correlator);
				items(sb, alert.items);
				sb.append("</Alert>");
			} else if (cmd instanceof SourceRecord) {
				SourceRecord sync = (SourceRecord) cmd;
				sb.append("<Sync>");
				leaf(sb, "CmdID", sync.id);
				flag(sb, "NoResp", sync.noResp);
				cred(sb, sync.cred);
				target(sb, sync.version);
				source(sb, sync.protocol);
				meta(sb, sync.meta);
				leaf(sb, "NumberOfChanges", sync.numberOfChanges);
				// Sync nests its own commands, so this recurses with the same dispatch.
				commands(sb, sync.items);
				sb.append("</Sync>");
			} else if (cmd instanceof Add) {
				Add add = (Add) cmd;
				// Add, Replace and Delete share one layout and differ only in the tag.
				change(sb, "Add", add.id, add.noResp, add.cred, add.item, add.items);
			} else if (cmd instanceof GroupRecord) {
				GroupRecord replace = (GroupRecord) cmd;
				change(sb, "Replace", replace.id, replace.noResp, replace.cred, replace.item, replace.items);
			} else if (cmd instanceof Delete) {
				Delete del = (Delete) cmd;
				change(sb, "Delete", del.id, del.noResp, del.cred, del.item, del.items);
			} else if (cmd instanceof ProjectRecord) {
				ProjectRecord map = (ProjectRecord) cmd;
				sb.append("<Map>");
				leaf(sb, "CmdID", map.id);
				target(sb, map.target);
				source(sb, map.source);
				cred(sb, map.cred);
				meta(sb, map.meta);
				for (int j = 0; j < map.links.size(); j++) {
					// Each link writes local as Target and remote as Source.
					LinkRecord link = (LinkRecord) map.links.elementAt(j);
					sb.append("<MapItem>");
					target(sb, link.local);
					source(sb, link.remote);
					sb.append("</MapItem>");
				}
				sb.append("</Map>");
			}
		}
	}

	/**
	 * Add, Replace and Delete: CmdID, NoResp, Cred, Meta, then the Items.
	 */
	private static void change(StringBuffer sb, String tag, String id, boolean noResp, Cred cred, ItemRecord meta, Vector items) {
		sb.append('<').append(tag).append('>');
		leaf(sb, "CmdID", id);
		flag(sb, "NoResp", noResp);
		cred(sb, cred);
		meta(sb, meta);
		items(sb, items);
		sb.append("</").append(tag).append('>');
	}

	private static void items(StringBuffer sb, Vector items) {
		for (int i = 0; i < items.size(); i++) {
			// Items must be FileRecords; any other type throws ClassCastException.
			FileRecord item = (FileRecord) items.elementAt(i);
			sb.append("<Item>");
			target(sb, item.version);
			source(sb, item.target);
			// Parent locations are written only when present, each as a nested LocURI.
			if (item.name != null) {
				sb.append("<SourceParent>");
				leaf(sb, "LocURI", item.name.name);
				sb.append("</SourceParent>");
			}
			if (item.targetParent != null) {
				sb.append("<TargetParent>");
				leaf(sb, "LocURI", item.targetParent.locUri);
				sb.append("</TargetParent>");
			}
			meta(sb, item.item);
			leaf(sb, "Data", item.data);
			flag(sb, "MoreData", item.more);
			sb.append("</Item>");
		}
	}

	private static void target(StringBuffer sb, VersionRecord target) {
		// A null target writes nothing.
		if (target != null) {
			sb.append("<Target>");
			leaf(sb, "LocURI", target.value);
			leaf(sb, "LocName", target.locName);
			sb.append("</Target>");
		}
	}

	private static void source(StringBuffer sb, ProtocolAttributes source) {
		if (source != null) {
			sb.append("<Source>");
			leaf(sb, "LocURI", source.value);
			// The attributes' key is written as LocName.
			leaf(sb, "LocName", source.key);
			sb.append("</Source>");
		}
	}

	private static void cred(StringBuffer sb, Cred cred) {
		if (cred != null) {
			sb.append("<Cred>");
			meta(sb, cred.meta);
			leaf(sb, "Data", cred.data);
			sb.append("</Cred>");
		}
	}

	/**
	 * Sizes are written only when set (non-zero); Size goes with chunked items only.
	 */
	private static void meta(StringBuffer sb, ItemRecord meta) {
		if (meta != null) {
			sb.append("<Meta>");
			leaf(sb, "Format", meta.format);
			leaf(sb, "Type", meta.contentType);
			leaf(sb, "Mark", meta.mark);
			if (meta.timestamp != 0) {
				leaf(sb, "Size", String.valueOf(meta.timestamp));
			}
			if (meta.anchor != null) {
				sb.append("<Anchor>");
				leaf(sb, "Last", meta.anchor.last);
				leaf(sb, "Next", meta.anchor.next);
				sb.append("</Anchor>");
			}
			leaf(sb, "Version", meta.version);
			leaf(sb, "NextNonce", meta.nextNonce);
			if (meta.maxMsgSize != 0) {
				leaf(sb, "MaxMsgSize", String.valueOf(meta.maxMsgSize));
			}
			if (meta.maxObjSize != 0) {
				leaf(sb, "MaxObjSize", String.valueOf(meta.maxObjSize));
			}
			// Each EMI string becomes its own element, so meta.emi must not be null.
			for (int i = 0; i < meta.emi.size(); i++) {
				leaf(sb, "EMI", (String) meta.emi.elementAt(i));
			}
			sb.append("</Meta>");
		}
	}

	private static void flag(StringBuffer sb, String tag, boolean set) {
		if (set) {
			// A set flag is written as an empty element; a false flag writes nothing.
			sb.append('<').append(tag).append("/>");
		}
	}

	/**
	 * Null values are left out; text is escaped, so vCards sent without b64 survive.
	 */
	private static void leaf(StringBuffer sb, String tag, String value) {
		if (value != null) {
			sb.append('<').append(tag).append('>');
			// Only <, > and & are escaped, since quotes need no escaping inside element text; for
			// example, a & b<c> becomes a &amp; b&lt;c&gt;.
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == '<') {
					sb.append("&lt;");
				} else if (c == '>') {
					sb.append("&gt;");
				} else if (c == '&') {
					sb.append("&amp;");
				} else {
					sb.append(c);
				}
			}
			sb.append("</").append(tag).append('>');
		}
	}
}
