/*
 * Drives the canvas of a running main window through its toolbar, menus and dispatched mouse
 * events. It checks zoom, panning, grid snapping, the overview map, story statistics and the
 * canvas colour. The program starts once for the class. Before each test, a new story gets one
 * text box from the toolbar and is marked unedited, so edit flags asserted later come only from
 * the test's own actions. UI calls go through GuiTestSupport.onEdt or click so they run on the
 * event thread.
 */
package ih.soft.app.gui;

import ih.soft.api.text.sto.Box;
import ih.soft.app.gui.component.CanvasPanel;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.ImageEditorBox;
import ih.soft.app.gui.component.InfoMap;
import ih.soft.app.gui.component.ToolButton;
import ih.soft.app.gui.component.ToolCheckSpinner;
import ih.soft.app.gui.component.ToolComboBox;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasTest {

    private static MainFrame frame;
    private static CanvasPanel canvas;
    /**
     * Reset before each test to the story's first editor, the text box the toolbar click has just
     * inserted.
     */
    private static EditorBox box;

    @BeforeClass
    public static void startProgram() throws Exception {
        // GuiTestSupport.start gives the class a fresh home named "canvas" and returns after the
        // licence is accepted.
        frame = GuiTestSupport.start("canvas");
        canvas = frame.getCanvasPanel();
    }

    /**
     * A new, unedited story holding one text box inserted through the toolbar.
     */
    @Before
    public void newStoryWithBox() throws Exception {
        GuiTestSupport.onEdt(() -> frame.newStory());
        click("textBoxButton");
        GuiTestSupport.onEdt(() -> {
            box = (EditorBox) frame.getDocument().getEditors()[0];
            box.setEdited(false);
            canvas.discardChanges();
        });
    }

    private static Component tool(String name) {
        return GuiTestSupport.find(frame.getContentPane(), name);
    }

    /**
     * Clicks the named toolbar button or menu item on the event thread.
     */
    private static void click(String name) throws Exception {
        // Toolbar buttons are searched in the content pane first, then the menu bar for menu
        // items; doClick runs at once, since onEdt waits for it.
        GuiTestSupport.onEdt(() -> ((AbstractButton) (tool(name) != null ? tool(name)
                : GuiTestSupport.find(frame.getJMenuBar(), name))).doClick());
    }

    private static void send(AWTEvent e) throws Exception {
        GuiTestSupport.onEdt(() -> canvas.dispatchEvent(e));
    }

    private static MouseEvent mouse(int id, int x, int y) {
        // A button-1 event at canvas coordinates with click count 1 and zero time and modifiers,
        // delivered straight to the canvas.
        return new MouseEvent(canvas, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * Presses at (5, 5) and releases dx, dy further on, so the canvas sees one pan gesture of
     * exactly that offset.
     */
    private static void drag(int dx, int dy) throws Exception {
        send(mouse(MouseEvent.MOUSE_PRESSED, 5, 5));
        send(mouse(MouseEvent.MOUSE_DRAGGED, 5 + dx, 5 + dy));
        send(mouse(MouseEvent.MOUSE_RELEASED, 5 + dx, 5 + dy));
    }

    /**
     * A tolerance of one pixel absorbs rounding when sizes are scaled, e.g. a width of 101 at 50%
     * may come out as 50 or 51.
     */
    private static void assertBox(int x, int y, int w) {
        Assert.assertEquals(x, box.getBoxX(), 1);
        Assert.assertEquals(y, box.getBoxY(), 1);
        Assert.assertEquals(w, box.getBoxWidth(), 1);
    }

    @Test
    public void zoomMovesAndSizesBoxesAboutTheAnchorOfTheZoomType() throws Exception {
        // Bounds and canvas centre are taken at 100% before any zoom.
        int x = box.getBoxX(), y = box.getBoxY(), w = box.getBoxWidth();
        int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
        // With the left-top zoom type the anchor is the canvas origin, so 50% halves every
        // coordinate: a box at (120, 80) with width 200 goes to (60, 40) with width 100.
        click("leftTopButton");
        GuiTestSupport.onEdt(() -> ((ToolComboBox) tool("zoomCombo")).setSelectedItem("50%"));
        assertBox(x / 2, y / 2, w / 2);
        click("actualSizeMenuItem");
        assertBox(x, y, w);
        // With the centred type, each point keeps its direction from the canvas centre and its
        // distance is halved: with cx = 400 and x = 120, the box goes to 400 + (120 - 400) / 2 =
        // 260.
        click("centredButton");
        click("zoomOutMenuItem");
        click("zoomOutMenuItem");
        // Menu zoom steps keep the type chosen with the button, and the combo and the two toggle
        // buttons are brought into line with it.
        Assert.assertEquals(CanvasPanel.CANVAS_MID, canvas.getZoomType());
        Assert.assertEquals("50%", ((ToolComboBox) tool("zoomCombo")).getSelectedItem());
        Assert.assertTrue(((ToolButton) tool("centredButton")).isSelected());
        Assert.assertFalse(((ToolButton) tool("leftTopButton")).isSelected());
        assertBox(cx + (x - cx) / 2, cy + (y - cy) / 2, w / 2);
        // Two zoom-in steps return to 100% and to the original bounds.
        click("zoomInMenuItem");
        click("zoomInMenuItem");
        assertBox(x, y, w);
    }

    @Test
    public void zoomOutsideTheRangeIsRefusedWithAMessage() throws Exception {
        ToolComboBox combo = (ToolComboBox) tool("zoomCombo");
        // invokeLater rather than onEdt, because the refusal opens a modal message that would
        // block invokeAndWait until it is closed.
        SwingUtilities.invokeLater(() -> combo.setSelectedItem("401"));
        // The JOptionPane is the first child of the message dialog's content pane.
        JOptionPane pane = (JOptionPane) GuiTestSupport.waitForDialog(JDialog.class).getContentPane().getComponent(0);
        Assert.assertTrue(String.valueOf(pane.getMessage()).contains("2 to 400"));
        GuiTestSupport.onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        // After OK the combo falls back to 100%, and the frame's zoom amount stays 100.
        GuiTestSupport.waitFor(() -> "100%".equals(combo.getSelectedItem()));
        Assert.assertEquals(100, frame.getZoomAmount());
    }

    @Test
    public void mapClickCentresThatPoint() throws Exception {
        int[] point = new int[2];
        GuiTestSupport.onEdt(() -> {
            // Negative coordinates put the box left of and above the visible canvas, so the map's
            // extent has to reach there.
            box.setLocation(-300, -200);
            InfoMap map = (InfoMap) GuiTestSupport.find(canvas, "infoMap");
            // The map's extent starts at its minimum view point, left of and above the box.
            Point min = map.minimumViewPoint(frame.getBoxGroup().getVector().toArray(new Box[0]));
            // The click is given in map coordinates, which are canvas coordinates minus the
            // minimum view point; the point aimed at lies 10 right of and 20 below the box's
            // corner.
            frame.handleMapClick(new Point(box.getBoxX() + 10 - min.x, box.getBoxY() + 20 - min.y));
            // The point is read after the click, because centring moves the box with the view.
            point[0] = box.getBoxX() + 10;
            point[1] = box.getBoxY() + 20;
        });
        Assert.assertEquals(canvas.getWidth() / 2, point[0]);
        Assert.assertEquals(canvas.getHeight() / 2, point[1]);
        // Centring from the map counts as an edit of the story.
        Assert.assertTrue(frame.isStoryEdited());
    }

    @Test
    public void panningMovesBoxesAndSnapsToTheGridOnlyWhenItIsShown() throws Exception {
        int x = box.getBoxX(), y = box.getBoxY(), w = box.getBoxWidth();
        // Scroll amount 1 with wheel rotation 2 pans the boxes 20 pixels up, as the next assertion
        // shows.
        send(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
        assertBox(x, y - 20, w);
        // Without a grid, a drag moves boxes by exactly the pointer's offset; y is -20 from the
        // wheel plus 7, giving y - 13.
        drag(13, 7);
        assertBox(x + 13, y - 13, w);
        // A spacing of 10 set on the spinner turns the grid on.
        GuiTestSupport.onEdt(() -> ((ToolCheckSpinner) tool("gridSpinner")).setValue(10));
        Assert.assertTrue(canvas.isShowingGrid());
        // With the grid shown, the drag snaps the box corner onto a grid line, so both coordinates
        // end at 9 modulo 10.
        drag(3, 4);
        // Grid lines are drawn at 9, 19, 29...
        Assert.assertEquals(9, Math.floorMod(box.getBoxX(), 10));
        Assert.assertEquals(9, Math.floorMod(box.getBoxY(), 10));
    }

    @Test
    public void gridSpacingTickedAgainAfterOffIsAGridAndADisabledControlStaysDisabled() throws Exception {
        ToolCheckSpinner grid = (ToolCheckSpinner) tool("gridSpinner");
        GuiTestSupport.onEdt(() -> {
            grid.setValue(1);
            ((AbstractButton) GuiTestSupport.find(grid, "enableCheck")).doClick();
            boolean shown = canvas.isShowingGrid();
            grid.setValue(1);
            // Values set while the control is disabled must not enable its inner spinner.
            grid.setEnabled(false);
            grid.setValue(20);
            boolean spinnerEnabled = GuiTestSupport.find(grid, "spaceSpinner").isEnabled();
            grid.setEnabled(true);
            grid.setValue(1);
            Assert.assertTrue(shown);
            Assert.assertFalse(spinnerEnabled);
            // A move over the number field, routed by the window as the pointer's would be, rolls
            // the item over.
            grid.setRolledover(false);
            Component field = ((JSpinner.DefaultEditor) ((JSpinner) GuiTestSupport.find(grid, "spaceSpinner")).getEditor()).getTextField();
            // The move goes to the frame in frame coordinates, three pixels into the text field,
            // so the window's own routing has to find the field and report the move to the
            // control.
            Point p = SwingUtilities.convertPoint(field, 3, 3, frame);
            frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
            Assert.assertTrue(grid.isRolledover());
        });
    }

    @Test
    public void storyPropertiesCountBoxesAndWordsAndSaveSetsTheCanvasSize() throws Exception {
        GuiTestSupport.onEdt(() -> {
            try {
                // The double space between "two" and "three" adds no word: three words here plus
                // "four" in the second box give 4.
                box.getEditorPane().getDocument().insertString(0, "one two  three", null);
                frame.insertTextBox().getEditorPane().getDocument().insertString(0, "four", null);
                // The image box counts toward the image boxes only, not the text boxes or the
                // words.
                frame.getDocument().addBox(new ImageEditorBox(frame, 50, 50));
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // GuiTestSupport.click posts the click for later, so the modal statistics dialog opens
        // without blocking the test.
        GuiTestSupport.click(frame, "storyPropertiesMenuItem");
        StoryStatistics dlg = GuiTestSupport.waitForDialog(StoryStatistics.class);
        Assert.assertEquals("2", ((JTextField) GuiTestSupport.find(dlg, "txtBoxText")).getText());
        Assert.assertEquals("1", ((JTextField) GuiTestSupport.find(dlg, "imgBoxText")).getText());
        Assert.assertEquals("4", ((JTextField) GuiTestSupport.find(dlg, "wordText")).getText());
        JSpinner width = (JSpinner) GuiTestSupport.find(dlg, "widthText");
        // The width spinner starts at the canvas's unscaled width.
        Assert.assertEquals(canvas.getOriginalWidth(), width.getValue());
        GuiTestSupport.onEdt(() -> width.setValue(5000));
        GuiTestSupport.click(dlg, "okButton");
        // The new width takes effect after OK has been handled on the event thread, so the test
        // polls for it.
        GuiTestSupport.waitFor(() -> canvas.getOriginalWidth() == 5000);
    }

    @Test
    public void canvasColourIsFollowedBySharingBoxesAndEditsTheStory() throws Exception {
        // The box is set to take its background from the canvas.
        GuiTestSupport.onEdt(() -> box.setSameBackgroundToCanvas(true));
        GuiTestSupport.click(frame, "canvasColorMenuItem");
        ColorChooserDialog dlg = GuiTestSupport.waitForDialog(ColorChooserDialog.class);
        GuiTestSupport.onEdt(() -> ((JColorChooser) GuiTestSupport.find(dlg, "chooserPane")).setColor(Color.PINK));
        GuiTestSupport.click(dlg, "okButton");
        // Polled, because the colour reaches the box only after OK has been handled on the event
        // thread.
        GuiTestSupport.waitFor(() -> Color.PINK.equals(box.getBackgroundColor()));
        GuiTestSupport.onEdt(() -> {
            Assert.assertEquals(Color.PINK, canvas.getBackground());
            Assert.assertTrue(frame.isStoryEdited());
        });
    }
}
