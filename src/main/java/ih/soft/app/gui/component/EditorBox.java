package ih.soft.app.gui.component;
import ih.soft.api.text.sto.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import javax.swing.JEditorPane;
public class EditorBox extends javax.swing.JPanel implements Box {
  ih.soft.app.gui.MainFrame parentFrame;
  public static int getCornerSize() { return 5; }
  public void canvasColorChanged(Color c) {}
  public boolean isDragging() { return false; }
  public String getEditorContent() { return ""; }
  public boolean isHighlightDone() { return false; }
  public String getEditorContentInHTML(java.io.File dir) { return ""; }
  public ih.soft.api.text.undo.CompoundUndoManager getUndoMngr() { return null; }
  public void setEdited(boolean b) {}
  public void firePropertyChanges(String n, Object o, Object v) {}
  public void setBackgroundColor(Color color) {  }
  public Color getBackgroundColor() { return null; }
  public void setSameBackgroundToCanvas(boolean e) {  }
  public boolean isSameBackgroundToCanvas() { return false; }
  public void setSameAsItem(boolean e) {  }
  public void setBackgroundImage(BufferedImage image) {  }
  public BufferedImage getBackgroundImage() { return null; }
  public void setBorderColor(Color color) {  }
  public Color getBorderColor() { return null; }
  public void setBorderWidth(int width) {  }
  public int getBorderWidth() { return 0; }
  public void setZIndex(int z) {  }
  public int getZIndex() { return 0; }
  public int getBoxX() { return 0; }
  public int getBoxY() { return 0; }
  public int getBoxWidth() { return 0; }
  public int getBoxHeight() { return 0; }
  public int getBoxCenterX() { return 0; }
  public int getBoxCenterY() { return 0; }
  public int getBoxMidX() { return 0; }
  public int getBoxMidY() { return 0; }
  public void setLinkTable(Hashtable table) {  }
  public Hashtable getLinkTable() { return null; }
  public JEditorPane getEditorPane() { return null; }
  public void zoom(int factor, int type) {  }
  public int getZoomAmount() { return 0; }
  public void setZoomFactor(float factor) {  }
  public float getZoomFactor() { return 1f; }
  public boolean isSelected() { return false; }
  public void setSelected(boolean e) {  }
  public void setBoxGroup(BoxGroup grp) {  }
  public BoxGroup getBoxGroup() { return null; }
  public void setGroup(Group g) {  }
  public Group getGroup() { return null; }
  public void setOriginalLocation(Point p) {  }
  public Point getOriginalLocation() { return null; }
  public void setOriginalX(int x) {  }
  public int getOriginalX() { return 0; }
  public void setOriginalY(int y) {  }
  public int getOriginalY() { return 0; }
  public void setOriginalDimension(Dimension dim) {  }
  public Dimension getOriginalDimension() { return null; }
  public void setOriginalWidth(int w) {  }
  public int getOriginalWidth() { return 0; }
  public void setOriginalHeight(int h) {  }
  public int getOriginalHeight() { return 0; }
  public void cleanup() {  }
  public Box cloneBox() { return null; }
  public boolean isSaveNeeded() { return false; }
  public void setBoxIndex(int idx) {  }
  public int getBoxIndex() { return 0; }
  public Rectangle getCanvasArea() { return null; }
  public int getCanvasCenterX() { return 0; }
  public int getCanvasCenterY() { return 0; }
  public int getCanvasVisibleWidth() { return 0; }
  public int getCanvasVisibleHeight() { return 0; }
  public int getCanvasWidth() { return 0; }
  public int getCanvasHeight() { return 0; }
  public int getCanvasX() { return 0; }
  public int getCanvasY() { return 0; }
  public void locateBoxOnCanvas() {  }
  public void locateBoxOnCanvas(int idx) {  }
  public void setHorizontallyFlip(boolean e) {  }
  public boolean isHorizontallyFlip() { return false; }
  public void setVerticallyFlip(boolean e) {  }
  public boolean isVerticallyFlip() { return false; }
  public void setRotation(double angle) {  }
  public double getRotation() { return 0; }
  public void set90Clockwise(boolean e) {  }
  public boolean is90Clockwise() { return false; }
  public void set90CounterClockwise(boolean e) {  }
  public boolean is90CounterClockwise() { return false; }
  public void setTransparency(int t) {  }
  public int getTransparency() { return 0; }
  public void setIndex(int idx) {  }
  public int getIndex() { return 0; }
  public int getBoxType() { return 0; }
  public int getWordCount() { return 0; }
}
