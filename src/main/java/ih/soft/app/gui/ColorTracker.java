package ih.soft.app.gui;
class ColorTracker implements java.awt.event.ActionListener {
  ColorTracker(javax.swing.JColorChooser c) {}
  public void actionPerformed(java.awt.event.ActionEvent e) {}
  public java.awt.Color getColor() { return null; }
}
