package ih.soft.app.gdmat.connection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts name/value pairs as a form through HttpURLConnection, so the JVM's proxy settings
 * (http.proxyHost, http.proxyPort) apply. Listeners hear "STARTED" and "DONE" (new = the URL).
 */
public class HttpPostRequest {

	private final String url;
	private volatile HttpURLConnection connection = null;
	private final PropertyChangeSupport pSupport = new PropertyChangeSupport(this);

	public HttpPostRequest(String url) {
		this.url = url;
	}

	/**
	 * Posts the pairs (names and values alternate) URL-encoded as UTF-8.
	 *
	 * @return the response body
	 * @throws IOException on a connection failure or an HTTP error status
	 */
	public InputStream post(Object[] nameValuePairs) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(encode(nameValuePairs[i]))
					.append('=').append(encode(nameValuePairs[i + 1]));
		}
		byte[] data = body.toString().getBytes(StandardCharsets.US_ASCII);
		pSupport.firePropertyChange("STARTED", null, url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.setFixedLengthStreamingMode(data.length);
		try (OutputStream out = c.getOutputStream()) {
			out.write(data);
		}
		InputStream in = c.getInputStream();
		pSupport.firePropertyChange("DONE", null, url);
		return in;
	}

	private static String encode(Object o) {
		return URLEncoder.encode(String.valueOf(o), StandardCharsets.UTF_8);
	}

	/** Disconnects; a post in progress on another thread then fails. */
	public void closeConnection() {
		HttpURLConnection c = connection;
		connection = null;
		if (c != null) {
			c.disconnect();
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pSupport.addPropertyChangeListener(l);
	}
}
