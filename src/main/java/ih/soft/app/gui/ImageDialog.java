/*
 * Shows a dialog for formatting an image box in four tabs: color and border, size and scale,
 * alignment and rotation, and web text. The caller fills it through the setters, many of which
 * fire a named property change that the constructor's own listener turns into a widget update. The
 * widget handlers then write the user's edits back into the fields and set isEdited. Every close
 * path goes through doClose, so once the dialog hides, getReturnStatus tells OK from cancel and
 * the getters hold the result. The shared changing flag stops handlers that set other widgets from
 * re-entering each other, and calculateCurrent turns rotation and scale into the rotated image's
 * pixel size.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.component.AngleEditor;
import ih.soft.app.gui.component.AnglePanel;
import ih.soft.app.gui.component.ImageEditorBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Displays dialog for formatting image box
 */
public class ImageDialog extends JDialog {

    // Image Boxes Properties
    private int imgOrigWidth = -1,
        imgOrigHeight = -1,
        originalWidth = -1,
        originalHeight = -1,
        imageX = -1,
        imageY = -1,
        scaledWidth = -1,
        scaledHeight = -1;
    
    /**
     * Scale factors as fractions, so 1.0 is 100 in the percent spinners and -1 means not yet set.
     * The percent spinners hold whole numbers: a factor goes in as (int) (100 * factor), so 0.755
     * shows as 75.
     */
    private float scaleX = -1,
        scaleY = -1;
    
    /**
     * changing is the re-entrancy guard: a handler that pushes values into other widgets raises it
     * first, and the guarded handlers return at once while it is up. isEdited turns true on nearly
     * any widget change and is cleared only through setEdited.
     */
    private boolean keepRatio = false,
        fitScreen = false,
        isEdited = false,
        changing = false,
        sameBackgroundToCanvas = false,
        hFlip = false,
        vFlip = false;
    
    /**
     * The constructor sets backgroundColor to white. brdrColor stays null until a setter, the
     * chooser or the Color & Border reset gives it a value. The swatch buttons paint whatever
     * these two fields hold.
     */
    private Color backgroundColor = null,
        brdrColor = null;
    
    /**
     * brdrWidth mirrors brdrWidthSpinner, whose model allows only 0 or 1. transparency mirrors
     * transSlider, which also starts at 100.
     */
    private int brdrWidth = 0,
        transparency = 100;
    
    /**
     * Free rotation in degrees; calculateCurrent adds any quarter turn to it before converting to
     * radians.
     */
    private double angle = 0;

    /**
     * A single chooser, built in the constructor and shared by both swatch buttons. Each button
     * retitles it and seeds its initial color before asking for a choice.
     */
    private final ColorChooserDialog colorChooser;
    /**
     * The box being formatted. The same-as-canvas checkbox reads the background of this box's
     * parent.
     */
    private ImageEditorBox box = null;

    /**
     * Image whose corners calculateCurrent rotates. It must be set through setImage before any
     * rotation control changes, because calculateCurrent reads its width and height directly.
     */
    private Image image = null;

