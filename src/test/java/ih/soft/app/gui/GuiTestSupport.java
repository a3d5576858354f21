package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program as a user would, under its own user.home, and drives its windows.
 */
public final class GuiTestSupport {

    private GuiTestSupport() {
    }

    /**
     * Starts GdMatApp with a fresh user.home named after the test, clicks I Agree in the licence
     * agreement and returns the main window.
     */
    public static MainFrame start(String name, String... args) throws Exception {
        File home = new File("target/home-" + name).getAbsoluteFile();
        delete(home);
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        // Web requests go to a test's own server, or to a closed port on this machine.
        if (System.getProperty("http.proxyHost") == null) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "9");
        }
        GdMatApp.main(args);
        final MainFrame frame = waitFor(new Callable<MainFrame>() {

            public MainFrame call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MainFrame && w.isShowing()) {
                        return (MainFrame) w;
                    }
                }
                return null;
            }
        });
        click(waitForDialog(LicenseDialog.class), "agreeButton");
        waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return Boolean.getBoolean("ih.soft.api.gdmat.license.accepted");
            }
        });
        onEdt(new Runnable() {

            public void run() {
            }
        });
        return frame;
    }

    public static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    /**
     * Waits until c, asked on the event thread, answers neither null nor false.
     */
    public static <T> T waitFor(Callable<T> c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            FutureTask<T> task = new FutureTask<T>(c);
            SwingUtilities.invokeLater(task);
            T t;
            try {
                t = task.get(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            } catch (TimeoutException ex) {
                break;
            }
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(100);
        }
        StringBuilder showing = new StringBuilder();
        for (Window w : Window.getWindows()) {
            showing.append(w.isShowing() ? " " + w.getClass().getSimpleName() : "");
        }
        throw new AssertionError("timed out waiting; showing:" + showing);
    }

    /**
     * Waits for a showing dialog of that type (JDialog for any, a JOptionPane message among them).
     */
    public static <T extends JDialog> T waitForDialog(final Class<T> type) throws Exception {
        return waitFor(new Callable<T>() {

            public T call() {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing()) {
                        return type.cast(w);
                    }
                }
                return null;
            }
        });
    }

    public static Component find(Container c, String name) {
        for (Component child : c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the named button or menu item later on the event thread, so a modal dialog it opens
     * does not block the test.
     */
    public static void click(Container c, String name) {
        final AbstractButton b = (AbstractButton) find(c instanceof MainFrame ? ((MainFrame) c).getJMenuBar() : c, name);
        if (b == null) {
            throw new AssertionError("no component " + name);
        }
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Presses into c (a box's text, the canvas) as a user does, with the modifiers held, waits
     * until its window is focused and c holds the focus, and clicks; a click into a box's text
     * brings the focus back to the main window after a dialog.
     */
    public static void clickInto(final JComponent c, final int modifiers) throws Exception {
        int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
        for (int id : ids) {
            onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, 2, 2, 1, false, MouseEvent.BUTTON1)));
            waitFor(() -> SwingUtilities.getWindowAncestor(c).isFocused() && c.isFocusOwner());
        }
    }

    /**
     * Runs r on the event thread; an assertion that fails there fails the test as it is.
     */
    public static void onEdt(Runnable r) throws Exception {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof Error) {
                throw (Error) ex.getCause();
            }
            throw ex;
        }
    }
}
