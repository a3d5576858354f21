package ih.soft.app.gui;
public class FontDialog extends javax.swing.JDialog {
  public FontDialog(java.awt.Frame p, boolean m) { super(p, m); }
  public void setFontName(String s) {}
  public void setSelection(String s) {}
  public void setFontStyle(int s) {}
  public void setFontSize(int s) {}
  public void setFontColor(java.awt.Color c) {}
  public void setHighlight(java.awt.Color c) {}
  public void setUnderline(boolean b) {}
  public void loadProperties() {}
  public int getReturnStatus() { return 0; }
  public Object getFontName() { return null; }
  public Integer getFontStyle() { return null; }
  public Integer getFontSize() { return null; }
  public Boolean isUnderline() { return null; }
}
