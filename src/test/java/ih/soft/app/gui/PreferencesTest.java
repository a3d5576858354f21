/*
 * Tests the preference dialogs against system properties with the "ih.soft.api.gdmat." prefix,
 * which the program reads as its current preferences. PrefAllDlg opens from the menu and
 * PrefCanvasDlg from a right-button press on the canvas; Ok asks a question, which close answers
 * through the JOptionPane that is showing, after which the values are in the properties and in the
 * preference file that Preference.load reads at a later start. The frame is shared and each test
 * sets the properties it relies on, because earlier tests leave theirs behind.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gdmat.Preference;
import ih.soft.app.gui.component.CanvasPanel;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.pref.PrefAllDlg;
import ih.soft.app.gui.pref.PrefCanvasDlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class PreferencesTest {

    /**
     * Prefix of every preference property key used here.
     */
    private static final String P = "ih.soft.api.gdmat.";
    private static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = GuiTestSupport.start("preferences");
    }

    @Test
    public void savedPreferencesAreKeptAppliedAndReadOnTheNextStart() throws Exception {
        PrefAllDlg dlg = openPreferences();
        GuiTestSupport.onEdt(() -> {
            ((JSpinner) GuiTestSupport.find(dlg, "bWidthSpinner")).setValue(321);
            ((JSpinner) GuiTestSupport.find(dlg, "widthSpinner")).setValue(900);
            ((AbstractButton) GuiTestSupport.find(dlg, "enableHelpCheck")).setSelected(false);
            ((AbstractButton) GuiTestSupport.find(dlg, "autoSaveCheck")).setSelected(true);
        });
        // Yes to the question Ok asks; the checks after it show the choices taking effect at once:
        // a save interval for autosave, tool tips off with help off, and the new frame width.
        close(dlg, "okButton", JOptionPane.YES_OPTION);
        Assert.assertEquals("120", System.getProperty(P + "story.save.after"));
        Assert.assertFalse(ToolTipManager.sharedInstance().isEnabled());
        Assert.assertEquals(900, frame.getWidth());
        // A second start: the bundled defaults first, then the preference file.
        System.setProperty(P + "app.box.width", "200");
        System.setProperty(P + "app.tooltip.enabled", "true");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(GdMatApp.getPreferenceFile()))) {
            // The preference file is a zip whose first entry is pref/user.properties.
            Assert.assertEquals("pref/user.properties", in.getNextEntry().getName());
            Preference.load(in);
        }
        Assert.assertEquals("321", System.getProperty(P + "app.box.width"));
        PrefAllDlg again = openPreferences();
        GuiTestSupport.onEdt(() -> {
            Assert.assertEquals(321, ((JSpinner) GuiTestSupport.find(again, "bWidthSpinner")).getValue());
            Assert.assertFalse(((AbstractButton) GuiTestSupport.find(again, "enableHelpCheck")).isSelected());
            ((JSpinner) GuiTestSupport.find(again, "bWidthSpinner")).setValue(999);
        });
        // Cancel asks nothing, hence option -1, and drops the 999, so the property stays 321.
        close(again, "cancelButton", -1);
        Assert.assertEquals("321", System.getProperty(P + "app.box.width"));
    }

    /**
     * A restart after the window was resized by hand, with Save Window Size off: the framework
     * restores its session, yet the window takes the preference's size and the canvas its colour.
     */
    @Test
    public void windowSizeAndCanvasColourPreferencesHoldAtTheNextStart() throws Exception {
        // The preference size 1100x760 differs from the 1300x820 saved in the session, so the size
        // the second window takes shows which one wins.
        System.setProperty(P + "app.width", "1100");
        System.setProperty(P + "app.height", "760");
        System.setProperty(P + "app.save.window.size", "false");
        System.setProperty(P + "story.back.color", "#ddeeff");
        GuiTestSupport.onEdt(() -> frame.setSize(1300, 820));
        // Stores the hand-made size in the session file the framework restores when a window is
        // shown.
        GdMatApp.getApplication().getContext().getSessionStorage().save(frame, "mainFrame.session.xml");
        MainFrame[] second = new MainFrame[1];
        GuiTestSupport.onEdt(() -> GdMatApp.getApplication().show(second[0] = new MainFrame(GdMatApp.getApplication())));
        // Polled, because the size may change after show returns.
        GuiTestSupport.waitFor(() -> second[0].getWidth() == 1100 && second[0].getHeight() == 760);
        // "#ddeeff" read as the RGB colour 0xddeeff.
        Assert.assertEquals(new Color(0xddeeff), second[0].getCanvasPanel().getBackground());
        GuiTestSupport.onEdt(() -> second[0].dispose());
    }

    @Test
    public void newTextBoxTakesSizeAndColoursFromThePreferences() throws Exception {
        System.setProperty(P + "app.box.width", "240");
        System.setProperty(P + "app.box.height", "90");
        System.setProperty(P + "app.box.border.color", "#ff0000");
        System.setProperty(P + "app.box.same.color", "true");
        System.setProperty(P + "app.box.opaque", "false");
        GuiTestSupport.onEdt(() -> {
            EditorBox box = frame.insertTextBox();
            // The box's original dimension adds a corner size on each side: 240x90 becomes (240 +
            // 2c) x (90 + 2c). With the same-colour option on, its background is the canvas
            // background.
            int c = 2 * EditorBox.getCornerSize();
            Assert.assertEquals(new Dimension(240 + c, 90 + c), box.getOriginalDimension());
            Assert.assertEquals(Color.RED, box.getBorderColor());
            Assert.assertEquals(frame.getCanvasPanel().getBackground(), box.getBackgroundColor());
            Assert.assertFalse(box.isOpaque());
        });
    }

    @Test
    public void sizesWithSpacesAfterThemInThePreferenceFileAreShown() throws Exception {
        // Values followed by a space, encoded in ISO-8859-1; the spinners showing 1000 and 150 and
        // the saved "700" and "200" show the spaces are dropped.
        Preference.load(new java.io.ByteArrayInputStream((P + "app.width=1000 \n" + P + "app.height=700 \n"
                + P + "app.box.width=200 \n" + P + "app.box.height=150 \n").getBytes("ISO-8859-1")));
        PrefAllDlg dlg = openPreferences();
        GuiTestSupport.onEdt(() -> {
            Assert.assertEquals(1000, ((JSpinner) GuiTestSupport.find(dlg, "widthSpinner")).getValue());
            Assert.assertEquals(150, ((JSpinner) GuiTestSupport.find(dlg, "bHeightSpinner")).getValue());
        });
        close(dlg, "okButton", JOptionPane.YES_OPTION);
        Assert.assertEquals("700", System.getProperty(P + "app.height"));
        Assert.assertEquals("200", System.getProperty(P + "app.box.width"));
    }

    @Test
    public void canvasPreferencesKeepOneZoomTypeTicked() throws Exception {
        final CanvasPanel canvas = frame.getCanvasPanel();
        // A right-button press with the popup-trigger flag set opens the canvas preferences; it is
        // queued with invokeLater so the test thread stays free to wait for the dialog.
        SwingUtilities.invokeLater(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        PrefCanvasDlg dlg = GuiTestSupport.waitForDialog(PrefCanvasDlg.class);
        GuiTestSupport.onEdt(() -> {
            AbstractButton leftTop = (AbstractButton) GuiTestSupport.find(dlg, "leftTopCheck");
            AbstractButton center = (AbstractButton) GuiTestSupport.find(dlg, "centerCheck");
            Assert.assertTrue(leftTop.isSelected() && !center.isSelected());
            // Ticking centre unticks left-top, so exactly one zoom type is ticked here.
            center.doClick();
            Assert.assertTrue(center.isSelected());
            Assert.assertFalse(leftTop.isSelected());
        });
        close(dlg, "okButton", JOptionPane.YES_OPTION);
        // The centre choice is saved as CanvasPanel.CANVAS_MID in string form.
        Assert.assertEquals("" + CanvasPanel.CANVAS_MID, System.getProperty(P + "app.canvas.zoom.type"));
    }

    private static PrefAllDlg openPreferences() throws Exception {
        GuiTestSupport.click(frame, "preferencesMenuItem");
        return GuiTestSupport.waitForDialog(PrefAllDlg.class);
    }

    /**
     * Clicks the dialog's button, answers the question it asks (option -1: none) and waits until
     * the main window has done with the dialog.
     */
    private static void close(JDialog dlg, String button, int option) throws Exception {
        GuiTestSupport.click(dlg, button);
        if (option != -1) {
            answer(option);
        }
        // After the dialog is hidden, the empty event-thread task lets the main window finish what
        // it does with the dialog before the caller checks the properties.
        GuiTestSupport.waitFor(() -> !dlg.isShowing());
        GuiTestSupport.onEdt(() -> {
        });
    }

    /**
     * Answers the JOptionPane that is showing.
     */
    private static void answer(int option) throws Exception {
        // Looks through every showing JDialog's content pane for a JOptionPane; null is returned
        // while none is found, so the wait goes on.
        JOptionPane pane = GuiTestSupport.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (Component c : w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponents() : new Component[0]) {
                    if (c instanceof JOptionPane) {
                        return (JOptionPane) c;
                    }
                }
            }
            return null;
        });
        // Setting the value answers the pane as if the button for that option had been pressed.
        GuiTestSupport.onEdt(() -> pane.setValue(option));
    }
}
