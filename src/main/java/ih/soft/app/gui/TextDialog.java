/*
 * Collects formatting choices for a text box in a Swing dialog: background color or transparent
 * background, border color and width, width, height and z-index, and also rotation angle, 90°
 * turns, flips and transparency. The caller seeds values through the setters, shows the dialog,
 * and after it closes reads getReturnStatus and the getters. Several setters fire a named property
 * change that the dialog's own listener turns into a widget update. The widget listeners then
 * write the value back into the fields and mark isEdited. A shared changing flag stops the angle
 * combo, the angle picker panel, the spinners and the two 90° checkboxes from re-entering each
 * other's handlers while one of them updates another.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.component.AngleEditor;
import ih.soft.app.gui.component.AnglePanel;
import ih.soft.app.gui.component.EditorBox;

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
import java.awt.Insets;
import java.awt.LinearGradientPaint;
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
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Keeps the chosen settings partly in plain fields and partly in widget models, and each getter
 * reads whichever one the listeners keep current: for example getZIndex reads zindexSpinner, while
 * getRotation reads angle.
 */
public class TextDialog extends JDialog {

    public static final int LEFT_ALIGN = 0;
    public static final int CENTER_ALIGN = 1;
    public static final int RIGHT_ALIGN = 2;
    public static final int TOP_ALIGN = 3;
    public static final int BOTTOM_ALIGN = 4;
    private int imgOrigWidth = -1;
    private int imgOrigHeight = -1;
    private int originalWidth = -1;
    private int originalHeight = -1;
    private int imageX = -1;
    private int imageY = -1;
    private int scaledWidth = -1;
    private int scaledHeight = -1;
    private float scaleX = -1;
    private float scaleY = -1;
    private boolean keepRatio = false;
    private boolean fitScreen = false;
    private int horizAlign = -1;
    private int vertAlign = -1;
    /**
     * Return codes for getReturnStatus. returnStatus starts at CANCEL_OPTION, and only the Ok
     * button sets OK_OPTION (5), so every other way of closing reports -1.
     */
    public static final int OK_OPTION = 5;
    public static final int CANCEL_OPTION = -1;
    private int returnStatus = CANCEL_OPTION;
    /**
     * Set to true by the widget listeners and the reset buttons. Inside the dialog only setEdited
     * sets it back to false, so once a seeding setter has moved a widget the flag reads true until
     * the caller calls setEdited(false).
     */
    private boolean isEdited = false;
    /**
     * Re-entrancy guard shared by the angle combo, the angle picker panel, the width, height and
     * border spinners and the two 90° checkboxes. A handler that sets it before changing another
     * widget makes that widget's handler return at once.
     */
    private boolean changing = false;
    /**
     * Swatch color drawn by backColorButton. It is null here and the constructor sets it to white
     * after initComponents, so the first paint has a color.
     */
    private Color backgroundColor = null;
    /**
     * Border swatch color. It stays null until setBorderColor, the border color chooser or
     * resetButton1 assigns it.
     */
    private Color brdrColor = null;
    /**
     * Border width as last given to setBorderWidth or read from brdrWidthSpinner, whose model
     * allows only 0 or 1.
     */
    private int brdrWidth = 0;
    /**
     * Rotation value, written by the combo handler, the angle panel listener, the slider handler
     * and setRotation. setRotation only notifies the combo when the value differs, so with the
     * initial 0.0 a call to setRotation(0.0) leaves the combo untouched.
     */
    private double angle = 0.0;
    /**
     * Mirrors sameBgCheck. When it turns true, the background color is copied from the box's
     * parent component.
     */
    private boolean sameBackgroundToCanvas = false;
    /**
     * One chooser is shared by both color buttons, so each button resets the chooser's title and
     * initial color before asking it for a color.
     */
    private final ColorChooserDialog colorChooser;
    /**
     * The text box being formatted. Only its parent's background is read, by the same-as-canvas
     * checkbox handler.
     */
    private EditorBox box = null;
    private String imagePath = "";
    private boolean clockwise = false;
    private boolean counterClockwise = false;
    private boolean hFlip = false;
    private boolean vFlip = false;
    /**
     * Custom angle picker shown in place of the combo's drop-down list. It stays null when the
     * combo UI's first accessible child is not a ComboPopup.
     */
    private AnglePanel anglePanel;
    /**
     * Starts at 100 to match transSlider's initial value. The slider's default model runs from 0
     * to 100, and the value is shown as a percentage.
     */
    private int transparency = 100;

