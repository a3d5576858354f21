/*
 * Checks EditorBox zooming on a bare layered pane, with no frame involved. zoomed places a box
 * from its original size and location and zooms it to 50 % about one anchor type. The tests check
 * where the box lands, that zooming back to 100 % restores the original place, and that a move
 * made while zoomed is scaled back up.
 */
package ih.soft.app.gui.component;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLayeredPane;

import org.junit.Assert;
import org.junit.Test;

public class EditorBoxZoomTest {

    /**
     * A 200x150 drawn box at (106, 106) on an 800x600 canvas, zoomed to 50 % about the anchor of
     * the zoom type.
     */
    private static EditorBox zoomed(int type) {
        JLayeredPane canvas = new JLayeredPane();
        canvas.setSize(800, 600);
        EditorBox box = new EditorBox(null);
        canvas.add(box);
        // The original size and place include 6 pixels around the drawn box: 212 = 200 + 2·6, and
        // 100 + 6 = 106.
        box.setOriginalDimension(new Dimension(212, 162));
        box.setOriginalLocation(new Point(100, 100));
        box.zoom(50, type);
        Assert.assertEquals(100, box.getBoxWidth());
        Assert.assertEquals(75, box.getBoxHeight());
        return box;
    }

    @Test
    public void zoomScalesAboutTheAnchorAndBack() {
        // At 50 %, LEFT_TOP gives 106/2 = 53; CANVAS_MID about (400, 300) gives 400 + (106 −
        // 400)/2 = 253 and 300 + (106 − 300)/2 = 203; BOX_MID about the box centre (206, 181)
        // gives 156 and 181 − 37.5 = 143.5, kept as 143.
        int[][] expected = {{CanvasPanel.LEFT_TOP, 53, 53}, {CanvasPanel.CANVAS_MID, 253, 203}, {CanvasPanel.BOX_MID, 156, 143}};
        for (int[] e : expected) {
            EditorBox box = zoomed(e[0]);
            Assert.assertEquals(e[1], box.getBoxX());
            Assert.assertEquals(e[2], box.getBoxY());
            box.zoom(100, e[0]);
            Assert.assertEquals(new Point(106, 106), new Point(box.getBoxX(), box.getBoxY()));
            Assert.assertEquals(200, box.getBoxWidth());
        }
    }

    @Test
    public void moveWhileZoomedIsKeptByTheNextZoom() {
        EditorBox box = zoomed(CanvasPanel.LEFT_TOP);
        box.setLocation(box.getX() + 10, box.getY());
        // The moved location is recorded as the box's canvas position before the next zoom.
        box.locateBoxOnCanvas();
        box.zoom(100, CanvasPanel.LEFT_TOP);
        // The box moved from 53 to 63 at 50 %, and back at 100 % it lands at 63·2 = 126, while the
        // original width stays 212.
        Assert.assertEquals(126, box.getBoxX());
        Assert.assertEquals(212, box.getOriginalWidth());
    }
}
