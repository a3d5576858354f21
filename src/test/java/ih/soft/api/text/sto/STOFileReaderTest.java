/*
 * Drives a running main window on the event thread, then writes a story and reopens it. The test
 * adds two text boxes and an image box through the import dialog, and sets text, bold, a link and
 * per-box geometry and colours. It also sets the document's title, author and type, and the canvas
 * zoom type and background. After the .sto file is written and reopened, it checks that every one
 * of these comes back. A second test checks that XML with a different root is refused both by
 * isValid and by read.
 */
package ih.soft.api.text.sto;

import ih.soft.app.gui.GuiTestSupport;
import ih.soft.app.gui.ImageImportDlg;
import ih.soft.app.gui.MainFrame;
import ih.soft.app.gui.component.CanvasPanel;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.ImageEditorBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Assert;
import org.junit.Test;

public class STOFileReaderTest {

    /**
     * XML-special characters and non-ASCII letters check both escaping and the character encoding
     * of the saved file. The URL contains & for the same reason.
     */
    private static final String TEXT = "a < b & c Grüße café";
    private static final String URL = "http://example.com/?a=1&b=2";

    /**
     * Runs c on the event thread and waits for it. task.get returns its result, or rethrows its
     * failure wrapped in an ExecutionException.
     */
    private static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    @Test
    public void storySavedByTheMainWindowOpensWithItsBoxes() throws Exception {
        final MainFrame frame = GuiTestSupport.start("reader");
        // The picture's path contains &, < and > and spaces, and it must come back exactly as it
        // was.
        final File png = new File("target/reader & <co>.png").getAbsoluteFile();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        final File sto = new File("target/reader.sto");
        // The third slot is filled in later, once the dialog has added the image box.
        final EditorBox[] boxes = onEdt(() -> new EditorBox[] {frame.insertTextBox(), frame.insertTextBox(), null});
        // Queued with invokeLater so the test thread can go on to find the import dialog and click
        // its load button instead of waiting on the insertion.
        SwingUtilities.invokeLater(() -> frame.insertImageBox(png));
        GuiTestSupport.click(GuiTestSupport.waitForDialog(ImageImportDlg.class), "loadBtn");
        GuiTestSupport.waitFor(() -> frame.getDocument().getEditors().length == 3);
        onEdt(() -> {
            STODocument doc = frame.getDocument();
            boxes[2] = (EditorBox) doc.getEditors()[2];
            StyledDocument text = (StyledDocument) boxes[0].getEditorPane().getDocument();
            text.insertString(0, TEXT, null);
            SimpleAttributeSet bold = new SimpleAttributeSet();
            StyleConstants.setBold(bold, true);
            // Bolds the five characters from offset 4, "b & c". Offset 5 must read back bold and
            // offset 2 ("<") must not.
            text.setCharacterAttributes(4, 5, bold, false);
            boxes[0].getLinkTable().put(new Box.Range(10, 15), URL);
            boxes[1].getEditorPane().getDocument().insertString(0, "second", null);
            // Each box gets different values, so boxes that were swapped or mixed up on reading
            // would fail. For example, box 2 gets 170×100 at (640,50), border width 4 and z-index
            // 3.
            for (int i = 0; i < 3; i++) {
                // The image box gets a size other than its picture's: the reader restores it last.
                boxes[i].setOriginalDimension(new Dimension(150 + 10 * i, 100));
                boxes[i].setOriginalLocation(new Point(40 + 300 * i, 30 + 10 * i));
                boxes[i].setBackgroundColor(new Color(10 * i, 20, 30));
                boxes[i].setBorderColor(new Color(5, 6 * i, 7));
                boxes[i].setBorderWidth(i + 2);
                boxes[i].setZIndex(i + 1);
            }
            doc.setTitle("Title <1> für");
            doc.setAuthor("Author & co");
            doc.setDocumentType(STODocument.BOOK_DOCUMENT);
            frame.getCanvasPanel().setZoomType(CanvasPanel.RIGHT_BOTTOM);
            frame.getCanvasPanel().setBackground(new Color(1, 2, 3));
            doc.write(sto);
            return null;
        });
        // The file just written must pass the same validity check that refuses the foreign XML
        // below.
        Assert.assertTrue(STODocument.isValid(sto));
        final Box[] back = onEdt(() -> {
            // With the false flag, openStory must succeed and replace the document. The editors
            // are collected on the event thread.
            Assert.assertTrue(frame.openStory(sto, false));
            return frame.getDocument().getEditors();
        });
        Assert.assertEquals(3, back.length);
        for (int i = 0; i < 3; i++) {
            // Matching classes position by position show that the boxes come back in their saved
            // order.
            Assert.assertEquals(boxes[i].getClass(), back[i].getClass());
            Assert.assertEquals(boxes[i].getOriginalLocation(), back[i].getOriginalLocation());
            // The image box must keep the size it was given, not its picture's 30×20.
            Assert.assertEquals(new Dimension(150 + 10 * i, 100), back[i].getOriginalDimension());
            Assert.assertEquals(new Color(10 * i, 20, 30), back[i].getBackgroundColor());
            Assert.assertEquals(new Color(5, 6 * i, 7), back[i].getBorderColor());
            Assert.assertEquals(i + 2, back[i].getBorderWidth());
            Assert.assertEquals(i + 1, back[i].getZIndex());
        }
        StyledDocument text = (StyledDocument) back[0].getEditorPane().getDocument();
        Assert.assertEquals(TEXT, text.getText(0, TEXT.length()));
        Assert.assertTrue(StyleConstants.isBold(text.getCharacterElement(5).getAttributes()));
        Assert.assertFalse(StyleConstants.isBold(text.getCharacterElement(2).getAttributes()));
        Assert.assertEquals(URL, back[0].getLinkTable().get(new Box.Range(10, 15)));
        Assert.assertEquals("second", back[1].getEditorPane().getDocument().getText(0, 6));
        ImageEditorBox image = (ImageEditorBox) back[2];
        Assert.assertEquals(png, image.getImageFile());
        // The picture's own size comes from the re-read file, separately from the box size.
        Assert.assertEquals(new Dimension(30, 20), new Dimension(image.getImageOriginalWidth(), image.getImageOriginalHeight()));
        Assert.assertEquals("Title <1> für", frame.getDocument().getTitle());
        Assert.assertEquals("Author & co", frame.getDocument().getAuthor());
        Assert.assertEquals(STODocument.BOOK_DOCUMENT, frame.getDocument().getDocumentType());
        // The canvas zoom type and background are saved with the story, not kept by the window.
        Assert.assertEquals(CanvasPanel.RIGHT_BOTTOM, frame.getCanvasPanel().getZoomType());
        Assert.assertEquals(new Color(1, 2, 3), frame.getCanvasPanel().getBackground());
    }

    @Test
    public void xmlThatIsNotAStoryIsRefused() throws Exception {
        File f = new File("target/not-a-story.xml");
        // Well-formed XML with a Notes root instead of a story root.
        Files.write(f.toPath(), "<Notes><Boxes><Box /></Boxes></Notes>".getBytes("UTF-8"));
        Assert.assertFalse(STODocument.isValid(f));
        try {
            STODocument.read(f, new STODocument());
            // Reached only if read returns normally. The expected STODocumentException skips it.
            Assert.fail("read a document that is not a story");
        } catch (STODocumentException expected) {
        }
    }
}
