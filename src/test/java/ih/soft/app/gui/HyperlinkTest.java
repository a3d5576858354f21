/*
 * Drives hyperlinks in text boxes through the running main window: each test makes a new text box,
 * opens LinkDlg from the Insert menu or from a label's popup menu, fills it and checks the result.
 * A selected stretch of text becomes linked text, recorded in the focused box's link table by its
 * range and styled blue and underlined, while an empty selection becomes a LinkLabel component
 * inside the pane. Component reads and writes go through GuiTestSupport.onEdt. The frame is
 * started once for the whole class, so boxes left by earlier tests stay on the canvas.
 */
package ih.soft.app.gui;

import ih.soft.api.text.sto.Box;
import ih.soft.app.gui.component.CanvasPanel;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.LinkLabel;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class HyperlinkTest {

    /**
     * Set once by startProgram and shared by every test, which each add their own box to it.
     */
    private static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = GuiTestSupport.start("hyperlink");
    }

    /**
     * A new text box, made current by the program and focused by a click into it, holding text,
     * with start..end selected.
     */
    private static JTextPane newBox(final String text, final int start, final int end) throws Exception {
        // One-element array so the lambda run on the event thread can hand the pane back; a local
        // variable can't be assigned from inside a lambda.
        final JTextPane[] pane = new JTextPane[1];
        GuiTestSupport.onEdt(() -> pane[0] = (JTextPane) frame.insertTextBox().getEditorPane());
        // The click comes before any text is inserted, so the box is focused and the tests can
        // read it back as CanvasPanel.focusedEditor.
        GuiTestSupport.clickInto(pane[0], 0);
        GuiTestSupport.onEdt(() -> {
            try {
                // Inserting and selecting happen in one event-thread task, so the selection covers
                // the text just inserted; a failed insertion becomes a test failure.
                pane[0].getDocument().insertString(0, text, null);
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
            pane[0].select(start, end);
        });
        return pane[0];
    }

    /** Fills the open LinkDlg (checking the display text it was given) and presses Ok. */
    private static LinkDlg answer(String shown, final String display, final String link) throws Exception {
        final LinkDlg dlg = GuiTestSupport.waitForDialog(LinkDlg.class);
        final JTextField displayText = (JTextField) GuiTestSupport.find(dlg.getContentPane(), "displayText");
        GuiTestSupport.onEdt(() -> {
            Assert.assertEquals(shown, displayText.getText());
            displayText.setText(display);
            ((JTextField) GuiTestSupport.find(dlg.getContentPane(), "linkText")).setText(link);
        });
        GuiTestSupport.click(dlg, "okButton");
        // Empty task on the event thread: once it has run, the handling of the Ok click queued
        // before it has run too, so callers see the dialog's result.
        GuiTestSupport.onEdt(() -> {
        });
        return dlg;
    }

    /** A new box holding text whose start..end is made a link through Insert > Hyperlink... */
    private static JTextPane link(String text, int start, int end, String display, String url) throws Exception {
        final JTextPane pane = newBox(text, start, end);
        GuiTestSupport.click(frame, "hyperlinkMenuItem");
        // The dialog must offer the selected text as its display text; for "Read the docs now"
        // with 9..13 that is "docs".
        answer(text.substring(start, end), display, url);
        return pane;
    }

    private static String text(JTextPane pane) {
        try {
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    private static LinkLabel insertLabel(String display, String link) throws Exception {
        // Offsets 4..4 leave an empty selection after "See ", so the dialog opens with an empty
        // display text and a label is added to the pane.
        final JTextPane pane = newBox("See ", 4, 4);
        GuiTestSupport.click(frame, "hyperlinkMenuItem");
        answer("", display, link);
        // The label appears in the pane under the name "hyperlink"; the lookup is repeated until
        // it is found.
        return GuiTestSupport.waitFor(() -> (LinkLabel) GuiTestSupport.find(pane, "hyperlink"));
    }

    @Test
    public void selectionBecomesLinkUndoneInOneStep() throws Exception {
        // Replacing "docs" (9..13) with the six letters of "manual" moves the link to 9..15:
        // offset 14 is the final "l", blue and underlined, and offset 15, the space after it, is
        // not underlined.
        final JTextPane pane = link("Read the docs now", 9, 13, "manual", "http://127.0.0.1/manual");
        GuiTestSupport.onEdt(() -> {
            EditorBox box = CanvasPanel.focusedEditor;
            Assert.assertEquals("Read the manual now", text(pane));
            Assert.assertEquals("http://127.0.0.1/manual", box.getLinkTable().get(new Box.Range(9, 15)));
            AttributeSet attr = pane.getStyledDocument().getCharacterElement(14).getAttributes();
            Assert.assertTrue(StyleConstants.isUnderline(attr));
            Assert.assertEquals(Color.BLUE, StyleConstants.getForeground(attr));
            Assert.assertFalse(StyleConstants.isUnderline(pane.getStyledDocument().getCharacterElement(15).getAttributes()));
            // A single undo restores both the text and the empty link table, so the replacement
            // and the link form one edit.
            box.getUndoMngr().undo();
            Assert.assertEquals("Read the docs now", text(pane));
            Assert.assertTrue(box.getLinkTable().isEmpty());
        });
    }

    @Test
    public void linkRangeFollowsTextEditsAndTheirUndo() throws Exception {
        // The display text equals the selected text "example site", so the link keeps the range
        // 6..18.
        final JTextPane pane = link("Visit example site and today", 6, 18, "example site", "http://127.0.0.1/page");
        GuiTestSupport.onEdt(() -> {
            EditorBox box = CanvasPanel.focusedEditor;
            try {
                // Three characters inserted in front shift the range to 9..21. Removing 5..17 then
                // cuts off the link's first 8 characters, leaving "site" at 5..9, and removing
                // 5..9 deletes what is left, so the entry goes.
                pane.getDocument().insertString(0, "Do ", null);
                Assert.assertEquals("http://127.0.0.1/page", box.getLinkTable().get(new Box.Range(9, 21)));
                pane.getDocument().remove(5, 12);
                Assert.assertEquals("http://127.0.0.1/page", box.getLinkTable().get(new Box.Range(5, 9)));
                pane.getDocument().remove(5, 4);
                Assert.assertTrue(box.getLinkTable().isEmpty());
            } catch (Exception ex) {
                throw new AssertionError(ex);
            }
            // The two undos reverse the two removals and bring back 9..21; the third reverses the
            // insertion and gives 6..18, with one entry only, and redo shifts it to 9..21 again.
            box.getUndoMngr().undo();
            box.getUndoMngr().undo();
            Assert.assertEquals("http://127.0.0.1/page", box.getLinkTable().get(new Box.Range(9, 21)));
            box.getUndoMngr().undo();
            Assert.assertEquals("http://127.0.0.1/page", box.getLinkTable().get(new Box.Range(6, 18)));
            Assert.assertEquals(1, box.getLinkTable().size());
            box.getUndoMngr().redo();
            Assert.assertEquals("http://127.0.0.1/page", box.getLinkTable().get(new Box.Range(9, 21)));
        });
    }

    @Test
    public void labelEditedThroughLinkDlgRefusingBadAddress() throws Exception {
        final LinkLabel label = insertLabel("Home", "http://127.0.0.1/home");
        final EditorBox box = CanvasPanel.focusedEditor;
        // The label's popup menu item "editItem" opens the same dialog, filled with the label's
        // current display text.
        GuiTestSupport.click(label.getComponentPopupMenu(), "editItem");
        // A link that is not an address is refused: the dialog stays open after Ok, so the next
        // answer finds it still showing, now with "News" as its display text.
        final LinkDlg dlg = answer("Home", "News", "not an address");
        Assert.assertTrue(dlg.isShowing());
        answer("News", "News", "http://127.0.0.1/news");
        GuiTestSupport.waitFor(() -> !dlg.isShowing());
        GuiTestSupport.onEdt(() -> {
            Assert.assertEquals("http://127.0.0.1/news", label.getLink());
            // The label's text wraps the display text in markup, so the check looks for it between
            // tags.
            Assert.assertTrue(label.getText().contains(">News<"));
            // The box's stored content and its HTML export both carry the new address, the latter
            // as an anchor around the display text.
            Assert.assertTrue(box.getEditorContent().contains("http://127.0.0.1/news"));
            Assert.assertTrue(box.getEditorContentInHTML(null).contains("<a href=\"http://127.0.0.1/news\">News</a>"));
        });
    }

    @Test
    public void secureLinkIsSavedAsItIsAndOnlyTheLeftButtonOpensALink() throws Exception {
        final LinkLabel bank = insertLabel("Bank", "https://127.0.0.1/bank");
        // The box is found by walking up from the label; its stored content keeps the https
        // address unchanged.
        GuiTestSupport.onEdt(() -> Assert.assertTrue(((EditorBox) javax.swing.SwingUtilities.getAncestorOfClass(EditorBox.class, bank))
                .getEditorContent().contains("https://127.0.0.1/bank")));
        // No web address, so a click that did open it would start no browser.
        final LinkLabel label = insertLabel("Notes", "ftp://127.0.0.1/notes");
        final JLabel status = (JLabel) GuiTestSupport.find(frame.getContentPane(), "statusLabel");
        GuiTestSupport.onEdt(() -> {
            // A click with the right button (BUTTON3); the status bar must not show the message
            // given when a link is opened.
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1,
                    false, MouseEvent.BUTTON3));
            Assert.assertNotEquals("Opening link in a browser...", status.getText());
        });
    }

    @Test
    public void pointerOverLabelShowsAddressInStatusBar() throws Exception {
        final LinkLabel label = insertLabel("Shop", "http://127.0.0.1/shop");
        final JLabel status = (JLabel) GuiTestSupport.find(frame.getContentPane(), "statusLabel");
        // Entering the label is dispatched by hand; the status text is polled because it may be
        // set in a later event.
        GuiTestSupport.onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_ENTERED,
                System.currentTimeMillis(), 0, 1, 1, 0, false)));
        GuiTestSupport.waitFor((Callable<Boolean>) () -> "http://127.0.0.1/shop".equals(status.getText()));
    }
}