    /**
     * Builds the widgets first, because the popup customization, listeners and key bindings that
     * follow all refer to them.
     */
    public ImageDialog(Frame parent, boolean modal, ImageEditorBox editorBox) {
        super(parent, modal);
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        box = editorBox;
        initComponents();
        
        // Customize combo box angle popup
        Accessible accessible = angleCombo.getUI().getAccessibleChild(angleCombo, 0);
        // Only a ComboPopup exposes the list whose containers are replaced. With any other UI the
        // combo keeps its normal drop-down, and anglePanel stays null.
        if (accessible instanceof ComboPopup) {
            anglePanel = new AnglePanel();
            // Edits made on the angle panel reach the dialog as a valueChanged property event
            // whose new value is the angle as a Double.
            anglePanel.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String name = evt.getPropertyName();
                    if ("valueChanged".equals(name)) {
                        // An event that arrives while another handler holds changing is dropped,
                        // so the panel and the combo do not feed each other in a loop.
                        if (changing)
                            return;
                        
                        changing = true;
                        isEdited = true;
                        angle = (Double) evt.getNewValue();
                        angleCombo.setSelectedItem(evt.getNewValue());
                        // The combo's handler returned early, so the sizes follow the angle here.
                        calculateCurrent();
                        changing = false;
                    }
                }
            });
            // The container three levels above the popup's list has its contents swapped for the
            // angle panel, so opening the combo shows the panel in place of the item list.
            Container container = ((ComboPopup) accessible).getList().getParent().getParent().getParent();
            container.removeAll();
            container.setLayout(new BorderLayout());
            container.add(anglePanel);
        }
        
        // Maps each named property event from the setters to the widget that shows it.
        // firePropertyChange stays silent when the old and new values are equal and non-null, so
        // setting a value the dialog already holds leaves the widget untouched. Setting a spinner
        // or checkbox here also runs that widget's own handler, which can mark the dialog edited
        // and, for the size spinners, untick Fit to box.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                // The path field reads imagePath rather than the event, which works because
                // setImagePath assigns the field before it fires.
                if ("image_path_changed".equals(name))
                    locText.setText(imagePath);
                else if ("image_original_width_changed".equals(name))
                    sizeLabel.setText("("+ imgOrigWidth + "x" + imgOrigHeight + "pixels)");
                else if ("image_original_height_changed".equals(name))
                    sizeLabel.setText("("+ imgOrigWidth + "x" + imgOrigHeight + "pixels)");
                else if ("original_width_changed".equals(name))
                    oWidthText.setText(evt.getNewValue().toString() + " px");
                else if ("original_height_changed".equals(name))
                    oHeightText.setText(evt.getNewValue().toString() + " px");
                else if ("image_x_changed".equals(name))
                    xSpinner.setValue(evt.getNewValue());
                else if ("image_y_changed".equals(name))
                    ySpinner.setValue(evt.getNewValue());
                else if ("scaled_width_changed".equals(name))
                    widthSpinner.setValue(evt.getNewValue());
                else if ("scaled_height_changed".equals(name))
                    heightSpinner.setValue(evt.getNewValue());
                else if ("scale_x_changed".equals(name))
                    sWidthSpinner.setValue((int) (100 * (float) evt.getNewValue()));
                else if ("scale_y_changed".equals(name))
                    sHeightSpinner.setValue((int) (100 * (float) evt.getNewValue()));
                else if ("keep_ratio_changed".equals(name))
                    keepCheck.setSelected((Boolean) evt.getNewValue());
                else if ("fit_screen_changed".equals(name))
                    fitCheck.setSelected((Boolean) evt.getNewValue());
                else if ("horiz_align_changed".equals(name))
                    horizCombo.setSelectedIndex((Integer) evt.getNewValue());
                else if ("vert_align_changed".equals(name)) {
                    // Vertical alignment constants are not combo rows. TOP_ALIGN (3) maps to row
                    // 0, BOTTOM_ALIGN (4) maps to row 2, and any other value, such as CENTER_ALIGN
                    // (1), is used as the row index itself.
                    int index = (Integer) evt.getNewValue();
                    vertCombo.setSelectedIndex((index == TOP_ALIGN? 0 : index == BOTTOM_ALIGN? 2 : index));
                }
                else if ("rotation_changed".equals(name))
                    angleCombo.setSelectedItem((Double) evt.getNewValue());
                else if ("border_width_changed".equals(name))
                    brdrWidthSpinner.setValue(evt.getNewValue());
                else if ("horiz_flip_changed".equals(name))
                    hFlipCheck.setSelected((Boolean) evt.getNewValue());
                else if ("vert_flip_changed".equals(name))
                    vFlipCheck.setSelected((Boolean) evt.getNewValue());
                else if ("transparency_changed".equals(name))
                    transSlider.setValue((Integer) evt.getNewValue());
                else if ("90_clockwise_changed".equals(name))
                    clockwiseCheck.setSelected((Boolean) evt.getNewValue());
                else if ("90_counter_clockwise_changed".equals(name))
                    cClockwiseCheck.setSelected((Boolean) evt.getNewValue());
            }
        });
        
        // Gives the background swatch a color to paint from the start; a later setBackgroundColor
        // replaces it.
        backgroundColor = Color.WHITE;
        
        // On Mac and Linux, put the reset button first and the OK button last.
        if (GdMatApp.isMac() || GdMatApp.isLinux()) {
            // FlowLayout places children in the order they were added, so emptying the panel and
            // re-adding the buttons is what changes their sequence.
            buttonPanel.removeAll();
            buttonPanel.add(resetButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        }
        
        // Enter anywhere in the dialog clicks OK. The angle editor's focus handlers lift this
        // while it is being typed in.
        getRootPane().setDefaultButton(okButton);
        
        // Runs after initComponents has called pack, so the dialog is centered on the parent using
        // its final size.
        setLocationRelativeTo(parent);
        
        cancelButton.requestFocus();
        
        colorChooser = new ColorChooserDialog(this,
                "Select a color", true);
        
        // Both close routes, the Escape key and the window close box, end in doClose with
        // CANCEL_OPTION, the same path the Cancel button takes.
        getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
            @Override
            public void actionPerformed(ActionEvent e) {
                doClose(CANCEL_OPTION);
            }
        });

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus, not only the root
        // pane.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");        
    }
    
    /**
     * The checkbox is labelled Transparent Background, so an opaque box is shown unticked and
     * isBoxOpaque inverts it back. Changing the tick runs opaqueCheckItemStateChanged, which
     * enables or disables the background color controls.
     */
    public void setBoxOpaque(boolean opaque) {
        opaqueCheck.setSelected(!opaque);
    }
    
    public boolean isBoxOpaque() {
        return !opaqueCheck.isSelected();
    }
    
    /**
     * Stores the color without repainting, so the swatch shows it at its next paint.
     */
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }
    
    public Color getBackgroundColor() {
        return backgroundColor;
    }
    
    public void setBorderColor(Color color) {
        this.brdrColor = color;
    }
    
    public Color getBorderColor() {
        return brdrColor;
    }
    
    /**
     * Fires border_width_changed. The listener sets brdrWidthSpinner, and the spinner's handler
     * then copies the value back into brdrWidth.
     */
    public void setBorderWidth(int w) {
        int oldVal = brdrWidth;
        this.brdrWidth = w;
        firePropertyChange("border_width_changed", oldVal, brdrWidth);
    }
    
    public int getBorderWidth() {
        return this.brdrWidth;
    }
    
    /**
     * Fires rotation_changed. The listener selects the angle in the combo, and the combo's handler
     * parses it back, updates the angle panel and recalculates the rotated size. For that reason
     * setImage must be called before this whenever the angle actually changes.
     */
    public void setRotation(double rotation) {
        double oldVal = angle;
        this.angle = rotation;
        firePropertyChange("rotation_changed", oldVal, angle);
    }
    
    public double getRotation() {
        return angle;
    }
    
    /**
     * Fires no event. It sets the field and ticks the checkbox; the checkbox handler sets the
     * field again and, when ticked, copies the parent's background into backgroundColor.
     */
    public void setSameBackgroundToCanvas(boolean sameBackground) {
        sameBackgroundToCanvas = sameBackground;
        sameBgCheck.setSelected(sameBackground);
    }
    
    public boolean isSameBackgroundToCanvas() {
        return sameBackgroundToCanvas;
    }
    
    /**
     * The listener sets hFlipCheck, and hFlipCheckItemStateChanged reads the checkbox back into
     * hFlip. setVerticallyFlip works the same way with vFlipCheck.
     */
    public void setHorizontallyFlip(boolean hFlip) {
        boolean oldVal = this.hFlip;
        this.hFlip = hFlip;
        firePropertyChange("horiz_flip_changed", oldVal, this.hFlip);
    }
    
    public boolean isHorizontallyFlip() {
        return this.hFlip;
    }
    
    public void setVerticallyFlip(boolean vFlip) {
        boolean oldVal = this.vFlip;
        this.vFlip = vFlip;
        firePropertyChange("vert_flip_changed", oldVal, this.vFlip);
    }
    
    public boolean isVerticallyFlip() {
        return this.vFlip;
    }
    
    /**
     * Quarter-turn flags, kept mutually exclusive by the two checkbox handlers. calculateCurrent
     * adds +90 for clockwise or -90 for counter-clockwise to angle.
     */
    private boolean clockwise = false,
            counterClockwise = false;
    
    /**
     * Ticking the checkbox through the listener runs clockwiseCheckItemStateChanged. That handler
     * clears the counter-clockwise flag if both were on and calls calculateCurrent, so the image
     * must already be set.
     */
    public void set90Clockwise(boolean enabled) {
        boolean oldVal = this.clockwise;
        this.clockwise = enabled;
        firePropertyChange("90_clockwise_changed", oldVal, this.clockwise);
    }
    
    public boolean is90Clockwise() {
        return this.clockwise;
    }
    
    /**
     * Mirror of set90Clockwise: ticking the box clears clockwise if needed and recalculates the
     * rotated size.
     */
    public void set90CounterClockwise(boolean enabled) {
        boolean oldVal = this.counterClockwise;
        this.counterClockwise = enabled;
        firePropertyChange("90_counter_clockwise_changed", oldVal, this.counterClockwise);
    }
    
    public boolean is90CounterClockwise() {
        return this.counterClockwise;
    }
    
    /**
     * Fires transparency_changed so the slider follows. The slider handler writes the value back
     * and refreshes the percent label. The slider keeps JSlider's default 0 to 100 range.
     */
    public void setTransparency(int value) {
        int oldVal = transparency;
        this.transparency = value;
        firePropertyChange("transparency_changed", oldVal, this.transparency);
    }
    
    public int getTransparency() {
        return this.transparency;
    }
    
    /**
     * Angle picker shown inside the combo's popup. It is created only when the constructor finds a
     * ComboPopup; otherwise it is null.
     */
    private AnglePanel anglePanel;
    
    private String imagePath = "";
    
    /**
     * The listener shows the new path in the read-only locText field.
     */
    public void setImagePath(String path) {
        String oldVal = imagePath;
        this.imagePath = path;
        firePropertyChange("image_path_changed", oldVal, path);
    }
    
    /**
     * Pixel size of the image itself. The listener rebuilds the same size label whether width or
     * height changes, so the text is complete once both have been set.
     */
    public void setImageOriginalWidth(int width) {
        int oldVal = this.imgOrigWidth;
        this.imgOrigWidth = width;
        firePropertyChange("image_original_width_changed", oldVal, width);
    }
    
    public void setImageOriginalHeight(int height) {
        int oldVal = this.imgOrigHeight;
        this.imgOrigHeight = height;
        firePropertyChange("image_original_height_changed", oldVal, height);
    }
    
    /**
     * originalWidth and originalHeight are what the scale factors multiply: the size handlers
     * divide by them, and calculateCurrent overwrites them with the rotated bounding box. Set them
     * before the scaled sizes or scales, because those setters run handlers that use them.
     */
    public void setOriginalWidth(int width) {
        int oldVal = this.originalWidth;
        this.originalWidth = width;
        firePropertyChange("original_width_changed", oldVal, width);
    }
    
    public int getOriginalWidth() {
        return this.originalWidth;
    }
    
    public void setOriginalHeight(int height) {
        int oldVal = this.originalHeight;
        this.originalHeight = height;
        firePropertyChange("original_height_changed", oldVal, height);
    }
    
    public int getOriginalHeight() {
        return this.originalHeight;
    }
    
    /**
     * Position in pixels. The listener sets xSpinner, whose unguarded handler copies the value
     * back and marks the dialog edited; setImageY works the same way with ySpinner.
     */
    public void setImageX(int x) {
        int oldVal = this.imageX;
        this.imageX = x;
        firePropertyChange("image_x_changed", oldVal, x);
    }
    
    public int getImageX() {
        return this.imageX;
    }
    
    public void setImageY(int y) {
        int oldVal = this.imageY;
        this.imageY = y;
        firePropertyChange("image_y_changed", oldVal, y);
    }
    
    public int getImageY() {
        return this.imageY;
    }
    
    /**
     * Pushes the value into widthSpinner. Unless changing is up, that spinner's handler recomputes
     * scaleX as value / originalWidth, updates the percent spinner and unticks Fit to box, and
     * with keep ratio on it rescales the height as well. Example: originalWidth 300 and a width of
     * 150 give scaleX 0.5 and 50 percent.
     */
    public void setScaledWidth(int scaledWidth) {
        int oldVal = this.scaledWidth;
        this.scaledWidth = scaledWidth;
        firePropertyChange("scaled_width_changed", oldVal, scaledWidth);
    }
    
    public int getScaledWidth() {
        return this.scaledWidth;
    }
    
    public void setScaledHeight(int scaledHeight) {
        int oldVal = this.scaledHeight;
        this.scaledHeight = scaledHeight;
        firePropertyChange("scaled_height_changed", oldVal, scaledHeight);
    }
    
    public int getScaledHeight() {
        return this.scaledHeight;
    }
    
    /**
     * Round trip through the percent spinner: the listener shows (int) (100 * scaleX), and the
     * percent handler sets scaleX back to that whole number over 100. So 0.755 becomes 75 and then
     * 0.75, and scaledWidth is recomputed from the result. setScaleY does the same for the height.
     */
    public void setScaleX(float scaleX) {
        float oldVal = this.scaleX;
        this.scaleX = scaleX;
        firePropertyChange("scale_x_changed", oldVal, scaleX);
    }
    
    public float getScaleX() {
        return this.scaleX;
    }
    
    public void setScaleY(float scaleY) {
        float oldVal = this.scaleY;
        this.scaleY = scaleY;
        firePropertyChange("scale_y_changed", oldVal, scaleY);
    }
    
    public float getScaleY() {
        return this.scaleY;
    }
    
    /**
     * Fires keep_ratio_changed. Ticking keepCheck then re-applies scaledWidth to the width spinner
     * so that the height can follow the kept ratio.
     */
    public void setKeepRatio(boolean keepRatio) {
        boolean oldVal = this.keepRatio;
        this.keepRatio = keepRatio;
        firePropertyChange("keep_ratio_changed", oldVal, keepRatio);
    }
    
    public boolean isKeepRatio() {
        return this.keepRatio;
    }
    
    public void setFitScreen(boolean fitScreen) {
        boolean oldVal = this.fitScreen;
        this.fitScreen = fitScreen;
        firePropertyChange("fit_screen_changed", oldVal, fitScreen);
    }
    
    /**
     * A disabled fitCheck counts as fit, whatever fitScreen holds.
     */
    public boolean isFitScreen() {
        return this.fitScreen || !fitCheck.isEnabled();
    }
    
    /**
     * The horizontal values 0 to 2 equal the horizCombo rows and are used unchanged. The vertical
     * values reuse CENTER_ALIGN and add TOP_ALIGN and BOTTOM_ALIGN, which the listener and
     * vertComboItemStateChanged translate to and from rows 0 and 2.
     */
    public final static int LEFT_ALIGN = 0;
    public final static int CENTER_ALIGN = 1;
    public final static int RIGHT_ALIGN = 2;
    public final static int TOP_ALIGN = 3;
    public final static int BOTTOM_ALIGN = 4;
    /**
     * -1 until set. The combos change these fields only on a SELECTED event.
     */
    private int horizAlign = -1,
        vertAlign = -1;
    
    /**
     * The listener passes this value to horizCombo.setSelectedIndex as it is, and that method
     * throws IllegalArgumentException for anything outside -1 to 2.
     */
    public void setHorizAlign(int horizAlign) {
        int oldVal = this.horizAlign;
        this.horizAlign = horizAlign;
        firePropertyChange("horiz_align_changed", oldVal, horizAlign);
    }
    
    public int getHorizAlign() {
        return this.horizAlign;
    }
    
    /**
     * Takes the alignment constants, not combo rows; the constructor's listener translates them.
     */
    public void setVertAlign(int vertAlign) {
        int oldVal = this.vertAlign;
        this.vertAlign = vertAlign;
        firePropertyChange("vert_align_changed", oldVal, vertAlign);
    }
    
    public int getVertAlign() {
        return this.vertAlign;
    }

    /**
     * The z-index lives only in the spinner, whose model allows at most 399 and has no lower
     * bound.
     */
    public void setZIndex(int zIndex) {
        zindexSpinner.setValue(zIndex);
    }

    /**
     * The spinner's model holds Integers, so the cast unboxes the value.
     */
    public int getZIndex() {
        return (int) zindexSpinner.getValue();
    }

    /**
     * Lets the caller clear the flag after filling the dialog, since the setters that touch
     * widgets run handlers that set it to true.
     */
    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public boolean isEdited() {
        return isEdited;
    }

    /**
     * returnStatus starts at CANCEL_OPTION, and only okButton replaces it with OK_OPTION, so every
     * other way out reports cancel.
     */
    public final static int OK_OPTION = 5;
    public final static int CANCEL_OPTION = -1;

    private int returnStatus = CANCEL_OPTION;

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Records the status before hiding, so the value is in place when a modal caller's
     * setVisible(true) returns. dispose then releases the window's native resources.
     */
    private void doClose(int status) {
        returnStatus = status;
        setVisible(false);
        dispose();
    }
    
    /**
     * The ALT text for the HTML export, as the Web Text tab labels it. It is stored only in
     * webText.
     */
    public void setWebText(String s) {
        webText.setText(s);
    }
    
    public String getWebText() {
        return webText.getText();
    }
    
    /**
     * Only stores the reference; nothing is recalculated until a rotation control changes.
     */
    public void setImage(Image img) {
        image = img;
    }
    
    /**
     * Works out the axis-aligned box of the image after rotation and scales it into the size
     * spinners. It centers the image on the origin and turns each corner by the total angle in
     * polar form (radius and atan2 angle, plus the rotation). It tracks the smallest and largest x
     * and y, and takes the spread plus one as the new originalWidth and originalHeight. Example
     * with no rotation: a 100 by 50 image has corners at ±50 and ±25, giving 101 by 51, and with
     * both scales at 0.5 the spinners show 50 and 25.
     */
    private void calculateCurrent() {
        // The quarter turn comes first: clockwise wins if both flags are set, otherwise
        // counter-clockwise gives -90. The free angle is added on top, so 30 with clockwise makes
        // 120 degrees.
        double ang = (clockwise? 90 : counterClockwise? -90 : 0) + angle;
        // getWidth(null) and getHeight(null) return -1 while the image's size is not yet known, so
        // the image should already be fully loaded here.
        int w = image.getWidth(null), h = image.getHeight(null);
        double angRad = Math.toRadians(ang);
        // Integer halves: for an odd width such as 101, -w/2 is -50 and w/2 is 50, so the +1 at
        // the end restores 101.
        Point p1 = new Point(-w/2, -h/2);
        // Each corner is rotated about the center by converting it to a radius and an angle,
        // adding angRad, and converting back with cos and sin.
        double r1 = p1.distance(0, 0), th1 = Math.atan2(p1.y, p1.x);
        // Skipping the trigonometry at zero keeps the integer corners exact. The (int) casts
        // truncate toward zero, so a round trip through cos and sin could turn 50 into 49.
        if (angRad != 0) {
            p1.x = (int) (r1 * Math.cos(th1 + angRad));
            p1.y = (int) (r1 * Math.sin(th1 + angRad));
        }
        // The first corner seeds all four extremes; the other three corners can only widen them.
        int minX = p1.x, minY = p1.y, maxX = p1.x, maxY = p1.y;

        Point p2 = new Point(w/2, -h/2);
        double r2 = p2.distance(0, 0), th2 = Math.atan2(p2.y, p2.x);
        if (angRad != 0) {
            p2.x = (int) (r2 * Math.cos(th2 + angRad));
            p2.y = (int) (r2 * Math.sin(th2 + angRad));
        }
        if (minX > p2.x)
            minX = p2.x;
        if (minY > p2.y)
            minY = p2.y;

        if (maxX < p2.x)
            maxX = p2.x;
        if (maxY < p2.y)
            maxY = p2.y;

        // Corner diagonally opposite the first, rotated and merged into the extremes in the same
        // way.
        Point p3 = new Point(w/2, h/2);
        double r3 = p3.distance(0, 0), th3 = Math.atan2(p3.y, p3.x);
        if (angRad != 0) {
            p3.x = (int) (r3 * Math.cos(th3 + angRad));
            p3.y = (int) (r3 * Math.sin(th3 + angRad));
        }
        if (minX > p3.x)
            minX = p3.x;
        if (minY > p3.y)
            minY = p3.y;

        if (maxX < p3.x)
            maxX = p3.x;
        if (maxY < p3.y)
            maxY = p3.y;

        Point p4 = new Point(-w/2, h/2);
        double r4 = p4.distance(0, 0), th4 = Math.atan2(p4.y, p4.x);
        if (angRad != 0) {
            p4.x = (int) (r4 * Math.cos(th4 + angRad));
            p4.y = (int) (r4 * Math.sin(th4 + angRad));
        }
        if (minX > p4.x)
            minX = p4.x;
        if (minY > p4.y)
            minY = p4.y;

        if (maxX < p4.x)
            maxX = p4.x;
        if (maxY < p4.y)
            maxY = p4.y;
        // The spread plus one counts both edge pixels. The fields are assigned directly, without
        // the property events the setters fire.
        originalWidth = maxX - minX + 1;
        originalHeight = maxY - minY + 1;
        // The truncated scaled sizes go into the spinners. Every caller shown holds changing at
        // this point, so the spinner handlers return at once and scaleX and scaleY stay as they
        // were.
        int curWidth = (int) (originalWidth * scaleX), curHeight = (int) (originalHeight * scaleY);
        widthSpinner.setValue(curWidth);
        heightSpinner.setValue(curHeight);
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        angleSlider = new JSlider();
        transLabel = new JLabel();
        transSlider = new JSlider();
        transValue = new JLabel();
        angleEdit = new AngleEditor();
        // Fills the whole panel with a left-to-right gradient from white to a pale blue in place
        // of a flat background. The tab pages and the button panel are set non-opaque further
        // down.
        mainPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                Color oldColor = g.getColor();
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                // The start and end points share y = 0, so the gradient runs along x only and each
                // column has a single color.
                Point2D start = new Point2D.Float(0, 0);
                Point2D end = new Point2D.Float(getWidth(), 0);
                Color[] colors = { Color.WHITE, new Color(176, 196, 240) };
                float[] fractions = { 0.0f, 1.0f };
                LinearGradientPaint paint = new LinearGradientPaint(start, end,
                    fractions, colors);
                g2.setPaint(paint);
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.setColor(oldColor);
            }
        };
        tabPane = new JTabbedPane();
        colorTab = new JPanel();
        backPanel = new JPanel();
        backColorLabel = new JLabel();
        // Draws the swatch in place of the usual button face: a 26 by 16 fill in backgroundColor,
        // then a black outline. drawRect covers width + 1 by height + 1 pixels, so 25 by 15
        // outlines the same 26 by 16 area. The bevel border set below is still drawn by
        // paintBorder.
        backColorButton = new JButton() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                g2.setColor(backgroundColor);
                g2.fillRect(2, 2, 26, 16);

                g2.setColor(Color.BLACK);
                g2.drawRect(2, 2, 25, 15);
            }
        };
        sameBgCheck = new JCheckBox();
        opaqueCheck = new JCheckBox();
        jSeparator7 = new JSeparator();
        borderPanel = new JPanel();
        brdrColorLabel = new JLabel();
        // Same swatch drawing as the background button, filled with brdrColor.
        brdrColorButton = new JButton() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                g2.setColor(brdrColor);
                g2.fillRect(2, 2, 26, 16);

                g2.setColor(Color.BLACK);
                g2.drawRect(2, 2, 25, 15);
            }
        };
        brdrWidthLabel = new JLabel();
        brdrWidthSpinner = new JSpinner();
        pxLabel = new JLabel();
        jSeparator8 = new JSeparator();
        resetButton1 = new JButton();
        sizeTab = new JPanel();
        sizePanel = new JPanel();
        widthabel = new JLabel();
        widthSpinner = new JSpinner();
        pxLabel1 = new JLabel();
        heightLabel = new JLabel();
        heightSpinner = new JSpinner();
        pxLabel2 = new JLabel();
        jLabel1 = new JLabel();
        xSpinner = new JSpinner();
        pxLabel3 = new JLabel();
        jLabel2 = new JLabel();
        ySpinner = new JSpinner();
        heightLabel1 = new JLabel();
        jSeparator2 = new JSeparator();
        scalePanel = new JPanel();
        sWidthLabel = new JLabel();
        sWidthSpinner = new JSpinner();
        percentLabel1 = new JLabel();
        sHeightLabel = new JLabel();
        sHeightSpinner = new JSpinner();
        percentLabel2 = new JLabel();
        keepCheck = new JCheckBox();
        fitCheck = new JCheckBox();
        jSeparator3 = new JSeparator();
        originalPanel = new JPanel();
        oWidthLabel = new JLabel();
        oWidthText = new JLabel();
        oHeightLabel = new JLabel();
        oHeightText = new JLabel();
        noteLabel = new JLabel();
        locText = new JTextField();
        sizeLabel = new JLabel();
        jSeparator4 = new JSeparator();
        resetButton2 = new JButton();
        alignTab = new JPanel();
        resetButton3 = new JButton();
        rotatePanel = new JPanel();
        flipLabel = new JLabel();
        angleCombo = new JComboBox<>();
        clockwiseCheck = new JCheckBox();
        cClockwiseCheck = new JCheckBox();
        hFlipCheck = new JCheckBox();
        vFlipCheck = new JCheckBox();
        jSeparator9 = new JSeparator();
        rotationLabel = new JLabel();
        alignPanel = new JPanel();
        horizLabel = new JLabel();
        horizCombo = new JComboBox<>();
        vertLabel = new JLabel();
        vertCombo = new JComboBox<>();
        jSeparator6 = new JSeparator();
        zindexLabel = new JLabel();
        zindexSpinner = new JSpinner();
        jLabel4 = new JLabel();
        webPanel = new JPanel();
        webScroll = new JScrollPane();
        webText = new JTextPane();
        jLabel3 = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        resetButton = new JButton();

        angleSlider.setMaximum(360);
        angleSlider.setMinimum(-360);
        angleSlider.setPaintTicks(true);
        angleSlider.setValue(0);
        angleSlider.setName("angleSlider"); // NOI18N
        angleSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                angleSliderStateChanged(evt);
            }
        });

        transLabel.setText("Transparency:");
        transLabel.setName("transLabel"); // NOI18N

        // Minor ticks every 10 and major ticks every 50 across the slider's default 0 to 100
        // range.
        transSlider.setMajorTickSpacing(50);
        transSlider.setMinorTickSpacing(10);
        transSlider.setPaintTicks(true);
        transSlider.setValue(100);
        transSlider.setCursor(new Cursor(Cursor.HAND_CURSOR));
        transSlider.setName("transSlider"); // NOI18N
        transSlider.setOpaque(false);
        transSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                transSliderStateChanged(evt);
            }
        });

        transValue.setHorizontalAlignment(SwingConstants.RIGHT);
        transValue.setText("100%");
        transValue.setName("transValue"); // NOI18N

        angleEdit.setName("angleEdit"); // NOI18N
        // While the combo's angle editor has focus, the dialog has no default button, so Enter
        // goes to the editor instead of clicking OK. Losing focus restores okButton.
        angleEdit.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                angleEditFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                angleEditFocusLost(evt);
            }
        });

        // The close box does nothing by itself; windowClosing routes it through doClose with
        // CANCEL_OPTION so that the status is set.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setTitle("Format Image Box");
        setName("Form"); // NOI18N
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mainPanel.setBackground(new Color(255, 255, 255));
        // The empty border adds 10 pixels at the top, left and right, and none at the bottom,
        // where the button panel sits.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new BorderLayout());

        // The scrolling tab layout keeps all four tabs on a single row.
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabPane.setName("tabPane"); // NOI18N

        colorTab.setName("colorTab"); // NOI18N
        colorTab.setOpaque(false);

        backPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Box Background", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0)));
        backPanel.setName("backPanel"); // NOI18N
        backPanel.setOpaque(false);

        backColorLabel.setText("Box Background Color:");
        backColorLabel.setName("backColorLabel"); // NOI18N

        backColorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Not focusable, so clicking the swatch does not take focus away from the field being
        // edited.
        backColorButton.setFocusable(false);
        backColorButton.setName("backColorButton"); // NOI18N
        backColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backColorButtonActionPerformed(evt);
            }
        });

        // HTML text lets the long label wrap onto several lines, and the TOP text position lines
        // the box up with the first line.
        sameBgCheck.setText("<html>Set box background color to the same as canvas color</html>");
        sameBgCheck.setMargin(new Insets(2, -2, 2, 2));
        sameBgCheck.setName("sameBgCheck"); // NOI18N
        sameBgCheck.setOpaque(false);
        sameBgCheck.setVerticalTextPosition(SwingConstants.TOP);
        // An ItemListener, unlike an ActionListener, also runs on programmatic setSelected calls,
        // so the setters and the reset buttons go through this handler too.
        sameBgCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                sameBgCheckItemStateChanged(evt);
            }
        });

        opaqueCheck.setText("Transparent Background");
        opaqueCheck.setMargin(new Insets(2, -2, 2, 2));
        opaqueCheck.setName("opaqueCheck"); // NOI18N
        opaqueCheck.setOpaque(false);
        opaqueCheck.setVerticalTextPosition(SwingConstants.TOP);
        opaqueCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                opaqueCheckItemStateChanged(evt);
            }
        });

        jSeparator7.setBackground(new Color(0, 0, 0));
        jSeparator7.setForeground(new Color(0, 0, 0));
        jSeparator7.setName("jSeparator7"); // NOI18N

        // The GroupLayout blocks fix gaps and widths in pixels. Each separator spans the panel
        // width and closes its section with a 1-pixel rule.
        GroupLayout backPanelLayout = new GroupLayout(backPanel);
        backPanel.setLayout(backPanelLayout);
        backPanelLayout.setHorizontalGroup(
            backPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator7, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .addGroup(backPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(backPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(opaqueCheck)
                    .addComponent(sameBgCheck, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(backPanelLayout.createSequentialGroup()
                        .addComponent(backColorLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(backColorButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                .addGap(42, 42, 42))
        );
        backPanelLayout.setVerticalGroup(
            backPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(backPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(backPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(backColorLabel)
                    .addComponent(backColorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sameBgCheck, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(opaqueCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
                .addComponent(jSeparator7, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        borderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Box Border", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0)));
        borderPanel.setName("borderPanel"); // NOI18N
        borderPanel.setOpaque(false);

        brdrColorLabel.setText("Box Border Color:");
        brdrColorLabel.setName("brdrColorLabel"); // NOI18N

        brdrColorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        brdrColorButton.setFocusable(false);
        brdrColorButton.setName("brdrColorButton"); // NOI18N
        brdrColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                brdrColorButtonActionPerformed(evt);
            }
        });

        brdrWidthLabel.setText("Border Width:");
        brdrWidthLabel.setName("brdrWidthLabel"); // NOI18N

        // Starts at 0 with bounds 0 and 1 and a step of 1, so the arrows only move between those
        // two widths.
        brdrWidthSpinner.setModel(new SpinnerNumberModel(0, 0, 1, 1));
        brdrWidthSpinner.setName("brdrWidthSpinner"); // NOI18N
        brdrWidthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                brdrWidthSpinnerStateChanged(evt);
            }
        });

        pxLabel.setText("px");
        pxLabel.setName("pxLabel"); // NOI18N

        jSeparator8.setBackground(new Color(0, 0, 0));
        jSeparator8.setForeground(new Color(0, 0, 0));
        jSeparator8.setName("jSeparator8"); // NOI18N

        GroupLayout borderPanelLayout = new GroupLayout(borderPanel);
        borderPanel.setLayout(borderPanelLayout);
        borderPanelLayout.setHorizontalGroup(
            borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(borderPanelLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(brdrColorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(brdrColorButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(brdrWidthLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(brdrWidthSpinner, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pxLabel)
                .addContainerGap(89, Short.MAX_VALUE))
            .addComponent(jSeparator8, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );
        borderPanelLayout.setVerticalGroup(
            borderPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(borderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(brdrColorLabel)
                    .addComponent(brdrColorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(borderPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(brdrWidthLabel)
                        .addComponent(brdrWidthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(pxLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
                .addComponent(jSeparator8, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        resetButton1.setMnemonic('R');
        resetButton1.setText("Reset");
        resetButton1.setName("resetButton1"); // NOI18N
        // Same 73 by 23 size as the OK and Cancel buttons.
        resetButton1.setPreferredSize(new Dimension(73, 23));
        resetButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButton1ActionPerformed(evt);
            }
        });

        // Each tab page stacks its section panels and puts its Reset button at the bottom right,
        // with a stretchable gap above it.
        GroupLayout colorTabLayout = new GroupLayout(colorTab);
        colorTab.setLayout(colorTabLayout);
        colorTabLayout.setHorizontalGroup(
            colorTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, colorTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(colorTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(borderPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(backPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(resetButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        colorTabLayout.setVerticalGroup(
            colorTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(colorTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(backPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(borderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 146, Short.MAX_VALUE)
                .addComponent(resetButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Tabs are added in display order: Color & Border, Image Size, Alignment & Rotation, Web
        // Text.
        tabPane.addTab("Color & Border", colorTab);

        sizeTab.setName("sizeTab"); // NOI18N
        sizeTab.setOpaque(false);

        sizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Image Size", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0)));
        sizePanel.setName("sizePanel"); // NOI18N
        sizePanel.setOpaque(false);

        widthabel.setText("Width:");
        widthabel.setName("widthabel"); // NOI18N

        // Width starts at 0, cannot go below 0 and has no upper bound, as the height.
        widthSpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
        widthSpinner.setName("widthSpinner"); // NOI18N
        widthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                widthSpinnerStateChanged(evt);
            }
        });

        pxLabel1.setText("px");
        pxLabel1.setName("pxLabel1"); // NOI18N

        heightLabel.setText("Height:");
        heightLabel.setName("heightLabel"); // NOI18N

        heightSpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
        heightSpinner.setName("heightSpinner"); // NOI18N
        heightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                heightSpinnerStateChanged(evt);
            }
        });

        pxLabel2.setText("px");
        pxLabel2.setName("pxLabel2"); // NOI18N

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("X:");
        jLabel1.setName("jLabel1"); // NOI18N

        // The default model is an Integer starting at 0 with no bounds and a step of 1, so
        // positions may be negative.
        xSpinner.setModel(new SpinnerNumberModel());
        xSpinner.setName("xSpinner"); // NOI18N
        xSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                xSpinnerStateChanged(evt);
            }
        });

        pxLabel3.setText("px");
        pxLabel3.setName("pxLabel3"); // NOI18N

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Y:");
        jLabel2.setName("jLabel2"); // NOI18N

        // No model is set, so JSpinner's default applies: also an unbounded Integer counter
        // starting at 0.
        ySpinner.setName("ySpinner"); // NOI18N
        ySpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                ySpinnerStateChanged(evt);
            }
        });

        heightLabel1.setText("px");
        heightLabel1.setName("heightLabel1"); // NOI18N

        jSeparator2.setBackground(new Color(0, 0, 0));
        jSeparator2.setForeground(new Color(0, 0, 0));
        jSeparator2.setName("jSeparator2"); // NOI18N

        GroupLayout sizePanelLayout = new GroupLayout(sizePanel);
        sizePanel.setLayout(sizePanelLayout);
        sizePanelLayout.setHorizontalGroup(
            sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .addGroup(sizePanelLayout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(widthabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(xSpinner)
                    .addComponent(widthSpinner, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(sizePanelLayout.createSequentialGroup()
                        .addComponent(pxLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(heightLabel))
                    .addGroup(sizePanelLayout.createSequentialGroup()
                        .addComponent(pxLabel3)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(ySpinner)
                    .addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pxLabel2)
                    .addComponent(heightLabel1))
                .addContainerGap(92, Short.MAX_VALUE))
        );
        sizePanelLayout.setVerticalGroup(
            sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, sizePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(widthabel)
                    .addComponent(widthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pxLabel1)
                    .addComponent(heightLabel)
                    .addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pxLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(xSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pxLabel3)
                    .addComponent(jLabel2)
                    .addComponent(ySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(heightLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        scalePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Image Scale", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0)));
        scalePanel.setName("scalePanel"); // NOI18N
        scalePanel.setOpaque(false);

        sWidthLabel.setText("Width:");
        sWidthLabel.setName("sWidthLabel"); // NOI18N

        // Whole percents from 0 upward with no upper bound; 100 means the unscaled size.
        sWidthSpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
        sWidthSpinner.setName("sWidthSpinner"); // NOI18N
        sWidthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sWidthSpinnerStateChanged(evt);
            }
        });

        percentLabel1.setText("%");
        percentLabel1.setName("percentLabel1"); // NOI18N

        sHeightLabel.setText("Height:");
        sHeightLabel.setName("sHeightLabel"); // NOI18N

        sHeightSpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
        sHeightSpinner.setName("sHeightSpinner"); // NOI18N
        sHeightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sHeightSpinnerStateChanged(evt);
            }
        });

        percentLabel2.setText("%");
        percentLabel2.setName("percentLabel2"); // NOI18N

        // Keep aspect ratio makes the size and percent handlers copy one axis's factor to the
        // other.
        keepCheck.setText("Keep aspect ratio");
        keepCheck.setName("keepCheck"); // NOI18N
        keepCheck.setOpaque(false);
        keepCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                keepCheckItemStateChanged(evt);
            }
        });

        fitCheck.setText("Fit to box");
        fitCheck.setName("fitCheck"); // NOI18N
        fitCheck.setOpaque(false);
        fitCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                fitCheckItemStateChanged(evt);
            }
        });

        jSeparator3.setBackground(new Color(0, 0, 0));
        jSeparator3.setForeground(new Color(0, 0, 0));
        jSeparator3.setName("jSeparator3"); // NOI18N

        GroupLayout scalePanelLayout = new GroupLayout(scalePanel);
        scalePanel.setLayout(scalePanelLayout);
        scalePanelLayout.setHorizontalGroup(
            scalePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .addGroup(scalePanelLayout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(scalePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(fitCheck)
                    .addComponent(keepCheck)
                    .addGroup(scalePanelLayout.createSequentialGroup()
                        .addComponent(sWidthLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sWidthSpinner, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(percentLabel1)
                        .addGap(40, 40, 40)
                        .addComponent(sHeightLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sHeightSpinner, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(percentLabel2)))
                .addContainerGap(124, Short.MAX_VALUE))
        );
        scalePanelLayout.setVerticalGroup(
            scalePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, scalePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(scalePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sWidthLabel)
                    .addComponent(sWidthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(percentLabel1)
                    .addComponent(sHeightLabel)
                    .addComponent(sHeightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(percentLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(keepCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fitCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        originalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Original Size", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0)));
        originalPanel.setName("originalPanel"); // NOI18N
        originalPanel.setOpaque(false);

        // The labels beside these show originalWidth and originalHeight with a px suffix, filled
        // in by the property listener.
        oWidthLabel.setText("Rescaled Width:");
        oWidthLabel.setName("oWidthLabel"); // NOI18N

        oWidthText.setName("oWidthText"); // NOI18N

        oHeightLabel.setText("Rescaled Height:");
        oHeightLabel.setName("oHeightLabel"); // NOI18N

        oHeightText.setName("oHeightText"); // NOI18N

        noteLabel.setForeground(new Color(0, 0, 255));
        noteLabel.setText("Path:");
        noteLabel.setName("noteLabel"); // NOI18N

        // Read-only, borderless and transparent, so the path looks like a label while its text can
        // still be selected.
        locText.setEditable(false);
        locText.setForeground(new Color(0, 0, 255));
        locText.setBorder(null);
        locText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        locText.setMargin(new Insets(0, 0, 0, 0));
        locText.setName("locText"); // NOI18N
        locText.setOpaque(false);

        sizeLabel.setForeground(new Color(0, 0, 255));
        sizeLabel.setText("(4000x2672 pixels)");
        sizeLabel.setName("sizeLabel"); // NOI18N

        jSeparator4.setBackground(new Color(0, 0, 0));
        jSeparator4.setForeground(new Color(0, 0, 0));
        jSeparator4.setName("jSeparator4"); // NOI18N

        GroupLayout originalPanelLayout = new GroupLayout(originalPanel);
        originalPanel.setLayout(originalPanelLayout);
        originalPanelLayout.setHorizontalGroup(
            originalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator4, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .addGroup(originalPanelLayout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(originalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(originalPanelLayout.createSequentialGroup()
                        .addComponent(noteLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(locText, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sizeLabel))
                    .addGroup(originalPanelLayout.createSequentialGroup()
                        .addComponent(oWidthLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(oWidthText, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(oHeightLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(oHeightText, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        originalPanelLayout.setVerticalGroup(
            originalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(originalPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(originalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(oWidthText, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(originalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(oWidthLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addComponent(oHeightLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                        .addComponent(oHeightText, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(originalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noteLabel)
                    .addComponent(locText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sizeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        resetButton2.setMnemonic('R');
        resetButton2.setText("Reset");
        resetButton2.setName("resetButton2"); // NOI18N
        resetButton2.setPreferredSize(new Dimension(73, 23));
        resetButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButton2ActionPerformed(evt);
            }
        });

        GroupLayout sizeTabLayout = new GroupLayout(sizeTab);
        sizeTab.setLayout(sizeTabLayout);
        sizeTabLayout.setHorizontalGroup(
            sizeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sizeTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(sizeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(originalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(scalePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(sizePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(resetButton2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        sizeTabLayout.setVerticalGroup(
            sizeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(sizeTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(sizePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(scalePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(originalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
                .addComponent(resetButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        tabPane.addTab("Image Size", sizeTab);

        alignTab.setName("alignTab"); // NOI18N
        alignTab.setOpaque(false);

        resetButton3.setMnemonic('R');
        resetButton3.setText("Reset");
        resetButton3.setName("resetButton3"); // NOI18N
        resetButton3.setPreferredSize(new Dimension(73, 23));
        resetButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButton3ActionPerformed(evt);
            }
        });

        rotatePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Rotation", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0)));
        rotatePanel.setName("rotatePanel"); // NOI18N
        rotatePanel.setOpaque(false);

        flipLabel.setText("Rotate:");
        flipLabel.setName("flipLabel"); // NOI18N

        angleCombo.setEditable(true);
        // Editable, with Double items from 0 up to 180, then -150 up to -30, ending with a second
        // 0.0 row. Typed text also arrives as the selected item, which is why the handler parses
        // toString().
        angleCombo.setModel(new DefaultComboBoxModel<>(new Double[] { Double.valueOf(0.0), Double.valueOf(30.0), Double.valueOf(45.0), Double.valueOf(60.0), Double.valueOf(90.0), Double.valueOf(120.0), Double.valueOf(150.0), Double.valueOf(180.0), Double.valueOf(-150.0), Double.valueOf(-120.0), Double.valueOf(-90.0), Double.valueOf(-60.0), Double.valueOf(-45.0), Double.valueOf(-30.0), Double.valueOf(0.0) }));
        // The custom editor is the component whose focus changes switch the default button off and
        // on.
        angleCombo.setEditor(angleEdit);
        angleCombo.setName("angleCombo"); // NOI18N
        angleCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                angleComboItemStateChanged(evt);
            }
        });

        clockwiseCheck.setText("90\u00b0 Clockwise");
        clockwiseCheck.setName("clockwiseCheck"); // NOI18N
        clockwiseCheck.setOpaque(false);
        clockwiseCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                clockwiseCheckItemStateChanged(evt);
            }
        });

        cClockwiseCheck.setText("90\u00b0 Counter-Clockwise");
        cClockwiseCheck.setName("cClockwiseCheck"); // NOI18N
        cClockwiseCheck.setOpaque(false);
        cClockwiseCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cClockwiseCheckItemStateChanged(evt);
            }
        });

        hFlipCheck.setText("Flip Horizontally");
        hFlipCheck.setName("hFlipCheck"); // NOI18N
        hFlipCheck.setOpaque(false);
        hFlipCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                hFlipCheckItemStateChanged(evt);
            }
        });

        vFlipCheck.setText("Flip Vertically");
        vFlipCheck.setName("vFlipCheck"); // NOI18N
        vFlipCheck.setOpaque(false);
        vFlipCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                vFlipCheckItemStateChanged(evt);
            }
        });

        jSeparator9.setBackground(new Color(0, 0, 0));
        jSeparator9.setForeground(new Color(0, 0, 0));
        jSeparator9.setName("jSeparator9"); // NOI18N

        rotationLabel.setText("Enter Angle or Choose:");
        rotationLabel.setName("rotationLabel"); // NOI18N

        GroupLayout rotatePanelLayout = new GroupLayout(rotatePanel);
        rotatePanel.setLayout(rotatePanelLayout);
        rotatePanelLayout.setHorizontalGroup(
            rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator9, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .addGroup(rotatePanelLayout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addComponent(flipLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(clockwiseCheck)
                    .addComponent(vFlipCheck)
                    .addComponent(hFlipCheck)
                    .addComponent(cClockwiseCheck))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 37, Short.MAX_VALUE)
                .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rotationLabel)
                    .addComponent(angleCombo, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(38, Short.MAX_VALUE))
        );
        rotatePanelLayout.setVerticalGroup(
            rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, rotatePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(flipLabel)
                    .addComponent(clockwiseCheck)
                    .addComponent(rotationLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cClockwiseCheck)
                    .addComponent(angleCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(hFlipCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(vFlipCheck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
                .addComponent(jSeparator9, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        alignPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Alignment", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0)));
        alignPanel.setName("alignPanel"); // NOI18N
        alignPanel.setOpaque(false);

        horizLabel.setText("Horizontal:");
        horizLabel.setName("horizLabel"); // NOI18N

        // Rows 0 to 2 equal LEFT_ALIGN, CENTER_ALIGN and RIGHT_ALIGN, so the row index is stored
        // as it is.
        horizCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Left", "Center", "Right" }));
        horizCombo.setName("horizCombo"); // NOI18N
        horizCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                horizComboItemStateChanged(evt);
            }
        });

        vertLabel.setText("Vertical:");
        vertLabel.setName("vertLabel"); // NOI18N

        // Rows Top, Center and Bottom are translated to TOP_ALIGN, CENTER_ALIGN and BOTTOM_ALIGN
        // by the handler.
        vertCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Top", "Center", "Bottom" }));
        vertCombo.setName("vertCombo"); // NOI18N
        vertCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                vertComboItemStateChanged(evt);
            }
        });

        jSeparator6.setBackground(new Color(0, 0, 0));
        jSeparator6.setForeground(new Color(0, 0, 0));
        jSeparator6.setName("jSeparator6"); // NOI18N

        zindexLabel.setText("Z-Index:");
        zindexLabel.setName("zindexLabel"); // NOI18N

        // Starts at 0 with no lower bound, an upper bound of 399 and a step of 1.
        zindexSpinner.setModel(new SpinnerNumberModel(0, null, 399, 1));
        zindexSpinner.setName("zindexSpinner"); // NOI18N
        zindexSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                zindexSpinnerStateChanged(evt);
            }
        });

        // The info icon must be on the classpath at this path, since getResource yields null
        // otherwise.
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gui/resources/info.png")));
        jLabel4.setText("Higher value will bring image to front level");
        jLabel4.setName("jLabel4"); // NOI18N

        GroupLayout alignPanelLayout = new GroupLayout(alignPanel);
        alignPanel.setLayout(alignPanelLayout);
        alignPanelLayout.setHorizontalGroup(
            alignPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator6, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
            .addGroup(alignPanelLayout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(alignPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(alignPanelLayout.createSequentialGroup()
                        .addComponent(zindexLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(zindexSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel4))
                    .addGroup(alignPanelLayout.createSequentialGroup()
                        .addComponent(horizLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(horizCombo, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(vertLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(vertCombo, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)))
                .addGap(29, 29, 29))
        );
        alignPanelLayout.setVerticalGroup(
            alignPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, alignPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(alignPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(horizLabel)
                    .addComponent(horizCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(vertLabel)
                    .addComponent(vertCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(alignPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(zindexLabel)
                    .addComponent(zindexSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout alignTabLayout = new GroupLayout(alignTab);
        alignTab.setLayout(alignTabLayout);
        alignTabLayout.setHorizontalGroup(
            alignTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(alignTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(alignTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(rotatePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(resetButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(alignPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        alignTabLayout.setVerticalGroup(
            alignTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, alignTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(alignPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(rotatePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 112, Short.MAX_VALUE)
                .addComponent(resetButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        tabPane.addTab("Alignment & Rotation", alignTab);

        webPanel.setName("webPanel"); // NOI18N
        webPanel.setOpaque(false);

        // With horizontal scrolling turned off, long ALT text wraps to the pane's width; the
        // vertical bar is always shown.
        webScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        webScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        webScroll.setName("webScroll"); // NOI18N

        webText.setFont(new Font("Times New Roman", Font.PLAIN, 18));
        webText.setName("webText"); // NOI18N
        webScroll.setViewportView(webText);

        jLabel3.setText("<html><span style=\"font-weight: bold; color: #336699\">Note:</span> ALT text for this image in web html export");
        jLabel3.setName("jLabel3"); // NOI18N

        GroupLayout webPanelLayout = new GroupLayout(webPanel);
        webPanel.setLayout(webPanelLayout);
        webPanelLayout.setHorizontalGroup(
            webPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(webPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(webPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(webScroll, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        webPanelLayout.setVerticalGroup(
            webPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(webPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(webScroll, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(258, Short.MAX_VALUE))
        );

        tabPane.addTab("Web Text", webPanel);

        mainPanel.add(tabPane, BorderLayout.CENTER);

        // Fixed 50-pixel height with a right-aligned FlowLayout. The buttons are added as OK,
        // Cancel, Reset All, and the constructor reorders them on Mac and Linux.
        buttonPanel.setMaximumSize(new Dimension(32767, 50));
        buttonPanel.setMinimumSize(new Dimension(161, 50));
        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(351, 50));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setMnemonic('O');
        okButton.setText("Ok");
        okButton.setName("okButton"); // NOI18N
        okButton.setPreferredSize(new Dimension(73, 23));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.setPreferredSize(new Dimension(73, 23));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        // Mnemonic A, since the three tab Reset buttons already use R.
        resetButton.setMnemonic('A');
        resetButton.setText("Reset All");
        resetButton.setName("resetButton"); // NOI18N
        resetButton.setPreferredSize(new Dimension(83, 23));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(resetButton);

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes above, and the constructor's centering
        // relies on that size.
        pack();
    }

    private void formWindowClosing(WindowEvent evt) {
        doClose(CANCEL_OPTION);
    }
    
    /**
     * OK only records the status and closes. The values were already written into the fields by
     * the handlers while the user edited.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        doClose(OK_OPTION);
    }
    
    private void cancelButtonActionPerformed(ActionEvent evt) {
        doClose(CANCEL_OPTION);
    }

    /**
     * The pixel width drives the horizontal scale: scaleX = width / originalWidth, shown as a
     * truncated percent. Example: originalWidth 300 and 100 px give scaleX 0.333 and 33 percent.
     */
    private void widthSpinnerStateChanged(ChangeEvent evt) {
        if (changing)
            return;

        isEdited = true;
        int val = (int) widthSpinner.getValue();
        scaleX = (float) val / originalWidth;
        scaledWidth = val;
        // changing goes up before the other spinners are touched, so their handlers return early.
        // Otherwise the percent handler would rebuild scaledWidth from the truncated 33 percent as
        // 99 and override the 100 just entered.
        changing = true;
        sWidthSpinner.setValue((int) (100 * scaleX));
        // With keep ratio, the height takes the same factor: originalHeight 200 and a scale of
        // 0.333 give 66 px and 33 percent.
        if (isKeepRatio()) {
            scaleY = scaleX;
            scaledHeight = (int) (originalHeight * scaleY);
            sHeightSpinner.setValue((int) (100 * scaleY));
            heightSpinner.setValue(scaledHeight);
        }
        // Any manual size unticks Fit to box. Its item handler has no guard, so it still runs
        // while changing is up and clears fitScreen.
        fitCheck.setSelected(false);
        changing = false;
    }

    /**
     * Mirror of the width handler with the axes swapped: scaleY = height / originalHeight, and
     * with keep ratio the width follows.
     */
    private void heightSpinnerStateChanged(ChangeEvent evt) {
        if (changing)
            return;

        isEdited = true;
        int val = (int) heightSpinner.getValue();
        scaleY = (float) val / originalHeight;
        scaledHeight = val;
        changing = true;
        sHeightSpinner.setValue((int) (100 * scaleY));
        if (isKeepRatio()) {
            scaleX = scaleY;
            scaledWidth = (int) (originalWidth * scaleX);
            sWidthSpinner.setValue((int) (100 * scaleX));
            widthSpinner.setValue(scaledWidth);
        }
        fitCheck.setSelected(false);
        changing = false;
    }

    /**
     * The percent drives the pixel width: 50 percent of an originalWidth of 301 gives (int) 150.5
     * = 150. With keep ratio, the height and its percent follow the same factor.
     */
    private void sWidthSpinnerStateChanged(ChangeEvent evt) {
        if (changing)
            return;

        isEdited = true;
        int val = (int) sWidthSpinner.getValue();
        scaleX = val / 100f;
        scaledWidth= (int) (scaleX * originalWidth);
        changing = true;
        widthSpinner.setValue(scaledWidth);
        if (isKeepRatio()) {
            scaleY = scaleX;
            scaledHeight= (int) (originalHeight * scaleY);
            sHeightSpinner.setValue((int) (100 * scaleY));
            heightSpinner.setValue(scaledHeight);
        }
        fitCheck.setSelected(false);
        changing = false;
    }

    /**
     * Mirror of the percent-width handler: the height percent sets scaleY and scaledHeight, and
     * with keep ratio the width follows.
     */
    private void sHeightSpinnerStateChanged(ChangeEvent evt) {
        if (changing)
            return;

        isEdited = true;
        int val = (int) sHeightSpinner.getValue();
        scaleY = val / 100f;
        scaledHeight = (int) (scaleY * originalHeight);
        changing = true;
        heightSpinner.setValue(scaledHeight);
        if (isKeepRatio()) {
            scaleX = scaleY;
            scaledWidth= (int) (originalWidth * scaleX);
            sWidthSpinner.setValue((int) (100 * scaleX));
            widthSpinner.setValue(scaledWidth);
        }
        fitCheck.setSelected(false);
        changing = false;
    }

    /**
     * Has no changing guard, so the setter's listener also lands here and marks the dialog edited.
     */
    private void keepCheckItemStateChanged(ItemEvent evt) {
        isEdited = true;
        keepRatio = evt.getStateChange() == ItemEvent.SELECTED;
        // Re-applying scaledWidth lets widthSpinnerStateChanged impose the kept ratio on the
        // height. SpinnerNumberModel only notifies when the new value differs from its current
        // one, so an equal value raises no change event.
        if (isKeepRatio()) {
            widthSpinner.setValue(scaledWidth);
        }
    }

    /**
     * Only records the choice; the size spinners are not touched.
     */
    private void fitCheckItemStateChanged(ItemEvent evt) {
        isEdited = true;
        fitScreen = evt.getStateChange() == ItemEvent.SELECTED;
    }

    /**
     * JComboBox sends a DESELECTED event for the old row and a SELECTED event for the new one;
     * only the SELECTED event is acted on.
     */
    private void horizComboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            isEdited = true;
            horizAlign = horizCombo.getSelectedIndex();
        }
    }

    private void vertComboItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            isEdited = true;
            int index = vertCombo.getSelectedIndex();
            // Reverse of the listener's mapping: row 0 gives TOP_ALIGN, row 2 gives BOTTOM_ALIGN,
            // and row 1 gives CENTER_ALIGN.
            if (index == 0)
                vertAlign = TOP_ALIGN;
            else if (index == 2)
                vertAlign = BOTTOM_ALIGN;
            else
                vertAlign = CENTER_ALIGN;
        }
    }

    /**
     * Unguarded, so values pushed in by the setters also mark the dialog edited.
     */
    private void xSpinnerStateChanged(ChangeEvent evt) {
        isEdited = true;
        imageX = (int) xSpinner.getValue();
    }

    private void ySpinnerStateChanged(ChangeEvent evt) {
        isEdited = true;
        imageY = (int) ySpinner.getValue();
    }

    /**
     * Asks for confirmation first; any answer but Yes, including closing the prompt, leaves
     * everything as it was. Border color, border width, transparency and web text are not part of
     * this reset.
     */
    private void resetButtonActionPerformed(ActionEvent evt) {
        int choice = JOptionPane.showConfirmDialog(this,
                "Are you sure?", GdMatApp.getMessageTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (choice != JOptionPane.YES_OPTION)
            return;

        isEdited = true;
        // Keep ratio goes off before the percents are set, so each percent applies to its own
        // axis. 100 percent makes scaledWidth and scaledHeight equal originalWidth and
        // originalHeight.
        keepCheck.setSelected(false);
        fitCheck.setSelected(false);
        sameBgCheck.setSelected(false);
        // White is assigned after same-as-canvas is cleared. Clearing it leaves backgroundColor
        // alone, so white holds.
        backgroundColor = Color.WHITE;
        backColorButton.repaint();
        sWidthSpinner.setValue(100);
        sHeightSpinner.setValue(100);
        xSpinner.setValue(0);
        ySpinner.setValue(0);
        horizCombo.setSelectedIndex(0);
        vertCombo.setSelectedIndex(0);
        // Unticking Transparent Background re-enables the background color controls through its
        // handler.
        opaqueCheck.setSelected(false);
        hFlipCheck.setSelected(false);
        vFlipCheck.setSelected(false);
        clockwiseCheck.setSelected(false);
        cClockwiseCheck.setSelected(false);
        // When the selection actually changes, selecting 0.0 runs the angle handler, which sets
        // angle to 0, moves the combo to its first row and recalculates the sizes.
        angleCombo.setSelectedItem(0d);
        zindexSpinner.setValue(0);
    }

    /**
     * Seeds the chooser with the current color and treats a null result as a cancelled choice.
     */
    private void backColorButtonActionPerformed(ActionEvent evt) {
        colorChooser.setTitle("Select Background Color");
        colorChooser.setInitialColor(backgroundColor);
        Color color = colorChooser.getSelectedColor();
        if (color != null) {
            isEdited = true;
            backgroundColor = color;
            backColorButton.repaint();
            // A picked color no longer follows the canvas, so same-as-canvas is unticked. That
            // handler copies the canvas color only when ticked, so the picked color stays.
            sameBgCheck.setSelected(false);
        }
    }

    private void brdrColorButtonActionPerformed(ActionEvent evt) {
        colorChooser.setTitle("Select Border Color");
        colorChooser.setInitialColor(brdrColor);
        Color color = colorChooser.getSelectedColor();
        if (color != null) {
            isEdited = true;
            brdrColor = color;
            brdrColorButton.repaint();
        }
    }

    /**
     * Ticking copies the background of the box's parent component; unticking keeps whatever color
     * is current.
     */
    private void sameBgCheckItemStateChanged(ItemEvent evt) {
        isEdited = true;
        sameBackgroundToCanvas = sameBgCheck.isSelected();
        if (sameBackgroundToCanvas) {
            backgroundColor = box.getParent().getBackground();
            backColorButton.repaint();
        }
    }

    /**
     * Sets the combo while its item listeners are detached, so angleComboItemStateChanged neither
     * parses the value nor recalculates the size. The combo receives an Integer, and angle takes
     * the whole-degree value directly.
     */
    private void angleSliderStateChanged(ChangeEvent evt) {
        isEdited = true;
        int value = angleSlider.getValue();
        ItemListener[] listeners = angleCombo.getItemListeners();
        for (int i = 0; i < listeners.length; i++)
            angleCombo.removeItemListener(listeners[i]);
        angleCombo.setSelectedItem(value);
        for (int i = 0; i < listeners.length; i++)
            angleCombo.addItemListener(listeners[i]);
        angle = value;
    }

    /**
     * Copies the spinner value into brdrWidth. The changing guard makes this handler do nothing
     * while another handler is in the middle of an update.
     */
    private void brdrWidthSpinnerStateChanged(ChangeEvent evt) {
        if (changing)
            return;

        isEdited = true;
        changing = true;
        brdrWidth = (int) brdrWidthSpinner.getValue();
        changing = false;
    }

    /**
     * Both background color controls are disabled while Transparent Background is ticked, and
     * enabled again when it is cleared.
     */
    private void opaqueCheckItemStateChanged(ItemEvent evt) {
        isEdited = true;
        sameBgCheck.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
        backColorButton.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
    }

    private void angleComboItemStateChanged(ItemEvent evt) {
        if (changing)
            return;

        isEdited = true;
        // changing goes up before any widget is touched, so the nested item event from
        // setSelectedIndex and any valueChanged event from the angle panel are ignored.
        changing = true;
        try {
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                // Going through toString accepts both the Double items and text typed into the
                // editable combo. Text that is not a number makes parseDouble throw
                // NumberFormatException, and changing is let go all the same.
                anglePanel.setValue(Double.parseDouble(
                    angleCombo.getSelectedItem().toString()));
                angle = Double.parseDouble(angleCombo.getSelectedItem().toString());
                // A zero angle, whether picked from either 0.0 row or typed as 0, moves the
                // selection to the first row.
                if (angle == 0)
                    angleCombo.setSelectedIndex(0);
            
                calculateCurrent();
            }
        } finally {
            changing = false;
        }
    }

    /**
     * Only marks the dialog edited; getZIndex reads the spinner itself.
     */
    private void zindexSpinnerStateChanged(ChangeEvent evt) {
        isEdited = true;
    }

    private void hFlipCheckItemStateChanged(ItemEvent evt) {
        isEdited = true;
        this.hFlip = hFlipCheck.isSelected();
    }

    private void vFlipCheckItemStateChanged(ItemEvent evt) {
        isEdited = true;
        this.vFlip = vFlipCheck.isSelected();
    }

    /**
     * The label shows the slider value followed by a percent sign, for example 75%.
     */
    private void transSliderStateChanged(ChangeEvent evt) {
        isEdited = true;
        transparency = transSlider.getValue();
        transValue.setText("" + transSlider.getValue() + "%");
    }
    
    /**
     * Quarter-turn checkbox handler. The flag follows the box, and the rotated size is
     * recalculated. For a 100 by 50 image the new originalWidth and originalHeight come out near
     * 51 by 101.
     */
    private void clockwiseCheckItemStateChanged(ItemEvent evt) {
        if (changing)
            return;

        changing = true;
        isEdited = true;
        // Keeps the two quarter-turn boxes exclusive. Unticking the other box runs its handler,
        // which returns early because changing is up, so its flag is cleared here instead.
        if (clockwiseCheck.isSelected() && cClockwiseCheck.isSelected()) {
            cClockwiseCheck.setSelected(false);
            counterClockwise = false;
        }

        clockwise = clockwiseCheck.isSelected();
        calculateCurrent();
        changing = false;
    }

    /**
     * Mirror of the clockwise handler: ticking this box clears clockwise, then counterClockwise
     * follows the box and the size is recalculated.
     */
    private void cClockwiseCheckItemStateChanged(ItemEvent evt) {
        if (changing)
            return;

        changing = true;
        isEdited = true;
        if (cClockwiseCheck.isSelected() && clockwiseCheck.isSelected()) {
            clockwiseCheck.setSelected(false);
            clockwise = false;
        }

        counterClockwise = cClockwiseCheck.isSelected();
        calculateCurrent();
        changing = false;
    }

    private void angleEditFocusGained(FocusEvent evt) {
        getRootPane().setDefaultButton(null);
    }

    private void angleEditFocusLost(FocusEvent evt) {
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Resets only the Color & Border tab. brdrColor and brdrWidth are assigned directly; the
     * border swatch and width spinner are then brought in line with them.
     */
    private void resetButton1ActionPerformed(ActionEvent evt) {
        int choice = JOptionPane.showConfirmDialog(this,
                "Are you sure?", GdMatApp.getMessageTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (choice != JOptionPane.YES_OPTION)
            return;

        // The background goes back to white with same-as-canvas and Transparent Background
        // cleared; clearing the latter re-enables the background controls.
        isEdited = true;
        backgroundColor = Color.WHITE;
        sameBgCheck.setSelected(false);
        opaqueCheck.setSelected(false);
        backColorButton.repaint();
        brdrColor = Color.BLACK;
        brdrWidth = 0;
        brdrColorButton.repaint();
        brdrWidthSpinner.setValue(brdrWidth);
    }

    /**
     * Resets the Image Size tab: position to 0,0, both scales to 100 percent, then keep ratio and
     * fit off. The percents are set while keep ratio may still be on, but since both go to 100 the
     * result is the same either way. Rotation and alignment are left alone.
     */
    private void resetButton2ActionPerformed(ActionEvent evt) {
        int choice = JOptionPane.showConfirmDialog(this,
                "Are you sure?", GdMatApp.getMessageTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (choice != JOptionPane.YES_OPTION)
            return;

        isEdited = true;
        xSpinner.setValue(0);
        ySpinner.setValue(0);
        sWidthSpinner.setValue(100);
        sHeightSpinner.setValue(100);
        keepCheck.setSelected(false);
        fitCheck.setSelected(false);
    }

    /**
     * Resets the Alignment & Rotation tab: first row of both combos (LEFT_ALIGN and TOP_ALIGN), no
     * flips, no quarter turns, angle 0 and z-index 0. Each field changes only if its widget's
     * selection or value actually changes.
     */
    private void resetButton3ActionPerformed(ActionEvent evt) {
        int choice = JOptionPane.showConfirmDialog(this,
                "Are you sure?", GdMatApp.getMessageTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (choice != JOptionPane.YES_OPTION)
            return;

        isEdited = true;
        horizCombo.setSelectedIndex(0);
        vertCombo.setSelectedIndex(0);
        hFlipCheck.setSelected(false);
        vFlipCheck.setSelected(false);
        clockwiseCheck.setSelected(false);
        cClockwiseCheck.setSelected(false);
        angleCombo.setSelectedItem(0d);
        zindexSpinner.setValue(0);
    }

    // Variables declaration
    private AngleEditor angleEdit;
    private JSlider angleSlider;
    /**
     * Raw JComboBox: its items are Doubles, but the editor and the slider handler can put other
     * objects in, which is why the handler parses toString().
     */
    private JComboBox angleCombo;
    private JLabel backColorLabel;
    private JButton backColorButton;
    private JLabel brdrColorLabel;
    private JButton brdrColorButton;
    private JLabel brdrWidthLabel;
    private JSpinner brdrWidthSpinner;
    private JCheckBox cClockwiseCheck;
    private JCheckBox clockwiseCheck;
    private JCheckBox fitCheck;
    private JLabel flipLabel;
    private JCheckBox hFlipCheck;
    private JLabel heightLabel;
    private JLabel heightLabel1;
    private JSpinner heightSpinner;
    private JComboBox horizCombo;
    private JLabel horizLabel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private JCheckBox keepCheck;
    private JTextField locText;
    private JLabel noteLabel;
    private JLabel oHeightLabel;
    private JLabel oHeightText;
    private JLabel oWidthLabel;
    private JLabel oWidthText;
    /**
     * Ticked for a transparent box, the inverse of isBoxOpaque.
     */
    private JCheckBox opaqueCheck;
    private JLabel percentLabel1;
    private JLabel percentLabel2;
    private JLabel pxLabel;
    private JLabel pxLabel1;
    private JLabel pxLabel2;
    private JLabel pxLabel3;
    private JLabel rotationLabel;
    private JLabel sHeightLabel;
    private JSpinner sHeightSpinner;
    private JLabel sWidthLabel;
    private JSpinner sWidthSpinner;
    private JCheckBox sameBgCheck;
    private JLabel sizeLabel;
    private JCheckBox vFlipCheck;
    private JComboBox vertCombo;
    private JLabel vertLabel;
    private JSpinner widthSpinner;
    private JLabel widthabel;
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JLabel zindexLabel;
    /**
     * The only store of the z-index.
     */
    private JSpinner zindexSpinner;
    private JButton cancelButton;
    private JSlider transSlider;
    private JLabel transLabel;
    private JLabel transValue;
    private JButton okButton;
    private JPanel buttonPanel;
    private JPanel webPanel;
    /**
     * The only store of the ALT text.
     */
    private JTextPane webText;
    private JPanel mainPanel;
    private JPanel colorTab;
    private JPanel backPanel;
    private JPanel borderPanel;
    private JPanel sizeTab;
    private JPanel sizePanel;
    private JPanel scalePanel;
    private JPanel originalPanel;
    private JPanel alignTab;
    private JPanel rotatePanel;
    private JPanel alignPanel;
    private JScrollPane webScroll;
    private JTabbedPane tabPane;
    /**
     * resetButton resets the color, size and alignment tabs together. resetButton1 to resetButton3
     * each reset one tab, in tab order.
     */
    private JButton resetButton;
    private JButton resetButton1;
    private JButton resetButton2;
    private JButton resetButton3;
    // End of variables declaration
}
