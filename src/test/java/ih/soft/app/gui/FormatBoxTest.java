/*
 * Exercises the Format > Box dialogs on text and image boxes in a running main window: size,
 * layer, colours, border, opacity, rotation and refused input. Each test first makes a fresh box
 * current by inserting it and clicking into it. format then opens the dialog for the current box,
 * sets named controls on the event thread and closes the dialog with the named button. The program
 * starts once for the class, so boxes from earlier tests stay on the canvas, and each test checks
 * only its own box.
 */
package ih.soft.app.gui;

import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.ImageEditorBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.ParseException;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormatBoxTest {

    private static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = GuiTestSupport.start("formatbox");
    }

    /**
     * A new box, made current by the program; a click into it, as a user makes, brings the focus
     * to it, so no focus change still on its way makes another box current.
     */
    private static EditorBox newTextBox() throws Exception {
        final EditorBox[] box = new EditorBox[1];
        // insertTextBox must run on the event thread; the one-slot array carries its result out of
        // the lambda.
        GuiTestSupport.onEdt(() -> box[0] = frame.insertTextBox());
        GuiTestSupport.clickInto(box[0].getEditorPane(), 0);
        return box[0];
    }

    /**
     * Format > Box... on the current box; sets the named controls (spinner values, check box
     * states, combo box items, in pairs of name and value) and, in TextDialog, a red background
     * and a blue border, then closes the dialog with the named button.
     */
    private static <T extends JDialog> void format(Class<T> type, String button, Object... controls) throws Exception {
        GuiTestSupport.click(frame, "formatBoxMenuItem");
        T dlg = GuiTestSupport.waitForDialog(type);
        GuiTestSupport.onEdt(() -> {
            // Controls come in name and value pairs, so the index steps by two; spinners and combo
            // boxes get the value object, and any other control is taken as a button and given a
            // Boolean selection.
            for (int i = 0; i < controls.length; i += 2) {
                Component c = GuiTestSupport.find(dlg, (String) controls[i]);
                if (c instanceof JSpinner) {
                    ((JSpinner) c).setValue(controls[i + 1]);
                } else if (c instanceof JComboBox) {
                    try {
                        ((JComboBox) c).setSelectedItem(controls[i + 1]);
                    } catch (NumberFormatException ex) {
                        // Text typed as the angle that is not a number is refused.
                    }
                } else {
                    ((AbstractButton) c).setSelected((Boolean) controls[i + 1]);
                }
            }
            // Colours are set through TextDialog's own setters, and only when the dialog is a
            // TextDialog.
            if (dlg instanceof TextDialog) {
                ((TextDialog) dlg).setBackgroundColor(Color.RED);
                ((TextDialog) dlg).setBorderColor(Color.BLUE);
            }
        });
        GuiTestSupport.click(dlg, button);
        // Waiting for the dialog to hide and then running an empty task on the event thread lets
        // the events queued by its closing run before the box is read.
        GuiTestSupport.waitFor(() -> !dlg.isShowing());
        GuiTestSupport.onEdt(() -> { });
    }

    @Test
    public void textBoxTakesTheFormatChosen() throws Exception {
        EditorBox box = newTextBox();
        int height = box.getBoxHeight();
        // Clearing the canvas edit flag makes the later isStoryEdited check depend on this format
        // change alone.
        GuiTestSupport.onEdt(() -> frame.getCanvasPanel().setEdited(false));
        // Height is not among the controls and must stay as it was; ticking opaqueCheck ends with
        // the box not opaque, as asserted below.
        format(TextDialog.class, "okButton", "widthSpinner", 321, "zindexSpinner", 7, "brdrWidthSpinner", 0,
                "opaqueCheck", true);
        Assert.assertEquals(321, box.getBoxWidth());
        Assert.assertEquals(height, box.getBoxHeight());
        Assert.assertEquals(7, frame.getCanvasPanel().getLayer(box));
        Assert.assertEquals(Color.RED, box.getBackgroundColor());
        Assert.assertEquals(Color.BLUE, box.getBorderColor());
        Assert.assertEquals(0, box.getBorderWidth());
        Assert.assertFalse(box.isOpaque());
        Assert.assertTrue(box.isSaveNeeded() && frame.isStoryEdited());
    }

    @Test
    public void cancelLeavesTheBoxAsItWas() throws Exception {
        EditorBox box = newTextBox();
        int width = box.getBoxWidth();
        // A new box is opaque with a black border, and Cancel must keep its width, opacity and
        // border colour although red and blue were set in the dialog.
        format(TextDialog.class, "cancelButton", "widthSpinner", width + 50, "opaqueCheck", true);
        Assert.assertEquals(width, box.getBoxWidth());
        Assert.assertTrue(box.isOpaque());
        Assert.assertEquals(Color.BLACK, box.getBorderColor());
    }

    private static EditorBox newImageBox() throws Exception {
        // A 160 by 80 picture makes the box clearly wider than tall, which the rotation test
        // relies on.
        File png = new File("target/formatbox.png");
        ImageIO.write(new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        final EditorBox[] box = new EditorBox[1];
        // invokeLater, because the import dialog is modal; the array holds the current box only
        // when insertImageBox reports true, otherwise null keeps waitFor polling.
        SwingUtilities.invokeLater(() -> box[0] = frame.insertImageBox(png) ? frame.getCurrentBox() : null);
        GuiTestSupport.click(GuiTestSupport.waitForDialog(ImageImportDlg.class), "loadBtn");
        // waitFor returns the box once it is set, and the click into it makes it current and
        // focused.
        GuiTestSupport.clickInto(GuiTestSupport.waitFor(() -> box[0]).getEditorPane(), 0);
        return box[0];
    }

    @Test
    public void negativeWidthTypedIsRefused() throws Exception {
        // Runs once with a text box and once with an image box, whose dialog is ImageDialog.
        for (int i = 0; i < 2; i++) {
            EditorBox box = i == 0 ? newTextBox() : newImageBox();
            int width = box.getBoxWidth();
            GuiTestSupport.click(frame, "formatBoxMenuItem");
            Class<? extends JDialog> type = box instanceof ImageEditorBox ? ImageDialog.class : TextDialog.class;
            JDialog dlg = GuiTestSupport.waitForDialog(type);
            GuiTestSupport.onEdt(() -> {
                JSpinner spinner = (JSpinner) GuiTestSupport.find(dlg, "widthSpinner");
                ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText("-80");
                try {
                    spinner.commitEdit();
                } catch (ParseException ex) {
                    // Refused; leaving the field puts the last value back.
                }
            });
            GuiTestSupport.click(dlg, "okButton");
            GuiTestSupport.waitFor(() -> !dlg.isShowing());
            GuiTestSupport.onEdt(() -> { });
            Assert.assertEquals(width, box.getBoxWidth(), 1);
        }
    }

    @Test
    public void formattedBoxKeepsItsPlaceInItsLayer() throws Exception {
        // Both boxes share a layer, and the newer, current one sits at position 0; formatting it
        // must keep it in front of the older box.
        EditorBox older = newTextBox(), newer = newTextBox();
        format(TextDialog.class, "okButton");
        Assert.assertEquals(0, frame.getCanvasPanel().getPosition(newer));
        Assert.assertTrue(frame.getCanvasPanel().getPosition(older) > 0);
    }

    @Test
    public void sameAsCanvasFollowsTheCanvasColour() throws Exception {
        EditorBox box = newTextBox();
        // With sameBgCheck ticked, the box takes on later canvas colour changes, not only the
        // colour it had when the dialog closed.
        format(TextDialog.class, "okButton", "sameBgCheck", true);
        GuiTestSupport.onEdt(() -> frame.getCanvasPanel().setBackground(new Color(10, 20, 30)));
        Assert.assertEquals(new Color(10, 20, 30), box.getBackgroundColor());
    }

    @Test
    public void textTypedAsTheAngleLeavesTheOtherControlsWorking() throws Exception {
        EditorBox image = newImageBox();
        // "abc" in the angle combo may throw NumberFormatException, which format catches; the
        // border width set after it must still apply.
        format(ImageDialog.class, "okButton", "angleCombo", "abc", "brdrWidthSpinner", 0);
        Assert.assertEquals(0, image.getBorderWidth());
    }

    @Test
    public void imageBoxTurnedClockwiseSwapsItsSides() throws Exception {
        EditorBox box = newImageBox();
        int width = box.getBoxWidth(), height = box.getBoxHeight();
        // Width exceeds height by more than 40 pixels, so a swap of the sides is clearly visible.
        Assert.assertTrue(width > height + 40);
        format(ImageDialog.class, "okButton", "clockwiseCheck", true);
        Assert.assertTrue(box.is90Clockwise());
        // A quarter turn clockwise swaps width and height, within two pixels.
        Assert.assertEquals(height, box.getBoxWidth(), 2);
        Assert.assertEquals(width, box.getBoxHeight(), 2);
    }
}
