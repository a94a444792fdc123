/*
 * Each test gets a fresh loopback HttpServer on a free port. The server records what each request
 * carried (method, path, Content-Encoding, Cookie and the body, gunzipped when marked gzip) and
 * answers with a gzip body, an optional Set-Cookie header and a status that the test sets
 * beforehand. The transport is driven through CrashReportThread, through two of its supertypes and
 * on its own. The tests check the request form, that the gzip reply is read, that the session
 * cookie is sent back, and that the transport retries both on an upgrade notice and on an error
 * status.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import co.selbera.sixdegrees.android.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Requests go out through HttpTransport to a loopback server: POST, gzip-compressed, and the
 * transport's rules on replies (gzip answers, cookie, retries).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpTransportTest {

	/** One request as the server saw it. */
	private static final class Seen {
		String method, path, contentEncoding, cookie, body;
	}

	private HttpServer server;
	/**
	 * The handler runs on the server's dispatcher thread, not the test thread, so additions are
	 * synchronized.
	 */
	private final List<Seen> seen = new ArrayList<Seen>();
	/**
	 * The test changes these before sending a request, and answer reads them on the server thread.
	 */
	private int replyStatus = 200;
	private String replyBody = "OK";
	private String replyCookie;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Seen s = new Seen();
		s.method = exchange.getRequestMethod();
		s.path = exchange.getRequestURI().getPath();
		s.contentEncoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
		s.cookie = exchange.getRequestHeaders().getFirst("Cookie");
		InputStream in = exchange.getRequestBody();
		// Only a body marked gzip is unpacked, so an uncompressed request would be recorded
		// exactly as sent.
		if ("gzip".equals(s.contentEncoding)) {
			in = new GZIPInputStream(in);
		}
		s.body = new String(readAll(in), StandardCharsets.UTF_8);
		synchronized (seen) {
			seen.add(s);
		}
		// the reply goes back gzip-compressed, as the transport asks with Accept-Encoding
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// Closing the GZIPOutputStream writes the gzip trailer, which must happen before
		// zipped.size() is used as the Content-Length or the client would receive a truncated
		// stream.
		try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
			gz.write(replyBody.getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		if (replyCookie != null) {
			exchange.getResponseHeaders().set("Set-Cookie", replyCookie);
		}
		// The length sent is the compressed size, because that is what goes over the wire.
		exchange.sendResponseHeaders(replyStatus, zipped.size());
		try (OutputStream out = exchange.getResponseBody()) {
			zipped.writeTo(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** A context whose server_url string points at the test's server. */
	private Context contextFor(final String serverUrl) {
		// The wrapper gives a Resources object whose getString returns the test's URL for
		// server_url and defers every other id to the real resources. Code that reads the server
		// address through this context therefore reaches the loopback server.
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				Resources real = super.getResources();
				return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.server_url ? serverUrl : super.getString(id);
					}
				};
			}
		};
	}

	@Test
	public void crashReportIsPostedGzippedToSync() {
		// run() is called directly, so the post has finished and seen is filled when it returns.
		new CrashReportThread("NullPointerException at SyncDataTask", null, contextFor(base)).run();

		assertEquals(1, seen.size());
		Seen s = seen.get(0);
		assertEquals("POST", s.method);
		assertEquals("/sync", s.path);
		assertEquals("gzip", s.contentEncoding);
		// The handler records the gunzipped body, so this compares the plain text the transport
		// compressed.
		assertEquals("DEBUG LOG:::NullPointerException at SyncDataTask", s.body);
	}

	@Test
	public void commandGoesOutAndGzippedReplyIsRead() throws IOException {
		replyBody = "<result><status>Authenticated</status></result>";
		HttpHelper helper = new HttpTransport();
		// The same transport class is used here through its HttpHelper type with a ServerUrl, and
		// further down through HttpClient2 with an HttpPostTarget.
		helper.serverUrl = new ServerUrl(base + "/sync");

		HttpResponse2 response = helper.send("LoginNew\r\nVXNlck5hbWU6YW5u");

		assertEquals("LoginNew\r\nVXNlck5hbWU6YW5u", seen.get(0).body);
		assertEquals(200, response.statusCode);
		// The server always marks its reply as gzip, so equality with the plain text shows that
		// the transport unpacked it.
		assertEquals(replyBody, response.body);
	}

	@Test
	public void cookieOfFirstReplyIsSentOnLaterRequests() throws IOException {
		replyCookie = "JSESSIONID=abc123; Path=/; HttpOnly";
		HttpClient2 client = new HttpTransport();
		// Both posts go through one client object, and that object is what carries the cookie from
		// the first reply to the second request.
		client.serverUrl = new HttpPostTarget(base + "/sync");

		client.post("CheckUserProfileNew\r\nx");
		client.post("CheckUserProfileNew\r\ny");

		// The first request goes out before any reply has set a cookie.
		assertNull(seen.get(0).cookie);
		// Only the name=value part of Set-Cookie comes back; the Path and HttpOnly attributes are
		// dropped.
		assertEquals("JSESSIONID=abc123", seen.get(1).cookie);
	}

	@Test
	public void upgradingServerIsAskedThreeTimesThenItsAnswerIsReturned() throws IOException {
		replyBody = "Server Being Upgraded";
		HttpTransport transport = new HttpTransport();
		transport.serverUrl = new ServerUrl(base + "/sync");

		HttpResponse2 response = transport.send("GetVcid\r\nx");

		// The server replies 200 with the upgrade text each time. The transport makes three
		// attempts in all and then returns the last reply unchanged.
		assertEquals(3, seen.size());
		assertEquals(200, response.statusCode);
		assertEquals("Server Being Upgraded", response.body);
	}

	@Test
	public void errorStatusGivesStatusZeroAfterThreeTries() throws IOException {
		replyStatus = 500;
		HttpTransport transport = new HttpTransport();
		transport.serverUrl = new ServerUrl(base + "/sync");

		HttpResponse2 response = transport.send("VerifyUsers\r\nx");

		assertEquals(3, seen.size());
		// After three 500 replies the caller gets status 0 and a null body, not the server's 500.
		assertEquals(0, response.statusCode);
		assertNull(response.body);
	}
}
