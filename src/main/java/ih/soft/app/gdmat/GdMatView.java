/*
 * Wraps the application's MainFrame in a framework view: the constructor builds the frame,
 * installs it as the view's frame and, on macOS, registers it as the quit handler. The about
 * dialog is built lazily, centered on the main frame and shown through the application.
 */
package ih.soft.app.gdmat;

import com.apple.mrj.MRJApplicationUtils;

import ih.soft.app.gui.MainFrame;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame view.
 */
public class GdMatView extends FrameView {

    public GdMatView(SingleFrameApplication app) throws Throwable {
        super(app);
        mainFrame = new MainFrame((GdMatApp) app);

        setFrame(mainFrame);
        if (GdMatApp.isMac()) {
            MRJApplicationUtils.registerQuitHandler(mainFrame);
        }
    }

    public void showAboutBox() {
        // Created only once; later calls show the same modal dialog again.
        if (aboutBox == null) {
            JFrame mainFrame = GdMatApp.getApplication().getMainFrame();
            aboutBox = new GdMatAboutBox(mainFrame, true);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        GdMatApp.getApplication().show(aboutBox);
    }

    private void initComponents() {
    }
    private final MainFrame mainFrame;
    private JDialog aboutBox;
}
