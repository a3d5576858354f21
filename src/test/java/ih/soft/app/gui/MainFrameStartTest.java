/*
 * Checks the first start and a restart of the main window. The first start, through
 * GuiTestSupport.start, shows the canvas with its info map and an untitled title and registers the
 * frame as the application's main frame. The restart clears the acceptance property, reloads the
 * preferences from the zipped preference file, opens a second MainFrame and, once its windowOpened
 * handler has run, checks that no LicenseDialog is showing, which holds only if the file kept the
 * agreement.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gdmat.Preference;

import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;

import org.junit.Assert;
import org.junit.Test;

public class MainFrameStartTest {

    @Test
    public void startsAfterAgreementAndDoesNotAskAgain() throws Exception {
        final MainFrame frame = GuiTestSupport.start("start");
        Assert.assertTrue(frame.getCanvasPanel().isShowing());
        Assert.assertTrue(GuiTestSupport.find(frame.getCanvasPanel(), "infoMap").isShowing());
        Assert.assertEquals("Untitled - Notes Story Board", frame.getTitle());
        Assert.assertSame(frame, GdMatApp.getApplication().getMainFrame());
        // A second start reads the preference file the agreement saved.
        System.clearProperty("ih.soft.api.gdmat.license.accepted");
        ZipInputStream in = new ZipInputStream(new FileInputStream(GdMatApp.getPreferenceFile()));
        Assert.assertEquals("pref/user.properties", in.getNextEntry().getName());
        Preference.load(in);
        in.close();
        final MainFrame[] second = new MainFrame[1];
        // Set by a listener added before setVisible, so the wait below also covers the
        // window-opened event.
        final boolean[] opened = new boolean[1];
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                second[0] = new MainFrame(GdMatApp.getApplication());
                second[0].addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowOpened(java.awt.event.WindowEvent evt) {
                        opened[0] = true;
                    }
                });
                second[0].setVisible(true);
            }
        });
        // The window shows; what it does on opening has run before the check below.
        GuiTestSupport.waitFor(() -> second[0].isShowing() && opened[0]);
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    Assert.assertFalse(w instanceof LicenseDialog && w.isShowing());
                }
                second[0].dispose();
            }
        });
    }
}