    /**
     * Creates the text box format dialog.
     */
    public TextDialog(Frame parent, boolean modal, EditorBox b) {
        // The modal flag decides whether setVisible(true) blocks the caller until doClose hides
        // the dialog.
        super(parent, modal);

        this.setIconImage(GdMatApp.getApplicationIcon().getImage());
        box = b;
        // Must run before everything below, because the popup lookup, the button reordering, the
        // default button and the key bindings all use components it creates.
        initComponents();

        // Replace the combo box popup content with the angle picker panel
        Accessible a = angleCombo.getUI().getAccessibleChild(angleCombo, 0);
        // With the basic combo UI the first accessible child is the popup. Any other kind of child
        // leaves the stock drop-down list in place and anglePanel null.
        if (a instanceof ComboPopup) {
            anglePanel = new AnglePanel();
            // Each pick in the angle panel becomes both the rotation value and the combo's
            // selection.
            anglePanel.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String propName = evt.getPropertyName();
                    if ("valueChanged".equals(propName)) {
                        // The flag is set when angleComboItemStateChanged pushes a value into the
                        // panel. Returning here stops that push from coming back as a second combo
                        // selection.
                        if (changing) {
                            return;
                        }
                        changing = true;
                        isEdited = true;
                        // The event's new value is cast to Double, so the panel must report its
                        // value as a Double.
                        angle = (Double) evt.getNewValue();
                        // changing is still true, so the item event this raises is ignored by
                        // angleComboItemStateChanged, and angle keeps the value just set.
                        angleCombo.setSelectedItem(evt.getNewValue());
                        changing = false;
                    }
                }
            });

            // In a BasicComboPopup the list sits in a viewport, inside a scroll pane, inside the
            // popup. Three getParent calls therefore reach the popup container itself.
            Container c = ((ComboPopup) a).getList().getParent().getParent().getParent();
            // Clearing the container drops the scroll pane and list, so opening the combo shows
            // only the angle panel, which BorderLayout stretches to fill the popup.
            c.removeAll();
            c.setLayout(new BorderLayout());
            c.add(anglePanel);
        }

        // Connects the setters to the widgets: each named change below moves one widget, and that
        // widget's own listener then writes the field back and sets isEdited.
        // Component.firePropertyChange skips equal old and new values. For example,
        // setOriginalWidth(120) after the starting -1 sets widthSpinner to 120, while a second
        // call with 120 does nothing.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String propName = evt.getPropertyName();
                if ("original_width_changed".equals(propName)) {
                    widthSpinner.setValue(evt.getNewValue());
                } else if ("original_height_changed".equals(propName)) {
                    heightSpinner.setValue(evt.getNewValue());
                } else if ("rotation_changed".equals(propName)) {
                    // The combo's item listener then pushes the angle into the angle panel and
                    // back into angle.
                    angleCombo.setSelectedItem((Double) evt.getNewValue());
                } else if ("border_width_changed".equals(propName)) {
                    brdrWidthSpinner.setValue(evt.getNewValue());
                }else if ("horiz_flip_changed".equals(propName)) {
                    hFlipCheck.setSelected((Boolean) evt.getNewValue());
                }else if ("vert_flip_changed".equals(propName)) {
                    vFlipCheck.setSelected((Boolean) evt.getNewValue());
                }else if ("transparency_changed".equals(propName)) {
                    // The slider model keeps its value between 0 and 100, and
                    // transSliderStateChanged copies the result back into transparency.
                    transSlider.setValue((Integer) evt.getNewValue());
                }else if ("90_clockwise_changed".equals(propName)) {
                    // Ticking one 90° box through here clears the other one by way of the checkbox
                    // handlers.
                    clockwiseCheck.setSelected((Boolean) evt.getNewValue());
                }else if ("90_counter_clockwise_changed".equals(propName)) {
                    cClockwiseCheck.setSelected((Boolean) evt.getNewValue());
                }
            }
        });

        backgroundColor = Color.WHITE;

        // On these platforms the buttons are re-added as Reset All, Cancel, Ok. With the
        // right-aligned FlowLayout this puts Ok at the far right; elsewhere the order stays Ok,
        // Cancel, Reset All.
        if (GdMatApp.isMac() || GdMatApp.isLinux()) {
            buttonPanel.removeAll();
            buttonPanel.add(resetButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);

        }

        // Enter anywhere in the dialog presses Ok, except while the angle editor has focus, when
        // its focus handlers take the default button away.
        this.getRootPane().setDefaultButton(okButton);
        // Runs after pack in initComponents, so the dialog's final size is used to center it on
        // the parent.
        this.setLocationRelativeTo(parent);
        cancelButton.requestFocus();
        // Created with this dialog as owner and with the modal flag set.
        colorChooser = new ColorChooserDialog(TextDialog.this, "Select a color", true);

        // Escape is bound for the whole focused window, so it cancels the dialog whichever
        // component holds focus. It has the same effect as the Cancel button and the window close
        // box.
        this.getRootPane().getActionMap().put("CLOSE",
                new AbstractAction("close") {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        TextDialog.this.doClose(CANCEL_OPTION);
                    }
                });
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
    }

    /**
     * A ticked checkbox means a transparent background, so opaque maps to its inverse. A change
     * also runs opaqueCheckItemStateChanged, which enables or disables the background controls and
     * sets isEdited.
     */
    public void setBoxOpaque(boolean isOpaque) {
        opaqueCheck.setSelected(!isOpaque);
    }

    /**
     * Read from the checkbox rather than from a field, so it reflects the user's last click.
     */
    public boolean isBoxOpaque() {
        return !opaqueCheck.isSelected();
    }

    /**
     * Stores the color only: no event fires, isEdited is unchanged, and the swatch shows the color
     * at its next repaint.
     */
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Stores the color for the border swatch, with no event and no change to isEdited.
     */
    public void setBorderColor(Color color) {
        brdrColor = color;
    }

    public Color getBorderColor() {
        return brdrColor;
    }

    /**
     * Fires border_width_changed, which the constructor's listener turns into
     * brdrWidthSpinner.setValue. That spinner's model runs from 0 to 1.
     */
    public void setBorderWidth(int width) {
        int oldVal = brdrWidth;
        brdrWidth = width;
        firePropertyChange("border_width_changed", oldVal, brdrWidth);

    }

    public int getBorderWidth() {
        return brdrWidth;
    }

    /**
     * Fires rotation_changed with a boxed Double. This selects the value in the editable combo
     * even when it is not one of the listed angles. For example, setRotation(75.0) after 0.0
     * selects 75.0, and the combo handler sends 75.0 to the angle panel.
     */
    public void setRotation(double rotation) {
        double oldVal = angle;
        angle = rotation;
        firePropertyChange("rotation_changed", oldVal, angle);
    }

    /**
     * Returns whatever setRotation, the combo, the angle panel or the slider stored last.
     */
    public double getRotation() {
        return angle;
    }
    
    /**
     * Sets the field, then the checkbox. If the checkbox changes, its handler re-reads it and,
     * when it is ticked, copies the parent's background into backgroundColor.
     */
    public void setSameBackgroundToCanvas(boolean same) {
        sameBackgroundToCanvas = same;
        sameBgCheck.setSelected(sameBackgroundToCanvas);
    }

    public boolean isSameBackgroundToCanvas() {
        return sameBackgroundToCanvas;
    }

    /**
     * The event ticks or clears hFlipCheck, and that checkbox's handler reads the same value back
     * into hFlip and sets isEdited.
     */
    public void setHorizontallyFlip(boolean hFlip) {
        boolean oldVal = this.hFlip;
        this.hFlip = hFlip;
        firePropertyChange("horiz_flip_changed", oldVal, this.hFlip);
        
    }

    public boolean isHorizontallyFlip() {
        return hFlip;
    }

    /**
     * Works like setHorizontallyFlip, through vFlipCheck and its handler.
     */
    public void setVerticallyFlip(boolean vFlip) {
        boolean oldVal = this.vFlip;
        this.vFlip = vFlip;
        firePropertyChange("vert_flip_changed", oldVal, this.vFlip);
    }

    public boolean isVerticallyFlip() {
        return vFlip;
    }

    /**
     * The event drives clockwiseCheck, whose handler keeps the two turns exclusive. For example,
     * with counter-clockwise ticked, set90Clockwise(true) ticks clockwiseCheck, and its handler
     * unticks the other box and sets counterClockwise to false.
     */
    public void set90Clockwise(boolean b) {
        boolean oldVal = clockwise;
        clockwise = b;
        firePropertyChange("90_clockwise_changed", oldVal, clockwise);
    }

    public boolean is90Clockwise() {
        return clockwise;
    }

    /**
     * Mirror of set90Clockwise: ticking counter-clockwise through the event unticks the clockwise
     * box in cClockwiseCheckItemStateChanged.
     */
    public void set90CounterClockwise(boolean b) {
        boolean oldVal = counterClockwise;
        counterClockwise = b;
        firePropertyChange("90_counter_clockwise_changed", oldVal, counterClockwise);
    }

    public boolean is90CounterClockwise() {
        return counterClockwise;
    }

    /**
     * Example: starting from 100, setTransparency(40) moves transSlider to 40, and its handler
     * writes 40 back and shows "40%".
     */
    public void setTransparency(int value) {
        int oldVal = transparency;
        transparency = value;
        firePropertyChange("transparency_changed", oldVal, transparency);

    }

    public int getTransparency() {
        return transparency;
    }

    /**
     * Keeps the value as the size the reset buttons restore and, through original_width_changed,
     * puts it in widthSpinner. The field starts at -1, so the first call with any other value
     * reaches the spinner.
     */
    public void setOriginalWidth(int width) {
        int oldVal = originalWidth;
        originalWidth = width;
        firePropertyChange("original_width_changed", oldVal, width);
    }

    /**
     * Reads the spinner, not originalWidth, so it returns the user's current width. After
     * setOriginalWidth(200) and a spin to 250 it returns 250, while a reset brings back 200.
     */
    public int getOriginalWidth() {
        return (Integer) widthSpinner.getValue();
    }

    /**
     * Same as setOriginalWidth, for the height spinner and the height the reset buttons restore.
     */
    public void setOriginalHeight(int height) {
        int oldVal = originalHeight;
        originalHeight = height;
        firePropertyChange("original_height_changed", oldVal, height);
    }

    /**
     * Current spinner value, which can differ from the stored originalHeight.
     */
    public int getOriginalHeight() {
        return (Integer) heightSpinner.getValue();
    }

    /**
     * Goes straight to zindexSpinner, whose model has no lower bound and a maximum of 399. When
     * the value changes, the spinner's listener sets isEdited.
     */
    public void setZIndex(int zIndex) {
        zindexSpinner.setValue(zIndex);
    }

    public int getZIndex() {
        return (Integer) zindexSpinner.getValue();
    }

    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public boolean isEdited() {
        return isEdited;
    }

    /**
     * OK_OPTION only after the Ok button; CANCEL_OPTION after Cancel, Escape or the close box, and
     * also before the dialog has been closed.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * The status is stored before hiding, so code waiting on a modal setVisible(true) sees it as
     * soon as that call returns. After dispose, the getters still read the fields and widget
     * models.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        this.setVisible(false);
        this.dispose();

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds every widget first, then configures each one and lays them out with GroupLayout.
        // The listeners wired here only forward to the handler methods further down.
        tabPane = new JTabbedPane();
        sizeTab = new JPanel();
        resetButton2 = new JButton();
        angleSlider = new JSlider();
        transLabel = new JLabel();
        transSlider = new JSlider();
        transValue = new JLabel();
        angleEdit = new AngleEditor();
        rotatePanel = new JPanel();
        rotationLabel = new JLabel();
        angleCombo = new JComboBox<Double>();
        flipLabel = new JLabel();
        clockwiseCheck = new JCheckBox();
        cClockwiseCheck = new JCheckBox();
        hFlipCheck = new JCheckBox();
        vFlipCheck = new JCheckBox();
        jSeparator9 = new JSeparator();
        resetButton1 = new JButton();
        // Paints a horizontal gradient across the whole panel in place of the normal background
        // fill. It runs from white at the left edge to (176,196,240) at the right, so halfway
        // across it is about (216,226,248).
        mainPanel = new JPanel(){
            @Override
            public void paintComponent(Graphics g){
                Color oldColor = g.getColor();
                Graphics2D g2 = (Graphics2D)g;
                 g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(getWidth(), 0);
        Color[] colors = {Color.WHITE, new Color(176,196,240)};
        float[] fractions = {0.0F,1.0F};
        LinearGradientPaint paint = new LinearGradientPaint(start,end,fractions,colors);
        g2.setPaint(paint);
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Puts the saved color back as the paint, so later drawing with this Graphics does not
        // inherit the gradient.
        g2.setColor(oldColor);
            }
        };
        colorTab = new JPanel();
        sizePanel = new JPanel();
        widthabel = new JLabel();
        zindexLabel = new JLabel();
        zindexSpinner = new JSpinner();
        widthSpinner = new JSpinner();
        pxLabel1 = new JLabel();
        heightLabel = new JLabel();
        heightSpinner = new JSpinner();
        pxLabel2 = new JLabel();
        jSeparator2 = new JSeparator();
        jLabel1 = new JLabel();
        backPanel = new JPanel();
        backColorLabel = new JLabel();
        // Draws a color swatch instead of a normal button face. It fills 26x16 at (2,2) and then
        // draws a black outline; drawRect with 25x15 covers the same 26x16 pixels. Both sit inside
        // the 30x20 size the layout gives the button.
        backColorButton = new JButton(){
            @Override
            public void paintComponent(Graphics g){
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                // Reads backgroundColor at paint time, which is why every handler that changes the
                // field then calls repaint.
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
        // Same swatch as backColorButton, drawn from brdrColor.
        brdrColorButton = new JButton(){
            @Override
            public void paintComponent(Graphics g){
                Graphics2D g2 = (Graphics2D)g;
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
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        resetButton = new JButton();

        // The tab strip scrolls instead of wrapping when the tabs do not fit.
        tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabPane.setName("tabPane"); // NOI18N

        sizeTab.setName("sizeTab"); // NOI18N
        sizeTab.setOpaque(false);

        resetButton2.setMnemonic('R');
        resetButton2.setText("Reset");
        resetButton2.setName("resetButton2"); // NOI18N
        // Same 73x23 size as the Ok and Cancel buttons.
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
                        .addComponent(resetButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(329, Short.MAX_VALUE))
        );
        sizeTabLayout.setVerticalGroup(
            sizeTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, sizeTabLayout.createSequentialGroup()
                        .addContainerGap(348, Short.MAX_VALUE)
                        .addComponent(resetButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );

        tabPane.addTab("Size", sizeTab);

        // Runs from -360 to 360 and starts at 0. Its handler copies the value into the combo and
        // into angle without running the combo's item handler.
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

        // Over the default 0 to 100 range this gives major ticks at 0, 50 and 100 and minor ticks
        // every 10.
        transSlider.setMajorTickSpacing(50);
        transSlider.setMinorTickSpacing(10);
        transSlider.setPaintTicks(true);
        // Starts at 100, matching transparency and the "100%" label set below.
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
        // While the angle editor has focus, these handlers remove the dialog's default button, and
        // they restore it when focus leaves.
        angleEdit.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                angleEditFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                angleEditFocusLost(evt);
            }
        });

        rotatePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Rotation", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0))); // NOI18N
        rotatePanel.setName("rotatePanel"); // NOI18N
        rotatePanel.setOpaque(false);

        rotationLabel.setText("Enter Angle or Choose:");
        rotationLabel.setName("rotationLabel"); // NOI18N

        // Editable, so a value typed into angleEdit or passed to setSelectedItem becomes the
        // selection even when it is not in the list.
        angleCombo.setEditable(true);
        // The list starts and ends with 0.0. angleComboItemStateChanged moves any 0.0 selection to
        // index 0, the first entry.
        angleCombo.setModel(new DefaultComboBoxModel<Double>(new Double[]{0.0, 30.0, 45.0, 60.0, 90.0, 120.0, 150.0, 180.0, -150.0, -120.0, -90.0, -60.0, -45.0, -30.0, 0.0}));
        angleCombo.setEditor(angleEdit);
        angleCombo.setName("angleCombo"); // NOI18N
        angleCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                angleComboItemStateChanged(evt);
            }
        });

        flipLabel.setText("Rotate:");
        flipLabel.setName("flipLabel"); // NOI18N

        clockwiseCheck.setText("90° Clockwise");
        clockwiseCheck.setName("clockwiseCheck"); // NOI18N
        clockwiseCheck.setOpaque(false);
        clockwiseCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                clockwiseCheckItemStateChanged(evt);
            }
        });

        cClockwiseCheck.setText("90° Counter-Clockwise");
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

        GroupLayout rotatePanelLayout = new GroupLayout(rotatePanel);
        rotatePanel.setLayout(rotatePanelLayout);
        rotatePanelLayout.setHorizontalGroup(
            rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator9, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
            .addGroup(rotatePanelLayout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(flipLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(vFlipCheck)
                            .addComponent(hFlipCheck)
                            .addComponent(cClockwiseCheck)
                            .addComponent(clockwiseCheck))
                        .addGap(18, 18, 18)
                        .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(angleCombo, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                            .addComponent(rotationLabel))
                        .addContainerGap(47, Short.MAX_VALUE))
        );
        rotatePanelLayout.setVerticalGroup(
            rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, rotatePanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(rotatePanelLayout.createSequentialGroup()
                                        .addGroup(rotatePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(flipLabel)
                                            .addComponent(clockwiseCheck))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cClockwiseCheck)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(hFlipCheck)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(vFlipCheck))
                            .addGroup(rotatePanelLayout.createSequentialGroup()
                                        .addComponent(rotationLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(angleCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 22, Short.MAX_VALUE)
                        .addComponent(jSeparator9, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        resetButton1.setMnemonic('R');
        resetButton1.setText("Reset");
        resetButton1.setName("resetButton1"); // NOI18N
        resetButton1.setPreferredSize(new Dimension(73, 23));
        resetButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButton1ActionPerformed(evt);
            }
        });

        // The close box does nothing on its own. formWindowClosing turns it into a cancel, so
        // returnStatus is set before the dialog is disposed.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Format Text Box");
        setName("Form"); // NOI18N
        // The dialog keeps the fixed size computed by pack at the end of this method.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mainPanel.setBackground(new Color(255, 255, 255));
        // Padding of 10 on the top, left and right, and none at the bottom where the button row
        // sits.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setLayout(new BorderLayout());

        colorTab.setName("colorTab"); // NOI18N
        // colorTab and the panels inside it are non-opaque, so mainPanel's gradient shows through
        // behind them.
        colorTab.setOpaque(false);

        sizePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Box Size", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0))); // NOI18N
        sizePanel.setName("sizePanel"); // NOI18N
        sizePanel.setOpaque(false);

        widthabel.setText("Width:");
        widthabel.setName("widthabel"); // NOI18N

        zindexLabel.setText("Z-Index:");
        zindexLabel.setName("zindexLabel"); // NOI18N

        // Starts at 0 with no minimum and a maximum of 399, stepping by 1.
        zindexSpinner.setModel(new SpinnerNumberModel(0, null, 399, 1));
        zindexSpinner.setName("zindexSpinner"); // NOI18N
        zindexSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                zindexSpinnerStateChanged(evt);
            }
        });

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

        jSeparator2.setBackground(new Color(0, 0, 0));
        jSeparator2.setForeground(new Color(0, 0, 0));
        jSeparator2.setName("jSeparator2"); // NOI18N

        // Info icon loaded from the classpath, placed beside the note on z-index.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gui/resources/info.png"))); // NOI18N
        jLabel1.setText("Higher value will bring box to front level");
        jLabel1.setName("jLabel1"); // NOI18N

        GroupLayout sizePanelLayout = new GroupLayout(sizePanel);
        sizePanel.setLayout(sizePanelLayout);
        sizePanelLayout.setHorizontalGroup(
            sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
            .addGroup(sizePanelLayout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(sizePanelLayout.createSequentialGroup()
                                        .addComponent(zindexLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(zindexSpinner, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jLabel1))
                            .addGroup(sizePanelLayout.createSequentialGroup()
                                        .addComponent(widthabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(widthSpinner, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(pxLabel1)
                                        .addGap(18, 18, 18)
                                        .addComponent(heightLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(pxLabel2)))
                        .addContainerGap(62, Short.MAX_VALUE))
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
                        .addGap(18, 18, 18)
                        .addGroup(sizePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(zindexLabel)
                            .addComponent(zindexSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        backPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Box Background", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0))); // NOI18N
        backPanel.setName("backPanel"); // NOI18N
        backPanel.setOpaque(false);

        backColorLabel.setText("Box Background Color:");
        backColorLabel.setName("backColorLabel"); // NOI18N

        backColorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        backColorButton.setFocusable(false);
        backColorButton.setName("backColorButton"); // NOI18N
        backColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backColorButtonActionPerformed(evt);
            }
        });

        // The HTML text lets the long label wrap, and the top text position lines the box up with
        // the label's first line.
        sameBgCheck.setText("<html>Set box background color to the same as canvas color</html>");
        sameBgCheck.setMargin(new Insets(2, -2, 2, 2));
        sameBgCheck.setName("sameBgCheck"); // NOI18N
        sameBgCheck.setOpaque(false);
        sameBgCheck.setVerticalTextPosition(SwingConstants.TOP);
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

        GroupLayout backPanelLayout = new GroupLayout(backPanel);
        backPanel.setLayout(backPanelLayout);
        backPanelLayout.setHorizontalGroup(
            backPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator7, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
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

        borderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), "Box Border", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0))); // NOI18N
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

        // Range 0 to 1 in steps of 1, so the spinner offers only the widths 0 and 1.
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
                        .addContainerGap(108, Short.MAX_VALUE))
            .addComponent(jSeparator8, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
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
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                        .addComponent(jSeparator8, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout colorTabLayout = new GroupLayout(colorTab);
        colorTab.setLayout(colorTabLayout);
        colorTabLayout.setHorizontalGroup(
            colorTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, colorTabLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(colorTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(sizePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(borderPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(backPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
        );
        colorTabLayout.setVerticalGroup(
            colorTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(colorTabLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(backPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(borderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sizePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // mainPanel's BorderLayout holds colorTab in the center and the button row at the bottom.
        mainPanel.add(colorTab, BorderLayout.CENTER);

        buttonPanel.setMaximumSize(new Dimension(32767, 50));
        buttonPanel.setMinimumSize(new Dimension(161, 50));
        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(351, 50));
        // Right-aligned, so the last button added ends up rightmost.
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

        // Uses A as the mnemonic because the two section Reset buttons already use R.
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

        // Sizes the dialog to its content; the constructor centers it afterwards.
        pack();
    }

    /**
     * The close box counts as Cancel.
     */
    private void formWindowClosing(WindowEvent evt) {                                   
        doClose(CANCEL_OPTION);
    }                                  

    private void okButtonActionPerformed(ActionEvent evt) {                                         
        doClose(OK_OPTION);
    }        

    private void cancelButtonActionPerformed(ActionEvent evt) {                                             
        doClose(CANCEL_OPTION);
    }                                

    /**
     * Only marks the dialog edited; getOriginalWidth reads the new width from the spinner later.
     * It returns early while another handler has set changing.
     */
    private void widthSpinnerStateChanged(ChangeEvent evt) {                                          
        if (changing) {
            return;
        }
        isEdited = true;
        changing = false;

    }                                         

    /**
     * Same as the width handler, for the height spinner.
     */
    private void heightSpinnerStateChanged(ChangeEvent evt) {                                           
        if (changing) {
            return;
        }
        isEdited = true;
        changing = false;



    }                                          

    /**
     * Restores defaults in every section except border color, border width and transparency, which
     * keep their values. Each widget change below runs that widget's handler, so the fields follow
     * the widgets. Width and height return to the values last given to setOriginalWidth and
     * setOriginalHeight, or -1 if those were never called.
     */
    private void resetButtonActionPerformed(ActionEvent evt) {                                            
        isEdited = true;
        // Unticked before the color is set: unticking does not copy the canvas color, so the white
        // assigned next is kept.
        sameBgCheck.setSelected(false);
        backgroundColor = Color.WHITE;
        backColorButton.repaint();
        // Unticking Transparent Background re-enables the background button and the same-as-canvas
        // box through opaqueCheckItemStateChanged.
        opaqueCheck.setSelected(false);
        widthSpinner.setValue(originalWidth);
        heightSpinner.setValue(originalHeight);
        hFlipCheck.setSelected(false);
        vFlipCheck.setSelected(false);
        clockwiseCheck.setSelected(false);
        cClockwiseCheck.setSelected(false);
        // When the selection changes, the combo handler sets angle, updates the angle panel and
        // moves the selection to index 0.
        angleCombo.setSelectedItem(0.0);
        zindexSpinner.setValue(0);
    }                                           

    /**
     * A null result from the chooser means no color was picked, and everything stays as it was.
     */
    private void backColorButtonActionPerformed(ActionEvent evt) {                                                
        colorChooser.setTitle("Select Background Color");
        colorChooser.setInitialColor(backgroundColor);
        Color newColor = colorChooser.getSelectedColor();
        if (newColor != null) {
            isEdited = true;
            backgroundColor = newColor;
            backColorButton.repaint();
            // The same-as-canvas box is cleared after an explicit pick. Its handler only copies
            // the canvas color when the box is ticked, so the chosen newColor is kept.
            sameBgCheck.setSelected(false);
        }

    }                                               

    private void brdrColorButtonActionPerformed(ActionEvent evt) {                                                
        colorChooser.setTitle("Select Border Color");
        // brdrColor may still be null here if no border color was ever set.
        colorChooser.setInitialColor(brdrColor);
        Color newColor = colorChooser.getSelectedColor();
        if (newColor != null) {
            isEdited = true;
            brdrColor = newColor;
            brdrColorButton.repaint();
        }
    }                                               

    /**
     * When ticked, copies the background of the box's parent component. Unticking keeps whatever
     * color was copied until another one is chosen.
     */
    private void sameBgCheckItemStateChanged(ItemEvent evt) {                                             
      isEdited = true;
      sameBackgroundToCanvas = sameBgCheck.isSelected();
      if (sameBackgroundToCanvas){
       backgroundColor = box.getParent().getBackground();
       backColorButton.repaint();
      }
    }                                            

    /**
     * The slider's value goes into the combo without passing through angleComboItemStateChanged,
     * so the angle panel is not updated from here. Example: a slider value of -45 selects the
     * Integer -45 in the combo and sets angle to -45.0.
     */
    private void angleSliderStateChanged(ChangeEvent evt) {                                         
        isEdited = true;
        int value = angleSlider.getValue();
        // Update the combo box without triggering its item listeners
        ItemListener[] listeners = angleCombo.getItemListeners();
        // Every item listener is detached, not just the handler, and all are re-attached in the
        // same order afterwards.
        for (int i = 0; i < listeners.length; i++) {
            angleCombo.removeItemListener(listeners[i]);
        }
        angleCombo.setSelectedItem(value);
        for (int i = 0; i < listeners.length; i++) {
            angleCombo.addItemListener(listeners[i]);
        }

        angle = value;
    }                                        

    /**
     * Copies the spinner value into brdrWidth under the changing guard.
     */
    private void brdrWidthSpinnerStateChanged(ChangeEvent evt) {                                             
       if (changing){
            return;
        }
        isEdited = true;
        changing = true;
        brdrWidth = (Integer)brdrWidthSpinner.getValue();


        changing = false;
    }                                            

    /**
     * Ticking Transparent Background disables the background color button and the same-as-canvas
     * box, and unticking enables them again.
     */
    private void opaqueCheckItemStateChanged(ItemEvent evt) {                                             
       isEdited = true;
       sameBgCheck.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
       backColorButton.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
       
    }                                            

    /**
     * Each selection change fires a DESELECTED event for the old item and a SELECTED event for the
     * new one. Both mark the dialog edited, but only SELECTED updates the panel and angle. The
     * value is parsed from toString, so a Double item, an Integer from the slider and typed text
     * such as "30" all yield a double.
     */
    private void angleComboItemStateChanged(ItemEvent evt) {                                            

        if (changing) {
            return;
        }
        isEdited = true;
        // Blocks both the angle panel's valueChanged echo and the nested event raised by
        // setSelectedIndex below.
        changing = true;

        if (evt.getStateChange() == ItemEvent.SELECTED) {
            anglePanel.setValue(Double.parseDouble(angleCombo.getSelectedItem().toString()));
            angle = Double.parseDouble(angleCombo.getSelectedItem().toString());
           // A zero angle is shown as the first list entry, whichever 0.0 entry or typed zero
           // produced it.
           if (angle == 0.0){
               angleCombo.setSelectedIndex(0);
           }
        }


        changing = false;
    }                                           

    /**
     * Only marks the dialog edited; getZIndex reads the spinner directly.
     */
    private void zindexSpinnerStateChanged(ChangeEvent evt) {                                           
       isEdited = true;
    }                                          

    /**
     * Copies the checkbox into hFlip. setHorizontallyFlip also reaches this handler through the
     * property listener.
     */
    private void hFlipCheckItemStateChanged(ItemEvent evt) {                                            
       isEdited = true;
       hFlip = hFlipCheck.isSelected();
    }                                           

    /**
     * Copies the checkbox into vFlip, the same way as the horizontal handler.
     */
    private void vFlipCheckItemStateChanged(ItemEvent evt) {                                            
       isEdited = true;
       vFlip = vFlipCheck.isSelected();
    }                                           

    /**
     * Keeps transparency and the percentage label in step with the slider; for example, 35 shows
     * "35%".
     */
    private void transSliderStateChanged(ChangeEvent evt) {                                         
        isEdited = true;
        transparency = transSlider.getValue();
        transValue.setText("" + transSlider.getValue() + "%");
    }                                        

    /**
     * Keeps the two 90° turns exclusive. Example: with counter-clockwise ticked, ticking clockwise
     * runs this handler, which unticks the other box and sets counterClockwise to false before
     * storing clockwise as true.
     */
    private void clockwiseCheckItemStateChanged(ItemEvent evt) {                                                
       if (changing){
           return;
       }
       changing = true;
       isEdited = true;
       if (clockwiseCheck.isSelected() && cClockwiseCheck.isSelected()){
           // changing is already true, so cClockwiseCheckItemStateChanged returns at once for this
           // change; that is why counterClockwise is cleared by hand on the next line.
           cClockwiseCheck.setSelected(false);
           counterClockwise = false;
       }
       clockwise = clockwiseCheck.isSelected();
       changing = false;
    }                                               

    /**
     * Mirror of the clockwise handler, with the roles of the two boxes swapped.
     */
    private void cClockwiseCheckItemStateChanged(ItemEvent evt) {                                                 
      if (changing){
           return;
       }
       changing = true;
       isEdited = true;
       if (cClockwiseCheck.isSelected() && clockwiseCheck.isSelected()){
          // The clockwise handler is skipped for this change, so clockwise is cleared here
          // directly.
          clockwiseCheck.setSelected(false);
           clockwise = false;
       }
      counterClockwise = cClockwiseCheck.isSelected();
       changing = false;
    }                                                

    /**
     * With no default button, pressing Enter in the angle editor does not press Ok.
     */
    private void angleEditFocusGained(FocusEvent evt) {                                      
        getRootPane().setDefaultButton(null);
    }                                     

    /**
     * Gives Enter back to the Ok button once focus leaves the angle editor.
     */
    private void angleEditFocusLost(FocusEvent evt) {                                    
        getRootPane().setDefaultButton(okButton);
    }                                   

    /**
     * Resets the background and border section: white background, both the same-as-canvas and
     * transparent boxes cleared, a black border and a width of 0.
     */
    private void resetButton1ActionPerformed(ActionEvent evt) {                                             
        isEdited = true;
        backgroundColor = Color.WHITE;
        sameBgCheck.setSelected(false);
        opaqueCheck.setSelected(false);
        backColorButton.repaint();
        brdrColor = Color.BLACK;
        brdrWidth = 0;
        
    }                                            

    /**
     * Resets size and rotation only: width and height go back to the stored originals, both flips
     * and both 90° turns are cleared, and the angle goes back to 0.0. Colors, border and z-index
     * keep their values.
     */
    private void resetButton2ActionPerformed(ActionEvent evt) {                                             
        isEdited = true;
        widthSpinner.setValue(originalWidth);
        heightSpinner.setValue(originalHeight);
        hFlipCheck.setSelected(false);
        vFlipCheck.setSelected(false);
        clockwiseCheck.setSelected(false);
        cClockwiseCheck.setSelected(false);
        angleCombo.setSelectedItem(0.0);
    }                                            

    /**
     * Widgets built by initComponents; the handlers and getters reach them through these fields.
     */
    private JPanel backPanel;
    private JLabel backColorLabel;
    private JButton backColorButton;
    /**
     * Ticked means a transparent background, the inverse of isBoxOpaque.
     */
    private JCheckBox opaqueCheck;
    private JSeparator jSeparator7;
    private JButton brdrColorButton;
    private JLabel brdrColorLabel;
    private JLabel brdrWidthLabel;
    /**
     * Range 0 to 1; its handler copies the value into brdrWidth.
     */
    private JSpinner brdrWidthSpinner;
    private JLabel pxLabel;
    private JSeparator jSeparator8;
    private JPanel buttonPanel;
    private JPanel borderPanel;
    private JButton cancelButton;
    private JPanel colorTab;
    private JButton okButton;
    private JButton resetButton;
    private JPanel mainPanel;
    private JButton resetButton2;
    private JButton resetButton1;
    private JTabbedPane tabPane;
    private JPanel sizePanel;
    private JLabel widthabel;
    private JPanel sizeTab;
    private JLabel heightLabel;
    private JSlider angleSlider;
    private JLabel transLabel;
    /**
     * Holds the current width that getOriginalWidth returns.
     */
    private JSpinner widthSpinner;
    private JSlider transSlider;
    private JLabel transValue;
    private AngleEditor angleEdit;
    private JLabel pxLabel1;
    private JSpinner heightSpinner;
    private JLabel rotationLabel;
    private JLabel pxLabel2;
    /**
     * Typed as Double but may hold an Integer selected by the slider handler, which is why the
     * combo handler parses toString.
     */
    private JComboBox<Double> angleCombo;
    private JPanel rotatePanel;
    private JCheckBox sameBgCheck;
    private JCheckBox cClockwiseCheck;
    private JCheckBox hFlipCheck;
    private JCheckBox clockwiseCheck;
    private JLabel flipLabel;
    private JSeparator jSeparator2;
    private JSeparator jSeparator9;
    private JLabel zindexLabel;
    /**
     * Holds the current z-index that getZIndex returns.
     */
    private JSpinner zindexSpinner;
    private JCheckBox vFlipCheck;
    private JLabel jLabel1;
}
