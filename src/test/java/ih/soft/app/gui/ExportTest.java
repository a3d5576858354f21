/*
 * Builds one story in a running main window, then exports it as a web page and as RTF and reads
 * the output back. The class setup inserts a superscript "Second", a bold linked "First" and a
 * picture loaded through the import dialog. Their positions give a reading order by place that
 * differs from insertion order. Both tests share that story and write into the test's home
 * directory.
 */
package ih.soft.app.gui;

import ih.soft.api.text.rtf.RtfEditorKit;
import ih.soft.api.text.rtf.element.RTFImage;
import ih.soft.app.gui.component.EditorBox;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledEditorKit;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExportTest {

    private static MainFrame frame;
    /**
     * The same directory GuiTestSupport.start creates for "export", so exported files land in the
     * fresh home.
     */
    private static File dir = new File("target/home-export").getAbsoluteFile();

    /**
     * A story of a bold "First" at the top right, a picture in the middle left and "Second" at
     * the bottom left, added out of reading order.
     */
    @BeforeClass
    public static void start() throws Exception {
        frame = GuiTestSupport.start("export");
        final File png = new File(dir, "picture.png");
        // A 40 by 30 PNG; its width is what the RTF test reads back.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // The action's source is the new box's editor pane, whose whole text was selected
                // in text(), so all of "Second" becomes superscript.
                new ih.soft.api.text.sto.Box.SuperscriptAction().actionPerformed(
                        new java.awt.event.ActionEvent(text("Second", 50, 300, false).getEditorPane(), 0, ""));
                // The range 0 to 5 covers all five letters of "First".
                text("First", 400, 40, true).getLinkTable().put(new ih.soft.api.text.sto.Box.Range(0, 5), "http://example.org/?a&b");
            }
        });
        // invokeLater, because insertImageBox opens the modal import dialog; setLocation runs
        // after it closes, when the image box is the third editor.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                frame.insertImageBox(png);
                ((EditorBox) frame.getDocument().getEditors()[2]).setLocation(50, 150);
            }
        });
        // Clicking the load button lets the image insert finish.
        GuiTestSupport.click(GuiTestSupport.waitForDialog(ImageImportDlg.class), "loadBtn");
        GuiTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {

            public Boolean call() {
                // Done once the image box exists as the third editor and has been moved to y =
                // 150.
                return frame.getDocument().getEditors().length == 3 && ((EditorBox) frame.getDocument().getEditors()[2]).getY() == 150;
            }
        });
    }

    private static EditorBox text(String s, int x, int y, boolean bold) {
        EditorBox box = frame.insertTextBox();
        // replaceSelection types the text into the empty pane; selectAll then lets the bold action
        // cover all of it.
        box.getEditorPane().replaceSelection(s);
        box.getEditorPane().selectAll();
        if (bold) {
            new StyledEditorKit.BoldAction().actionPerformed(new java.awt.event.ActionEvent(box.getEditorPane(), 0, ""));
        }
        box.setLocation(x, y);
        return box;
    }

    @Test
    public void webPageHoldsBoxesInReadingOrder() throws Exception {
        File page = new File(dir, "story.html");
        frame.getDocument().writeHTML(page);
        String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
        // Reading order runs top to bottom: First at y 40, the picture at 150 and Second at 300,
        // although Second was inserted before First.
        int first = html.indexOf(">First<"), img = html.indexOf("<img"), second = html.indexOf(">Second<");
        Assert.assertTrue(html, first > 0 && first < img && img < second);
        // The nearest span opened before "First" must carry the bold style.
        Assert.assertTrue(html.substring(html.lastIndexOf("<span", first), first).contains("font-weight: bold"));
        Assert.assertTrue(html, html.contains("<sup>Second</sup>"));
        // The ampersand in the link is escaped as &amp;, and the anchor wraps the bold span, so
        // </a> comes right after the span closes behind First.
        int link = html.indexOf("<a href=\"http://example.org/?a&amp;b\"><span");
        Assert.assertTrue(html, link > 0 && link < first && html.indexOf("</a>", link) == first + ">First</span>".length());
        Matcher m = Pattern.compile("src=\"([^\"]+)\"").matcher(html);
        Assert.assertTrue(m.find());
        // The picture is written to a story_files folder beside the page and referenced by a
        // relative path.
        Assert.assertTrue(m.group(1).startsWith("story_files/"));
        Assert.assertNotNull(ImageIO.read(new File(dir, m.group(1))));
    }

    @Test
    public void rtfReadsBackWithTextsAndPicture() throws Exception {
        File rtf = new File(dir, "story.rtf");
        frame.getDocument().writeRTF(rtf);
        byte[] data = Files.readAllBytes(rtf.toPath());
        DefaultStyledDocument doc = new DefaultStyledDocument();
        // The file is read back with the program's own RTF kit, into a plain styled document.
        new RtfEditorKit().read(new ByteArrayInputStream(data), doc, 0);
        String text = doc.getText(0, doc.getLength());
        Assert.assertTrue(text, text.indexOf("First") >= 0 && text.indexOf("First") < text.indexOf("Second"));
        Assert.assertTrue(text.contains("______"));
        Assert.assertTrue(javax.swing.text.StyleConstants.isSuperscript(doc.getCharacterElement(text.indexOf("Second")).getAttributes()));
        // Captures the \pict control words up to the first space and the hex data after them;
        // RTFImage turns the two into the picture.
        Matcher m = Pattern.compile("\\{\\\\pict([^ ]*)\\s+([0-9a-f]+)\\}").matcher(new String(data, "US-ASCII"));
        Assert.assertTrue(m.find());
        RTFImage image = new RTFImage(m.group(1), m.group(2));
        // The decoded picture keeps its 40-pixel width, within one pixel.
        Assert.assertEquals(40, image.getImage().getWidth(), 1);
    }
}
