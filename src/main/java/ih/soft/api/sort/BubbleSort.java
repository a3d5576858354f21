package ih.soft.api.sort;
public class BubbleSort {
  public void sort(ih.soft.app.gui.component.EditorBox[] b) {}
  public ih.soft.app.gui.component.EditorBox[] getSortedBoxes() { return null; }
}
