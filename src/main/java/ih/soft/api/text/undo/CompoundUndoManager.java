package ih.soft.api.text.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * Undo manager of one box. While the merge flag is on, the edits that arrive are collected into
 * one compound edit, which endEdit closes and adds as a single undo step.
 */
public class CompoundUndoManager extends UndoManager {

    private boolean merging = false;
    private CompoundEdit compound = null;

    @Override
    public synchronized void undoableEditHappened(UndoableEditEvent e) {
        if (merging) {
            if (compound == null) {
                compound = new CompoundEdit();
            }
            compound.addEdit(e.getEdit());
        } else {
            endEdit();
            super.undoableEditHappened(e);
        }
    }

    /**
     * Closes the compound edit being collected, if any, and adds it as one step.
     */
    public synchronized void endEdit() {
        if (compound != null) {
            CompoundEdit edit = compound;
            compound = null;
            edit.end();
            addEdit(edit);
        }
    }

    public void setMergeFlag(boolean b) {
        merging = b;
    }

    public boolean isMerging() {
        return merging;
    }

    @Override
    public synchronized void undo() {
        endEdit();
        super.undo();
    }

    @Override
    public synchronized boolean canUndo() {
        return (compound != null) || super.canUndo();
    }
}
