package ih.soft.app.gui.component;

import ih.soft.api.text.sto.Box;

import java.util.Enumeration;
import java.util.Vector;

/**
 * this class represents a group of String-oriented option Boxes for exclusive
 * or not exclusive selection.
 */
public class BoxGroup {
//*************************************************************************************************** 

    protected Vector<Box> boxes = new Vector();
//***************************************************************************************************
    private Vector<Box> selection = new Vector();
//***************************************************************************************************
    private boolean selectEnable = true;
//***************************************************************************************************
    private boolean multiSelectionEnable = false;
//***************************************************************************************************

    /**
     * adds a Box to this group
     *
     * @param box Box to add
     */
    public void add(Box box) {
        if (box == null) {
            return;
        }

        boxes.addElement(box);

        // A box that arrives selected stays selected only if nothing is selected yet or multi
        // selection is on; otherwise it is deselected.
        if (box.isSelected()) {
            if (selection.size() == 0 || isMultiSelectionEnable()) {
                selection.add(box);
            } else {
                box.setSelected(false);
            }
        }
        // The back reference is set only after the selection state is settled.
        box.setBoxGroup(this);
    }
//***************************************************************************************************

    /**
     * removes a Box from this group
     *
     * @param box Box to remove
     */
    public void remove(Box box) {
        if (box == null) {
            return;
        }

        boxes.removeElement(box);

        if (selection.contains(box)) {
            selection.remove(box);
        }
        // Clears the back reference so the box no longer reports to this group.
        box.setBoxGroup(null);
    }

//***************************************************************************************************
    /**
     * deselects all Boxes of this group
     */
    public void clearSelection() {
        if (selection.size() > 0) {
            // Works on a snapshot, so changes to the selection during setSelected do not disturb
            // the loop.
            Box[] oldSelection = selection.toArray(new Box[0]);
            for (int i = 0; i < oldSelection.length; i++) {
                oldSelection[i].setSelected(false);
            }

            // Emptied only after every box has been told it is deselected.
            selection.removeAllElements();
        }
    }
//***************************************************************************************************    

    /**
     * gets the list of all elements of this group
     *
     * @return Enumeration object with all elements as Box objects
     */
    public Enumeration<Box> getElements() {
        return boxes.elements();
    }
//***************************************************************************************************    

    /**
     * gets the list of all elements of this group
     *
     * @return Vector object with all elements as Box objects
     */
    public Vector<Box> getVector() {
        // Returns the internal vector itself: changes made through it skip the selection
        // bookkeeping and setBoxGroup.
        return boxes;
    }
//***************************************************************************************************    

    /**
     * gets an array with the selected Boxes
     */
    public Box[] getSelection() {
        return selection.toArray(new Box[0]);
    }
//***************************************************************************************************    

    /**
     * sets the selection status of an especific Box
     *
     * @param box component to select
     * @param b selection status to apply
     */
    public void setSelected(Box box, boolean b) {
        // While disabled, the call is ignored without notice; add, remove and clearSelection still
        // work.
        if (selectEnable == false) {
            return;
        }

        if (box == null) {
            return;
        }
        if (isMultiSelectionEnable() == false) {
            // In single selection a deselect request is ignored, so the selected box can be
            // cleared only by clearSelection or by selecting another.
            if (b == false) {
                return;
            }
            clearSelection();
        }

        // A box already selected is not added twice, so one deselect takes it out.
        if (b && !selection.contains(box)) {
            selection.add(box);
        } else if (!b) {
            selection.remove(box);
        }
        // The box is updated after the group's list.
        box.setSelected(b);
    }
//***************************************************************************************************    

    /**
     * establishes the enable property of this object
     *
     * @param b value to establishes
     */
    public void setEnabled(boolean b) {
        this.selectEnable = b;
    }
//***************************************************************************************************    

    /**
     * defines the status of this object when you try to select an element by code
     * <p>
     * whether this object is enable the selection status of object it will change 
     * otherwise this object can't change the selection status of object
     * @return enable value
     */
    public boolean isEnabled() {
        return selectEnable;
    }
//***************************************************************************************************    

    /**
     * enable or disable the multi selection mode
     * @param b  value to set
     */
    public void setMultiSelectionEnabled(boolean b) {
        // Turning this off keeps an existing multiple selection until the next selecting
        // setSelected call clears it.
        this.multiSelectionEnable = b;
    }
//***************************************************************************************************    

    /**
     * gets the multi selection property
     * @return  true if is enabled
     */
    public boolean isMultiSelectionEnable() {
        return multiSelectionEnable;
    }
//***************************************************************************************************    

    /**
     * Indicates if the component given like argument is selected in this moment
     *
     * @param c component for verify its selection status
     * @return  true when the component is selected, otherwise false
     */
    public boolean isSelected(Box c) {
        // Membership is tested with equals.
        return selection.contains(c);
    }

    /**
     * indicates the number of elements
     *
     * @return elements count
     */
    public int getBoxCount() {
        if (boxes == null) {
            return 0;
        }
        return boxes.size();
    }
}
