/*
 * A toolbar item that pairs a check box with a number spinner for a grid spacing, painted as a
 * rounded gradient whose look depends on the enabled, selected, rollover and pressed state. Mouse
 * enter, exit and move events that land on the check box, the spinner or the spinner's text field
 * are re-dispatched to the panel, so the panel's handlers drive the rollover group, the pressed
 * flag and toggle selection. A press or release on the panel is in turn passed to the check box,
 * and the called flag stops this two-way forwarding from looping. getValue reports the spinner
 * only while the box is ticked and the item enabled, otherwise 1. setZoomFactor scales the
 * preferred size, the font and the painting from the stored unzoomed size.
 */
package ih.soft.app.gui.component;

import java.awt.event.ItemListener;

import javax.swing.event.ChangeListener;

public class ToolCheckSpinner extends javax.swing.JPanel implements ToolButtonInterface {

    //Colors
    protected java.awt.Color borderColor = null;
    protected java.awt.Color backgroundColor = null;
    /**
     * Outlines both the pressed and the selected looks; borderColor outlines the plain rollover
     * look.
     */
    protected java.awt.Color pressedBorderColor = null;
    //Rollover
    private RolloverGroup rollGroup;
    /**
     * Told of every change made through setSelected, and asked to flip selection on a press when
     * toggleButton is true; may stay null.
     */
    private ToolButtonGroup selectGroup;
    /**
     * Together with hold_rollover, this decides whether an enabled, unselected item paints
     * anything at all.
     */
    protected boolean isRolledover = false;
    /**
     * True from a press while enabled until the next release; it picks the inverted, darker
     * gradient.
     */
    protected boolean isPressed = false;
    //Selection
    protected boolean isSelected = false;
    /**
     * Only when this is true does a press ask the select group to flip the selection.
     */
    protected boolean toggleButton = false;//Indicates whether the button is a toggle button
    //Scalling
    private float zoomFactor = 1f;
    /**
     * The unzoomed size; paintComponent draws in these units after scaling the Graphics, so the
     * shape covers zoomFactor times this size.
     */
    private int originalWidth = -1;
    private int originalHeight = -1;
    /**
     * Base font size that setZoomFactor scales; initComponents also gives it to the check box.
     */
    private int fontSize = -1;

    public final static int DEFAULT_WIDTH = 162;
    public final static int DEFAULT_HEIGHT = 27;

    /**
     * While true, paintComponent draws the rollover look even when isRolledover is false;
     * spaceSpinnerMouseExited clears it.
     */
    private boolean hold_rollover = false;
    /**
     * To hold the called events from <b>this</b> to prevent endless calls.
     */
    private boolean called = false;

