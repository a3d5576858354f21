/*
 * Checks that the first-run notice is posted once over HTTP, and posted again at the next start
 * after a refusal. A local HttpServer is set as the HTTP proxy, so the program's request reaches
 * the test's handler. The class setup points user.home at a directory whose preference file has
 * been removed. Each test then starts the server, sets the proxy properties and sets the emailed
 * property to "false". The handler records every request and answers with the status field, so a
 * test picks success or refusal before starting the program.
 */
package ih.soft.app.gdmat;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EmailOnFirstRunTest {

	/**
	 * System property the program reads and sets to record that the notice went out; it is reset
	 * to "false" before each test so each test starts as a first run.
	 */
	private static final String PROPERTY = "ih.soft.api.gdmat.firstrun.emailed";
	/**
	 * Each entry is the request URI, a space and the body; because the server acts as a proxy, the
	 * URI is the full absolute URL the program asked for.
	 */
	private final List<String> received = new ArrayList<>();
	/**
	 * Reply status for the handler; 200 answers as a sent email, and any other value answers as a
	 * bad request.
	 */
	private int status = 200;
	private HttpServer server;

	@BeforeClass
	public static void freshHome() {
		// The program's start loads the preference file of this home.
		java.io.File home = new java.io.File("target/home-firstrun").getAbsoluteFile();
		// Removing the preference file makes the program's start load no saved settings;
		// File.delete just returns false when the file is absent.
		new java.io.File(home, "Example Studio/Notes Story Board/STurbo.spf").delete();
		System.setProperty("user.home", home.getPath());
	}

	@Before
	public void startNoticeHost() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// for the proxy port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			received.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes()));
			byte[] reply = (status == 200 ? "Email was sent." : "Bad request").getBytes();
			ex.sendResponseHeaders(status, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		// Plain HTTP connections made with the standard URL classes go through this proxy, so the
		// program's request lands in the local handler whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty(PROPERTY, "false");
	}

	@After
	public void stopNoticeHost() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void start() throws InterruptedException {
		// join waits at most 10000 ms, so a request that never ends cannot hang the test; the
		// assertions then see whatever was recorded.
		new EmailOnFirstRun().join(10000);
	}

	@Test
	public void firstStartPostsNoticeOnce() throws Exception {
		start();
		assertEquals(1, received.size());
		assertEquals("http://www.first-run.example/email_on_first_run.php os_name="
				+ java.net.URLEncoder.encode(System.getProperty("os.name"), "UTF-8"), received.get(0));
		assertEquals("true", System.getProperty(PROPERTY));
		// The second start finds the property "true" and posts nothing, so the count stays at one.
		start();
		assertEquals(1, received.size());
	}

	@Test
	public void refusedNoticeIsSentAgainAtNextStart() throws Exception {
		// With 400 the notice counts as refused: the property stays "false", and the next start
		// posts again, giving two recorded requests.
		status = 400;
		start();
		assertEquals("false", System.getProperty(PROPERTY));
		start();
		assertEquals(2, received.size());
	}
}
