/*
 * Tests RtfEditorKit in both directions through in-memory streams. Styled text must be written as
 * plain ASCII with no <, > or &, and read back with the same text and the same attributes at every
 * offset. A picture inserted by Box.InsertImageAction must come out as a picture group that
 * decodes to the same size and reads back as an icon. A component that implements RTFComponent
 * must be written as its own RTF in place of its character.
 */
package ih.soft.api.text.rtf;

import ih.soft.api.text.rtf.element.RTFComponent;
import ih.soft.api.text.rtf.element.RTFImage;
import ih.soft.api.text.sto.Box;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import org.junit.Assert;
import org.junit.Test;

public class RtfEditorKitTest {

    /**
     * Writes the whole document and decodes it as ISO-8859-1, which maps each byte to one char, so
     * the checks below see the raw bytes.
     */
    private static String write(StyledDocument doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RtfEditorKit().write(out, doc, 0, doc.getLength());
        return out.toString("ISO-8859-1");
    }

    /**
     * Encodes the RTF back to bytes the same way and reads it into a fresh document at offset 0.
     */
    private static DefaultStyledDocument read(String rtf) throws Exception {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        new RtfEditorKit().read(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), doc, 0);
        return doc;
    }

    @Test
    public void styledTextRoundTripsAsXmlSafeAscii() throws Exception {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setBold(a, true);
        StyleConstants.setUnderline(a, true);
        StyleConstants.setForeground(a, Color.RED);
        StyleConstants.setFontFamily(a, "Serif");
        StyleConstants.setStrikeThrough(a, true);
        // The XML-special characters in the text must not appear in the output.
        doc.insertString(0, "a < b & c > d\n", a);
        SimpleAttributeSet up = new SimpleAttributeSet(), down = new SimpleAttributeSet();
        StyleConstants.setSuperscript(up, true);
        StyleConstants.setSubscript(down, true);
        doc.insertString(doc.getLength(), "E=mc2", up);
        doc.insertString(doc.getLength(), "H2O", down);
        SimpleAttributeSet b = new SimpleAttributeSet();
        StyleConstants.setItalic(b, true);
        StyleConstants.setFontSize(b, 20);
        // Non-ASCII letters in three scripts must be written as ASCII escapes and still read back
        // unchanged.
        doc.insertString(doc.getLength(), "Grüße, café, Ωμέγα", b);
        String rtf = write(doc);
        // The first regex requires every character to lie in 0x00–0x7f. The second, with (?s) so
        // that . also crosses line breaks, rejects any <, > or &.
        Assert.assertTrue(rtf, rtf.matches("[\\x00-\\x7f]*") && !rtf.matches("(?s).*[<>&].*"));
        Assert.assertTrue(rtf, rtf.contains("\\strike") && rtf.contains("{\\super E=mc2}") && rtf.contains("{\\sub H2O}"));
        DefaultStyledDocument back = read(rtf);
        Assert.assertEquals(doc.getText(0, doc.getLength()), back.getText(0, back.getLength()));
        // Attributes are compared at every offset, so a run boundary that moved by even one
        // character would fail here.
        for (int i = 0; i < doc.getLength(); i++) {
            AttributeSet x = doc.getCharacterElement(i).getAttributes(), y = back.getCharacterElement(i).getAttributes();
            Assert.assertEquals(StyleConstants.isBold(x), StyleConstants.isBold(y));
            Assert.assertEquals(StyleConstants.isItalic(x), StyleConstants.isItalic(y));
            Assert.assertEquals(StyleConstants.isUnderline(x), StyleConstants.isUnderline(y));
            Assert.assertEquals(StyleConstants.getForeground(x), StyleConstants.getForeground(y));
            Assert.assertEquals(StyleConstants.getFontSize(x), StyleConstants.getFontSize(y));
            Assert.assertEquals(StyleConstants.getFontFamily(x), StyleConstants.getFontFamily(y));
            Assert.assertEquals(StyleConstants.isStrikeThrough(x), StyleConstants.isStrikeThrough(y));
            Assert.assertEquals(StyleConstants.isSuperscript(x), StyleConstants.isSuperscript(y));
            Assert.assertEquals(StyleConstants.isSubscript(x), StyleConstants.isSubscript(y));
        }
    }

    @Test
    public void insertedImageRoundTripsThroughPictureGroup() throws Exception {
        // The kit is set on the pane so the action edits a document the kit can write. A caret at
        // 1 puts the picture between "a" and "b".
        JTextPane pane = new JTextPane();
        pane.setEditorKit(new RtfEditorKit());
        pane.getDocument().insertString(0, "ab", null);
        pane.setCaretPosition(1);
        new Box.InsertImageAction(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB))
                .actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, null));
        String rtf = write(pane.getStyledDocument());
        // Group 1 takes \pict and its control words up to the first space. Group 2 takes the
        // lowercase hex data up to the closing brace.
        Matcher m = Pattern.compile("\\{(\\\\pict[^ ]*) ([0-9a-f]+)\\}").matcher(rtf);
        Assert.assertTrue(rtf, m.find());
        // Decoding the captured group alone must give the 7×5 picture back.
        RTFImage image = new RTFImage(m.group(1), m.group(2));
        Assert.assertEquals(7, image.getImage().getWidth());
        Assert.assertEquals(5, image.getOriginalHeight());
        // The export breaks lines inside the group; reading must not mind.
        DefaultStyledDocument back = read(rtf.replaceFirst(" ([0-9a-f]{9})", "\r\n$1\r\n"));
        // The picture reads back as a single character at offset 1 whose attributes carry an icon
        // of the original size.
        Assert.assertEquals("a b", back.getText(0, back.getLength()));
        Icon icon = StyleConstants.getIcon(back.getCharacterElement(1).getAttributes());
        Assert.assertEquals(7, icon.getIconWidth());
        Assert.assertEquals(5, icon.getIconHeight());
    }

    @Test
    public void componentIsWrittenAsItsRTF() throws Exception {
        // A label that supplies its own RTF, so the output shows exactly where the kit placed it.
        class Part extends JLabel implements RTFComponent {
            public String getRTFContent() {
                return "{\\b PART}";
            }
        }
        DefaultStyledDocument doc = new DefaultStyledDocument();
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setComponent(a, new Part());
        doc.insertString(0, "x y", null);
        // Only offset 1, the space, gets the component. The expected output has the group in its
        // place, with x and y on either side.
        doc.setCharacterAttributes(1, 1, a, false);
        Assert.assertTrue(write(doc).matches("(?s).*x\\{\\\\b PART\\}y.*"));
    }
}
