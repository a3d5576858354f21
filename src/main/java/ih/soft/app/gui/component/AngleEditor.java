/*
 * Right-aligned text field serving as a combo box editor that shows angles as two-decimal numbers
 * followed by a degree sign, with zero shown as "0°". setItem strips any degree sign, validates
 * and formats the number, and records the item and its displayed text. getItem hands that same
 * item back while the text is unchanged, and otherwise rebuilds the item's type from the edited
 * number. The changing flag stops setItem from re-entering while it updates the text.
 */
package ih.soft.app.gui.component;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class AngleEditor extends JTextField implements ComboBoxEditor {

    /**
     * Unformatted text of the last accepted number, e.g. "45.0", which setItem reformats for
     * display.
     */
    private String value = "0";
    private boolean changing = false;
    private Object oldValue;
    // The text setItem showed for oldValue, e.g. "45.00°" for 45.
    private String shown;

    public AngleEditor() {
        initComponents();
    }

    @Override
    public void setText(String v) {
        if (getText().equals(v)) {
            return;
        }
        super.setText(v);
    }

    @Override
    public void setBorder(Border b) {
        if (!(b instanceof javax.swing.plaf.UIResource)) {
            super.setBorder(b);
        }
    }

    public void setItem(Object anObject) {
        if (anObject != null) {
            if (changing) {
                return;
            }
            changing = true;
            try {
                int index = anObject.toString().indexOf("°");
                if (index != -1) {
                    anObject = anObject.toString().substring(0, index);
                }
                // This parse only validates; if it fails, value keeps the previous number, 0 at
                // first.
                Double.parseDouble(anObject.toString());
                value = anObject.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            String v = String.format("%1$.2f", Double.parseDouble(value));
            if (v.equals("0.00")) {
                v = "0";
            }
            setText(v + "°");
            shown = getText();
            changing = false;
            // Stored after stripping, so a text item such as "30°" is kept as the String "30" and
            // getItem then skips type conversion, while a Double 45.0 is kept as the Double.
            oldValue = anObject;
        } else {
            // A null item only blanks the field; value, oldValue and shown keep their earlier
            // contents.
            setText("");
        }
    }

    public Object getItem() {

        Object newValue;
        newValue = getText();
        int index = newValue.toString().indexOf("°");
        if (index != -1) {
            newValue = newValue.toString().substring(0, index);
        }
        if (oldValue != null && !(oldValue instanceof String)) {
            if (getText().equals(shown)) {
                return oldValue;
            } else {
                // Example: after setItem(45.0), an edited "30°" becomes Double.valueOf("30"), i.e.
                // 30.0; if the type has no static valueOf(String) or it throws, the plain string
                // "30" is returned.
                Class cls = oldValue.getClass();
                try {
                    // converts the text back to the type of the previous item
                    Method method = cls.getMethod("valueOf", new Class[]{String.class});
                    newValue = method.invoke(oldValue, new Object[]{newValue.toString()});
                } catch (Exception ex) {
                }

            }
        }
        return newValue;
    }

    private void initComponents() {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setBorder(null);
        setName("Form");
    }

    public Component getEditorComponent() {
        return this;
    }

  
    public static class UIResource extends BasicComboBoxEditor
            implements javax.swing.plaf.UIResource {
    }
}
