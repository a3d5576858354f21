/*
 * Posts a form through HttpPostRequest to a local HttpServer and checks the request method,
 * content type, encoded body, returned stream and the property change events. The handler stores
 * what it saw in a three-slot array, which the test asserts after reading the reply and closing
 * the connection.
 */
package ih.soft.app.gdmat.connection;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class HttpPostRequestTest {

	@Test
	public void postsEncodedFormAndReturnsBody() throws Exception {
		final String[] got = new String[3];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/form", ex -> {
			got[0] = ex.getRequestMethod();
			got[1] = ex.getRequestHeaders().getFirst("Content-Type");
			got[2] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
			ex.sendResponseHeaders(200, 5);
			ex.getResponseBody().write("reply".getBytes());
			ex.close();
		});
		server.start();
		try {
			HttpPostRequest req = new HttpPostRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/form");
			List<String> events = new ArrayList<>();
			req.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
			// The array alternates names and values; "a&b=c" with "x y" encodes to a%26b%3Dc=x+y,
			// and the non-ASCII ë is sent as its UTF-8 bytes %C3%AB.
			InputStream in = req.post(new Object[] {"a&b=c", "x y", "name", "Zo\u00eb"});
			assertEquals("reply", new String(in.readAllBytes()));
			req.closeConnection();
			assertEquals("POST", got[0]);
			assertEquals("application/x-www-form-urlencoded", got[1]);
			assertEquals("a%26b%3Dc=x+y&name=Zo%C3%AB", got[2]);
			// By the time the connection is closed, listeners have seen exactly these two events,
			// STARTED and then DONE.
			assertEquals(List.of("STARTED", "DONE"), events);
		} finally {
			server.stop(0);
		}
	}
}
