package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A SyncML contact sync through SyncRefreshTask and SyncDataTask: what ItemMapper sends, and what
 * SyncMlParser makes of the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncMlTest {

	private static final String VCARD = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Smith;Ann;;;\r\nFN:Ann Smith\r\nEND:VCARD\r\n";
	private static final String HDR = "<SyncHdr><VerDTD>1.2</VerDTD><VerProto>SyncML/1.2</VerProto><SessionID>4242</SessionID>"
			+ "<MsgID>1</MsgID><Target><LocURI>dev-1</LocURI></Target><Source><LocURI>server</LocURI></Source></SyncHdr>";

	private HttpServer server;
	private final List<String> sent = new ArrayList<String>();
	private final List<String> replies = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		InputStream in = new GZIPInputStream(exchange.getRequestBody());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		byte[] reply;
		synchronized (sent) {
			sent.add(body.toString("UTF-8"));
			reply = replies.get(sent.size() - 1).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static String status(String id, String cmd, String data) {
		return "<Status><CmdID>" + id + "</CmdID><MsgRef>1</MsgRef><CmdRef>0</CmdRef><Cmd>" + cmd + "</Cmd><Data>" + data + "</Data></Status>";
	}

	private static String b64(String s) {
		return new String(Base642.encode(s.getBytes(StandardCharsets.UTF_8), false), StandardCharsets.US_ASCII);
	}

	@Test
	public void sessionSendsLocalContactAndInsertsServerContact() throws Exception {
		replies.add("<SyncML xmlns=\"SYNCML:SYNCML1.2\">" + HDR + "<SyncBody>" + status("1", "SyncHdr", "212")
				+ status("2", "Alert", "200") + "<Final/></SyncBody></SyncML>");
		replies.add("<SyncML xmlns=\"SYNCML:SYNCML1.2\">" + HDR + "<SyncBody>" + status("1", "SyncHdr", "200")
				+ "<Sync><CmdID>2</CmdID><Target><LocURI>contacts</LocURI></Target><Source><LocURI>contacts</LocURI></Source>"
				+ "<Add><CmdID>3</CmdID><Meta><Type>text/x-vcard</Type><Format>b64</Format></Meta>"
				+ "<Item><Source><LocURI>GUID-42</LocURI><LocName>" + b64("Ann Smith") + "</LocName></Source>"
				+ "<Data>" + b64(VCARD) + "</Data></Item></Add></Sync><Final/></SyncBody></SyncML>");
		replies.add("<SyncML xmlns=\"SYNCML:SYNCML1.2\">" + HDR + "<SyncBody>" + status("1", "SyncHdr", "200")
				+ "<Final/></SyncBody></SyncML>");

		ConnectionCache state = new ConnectionCache();
		final List<SyncItem> inserted = new ArrayList<SyncItem>();
		SyncEngine engine = new SyncEngine(state) {
			@Override
			public void prepare() {
				SyncItem local = new SyncItem();
				local.key = "12";
				local.setType('N');
				local.setData(VCARD.getBytes(StandardCharsets.UTF_8));
				store.addItem(local);
			}

			@Override
			public HashMap<String, String> buildItemMap(ArrayList<SyncItem> items) {
				inserted.addAll(items);
				HashMap<String, String> luids = new HashMap<String, String>();
				luids.put(items.get(0).key, "101");
				return luids;
			}

			@Override
			public int countPending(ArrayList<SyncItem> items) {
				return 0;
			}

			@Override
			public int applyItems(ArrayList<String> items) {
				return 0;
			}
		};
		DeviceInfo device = engine.context.deviceInfo;
		device.version = "contacts";
		device.protocolName = "contacts";
		device.contentType = "text/x-vcard";
		device.encoding = "b64";
		device.batchSize = 500;
		device.deviceId = "dev-1";
		device.timestamp = 1700000000000L;
		device.setResponseCode(200);
		device.setUsername("ann");
		device.setPassword("pw");
		engine.context.protocolInfo.userAgent = "Maker::Model::Android::35::reg-1";

		SyncTask task = new SyncTask(4242L, state);
		task.engine = engine;
		task.mapper.transport = new HttpTransport();
		task.mapper.transport.serverUrl = new ServerUrl("http://localhost:" + server.getAddress().getPort() + "/sync");
		new SyncWorker(task, state).execute();

		assertEquals(3, sent.size());
		// message 1: header, basic credentials and the two-way alert with its anchors
		SyncMlParser parser = new SyncMlParser();
		parser.reader = new XmlTagParser(sent.get(0));
		ContainerRecord init = parser.parse();
		assertEquals("4242", init.header.totalSize);
		assertEquals("Maker::Model::Android::35::reg-1", init.header.attributes.value);
		assertEquals("syncml:auth-basic", init.header.cred.meta.contentType);
		assertEquals("ann:pw", new String(Base642.decode(init.header.cred.data), StandardCharsets.UTF_8));
		Alert alert = (Alert) init.body.items.elementAt(0);
		assertEquals("200", alert.data);
		assertEquals("1700000000000", ((FileRecord) alert.items.elementAt(0)).item.anchor.next);
		assertTrue(init.body.more);
		// message 2: the local contact as an Add of a base64 vCard inside the Sync
		parser.reader = new XmlTagParser(sent.get(1));
		SourceRecord sync = (SourceRecord) parser.parse().body.items.elementAt(0);
		Add add = (Add) sync.items.elementAt(0);
		assertEquals("b64", add.item.format);
		FileRecord item = (FileRecord) add.items.elementAt(0);
		assertEquals("12", item.target.value);
		assertEquals(VCARD, new String(Base642.decode(item.data), StandardCharsets.UTF_8));
		// the server's Add reached the engine, and message 3 acknowledges and maps it
		SyncItem remote = inserted.get(0);
		assertEquals("GUID-42", remote.key);
		assertEquals("Ann Smith", new String(Base642.decode(remote.remoteId), StandardCharsets.UTF_8));
		assertEquals(VCARD, new String(remote.getData(), StandardCharsets.UTF_8));
		assertTrue(sent.get(2).contains("<Cmd>Add</Cmd><TargetRef>GUID-42</TargetRef><Data>200</Data>"));
		assertTrue(sent.get(2).contains("<MapItem><Target><LocURI>GUID-42</LocURI></Target><Source><LocURI>101</LocURI></Source></MapItem>"));
	}

	@Test
	public void replaceAndDeleteItemsAreAddressedByTheirTarget() {
		SyncMlParser parser = new SyncMlParser();
		parser.reader = new XmlTagParser("<SyncML>" + HDR + "<SyncBody><Sync><CmdID>2</CmdID>"
				+ "<Replace><CmdID>3</CmdID><Item><Target><LocURI>17</LocURI></Target><Data>" + b64(VCARD) + "</Data></Item></Replace>"
				+ "<Delete><CmdID>4</CmdID><Item><Target><LocURI>18</LocURI></Target></Item></Delete></Sync></SyncBody></SyncML>");

		SourceRecord sync = (SourceRecord) parser.parse().body.items.elementAt(0);

		GroupRecord replace = (GroupRecord) sync.items.elementAt(0);
		assertEquals("3", replace.id);
		assertEquals("17", ((FileRecord) replace.items.elementAt(0)).version.value);
		Delete delete = (Delete) sync.items.elementAt(1);
		assertEquals("18", ((FileRecord) delete.items.elementAt(0)).version.value);
	}

	@Test
	public void metaMemIsReadWithTheSync() {
		SyncMlParser parser = new SyncMlParser();
		parser.reader = new XmlTagParser("<SyncML>" + HDR + "<SyncBody><Sync><CmdID>2</CmdID><Meta><Mem><FreeMem>8192</FreeMem><FreeID>40</FreeID></Mem>"
				+ "<MaxObjSize>4096</MaxObjSize></Meta><Delete><CmdID>3</CmdID><Item><Target><LocURI>18</LocURI></Target></Item></Delete></Sync></SyncBody></SyncML>");

		SourceRecord sync = (SourceRecord) parser.parse().body.items.elementAt(0);

		assertEquals("8192", sync.meta.mem.freeMem);
		assertEquals("40", sync.meta.mem.freeId);
		assertEquals(4096, sync.meta.maxObjSize);
		assertEquals(1, sync.items.size());
	}
}
