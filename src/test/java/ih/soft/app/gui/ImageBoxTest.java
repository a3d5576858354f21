/*
 * Tests picture boxes: insertImageBox reads a file and, for a picture, shows ImageImportDlg, whose
 * Load or Cancel decides whether an ImageEditorBox is added to the story. The class start writes a
 * 300x200 PNG into the test home. Each test calls insertImageBox through invokeLater and answers
 * the dialog from the test thread, since the call returns only after its dialog has been answered.
 * Two tests write the story to a .sto file and reopen it to check that size, scale, opacity and
 * stacking are kept. The frame and story are shared, so tests compare box counts before and after.
 */
package ih.soft.app.gui;

import ih.soft.api.text.sto.Box;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.EditorCanvas;
import ih.soft.app.gui.component.ImageEditorBox;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImageBoxTest {

    private static MainFrame frame;
    private static File png;

    @BeforeClass
    public static void start() throws Exception {
        frame = GuiTestSupport.start("imagebox");
        // A new BufferedImage of 300 by 200 pixels: the 3:2 ratio is what the scaling checks
        // divide by.
        png = new File("target/home-imagebox/picture.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
    }

    /**
     * Inserts png as the Image Box command does after its chooser, and answers the import dialog.
     */
    private static boolean insert(final File f, final String button, final int scalingWidth) throws Exception {
        // Null while insertImageBox is still running on the event thread, which lets the wait
        // below tell "not yet" from false.
        final Boolean[] result = new Boolean[1];
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                result[0] = frame.insertImageBox(f);
            }
        });
        // With a null button no import dialog is answered.
        if (button != null) {
            final ImageImportDlg dlg = GuiTestSupport.waitForDialog(ImageImportDlg.class);
            GuiTestSupport.onEdt(new Runnable() {

                public void run() {
                    ((JSpinner) GuiTestSupport.find(dlg.getContentPane(), "sWidthSpinner")).setValue(scalingWidth);
                }
            });
            GuiTestSupport.click(dlg, button);
        }
        // The callable gives null while the call is pending and TRUE once any answer is in, so the
        // wait also ends on false; the real answer is then read from result[0].
        return GuiTestSupport.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return result[0] == null ? null : Boolean.TRUE;
            }
        }) && result[0];
    }

    /**
     * The box last added to the story; a focus given back to the main window later may make
     * another box current.
     */
    private static EditorBox added() {
        // Relies on getEditors listing boxes in the order they were added.
        Box[] editors = frame.getDocument().getEditors();
        return (EditorBox) editors[editors.length - 1];
    }

    @Test
    public void loadAddsBoxWithRescaledPicture() throws Exception {
        int boxes = frame.getDocument().getEditors().length;
        // A scaling width of 150 halves the 300-pixel picture; the height follows the 3:2 ratio,
        // 200 / 2 = 100, both checked within 1 pixel.
        Assert.assertTrue(insert(png, "loadBtn", 150));
        Box[] editors = frame.getDocument().getEditors();
        Assert.assertEquals(boxes + 1, editors.length);
        ImageEditorBox box = (ImageEditorBox) editors[editors.length - 1];
        Assert.assertEquals(Box.IMAGE_TYPE, box.getBoxType());
        Assert.assertEquals(300, box.getImageOriginalWidth());
        Assert.assertEquals(150, box.getBoxWidth(), 1);
        Assert.assertEquals(100, box.getBoxHeight(), 1);
        Assert.assertTrue(frame.getBoxGroup().getVector().contains(box));
        Assert.assertEquals(0, box.getWordCount());
    }

    @Test
    public void backgroundChosenOnImportIsKeptWhenReopened() throws Exception {
        // A text box is added first, so the picture box has an earlier box to be stacked in front
        // of.
        GuiTestSupport.onEdt(() -> frame.insertTextBox());
        SwingUtilities.invokeLater(() -> frame.insertImageBox(png));
        ImageImportDlg dlg = GuiTestSupport.waitForDialog(ImageImportDlg.class);
        // The bgRadio option is picked before Load; the reopened box is expected to be opaque.
        GuiTestSupport.onEdt(() -> ((javax.swing.AbstractButton) GuiTestSupport.find(dlg.getContentPane(), "bgRadio")).doClick());
        GuiTestSupport.click(dlg, "loadBtn");
        GuiTestSupport.waitFor(() -> !dlg.isShowing());
        File sto = new File("target/home-imagebox/background.sto");
        // The picture box is narrowed to 120 before saving; reopened, its canvas width is 120 less
        // a corner size on each side.
        GuiTestSupport.onEdt(() -> added().setOriginalWidth(120));
        frame.getDocument().write(sto);
        GuiTestSupport.onEdt(() -> {
            Assert.assertTrue(frame.openStory(sto, false));
            // The picture is fitted to the narrower box before the reopened story is painted.
            EditorBox box = (EditorBox) frame.getDocument().getEditors()[frame.getDocument().getEditors().length - 1];
            Assert.assertEquals(120 - 2 * EditorBox.getCornerSize(), ((EditorCanvas) box.getEditorPane()).getCurrentWidth());
        });
        Box[] editors = frame.getDocument().getEditors();
        // Opacity chosen on import is read from the box as reopened from the file.
        Assert.assertTrue(((EditorBox) editors[editors.length - 1]).isOpaque());
        // Reopened, the later box is still in front of the earlier one.
        Assert.assertTrue(frame.getCanvasPanel().getIndexOf((EditorBox) editors[editors.length - 1])
                < frame.getCanvasPanel().getIndexOf((EditorBox) editors[0]));
    }

    @Test
    public void scaledPictureKeepsItsSizeWhenReopened() throws Exception {
        // Scaled to a 500-wide box, then set by hand to half scale with fit-to-screen off, so the
        // reopened canvas width is 300 * 0.5 = 150 and its scale stays 0.5.
        Assert.assertTrue(insert(png, "loadBtn", 500));
        File sto = new File("target/home-imagebox/scaled.sto");
        GuiTestSupport.onEdt(() -> {
            EditorCanvas canvas = (EditorCanvas) added().getEditorPane();
            canvas.setFitToScreen(false);
            canvas.setScaleX(0.5f);
            canvas.setScaleY(0.5f);
            added().setRotation(0);
        });
        frame.getDocument().write(sto);
        GuiTestSupport.onEdt(() -> Assert.assertTrue(frame.openStory(sto, false)));
        Box[] editors = frame.getDocument().getEditors();
        EditorCanvas canvas = (EditorCanvas) ((EditorBox) editors[editors.length - 1]).getEditorPane();
        Assert.assertEquals(150, canvas.getCurrentWidth());
        Assert.assertEquals(0.5, canvas.getScaleX(), 0.01);
    }

    @Test
    public void cancelAddsNoBox() throws Exception {
        int boxes = frame.getDocument().getEditors().length;
        // Cancel makes insertImageBox return false and leaves the count unchanged.
        Assert.assertFalse(insert(png, "cancelBtn", 150));
        Assert.assertEquals(boxes, frame.getDocument().getEditors().length);
    }

    @Test
    public void nonImageFileIsRefused() throws Exception {
        // A text file with a .png name: instead of the import dialog, a JOptionPane message is
        // shown, and the call returns false once it is closed.
        File txt = new File("target/home-imagebox/notes.png");
        FileWriter w = new FileWriter(txt);
        w.write("not a picture");
        w.close();
        int boxes = frame.getDocument().getEditors().length;
        final Boolean[] result = new Boolean[1];
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                result[0] = frame.insertImageBox(new File("target/home-imagebox/notes.png"));
            }
        });
        javax.swing.JDialog message = GuiTestSupport.waitForDialog(javax.swing.JDialog.class);
        Assert.assertTrue(message.getContentPane().getComponent(0) instanceof JOptionPane);
        GuiTestSupport.onEdt(() -> message.dispose());
        // The result is only set after the message is dismissed, so it is awaited before it is
        // read.
        GuiTestSupport.waitFor(new Callable<Boolean>() {

            public Boolean call() {
                return result[0] != null;
            }
        });
        Assert.assertFalse(result[0]);
        Assert.assertEquals(boxes, frame.getDocument().getEditors().length);
    }
}
