package ih.soft.api.sort;

import ih.soft.app.gui.component.EditorBox;

/**
 * Sorts boxes in place into reading order: top to bottom, then left to right. Bubble sort
 * swaps only strictly out-of-order neighbours, so equal boxes keep their order.
 */
public class BubbleSort {
    private EditorBox[] boxes;

    public void sort(EditorBox[] boxes) {
        this.boxes = boxes;
        boolean swapped = true;
        for (int n = boxes.length - 1; n > 0 && swapped; n--) {
            swapped = false;
            for (int i = 0; i < n; i++) {
                if (isAfter(boxes[i], boxes[i + 1])) {
                    EditorBox b = boxes[i];
                    boxes[i] = boxes[i + 1];
                    boxes[i + 1] = b;
                    swapped = true;
                }
            }
        }
    }

    private static boolean isAfter(EditorBox a, EditorBox b) {
        return a.getBoxY() > b.getBoxY() || (a.getBoxY() == b.getBoxY() && a.getBoxX() > b.getBoxX());
    }

    /** The array last given to sort, now in reading order. */
    public EditorBox[] getSortedBoxes() {
        return boxes;
    }
}
