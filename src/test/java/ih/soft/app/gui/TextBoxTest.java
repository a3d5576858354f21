/*
 * Drives text boxes in the shared main frame from the menus and checks the resulting story state.
 * addBox inserts a box through Insert > Text Box, clicks into it, types text and selects it all,
 * so the menu formatting actions that follow act on the whole text. attribute reads one character
 * attribute straight from the styled document. The tests cover bold with undo, an action undone as
 * one step, the font dialog, single and multiple selection in the box group, a corner drag, and
 * deletion. Boxes from earlier tests stay on the canvas, so each test works only with the boxes it
 * adds itself.
 */
package ih.soft.app.gui;

import ih.soft.api.text.sto.Box;
import ih.soft.app.gui.component.EditorBox;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextBoxTest {

    private static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = GuiTestSupport.start("textbox");
    }

    /**
     * Insert > Text Box; the box the program made current takes the focus by a click into it and
     * gets the text, selected.
     */
    private static EditorBox addBox(final String text) throws Exception {
        // A one-element array lets the event-thread task hand the new box back to this method.
        final EditorBox[] box = new EditorBox[1];
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                ((javax.swing.AbstractButton) GuiTestSupport.find(frame.getJMenuBar(), "textBoxMenuItem")).doClick();
                // The current box is read in the same event-thread task as the click, so it is the
                // box the menu item just made.
                box[0] = frame.getCurrentBox();
            }
        });
        // The click gives the editor pane focus, which the typing and the menu actions after it
        // rely on.
        GuiTestSupport.clickInto(box[0].getEditorPane(), 0);
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // replaceSelection inserts at the caret, and selectAll then makes the whole text
                // the target of later formatting.
                box[0].getEditorPane().replaceSelection(text);
                box[0].getEditorPane().selectAll();
            }
        });
        return box[0];
    }

    private static boolean attribute(EditorBox box, Object key, int pos) {
        // A missing attribute comes back as null, so Boolean.TRUE.equals reports it as false
        // instead of throwing.
        return Boolean.TRUE.equals(((StyledDocument) box.getEditorPane().getDocument()).getCharacterElement(pos).getAttributes().getAttribute(key));
    }

    @Test
    public void boxFromMenuTypedBoldUndone() throws Exception {
        EditorBox box = addBox("Once upon a time");
        Assert.assertTrue(Arrays.asList(frame.getDocument().getEditors()).contains(box));
        Assert.assertTrue(box.isSelected());
        // A new box is 200 wide, the width the resize test below grows from.
        Assert.assertEquals(200, box.getBoxWidth());
        // "Once upon a time" has four words.
        Assert.assertEquals(4, box.getWordCount());
        Assert.assertTrue(frame.isStoryEdited());
        GuiTestSupport.click(frame, "boldMenuItem");
        // The empty task waits until the events queued by the menu click have run before the
        // attribute is read.
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
            }
        });
        Assert.assertTrue(attribute(box, StyleConstants.Bold, 2));
        GuiTestSupport.click(frame, "undoMenuItem");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
            }
        });
        Assert.assertFalse(attribute(box, StyleConstants.Bold, 2));
        // 16 is the length of "Once upon a time", so undoing the bold must leave the typed text
        // whole.
        Assert.assertEquals("Once upon a time", box.getEditorPane().getText(0, 16));
    }

    @Test
    public void boxActionIsOneUndoStep() throws Exception {
        EditorBox box = addBox("strike me");
        GuiTestSupport.click(frame, "strikethroughMenuItem");
        GuiTestSupport.click(frame, "underlineMenuItem");
        GuiTestSupport.click(frame, "undoMenuItem");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
            }
        });
        // Underline cleared strike-through and set underline in one step; undoing it brings the
        // strike-through back.
        Assert.assertTrue(attribute(box, StyleConstants.StrikeThrough, 1));
        Assert.assertFalse(attribute(box, StyleConstants.Underline, 1));
    }

    @Test
    public void fontDialogLeavesUntouchedAttributes() throws Exception {
        final EditorBox box = addBox("sized text");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // Italic is set directly with the Swing styled-editor action, whose event source
                // is the pane, so the test can check that the font dialog keeps it.
                new javax.swing.text.StyledEditorKit.ItalicAction().actionPerformed(
                        new java.awt.event.ActionEvent(box.getEditorPane(), 0, ""));
            }
        });
        GuiTestSupport.click(frame, "fontMenuItem");
        final FontDialog dlg = GuiTestSupport.waitForDialog(FontDialog.class);
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                JComboBox size = (JComboBox) GuiTestSupport.find(dlg.getContentPane(), "sizeCombo");
                // The combo's editor text and its selected item both become "30", so either one
                // the dialog reads gives the same size.
                size.getEditor().setItem("30");
                size.setSelectedItem("30");
            }
        });
        GuiTestSupport.click(dlg, "okButton");
        // OK closes the dialog, and the size is checked only after the dialog is gone.
        GuiTestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {

            public Boolean call() {
                return !dlg.isShowing();
            }
        });
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
            }
        });
        StyledDocument doc = (StyledDocument) box.getEditorPane().getDocument();
        Assert.assertEquals(30, StyleConstants.getFontSize(doc.getCharacterElement(3).getAttributes()));
        Assert.assertTrue(attribute(box, StyleConstants.Italic, 3));
        Assert.assertFalse(attribute(box, StyleConstants.Bold, 3));
        // The font change must not leave the box's highlight-done flag set.
        Assert.assertFalse(box.isHighlightDone());
    }

    @Test
    public void selectionThroughGroupSingleAndMulti() throws Exception {
        EditorBox a = addBox("a");
        EditorBox b = addBox("b");
        // The box added last is the one selected.
        Assert.assertTrue(b.isSelected());
        Assert.assertFalse(a.isSelected());
        // The newer box is drawn in front of the older one at the same place.
        Assert.assertTrue(frame.getCanvasPanel().getIndexOf(b) < frame.getCanvasPanel().getIndexOf(a));
        GuiTestSupport.onEdt(() -> {
            // In single-selection mode, selecting a deselects b and leaves a alone in the group's
            // selection.
            a.setSelected(true);
            Assert.assertFalse(b.isSelected());
            Assert.assertArrayEquals(new Box[]{a}, frame.getBoxGroup().getSelection());
            frame.getBoxGroup().setMultiSelectionEnabled(true);
            // With multi-selection on, b joins a instead of replacing it.
            frame.getBoxGroup().setSelected(b, true);
            boolean both = a.isSelected() && b.isSelected();
            // Selected again, b is still in the selection once.
            frame.getBoxGroup().setSelected(b, true);
            // The selection is taken before multi-selection is switched off, and switching it off
            // comes before the asserts, so a failed assert still leaves the shared frame in
            // single-selection mode.
            Box[] selection = frame.getBoxGroup().getSelection();
            frame.getBoxGroup().setMultiSelectionEnabled(false);
            Assert.assertTrue(both);
            // The selection keeps the order the boxes were selected in, a then b, with b listed
            // once.
            Assert.assertArrayEquals(new Box[]{a, b}, selection);
            // Back in single mode, selecting b again drops a.
            frame.getBoxGroup().setSelected(b, true);
            Assert.assertArrayEquals(new Box[]{b}, frame.getBoxGroup().getSelection());
        });
    }

    @Test
    public void ctrlClickIntoTextAddsTheBoxToTheSelection() throws Exception {
        EditorBox a = addBox("a");
        EditorBox b = addBox("b");
        // A plain click into the text leaves a as the only selection.
        GuiTestSupport.clickInto(a.getEditorPane(), 0);
        Assert.assertArrayEquals(new Box[]{a}, frame.getBoxGroup().getSelection());
        // With Ctrl held, the click adds b to the selection instead of replacing a.
        GuiTestSupport.clickInto(b.getEditorPane(), MouseEvent.CTRL_DOWN_MASK);
        Assert.assertTrue(a.isSelected() && b.isSelected());
    }

    @Test
    public void cornerDragResizesTheTextArea() throws Exception {
        final EditorBox box = addBox("grow");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // The press lands 2 pixels inside the box's bottom-right corner.
                int x = box.getWidth() - 2, y = box.getHeight() - 2;
                int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED};
                for (int i = 0; i < ids.length; i++) {
                    // Only the screen coordinates move, by 90 on drag and release, while the
                    // component coordinates stay put, so the resize has to follow the screen
                    // position.
                    int d = i == 0 ? 0 : 90;
                    box.dispatchEvent(new MouseEvent(box, ids[i], 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, x + d, y + d, 1, false, MouseEvent.BUTTON1));
                }
            }
        });
        // The width grows by the 90-pixel drag: 200 + 90 = 290.
        Assert.assertEquals(290, box.getBoxWidth());
        // The editor pane is resized along with the box.
        Assert.assertEquals(new java.awt.Dimension(290, 240), box.getEditorPane().getSize());
    }

    @Test
    public void deleteTakesBoxOutOfDocument() throws Exception {
        EditorBox box = addBox("gone");
        GuiTestSupport.click(frame, "deleteBoxMenuItem");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
            }
        });
        // Deleting takes the box out of the document, out of the box group, and off the canvas.
        Assert.assertFalse(Arrays.asList(frame.getDocument().getEditors()).contains(box));
        Assert.assertFalse(frame.getBoxGroup().getVector().contains(box));
        Assert.assertNull(box.getParent());
    }
}
