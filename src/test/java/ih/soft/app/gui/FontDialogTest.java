package ih.soft.app.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FontDialogTest {

    private static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // opens the dialog with no attribute set, picks the size (unless null) and presses the button
    private static FontDialog closeWith(final String size, final String button) throws Exception {
        final FontDialog[] dlg = new FontDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new FontDialog(null, false);
            dlg[0].setSelection("some text");
            dlg[0].loadProperties();
            if (size != null) {
                ((JComboBox<?>) find(dlg[0].getContentPane(), "sizeCombo")).setSelectedItem(size);
            }
            ((AbstractButton) find(dlg[0].getContentPane(), button)).doClick();
        });
        return dlg[0];
    }

    @Test
    public void onlyTheChosenSizeIsApplied() throws Exception {
        FontDialog dlg = closeWith("18", "okButton");
        assertEquals(100, dlg.getReturnStatus());
        assertEquals(Integer.valueOf(18), dlg.getFontSize());
        assertNull(dlg.getFontName());
        assertNull(dlg.getFontStyle());
        assertNull(dlg.isUnderline());
    }

    @Test
    public void cancelIsNotApply() throws Exception {
        assertNotEquals(100, closeWith(null, "cancelButton").getReturnStatus());
    }
}
