/*
 * Tests SearchDlg, the Find and Replace dialog, over stories of plain text boxes. newBoxes starts
 * a new story with one box per text and focuses the last, open shows the dialog from a menu item,
 * and the tests then set its fields by name on the event thread and press buttons through press,
 * which waits for the click to be handled before the selection, current box or document text is
 * checked. Find searches the current box or all boxes, where a miss moves on to the next box, and
 * each replacement is one undo step.
 */
package ih.soft.app.gui;

import ih.soft.app.gui.component.CanvasPanel;
import ih.soft.app.gui.component.EditorBox;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest {

    private static MainFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = GuiTestSupport.start("search");
    }

    /**
     * A new story holding one new text box per text, the last one current and, by a click into
     * it, focused.
     */
    private static EditorBox[] newBoxes(final String... texts) throws Exception {
        // Filled inside the event-thread task below and read after it returns.
        final EditorBox[] boxes = new EditorBox[texts.length];
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                frame.newStory();
                try {
                    for (int i = 0; i < texts.length; i++) {
                        boxes[i] = frame.insertTextBox();
                        // Text is put straight into each box's document; a failed insertion ends
                        // the task with a RuntimeException.
                        boxes[i].getEditorPane().getDocument().insertString(0, texts[i], null);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        // The click comes after all boxes exist, so the last box is the focused one.
        GuiTestSupport.clickInto(boxes[texts.length - 1].getEditorPane(), 0);
        return boxes;
    }

    private static SearchDlg open(String menuItem) throws Exception {
        GuiTestSupport.click(frame, menuItem);
        return GuiTestSupport.waitForDialog(SearchDlg.class);
    }

    /**
     * Clicks a dialog button and waits until the click has run.
     */
    private static void press(SearchDlg dlg, String button) throws Exception {
        GuiTestSupport.click(dlg, button);
        // Empty task on the event thread: once it has run, the button's handling queued before it
        // has too.
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
            }
        });
    }

    private static void assertMatch(EditorBox box, int start, int end) {
        JTextComponent pane = box.getEditorPane();
        // Compares "start..end" strings, so a failure shows both ends of the selection at once.
        Assert.assertEquals(start + ".." + end, pane.getSelectionStart() + ".." + pane.getSelectionEnd());
        // A match must also leave its box selected and current in the main window.
        Assert.assertTrue(box.isSelected());
        Assert.assertSame(box, frame.getCurrentBox());
    }

    /**
     * Fills the Find tab: Search in (0 current box, 1 all boxes), whole word, text (committed);
     * case ignored.
     */
    private static void setFind(final SearchDlg dlg, final int where, final boolean whole, final String text) throws Exception {
        // Names ending in 1 are the Find tab's fields, those ending in 2 the Replace tab's.
        GuiTestSupport.onEdt(() -> {
            ((JComboBox) GuiTestSupport.find(dlg, "whereCombo1")).setSelectedIndex(where);
            ((JCheckBox) GuiTestSupport.find(dlg, "caseCheck1")).setSelected(false);
            ((JCheckBox) GuiTestSupport.find(dlg, "wholeCheck1")).setSelected(whole);
            ((JComboBox) GuiTestSupport.find(dlg, "searchCombo1")).setSelectedItem(text);
        });
    }

    private static void assertSelection(EditorBox box, int start, int end) {
        JTextComponent pane = box.getEditorPane();
        Assert.assertEquals(start + ".." + end, pane.getSelectionStart() + ".." + pane.getSelectionEnd());
    }

    @Test
    public void matchTheWholeWordSkipsFoxesBothWays() throws Exception {
        // Offsets in this text: "fox" 10..13, "Fox" 23..26 and "foxes" 35..40.
        EditorBox box = newBoxes("The quick fox jumps. A Fox is red; foxes run.")[0];
        GuiTestSupport.onEdt(() -> box.getEditorPane().setCaretPosition(0));
        SearchDlg dlg = open("findMenuItem");
        setFind(dlg, 0, true, "fox");
        // From caret 0 and ignoring case, the first whole-word match is "fox" at 10..13; the
        // second press finds "Fox" at 23..26.
        press(dlg, "nextButton");
        assertSelection(box, 10, 13);
        press(dlg, "nextButton");
        press(dlg, "nextButton");
        // "foxes" is passed over: the third Find Next misses, and Find Previous from the end
        // comes back to "Fox".
        assertSelection(box, 23, 26);
        press(dlg, "previousButton");
        assertSelection(box, 23, 26);
        setFind(dlg, 0, false, "fox");
        press(dlg, "cancelButton");
    }

    @Test
    public void withNoCurrentBoxFindStartsOnTheFirstTextBox() throws Exception {
        // With no current box, searching all boxes must start from the first box, "a cat", and
        // find "cat" at 2..5.
        EditorBox[] boxes = newBoxes("a cat", "the dog");
        SearchDlg dlg = open("findMenuItem");
        setFind(dlg, 0, false, "cat");
        press(dlg, "cancelButton");
        // A click brings the focus back to the main window before the current box is let go.
        GuiTestSupport.clickInto(boxes[1].getEditorPane(), 0);
        // Clearing focusedEditor leaves no current box; the dialog must still open with its tabs
        // enabled.
        GuiTestSupport.onEdt(() -> CanvasPanel.focusedEditor = null);
        SearchDlg again = open("findMenuItem");
        GuiTestSupport.onEdt(() -> Assert.assertTrue(((JTabbedPane) GuiTestSupport.find(again, "tabPane")).isEnabled()));
        setFind(again, 1, false, "cat");
        press(again, "nextButton");
        assertMatch(boxes[0], 2, 5);
        press(again, "cancelButton");
    }

    @Test
    public void afterSwitchingBoxesFindNextStartsFromTheNewBoxCaret() throws Exception {
        // In the first box the caret is put at 30, inside "red", so the next "fox" is the start of
        // "foxes" at 35..38; the second box, "My fox ...", from caret 0 gives 3..6.
        EditorBox[] boxes = newBoxes("The quick fox jumps. A Fox is red; foxes run.", "My fox sleeps near the foxhole.");
        SearchDlg dlg = open("findMenuItem");
        setFind(dlg, 0, false, "fox");
        GuiTestSupport.onEdt(() -> {
            boxes[0].getEditorPane().setCaretPosition(30);
            // Making a box current while the dialog is open moves the search to that box.
            frame.getBoxGroup().setSelected(boxes[0], true);
        });
        press(dlg, "nextButton");
        assertSelection(boxes[0], 35, 38);
        GuiTestSupport.onEdt(() -> {
            boxes[1].getEditorPane().setCaretPosition(0);
            frame.getBoxGroup().setSelected(boxes[1], true);
        });
        press(dlg, "nextButton");
        assertSelection(boxes[1], 3, 6);
        press(dlg, "cancelButton");
    }

    @Test
    public void findNextWalksAllBoxesWithMatchCaseFollowingTheCurrentBox() throws Exception {
        // With case matched and the caret at 0, "Cat" at 0 is skipped and "cat" at 8..11 is found;
        // after the miss that follows, the next search finds "cat" at 2..5 in "a cat".
        final EditorBox[] boxes = newBoxes("Cat and cat", "a cat");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                boxes[1].getEditorPane().setCaretPosition(0);
            }
        });
        final SearchDlg dlg = open("findMenuItem");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // The dialog stays open and is told that the first box became current; it
                // searches from that box's caret.
                boxes[0].getEditorPane().setCaretPosition(0);
                frame.getBoxGroup().setSelected(boxes[0], true);
                ((JComboBox) GuiTestSupport.find(dlg, "whereCombo1")).setSelectedIndex(1);
                ((JCheckBox) GuiTestSupport.find(dlg, "caseCheck1")).setSelected(true);
                ((JComboBox) GuiTestSupport.find(dlg, "searchCombo1")).getEditor().setItem("cat");
            }
        });
        press(dlg, "nextButton");
        assertMatch(boxes[0], 8, 11);
        // A miss moves on to the next box, which the next Find Next searches.
        press(dlg, "nextButton");
        press(dlg, "nextButton");
        assertMatch(boxes[1], 2, 5);
        Assert.assertFalse(boxes[0].isSelected());
        press(dlg, "cancelButton");
    }

    @Test
    public void findPreviousWalksAllBoxesFromEachBoxEnd() throws Exception {
        EditorBox[] boxes = newBoxes("rain in the plain and rain again in the hills", "rain on the roof", "more rain");
        GuiTestSupport.onEdt(() -> {
            // The caret goes to the end of the first box, so Find Previous starts there.
            boxes[0].getEditorPane().setCaretPosition(boxes[0].getEditorPane().getDocument().getLength());
            frame.getBoxGroup().setSelected(boxes[0], true);
        });
        SearchDlg dlg = open("findMenuItem");
        setFind(dlg, 1, false, "rain");
        press(dlg, "previousButton");
        // "plain" and "again" hold no "rain", so the matches from the end are 22..26, then 0..4;
        // the second box gives 0..4 and "more rain" gives 5..9, each after one miss.
        assertMatch(boxes[0], 22, 26);
        press(dlg, "previousButton");
        assertMatch(boxes[0], 0, 4);
        // Each miss moves on to the next box, which is searched from its own end.
        press(dlg, "previousButton");
        press(dlg, "previousButton");
        assertMatch(boxes[1], 0, 4);
        press(dlg, "previousButton");
        press(dlg, "previousButton");
        assertMatch(boxes[2], 5, 9);
        press(dlg, "cancelButton");
    }

    @Test
    public void replaceWithNoCurrentBoxIsUndoneInTheFirstBox() throws Exception {
        EditorBox[] boxes = newBoxes("a red hat", "a red car");
        // A click on the empty canvas leaves no box current, and the focus there.
        GuiTestSupport.clickInto(frame.getCanvasPanel(), 0);
        SearchDlg dlg = open("replaceMenuItem");
        GuiTestSupport.onEdt(() -> {
            ((JComboBox) GuiTestSupport.find(dlg, "searchCombo2")).getEditor().setItem("red");
            ((JComboBox) GuiTestSupport.find(dlg, "replaceCombo")).getEditor().setItem("blue");
        });
        // With no current box, the replacement lands in the first box.
        press(dlg, "replaceButton");
        press(dlg, "cancelButton");
        javax.swing.text.Document d = boxes[0].getEditorPane().getDocument();
        Assert.assertEquals("a blue hat", d.getText(0, d.getLength()));
        // The menu's undo reverts it in that box; the empty task lets the undo run before the text
        // is read.
        GuiTestSupport.click(frame, "undoMenuItem");
        GuiTestSupport.onEdt(() -> {
        });
        Assert.assertEquals("a red hat", d.getText(0, d.getLength()));
    }

    @Test
    public void replaceTabChosenInTheFindDialogReplacesWithItsOwnFields() throws Exception {
        EditorBox box = newBoxes("a red hat")[0];
        SearchDlg dlg = open("findMenuItem");
        GuiTestSupport.onEdt(() -> {
            ((JTabbedPane) GuiTestSupport.find(dlg, "tabPane")).setSelectedIndex(1);
            // Each field is filled by setting its editor's text and then sending a key release.
            String[][] typed = {{"searchCombo2", "red"}, {"replaceCombo", "blue"}};
            for (String[] field : typed) {
                // Typed: the release of the last key turns the buttons on.
                Component editor = ((JComboBox) GuiTestSupport.find(dlg, field[0])).getEditor().getEditorComponent();
                ((JTextComponent) editor).setText(field[1]);
                editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
            }
        });
        press(dlg, "replaceButton");
        press(dlg, "cancelButton");
        javax.swing.text.Document d = box.getEditorPane().getDocument();
        Assert.assertEquals("a blue hat", d.getText(0, d.getLength()));
    }

    @Test
    public void replaceChangesTheOccurrenceFoundOnlyAndMarksTheBoxEdited() throws Exception {
        // Offsets: the second "cat" is 13..16; it is selected and the edited flags cleared, so the
        // checks after the replace show the replace set them again.
        final EditorBox box = newBoxes("the cat, the cat, the cat")[0];
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                box.getEditorPane().select(13, 16);
                box.setEdited(false);
                frame.getCanvasPanel().discardChanges();
            }
        });
        final SearchDlg dlg = open("replaceMenuItem");
        GuiTestSupport.onEdt(new Runnable() {

            public void run() {
                // The selected text is offered as the search text.
                Assert.assertEquals("cat", ((JComboBox) GuiTestSupport.find(dlg, "searchCombo2")).getEditor().getItem());
                ((JComboBox) GuiTestSupport.find(dlg, "replaceCombo")).getEditor().setItem("dog");
            }
        });
        // Only the selected occurrence changes; the cats before and after stay.
        press(dlg, "replaceButton");
        javax.swing.text.Document d = box.getEditorPane().getDocument();
        Assert.assertEquals("the cat, the dog, the cat", d.getText(0, d.getLength()));
        Assert.assertTrue(box.isSaveNeeded());
        Assert.assertTrue(frame.isStoryEdited());
        // A replacement typed after the first one is the one used.
        GuiTestSupport.onEdt(() -> ((JComboBox) GuiTestSupport.find(dlg, "replaceCombo")).getEditor().setItem("fox"));
        // The search goes on past the first replacement, so the third "cat" is the one changed.
        press(dlg, "replaceButton");
        Assert.assertEquals("the cat, the dog, the fox", d.getText(0, d.getLength()));
        press(dlg, "cancelButton");
        // Each replacement is one undo step.
        GuiTestSupport.click(frame, "undoMenuItem");
        GuiTestSupport.onEdt(() -> {
        });
        // The undo brings back only the last replacement, the "fox".
        Assert.assertEquals("the cat, the dog, the cat", d.getText(0, d.getLength()));
    }
}
