/*
 * Drives the Help sign-up dialog against a local HTTP server that stands in as the proxy for the
 * program's web requests. The server records every request body in posted and answers with a page
 * whose script redirects to link, which signUp sets before each Join. closeMessagesUntil then
 * disposes the message boxes the sign-up thread opens and gathers their text until a test's
 * condition holds. One test checks the name and address reach both the posted form and the system
 * properties, and the other checks that a non-web reply address ends in the error message.
 */
package ih.soft.app.gui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SignupTest {

    /**
     * Bodies of every request across both tests pile up here and are never cleared, so the checks
     * on it use contains rather than equality.
     */
    private static final StringBuilder posted = new StringBuilder();
    /** The address the sign-up host's reply sends the browser to. */
    private static String link;
    private static HttpServer server;
    private static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the proxy setting, and a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {

            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                // The whole form body is kept as text so the tests can look for its URL-encoded
                // fields.
                posted.append(new String(in.readAllBytes(), "UTF-8"));
                // link is read when the request arrives, not when the handler is made, so each
                // signUp call can change the reply before Join is pressed.
                byte[] body = ("<script>window.location='" + link + "';</script>").getBytes("UTF-8");
                // The exact body length is sent, so the client reads a fixed-length reply rather
                // than a chunked one.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                // Closing the response stream completes the exchange.
                out.close();
            }
        });
        server.start();
        // HTTP connections that honour the standard proxy properties send their requests to this
        // server whatever host they name; both properties are set before the program starts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        frame = GuiTestSupport.start("signup");
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Help > Sign Up... filled with a name and an address, and Join pressed.
     */
    private static SignupDialog signUp(String reply) throws Exception {
        // Must be set before the click, since the handler builds its reply from it when the post
        // arrives.
        link = reply;
        GuiTestSupport.click(frame, "signupMenuItem");
        // The dialog opens from the menu click, so the test waits for it instead of assuming it is
        // already up.
        final SignupDialog dlg = GuiTestSupport.waitForDialog(SignupDialog.class);
        // The fields are Swing components, so their text is set on the event thread.
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                ((JTextField) GuiTestSupport.find(dlg.getContentPane(), "nameText")).setText("Jane Roe");
                ((JTextField) GuiTestSupport.find(dlg.getContentPane(), "emailText")).setText("jane@example.com");
            }
        });
        GuiTestSupport.click(dlg, "signupButton");
        return dlg;
    }

    /**
     * Closes the messages the signup thread shows until done holds, and returns their text. A
     * close that comes before that thread waits on a message leaves the wait open, so each is
     * closed again until then.
     */
    private static String closeMessagesUntil(final Callable<Boolean> done) throws Exception {
        // Filled and read only inside the polling callback, and returned once the wait ends.
        final StringBuilder text = new StringBuilder();
        // A set keeps every message window seen, so each one's text is added once even though it
        // is disposed again on later polls.
        final java.util.Set<java.awt.Window> messages = new java.util.HashSet<java.awt.Window>();
        GuiTestSupport.waitFor(new Callable<Boolean>() {

            public Boolean call() throws Exception {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    // Only a showing JDialog whose first content component is a JOptionPane counts
                    // as a message; add returns false for a window already seen, which keeps its
                    // text from being appended twice.
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane && messages.add(w)) {
                        text.append(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    }
                }
                for (java.awt.Window w : messages) {
                    w.dispose();
                }
                // Requiring at least one message keeps the wait from ending before the signup
                // thread has shown anything.
                return !messages.isEmpty() && done.call();
            }
        });
        return text.toString();
    }

    @Test
    public void signupFromTheMenuKeepsNameAndEmail() throws Exception {
        signUp("http://127.0.0.1:9/welcome");
        // Without a browser here the dialog shows the address to visit by hand.
        closeMessagesUntil(new Callable<Boolean>() {

            public Boolean call() {
                // The program stores the entered address in this system property, so its value
                // shows the sign-up has got that far.
                return "jane@example.com".equals(System.getProperty("ih.soft.api.gdmat.signup.email"));
            }
        });
        Assert.assertEquals("Jane Roe", System.getProperty("ih.soft.api.gdmat.signup.name"));
        Assert.assertTrue(posted.toString(), posted.toString().contains("email=jane%40example.com"));
        // In form encoding the space in "Jane Roe" becomes '+'.
        Assert.assertTrue(posted.toString().contains("name=Jane+Roe"));
    }

    @Test
    public void signupOpensOnlyAWebAddressFromTheReply() throws Exception {
        // A file: address in the reply is expected to lead to an error message rather than to
        // being opened.
        final SignupDialog dlg = signUp("file:///nowhere/welcome.html");
        String text = closeMessagesUntil(new Callable<Boolean>() {

            public Boolean call() {
                // getAllStackTraces lists only live threads, so the wait ends once no thread named
                // Signup-Thread is still running.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getName().equals("Signup-Thread")) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The gathered message text has to open with the program's sign-up error wording.
        Assert.assertTrue(text, text.startsWith("An error has occured while signing up"));
        GuiTestSupport.click(dlg, "cancelButton");
        // Cancel closes the dialog, so the next test does not find it still open.
        GuiTestSupport.waitFor(() -> !dlg.isShowing());
    }
}
