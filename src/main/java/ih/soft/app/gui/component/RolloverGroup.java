/*
 * Keeps at most one member button in the rolled-over state at a time, like a button group for
 * hover. Buttons join through add, which links each one back to the group. They then change their
 * state through setRolledover, so turning one button on turns the previous one off.
 */
package ih.soft.app.gui.component;

import java.util.Enumeration;
import java.util.Vector;

public class RolloverGroup {

    protected Vector<ToolButtonInterface> buttons =
            new Vector<ToolButtonInterface>();
    private ToolButtonInterface rollover = null;
    private boolean rollingEnable = true;

    public void add(ToolButtonInterface b) {
        if (b == null) {
            return;
        }
        buttons.addElement(b);
        // A button that joins already rolled over keeps that state only if the group has no
        // rollover yet; otherwise it is switched off.
        if (b.isRolledover()) {
            if (rollover == null) {
                rollover = b;
            } else {
                b.setRolledover(false);
            }
        }
        b.setRollingGroup(this);
    }

    public void remove(ToolButtonInterface b) {
        if (b == null) {
            return;
        }
        buttons.removeElement(b);
        if (b == rollover) {
            rollover = null;
        }
        b.setRollingGroup(null);
    }

    public void clearRolledover() {
        if (rollover != null) {
            ToolButtonInterface oldRollover = rollover;
            // The field is cleared before the button is told, so the group already shows no
            // rollover while the button updates.
            rollover = null;
            oldRollover.setRolledover(false);
        }
    }

    public Enumeration<ToolButtonInterface> getElements() {
        return buttons.elements();
    }

    public ToolButtonInterface getRolledover() {
        return rollover;
    }

    public void setRolledover(ToolButtonInterface button, boolean b) {
        // While the group is enabled, turning on a new button makes it current and switches the
        // old one off; while disabled, the button's own state still changes but the group does not
        // record it.
        if (rollingEnable && b
                && (button != null)
                && (button != rollover)) {
            ToolButtonInterface oldRollover = rollover;
            rollover = button;
            if (oldRollover != null) {
                oldRollover.setRolledover(false);
            }
        }
        // The rollover that ends is no longer the group's.
        if (!b && button == rollover) {
            rollover = null;
        }
        button.setRolledover(b);
    }

    public void setEnabled(boolean b) {
        rollingEnable = b;
    }

    public boolean isEnabled() {
        return rollingEnable;
    }

    public boolean isRolled(ToolButtonInterface b) {
        return b == rollover;
    }

    public int getButtonsCount() {
        if (buttons == null) {
            return 0;
        }
        return buttons.size();
    }
}