    /** Creates a new instance of ToolCheckSpinner */
    public ToolCheckSpinner(boolean toggle) {
        // toggle decides whether a panel press flips selection through the select group.
        toggleButton = toggle;
        borderColor = new java.awt.Color(153, 153, 153);
        backgroundColor = new java.awt.Color(90, 90, 90);
        pressedBorderColor = new java.awt.Color(180, 180, 180);

        this.originalWidth = DEFAULT_WIDTH;
        this.originalHeight = DEFAULT_HEIGHT;
        // Must be set before initComponents, which reads it for the check box font.
        this.fontSize = 11;

        // Creates enableCheck and spaceSpinner, so the text-field wiring below has to come after
        // it.
        initComponents();

        // Only enter, exit and move are forwarded from the text field; presses and clicks stay
        // with the field so it can be edited. Coordinates are shifted by the editor's offset
        // before dispatch to the panel.
        java.awt.event.MouseAdapter forward = new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                dispatchEvent(new java.awt.event.MouseEvent(ToolCheckSpinner.this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                        spaceSpinner.getEditor().getX() + evt.getX(), spaceSpinner.getEditor().getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                dispatchEvent(new java.awt.event.MouseEvent(ToolCheckSpinner.this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                        spaceSpinner.getEditor().getX() + evt.getX(), spaceSpinner.getEditor().getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
            }

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                dispatchEvent(new java.awt.event.MouseEvent(ToolCheckSpinner.this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                        spaceSpinner.getEditor().getX() + evt.getX(), spaceSpinner.getEditor().getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
            }
        };
        // The editor's number field covers it wholly, so the field is what the pointer's events
        // reach; moves come only to a motion listener.
        javax.swing.JComponent field = ((javax.swing.JSpinner.DefaultEditor) spaceSpinner.getEditor()).getTextField();
        field.addMouseListener(forward);
        field.addMouseMotionListener(forward);
    }

    /**
     * Listeners go straight to the spinner, so they hear changes made by setValue and by the
     * arrows, also while the box is unticked.
     */
    public void addChangeListener(ChangeListener l) {
        spaceSpinner.addChangeListener(l);
    }

    public ChangeListener[] getChangeListeners() {
        return spaceSpinner.getChangeListeners();
    }

    public void removeChangeListener(ChangeListener l) {
        spaceSpinner.removeChangeListener(l);
    }

    public void addItemListener(ItemListener l) {
        enableCheck.addItemListener(l);
    }

    /**
     * The array also holds the listener added in initComponents that enables and disables the
     * spinner.
     */
    public ItemListener[] getItemListeners() {
        return enableCheck.getItemListeners();
    }

    public void removeItemListener(ItemListener l) {
        enableCheck.removeItemListener(l);
    }

    /**
     * Only a ticked box lets the spinner follow; with the box unticked,
     * enableCheckItemStateChanged has already left the spinner disabled.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enableCheck.isSelected()) {
            spaceSpinner.setEnabled(enabled);
        }
        enableCheck.setEnabled(enabled);
        // Old and new values always differ, so every call reaches property listeners, even when
        // the enabled state did not change.
        firePropertyChange("APPLY_GRID_SPACING", !enabled, enabled);
    }

    /**
     * value must be a non-null Integer. Anything above 1 ticks the box, which enables the spinner
     * through the item listener, and becomes the spinner's value; 1 or less unticks it and leaves
     * the spinner's value, so ticking the box again gives a spacing.
     */
    public void setValue(Object value) {
        int val = ((Integer) value).intValue();
        enableCheck.setSelected(val > 1);
        if (val > 1) {
            spaceSpinner.setValue(value);
        }
    }

    public Object getValue() {
        // Example: box ticked, spinner at 10 and item enabled gives 10; disabling the item gives 1
        // while the box stays ticked and the spinner keeps 10. The 1 matches setValue, so
        // setValue(getValue()) puts back the same state.
        return enableCheck.isSelected() && enableCheck.isEnabled() ? spaceSpinner.getValue() : Integer.valueOf(1);
    }

    /**
     * The panel is not opaque, so when this draws nothing (enabled, unselected, neither rolled
     * over nor held) the parent shows through. Nothing is drawn while disabled. The child
     * components are painted over this shape afterwards.
     */
    public void paintComponent(java.awt.Graphics g) {
        if (g == null) {
            return;
        }

        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;

        g2.setRenderingHint(java.awt.RenderingHints.KEY_ALPHA_INTERPOLATION, java.awt.RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(java.awt.RenderingHints.KEY_COLOR_RENDERING, java.awt.RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(java.awt.RenderingHints.KEY_STROKE_CONTROL, java.awt.RenderingHints.VALUE_STROKE_NORMALIZE);
        g2.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Example: at zoom 1.5 with the default 162 by 27 units, the outline spans about 243 by 40
        // pixels.
        g2.scale(zoomFactor, zoomFactor);

        int w = originalWidth;
        int h = originalHeight;

        if (isEnabled()) {
            // Unselected items need rollover to show anything; selected items skip the rollover
            // test and always use the pressed look.
            if (!isSelected) {
                if (isRolledover || hold_rollover) {
                    if (!isPressed) {
                        g2.setColor(borderColor);
                        g2.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);

                        // Keeps the gradient end apart from its start, since LinearGradientPaint
                        // rejects equal points; this matters when the height is 0.
                        java.awt.geom.Point2D start = new java.awt.geom.Point2D.Float(0, 0), end = new java.awt.geom.Point2D.Float(0, h > 0 ? h : 1);
                        float[] f = {0f, 1f};
                        // Grey at the top fading to black at the bottom; the pressed and selected
                        // looks use the reverse.
                        java.awt.Color[] c = {new java.awt.Color(110, 110, 110), new java.awt.Color(0, 0, 0)};

                        java.awt.LinearGradientPaint paint = new java.awt.LinearGradientPaint(start, end, f, c);

                        g2.setPaint(paint);
                        // Inset by one so the fill sits inside the outline drawn from 0,0 to
                        // w-1,h-1.
                        g2.fillRoundRect(1, 1, w - 2, h - 2, 5, 5);
                    } else {
                        g2.setColor(pressedBorderColor);
                        g2.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);

                        java.awt.geom.Point2D start = new java.awt.geom.Point2D.Float(0, 0), end = new java.awt.geom.Point2D.Float(0, h > 0 ? h : 1);
                        float[] f = {0f, 1f};
                        java.awt.Color[] c = {new java.awt.Color(0, 0, 0), new java.awt.Color(110, 110, 110)};

                        java.awt.LinearGradientPaint paint = new java.awt.LinearGradientPaint(start, end, f, c);

                        g2.setPaint(paint);
                        g2.fillRoundRect(1, 1, w - 2, h - 2, 5, 5);
                    }
                }
            } else {
                g2.setColor(pressedBorderColor);
                g2.drawRoundRect(0, 0, w - 1, h - 1, 5, 5);

                java.awt.geom.Point2D start = new java.awt.geom.Point2D.Float(0, 0), end = new java.awt.geom.Point2D.Float(0, h > 0 ? h : 1);
                float[] f = {0f, 1f};
                java.awt.Color[] c = {new java.awt.Color(0, 0, 0), new java.awt.Color(110, 110, 110)};

                java.awt.LinearGradientPaint paint = new java.awt.LinearGradientPaint(start, end, f, c);

                g2.setPaint(paint);
                g2.fillRoundRect(1, 1, w - 2, h - 2, 5, 5);
            }
        }
    }

    /**
     * The panel's enter, exit, move, press and release handlers report to this group; with null
     * they skip those calls.
     */
    public void setRollingGroup(RolloverGroup group) {
        rollGroup = group;
    }

    /**
     * Repaints only on a real change.
     */
    public void setRolledover(boolean b) {
        if (isRolledover != b) {
            isRolledover = b;
            repaint();
        }
    }

    public boolean isRolledover() {
        return isRolledover;
    }

    /**
     * Ticking the box here fires its item event, which enables the spinner when the item is
     * enabled. A call with the current value does nothing, so it neither repaints nor reaches the
     * group again.
     */
    public void setSelected(boolean b) {
        if (isSelected != b) {
            isSelected = b;
            enableCheck.setSelected(b);
            repaint();
            if (selectGroup != null) {
                selectGroup.setSelected(this, b);
            }
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelectGroup(ToolButtonGroup group) {
        selectGroup = group;
    }

    private void setOriginalWidth(int w) {
        originalWidth = w;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    private void setOriginalHeight(int h) {
        originalHeight = h;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * Minimum, preferred and maximum are all fixed to d; a later setZoomFactor replaces only the
     * preferred size. Call this first, because the zoom reads the stored width and height.
     */
    public void setOriginalSize(java.awt.Dimension d) {
        setOriginalWidth(d.width);
        setOriginalHeight(d.height);
        setMinimumSize(d);
        setPreferredSize(d);
        setMaximumSize(d);
    }

    public java.awt.Dimension getOriginalSize() {
        return new java.awt.Dimension(getOriginalWidth(), getOriginalHeight());
    }

    /**
     * Example: zoom 1.5 with the defaults gives a preferred size of 243 by 40 and a font of
     * (int)16.5 = 16.
     */
    public void setZoomFactor(float zoom) {
        zoomFactor = zoom;
        setPreferredSize(new java.awt.Dimension((int) (originalWidth * zoomFactor), (int) (originalHeight * zoomFactor)));
        java.awt.Font f = getFont();
        int size = (int) (fontSize * zoomFactor);

        // A zoom small enough to make the size round down to 0, such as 0.05 times 11, is clamped
        // to 1.
        if (size == 0) {
            size = 1;
        }
        // Only the panel's font changes; the check box keeps the font set in initComponents.
        setFont(new java.awt.Font(f.getName(), f.getStyle(), size));
        validate();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        enableCheck = new javax.swing.JCheckBox();
        spaceSpinner = new javax.swing.JSpinner();

        setBackground(new java.awt.Color(255, 255, 255));
        // These insets together with the zero-gap left FlowLayout place the check box and then the
        // spinner 5 pixels from the left edge and 2 from the top.
        setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5));
        setName("Form"); // NOI18N
        setOpaque(false);
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                formMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                formMouseMoved(evt);
            }
        });
        setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        enableCheck.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, fontSize));
        enableCheck.setForeground(new java.awt.Color(255, 255, 255));
        enableCheck.setText("Grid Spacing:");
        // The box takes no keyboard focus, so it changes only through the mouse or code.
        enableCheck.setFocusable(false);
        enableCheck.setName("enableCheck"); // NOI18N
        enableCheck.setOpaque(false);
        enableCheck.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                enableCheckMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                enableCheckMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                enableCheckMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                enableCheckMouseReleased(evt);
            }
        });
        enableCheck.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                enableCheckMouseMoved(evt);
            }
        });
        enableCheck.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                enableCheckItemStateChanged(evt);
            }
        });

        add(enableCheck);

        // Starts at 10 with steps of 1 from 2 to 1000; a minimum of 2 matches setValue, which
        // treats 1 or less as off.
        spaceSpinner.setModel(new javax.swing.SpinnerNumberModel(10, 2, 1000, 1));
        // Disabled at first because the box starts unticked; enableCheckItemStateChanged turns it
        // on once the box is ticked.
        spaceSpinner.setEnabled(false);
        spaceSpinner.setName("spaceSpinner"); // NOI18N
        spaceSpinner.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                spaceSpinnerMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                spaceSpinnerMouseExited(evt);
            }
        });
        spaceSpinner.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                spaceSpinnerMouseMoved(evt);
            }
        });

        add(spaceSpinner);

    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox enableCheck;
    private javax.swing.JSpinner spaceSpinner;
    // End of variables declaration//GEN-END:variables

    private void formMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseEntered
        // Only an enabled item reports rollover, but the exit handler below clears it in every
        // state, so a rollover cannot stick after disabling.
        if (rollGroup != null && isEnabled()) {
            rollGroup.setRolledover(this, true);
        }
    }//GEN-LAST:event_formMouseEntered

    private void formMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseExited
        if (rollGroup != null) {
            rollGroup.setRolledover(this, false);
        }
    }//GEN-LAST:event_formMouseExited

    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        if (isEnabled()) {
            isPressed = true;

            if (rollGroup != null) {
                // The group stays disabled for the whole press; formMouseReleased turns it back
                // on.
                rollGroup.setEnabled(false);
            }

            if (selectGroup != null && toggleButton) {
                // Selection is flipped through the group here, not by calling setSelected
                // directly.
                selectGroup.setSelected(this, !isSelected);
            }

            //Dispatching the mouse press to the checkbox
            if (!called) {
                // With called set, enableCheckMousePressed skips its own forward back to the
                // panel, so each press goes panel to box only once. A press that starts on the box
                // goes the other way, and this branch is skipped.
                called = true;
                //call the mouse press on a position inside the checkbox for events to react
                enableCheck.dispatchEvent(new java.awt.event.MouseEvent(enableCheck, evt.getID(), evt.getWhen(), evt.getModifiers(),
                        5, 5, evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
                called = false;
            }
        }
    }//GEN-LAST:event_formMousePressed

    private void formMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseReleased
        isPressed = false;

        if (rollGroup != null) {
            // Turns the group back on after a press on this item turned it off; a press while
            // disabled left it on.
            rollGroup.setEnabled(true);
        }

        //Dispatching the mouse release to the checkbox
        if (!called) {
            called = true;
            // A release at the same (5,5) as the forwarded press lets the box's own mouse handling
            // finish a click and tick or untick it.
            enableCheck.dispatchEvent(new java.awt.event.MouseEvent(enableCheck, evt.getID(), evt.getWhen(), evt.getModifiers(),
                    5, 5, evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
            called = false;
        }
    }//GEN-LAST:event_formMouseReleased

    private void formMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseMoved
        if (rollGroup != null && isEnabled()) {
            rollGroup.setRolledover(this, true);
        }
    }//GEN-LAST:event_formMouseMoved

    private void enableCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_enableCheckItemStateChanged
        // The spinner is enabled exactly while the box is ticked and the item is enabled.
        spaceSpinner.setEnabled(evt.getStateChange() == java.awt.event.ItemEvent.SELECTED && isEnabled());
    }//GEN-LAST:event_enableCheckItemStateChanged

    private void formMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
    }//GEN-LAST:event_formMouseClicked

    private void enableCheckMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_enableCheckMouseEntered
        // Box coordinates are shifted by the box's position into panel coordinates. Entering the
        // box is reported to the panel as an enter, so formMouseEntered keeps the rollover while
        // the pointer is over the box.
        dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                enableCheck.getX() + evt.getX(), enableCheck.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
    }//GEN-LAST:event_enableCheckMouseEntered

    private void enableCheckMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_enableCheckMouseExited
        dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                enableCheck.getX() + evt.getX(), enableCheck.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
    }//GEN-LAST:event_enableCheckMouseExited

    private void enableCheckMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_enableCheckMousePressed
        if (!called) {
            called = true;
            dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                    enableCheck.getX() + evt.getX(), enableCheck.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
            called = false;
        }
        // Repaints after the forward so the panel shows its pressed look at once.
        repaint();
    }//GEN-LAST:event_enableCheckMousePressed

    private void enableCheckMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_enableCheckMouseReleased
        if (!called) {
            called = true;
            dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                    enableCheck.getX() + evt.getX(), enableCheck.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
            called = false;
        }
        // Repaints so the pressed look goes away once formMouseReleased has cleared isPressed.
        repaint();
    }//GEN-LAST:event_enableCheckMouseReleased

    private void enableCheckMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_enableCheckMouseMoved
        dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                enableCheck.getX() + evt.getX(), enableCheck.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
    }//GEN-LAST:event_enableCheckMouseMoved

    private void spaceSpinnerMouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_spaceSpinnerMouseEntered
        // Shifts the spinner's coordinates by its position so the panel handlers can treat the
        // event as their own.
        dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                spaceSpinner.getX() + evt.getX(), spaceSpinner.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
    }//GEN-LAST:event_spaceSpinnerMouseEntered

    private void spaceSpinnerMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_spaceSpinnerMouseExited
        // Clears the flag that keeps the rollover look in paintComponent. An exit across the
        // spinner's edge, not into its parts, goes on to the panel so the group clears the rollover.
        hold_rollover = false;
        repaint();
        if (!spaceSpinner.contains(evt.getPoint())) {
            dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                    spaceSpinner.getX() + evt.getX(), spaceSpinner.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
        }
    }//GEN-LAST:event_spaceSpinnerMouseExited

    private void spaceSpinnerMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_spaceSpinnerMouseMoved
        // Keeps the rollover on while the pointer moves over the spinner's own surface.
        dispatchEvent(new java.awt.event.MouseEvent(this, evt.getID(), evt.getWhen(), evt.getModifiers(),
                spaceSpinner.getX() + evt.getX(), spaceSpinner.getY() + evt.getY(), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
    }//GEN-LAST:event_spaceSpinnerMouseMoved
}
