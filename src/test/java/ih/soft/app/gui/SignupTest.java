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

import org.junit.Assert;
import org.junit.Test;

public class SignupTest {

    @Test
    public void signupFromTheMenuKeepsNameAndEmail() throws Exception {
        final StringBuilder posted = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {

            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                posted.append(new String(in.readAllBytes(), "UTF-8"));
                byte[] body = "<script>window.location='http://127.0.0.1:9/welcome';</script>".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        MainFrame frame = GuiTestSupport.start("signup");
        GuiTestSupport.click(frame, "signupMenuItem");
        final SignupDialog dlg = GuiTestSupport.waitForDialog(SignupDialog.class);
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                ((JTextField) GuiTestSupport.find(dlg.getContentPane(), "nameText")).setText("Jane Roe");
                ((JTextField) GuiTestSupport.find(dlg.getContentPane(), "emailText")).setText("jane@example.com");
            }
        });
        GuiTestSupport.click(dlg, "signupButton");
        // Without a browser here the dialog shows the address to visit by hand; it is closed. The
        // signup thread shows it, so a close that comes before that thread waits on it leaves the
        // wait open: it is closed again until the signup is saved.
        final java.util.Set<java.awt.Window> messages = new java.util.HashSet<java.awt.Window>();
        GuiTestSupport.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        messages.add(w);
                    }
                }
                for (java.awt.Window w : messages) {
                    w.dispose();
                }
                return "jane@example.com".equals(System.getProperty("ih.soft.api.gdmat.signup.email"));
            }
        });
        server.stop(0);
        Assert.assertEquals("Jane Roe", System.getProperty("ih.soft.api.gdmat.signup.name"));
        Assert.assertTrue(posted.toString(), posted.toString().contains("email=jane%40example.com"));
        Assert.assertTrue(posted.toString().contains("name=Jane+Roe"));
    }
}
