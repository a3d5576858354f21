package ih.soft.app.gui.component;
public class ImageEditorBox extends EditorBox {
  public ImageEditorBox(int w, int h) {}
  public java.io.File getImageFile() { return null; }
  public int getImageOriginalWidth() { return 0; }
  public int getImageOriginalHeight() { return 0; }
  public boolean isFitToBox() { return false; }
  public boolean isKeepRatio() { return false; }
  public int getHorizAlign() { return 0; }
  public int getVertAlign() { return 0; }
  public String getAltText() { return ""; }
  public String getEditorContentInRTF() { return ""; }
}
