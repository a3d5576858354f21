package ih.soft.app.gui;
import java.awt.*;
public class MainFrame extends javax.swing.JFrame implements java.beans.PropertyChangeListener, com.apple.mrj.MRJQuitHandler {
  public MainFrame(ih.soft.app.gdmat.GdMatApp app) {}
  public void propertyChange(java.beans.PropertyChangeEvent e) {}
  public void handleQuit() {}
  public void handleArguments(String[] args) {}
  public void firePropertyChanges(String n, Object o, Object v) {}
  public ih.soft.app.gui.component.BoxGroup getBoxGroup() { return null; }
  public int getBoxMinimumX() { return 0; }
  public int getBoxMinimumY() { return 0; }
  public Rectangle getCanvasArea() { return null; }
  public ih.soft.app.gui.component.CanvasPanel getCanvasPanel() { return null; }
  public void handleMapClick(Point p) {}
  public java.awt.datatransfer.Clipboard getClipboard() { return null; }
}
