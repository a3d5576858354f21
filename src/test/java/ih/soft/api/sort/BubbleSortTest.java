/*
 * Checks that BubbleSort puts boxes in reading order, by y and then by x, and keeps tied boxes in
 * their input order. It also checks that an empty array gives an empty result.
 */
package ih.soft.api.sort;

import ih.soft.app.gui.component.EditorBox;
import org.junit.Assert;
import org.junit.Test;

public class BubbleSortTest {

    /**
     * A stub box with a fixed position and no frame, so only its coordinates matter to the sort.
     */
    private static EditorBox box(final int x, final int y) {
        return new EditorBox(null) {
            @Override
            public int getBoxX() {
                return x;
            }

            @Override
            public int getBoxY() {
                return y;
            }
        };
    }

    @Test
    public void sortsIntoReadingOrderKeepingTies() {
        // b and c share (50,0), so b must stay ahead of c. d at y 90 sorts before e at y 200 even
        // though e's x is smaller, which shows y decides first.
        EditorBox a = box(0, 0), b = box(50, 0), c = box(50, 0), d = box(10, 90), e = box(0, 200);
        BubbleSort sort = new BubbleSort();
        sort.sort(new EditorBox[] {e, b, d, c, a});
        Assert.assertArrayEquals(new EditorBox[] {a, b, c, d, e}, sort.getSortedBoxes());
        sort.sort(new EditorBox[0]);
        Assert.assertEquals(0, sort.getSortedBoxes().length);
    }
}
