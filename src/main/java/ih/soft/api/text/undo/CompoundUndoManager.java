package ih.soft.api.text.undo;
public class CompoundUndoManager extends javax.swing.undo.UndoManager {
  public void endEdit() {}
  public void setMergeFlag(boolean b) {}
  public boolean isMerging() { return false; }
}
