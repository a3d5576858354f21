/*
 * A layered Swing canvas that hosts EditorBox and Box children, optionally draws a dashed grid
 * behind them, and reports what happens to the MainFrame through named property-change events.
 * Panning never scrolls the panel itself: mouse drags, the wheel, arrow keys and page keys all
 * shift every visible EditorBox by the same offset and then let each box re-sync with
 * locateBoxOnCanvas. A left press starts a pan, drag events move the boxes and fire REFRESH_MAP,
 * and the release applies the grid offset and fires UPDATE_MAP. Zoom factor, zoom type and the
 * logical size are kept here and pushed to the boxes. JVM system properties carry the shared
 * settings: canvas size, zoom type, scroll amount and background colour.
 */
package ih.soft.app.gui.component;

import ih.soft.api.text.sto.Box;
import ih.soft.api.text.sto.CanvasInterface;
import ih.soft.app.exception.ZoomException;
import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.MainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class CanvasPanel extends JLayeredPane implements CanvasInterface {

    private final int DEFAULT_WIDTH = 380;
    private final int DEFAULT_HEIGHT = 280;

    /**
     * Owner frame: it receives every property-change event, supplies the box group and box minimum
     * coordinates, and answers getCanvasArea.
     */
    private final MainFrame parentFrame;

    /**
     * Zoom anchor codes accepted by setZoomType, which allows only the closed range
     * LEFT_TOP..BOX_MID, that is 1 to 6.
     */
    public static final int LEFT_TOP = 1;
    public static final int RIGHT_TOP = 2;
    public static final int LEFT_BOTTOM = 3;
    public static final int RIGHT_BOTTOM = 4;
    public static final int CANVAS_MID = 5;
    public static final int BOX_MID = 6;

    /**
     * Stays -1 only until the constructor runs; it then holds the parsed system property or
     * LEFT_TOP.
     */
    private int zoomType = -1;

    /**
     * Logical canvas size at zoom 1.0; getCanvasWidth and getCanvasHeight scale it by zoomFactor.
     */
    private int originalWidth;
    private int originalHeight;

    /**
     * Kept at half the original size by the size setters, while setCenterX and setCenterY can
     * instead grow the size to fit a new centre.
     */
    private int centerX = -1;
    private int centerY = -1;

    private int visibleWidth = -1;
    private int visibleHeight = -1;

    private int canvasWidth = -1;
    private int canvasHeight = -1;

    private int canvasLeft = -1;
    private int canvasTop = -1;

    /**
     * Current zoom as a fraction, where 1.0 means 100 percent; zoom(int) sets it to amount / 100.
     */
    private float zoomFactor = 1.0f;

    /**
     * Static, so a single value is shared by every CanvasPanel instance.
     */
    public static EditorBox focusedEditor = null;

    /**
     * Event channel whose only registered listener is the frame passed to the constructor.
     */
    private PropertyChangeSupport pSupport = null;

    /**
     * True from a plain left-button press until the left-button release; while it is set, drag
     * events pan the boxes and the grid is not painted.
     */
    private boolean isDragging = false;

    /**
     * Set once a drag event has actually moved the boxes; on release it decides whether the grid
     * offset is applied and whether UPDATE_MAP is fired.
     */
    private boolean isDragged = false;

    private int currentX = 0;
    private int currentY = 0;

    private int startX = 0;
    private int startY = 0;

    /**
     * Pointer position at the previous drag step, so each drag event moves the boxes only by the
     * change since then.
     */
    private int dragX = 0;
    private int dragY = 0;

    /**
     * Created lazily the first time the pointer leaves the panel during a pan.
     */
    private CanvasAutoscroller scroller = null;

    private boolean isEdited = false;

    /**
     * Grid pitch in pixels; a value of 1 or less disables both grid painting and the release-time
     * offset.
     */
    private int gridSpace = 10;
    private boolean showGrid = false;

    /**
     * The frame must already be able to act as a PropertyChangeListener, because it is registered
     * before any event can fire.
     */
    public CanvasPanel(MainFrame frm) {
        super();

        parentFrame = frm;

        pSupport = new PropertyChangeSupport(this);
        pSupport.addPropertyChangeListener(frm);

        canvasLeft = 0;
        canvasTop = 0;

        // Integer.parseInt throws for a missing (null) or malformed property, so either case falls
        // back to LEFT_TOP.
        String s = System.getProperty("ih.soft.api.gdmat.app.canvas.zoom.type");
        try {
            zoomType = Integer.parseInt(s);
        } catch (Exception ex) {
            zoomType = LEFT_TOP;
        }

        int w = -1;
        int h = -1;
        // If either property is missing or malformed, both dimensions fall back to twice the
        // screen size; a valid width is then overwritten too. On a 1920x1080 screen this gives
        // 3840x2160.
        try {
            w = Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.canvas.width"));
            h = Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.canvas.height"));
        } catch (Exception ex) {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            w = 2 * d.width;
            h = 2 * d.height;
        }

        setMinimumSize(new Dimension(w, h));
        setPreferredSize(new Dimension(w, h));

        originalWidth = w;
        originalHeight = h;

        centerX = originalWidth / 2;
        centerY = originalHeight / 2;

        // Must run before the selector lines below, because initComponents is where the selector
        // is created.
        initComponents();

        // Overrides the selector colours set in initComponents with a border and tint derived from
        // the canvas grey; alpha 76 of 255 makes the fill about 30 percent opaque.
        Color c = new Color(242, 242, 242);
        selector.setBorder(new CompoundBorder(new LineBorder(c.darker()), new LineBorder(c.brighter())));
        c = c.brighter();
        selector.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 76));
    }

    @Override
    public void setBackground(Color c) {
        // Stores the colour in a system property as well, so other code reading that property sees
        // the current canvas colour.
        System.setProperty("ih.soft.api.gdmat.story.back.color", GdMatApp.getHexCode(c));
        super.setBackground(c);
        // Reads the selector, so this override works only after initComponents has assigned it;
        // initComponents creates the selector before its own setBackground call.
        selector.setBorder(new CompoundBorder(new LineBorder(c.darker()), new LineBorder(c.brighter())));
        Component[] comp = getComponents();
        for (int i = 0; i < comp.length; i++) {
            // Each EditorBox is told about the change, and boxes that follow the canvas colour
            // take it over.
            if (comp[i] instanceof EditorBox) {
                ((EditorBox) comp[i]).canvasColorChanged(c);
                if (((EditorBox) comp[i]).isSameBackgroundToCanvas()) {
                    ((EditorBox) comp[i]).setBackgroundColor(c);
                }
            }
        }
        c = c.brighter();
        selector.setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 76));
        // The value sent to listeners is the brightened tint computed just above, not the colour
        // passed in.
        firePropertyChanges("CANVAS_BACKGROUND_CHANGED", null, c);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Grid lines sit at space-1, 2*space-1 and so on. For example, space 10 on a 25-pixel-wide
        // panel gives vertical lines at x = 9 and x = 19.
        if (isShowingGrid()) {
            int space = getGridSpacing();
            if ((!isDragging()) && (space > 1)) {
                Color c = getBackground();
                g.setColor(c);
                Graphics2D g2 = (Graphics2D) g;
                LinearGradientPaint paint = null;
                int width = getWidth();
                int height = getHeight();
                for (int x = (space - 1); x < width; x += space) {
                    // The gradient spans 4 pixels with REPEAT, darker for the first half and
                    // brighter for the second, so each line is drawn as alternating 2-pixel dark
                    // and light dashes.
                    paint = new LinearGradientPaint(x, 0.0f, x, 4.0f, new float[]{0.0f, 0.5f, 0.51f, 1.0f},
                            new Color[]{c.darker(), c.darker(), c.brighter(), c.brighter()}, MultipleGradientPaint.CycleMethod.REPEAT);
                    g2.setPaint(paint);
                    g2.drawLine(x, 0, x, (height - 1));
                    paint = null;
                }
                for (int y = (space - 1); y < height; y += space) {
                    paint = new LinearGradientPaint(0.0f, y, 4.0f, y, new float[]{0.0f, 0.5f, 0.51f, 1.0f},
                            new Color[]{c.darker(), c.darker(), c.brighter(), c.brighter()}, MultipleGradientPaint.CycleMethod.REPEAT);
                    g2.setPaint(paint);
                    g2.drawLine(0, y, (width - 1), y);
                    paint = null;
                }
            }
        }
    }

    @Override
    public void printComponent(Graphics g) {
        super.printComponent(g);
    }

    @Override
    public void printBorder(Graphics g) {
        super.printBorder(g);
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDragging(boolean b) {
        isDragging = b;
    }

    /**
     * Only a true value reaches the root pane's "Window.documentModified" client property, which
     * needs the panel to be inside a window at that point; a false value changes only the local
     * flag.
     */
    public void setEdited(boolean b) {
        this.isEdited = b;
        if (b) {
            getRootPane().putClientProperty("Window.documentModified", isEdited);
        }
    }

    public void setShowGrid(boolean b) {
        showGrid = b;
        repaint();
    }

    public boolean isShowingGrid() {
        return showGrid;
    }

    public boolean isSaveNeeded() {
        return this.isEdited;
    }

    /**
     * Clears the save-needed flag only; the root pane's modified property keeps its last value.
     */
    public void discardChanges() {
        isEdited = false;
    }

    /**
     * Re-reads the size properties with the same fallback as the constructor and recentres. It
     * does not call setMinimumSize or setPreferredSize, and it does not touch the zoom.
     */
    public void reset() {
        int w = -1;
        int h = -1;
        try {
            w = Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.canvas.width"));
            h = Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.canvas.height"));
        } catch (Exception ex) {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            w = 2 * d.width;
            h = 2 * d.height;
        }
        originalWidth = w;
        originalHeight = h;

        centerX = originalWidth / 2;
        centerY = originalHeight / 2;
    }

    public void setOriginalSize(Dimension d) {
        setOriginalWidth(d.width);
        setOriginalHeight(d.height);
    }

    public void setOriginalWidth(int w) {
        originalWidth = w;
        centerX = originalWidth / 2;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalHeight(int h) {
        originalHeight = h;
        centerY = originalHeight / 2;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * The width only grows, so the centre never lies past the middle. For example, with width
     * 1000, setCenterX(700) raises the width to 1400, while setCenterX(300) leaves it at 1000.
     */
    public void setCenterX(int x) {
        centerX = x;
        if (originalWidth < (2*centerX)) {
            originalWidth = 2*centerX;
        }
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterY(int y) {
        centerY = y;
        if (originalHeight < (2*centerY)) {
            originalHeight = 2*centerY;
        }
    }

    public int getCenterY() {
        return centerY;
    }

    /**
     * Reports the panel's current component size, not the logical canvas size.
     */
    public int getVisibleWidth() {
        return getWidth();
    }

    public int getVisibleHeight() {
        return getHeight();
    }

    public Rectangle getCanvasArea() {
        return parentFrame.getCanvasArea();
    }

    public void setCanvasLeft(int left) {
        this.canvasLeft = left;
    }

    public int getCanvasLeft() {
        return canvasLeft;
    }

    public void setCanvasTop(int top) {
        this.canvasTop = top;
    }

    public int getCanvasTop() {
        return canvasTop;
    }

    /**
     * The cast truncates. For example, width 1001 at a factor of 1.5 gives 1501.5, which becomes
     * 1501.
     */
    public int getCanvasWidth() {
        return (int) (originalWidth * zoomFactor);
    }

    public int getCanvasHeight() {
        return (int) (originalHeight * zoomFactor);
    }

    /**
     * PropertyChangeSupport skips an event whose old and new values are equal and non-null. Every
     * call in this class passes either a null old value or false/true, so each of these events is
     * delivered.
     */
    public void firePropertyChanges(String name, Object oldVal, Object newVal) {
        if (pSupport != null) {
            pSupport.firePropertyChange(name, oldVal, newVal);
        }
    }

    /**
     * The amount is a percentage from 2 to 400. Out-of-range values throw before any state
     * changes; 150, for example, sets the factor to 1.5.
     */
    public void zoom(int amount) {
        if ((amount < 2) || (amount > 400)) {
            throw new ZoomException("amount must be within the range 2 to 400");
        }
        float f = zoomFactor;
        zoomFactor = amount / 100.0f;
        // The factor has already been stored at this point, so an unchanged value returns without
        // touching any box or layout.
        if (f == zoomFactor) {
            return;
        }
        Component[] comp = getComponents();
        if (comp != null) {
            for (int i = 0; i < comp.length; i++) {
                if (comp[i] != null) {
                    if (comp[i] instanceof Box) {
                        if (comp[i].isVisible()) {
                            Box b = (Box) (comp[i]);
                            // Each visible Box scales itself, using the current zoom type as its
                            // anchor; hidden boxes are skipped.
                            b.zoom(amount, getZoomType());
                        }
                    }
                }
            }
        }
        // Validating the parent lets its layout pick up the new box sizes; without a parent the
        // panel validates itself.
        if (getParent() != null) {
            getParent().validate();
        } else {
            this.validate();
        }
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Re-anchors every visible Box and records the type as a system property, so the next
     * CanvasPanel constructed reads the same type.
     */
    public void setZoomType(int type) {
        if ((type < LEFT_TOP) || (type > BOX_MID)) {
            throw new IllegalArgumentException("Invalid zoom type");
        }
        zoomType = type;
        Component[] comp = getComponents();
        if (comp != null) {
            for (int i = 0; i < comp.length; i++) {
                if (comp[i] != null) {
                    if (comp[i] instanceof Box) {
                        if (comp[i].isVisible()) {
                            Box b = (Box) (comp[i]);
                            b.locateBoxOnCanvas(getZoomType());
                        }
                    }
                }
            }
        }
        System.setProperty("ih.soft.api.gdmat.app.canvas.zoom.type", "" + type);
    }

    public int getZoomType() {
        return zoomType;
    }

    public void setGridSpacing(int space) {
        gridSpace = space;
        repaint();
    }

    public int getGridSpacing() {
        return gridSpace;
    }

    private void initComponents() {
        // The selector fills its background by hand and then paints its border. Because it is
        // marked non-opaque, a translucent background lets the boxes underneath show through.
        selector = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                Color oldColor = g.getColor();
                Graphics2D g2 = (Graphics2D) g;
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
                paintBorder(g2);
                g2.setColor(oldColor);
            }
        };

        // This runs the overridden setBackground, which is why the selector had to be created
        // first.
        setBackground(new Color(242, 242, 242));
        setName("Form"); // NOI18N
        setOpaque(true);
        addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            @Override
            public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
                formMouseWheelMoved(evt);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                formMouseEntered(evt);
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        addContainerListener(new java.awt.event.ContainerAdapter() {
            @Override
            public void componentAdded(java.awt.event.ContainerEvent evt) {
                formComponentAdded(evt);
            }

            @Override
            public void componentRemoved(java.awt.event.ContainerEvent evt) {
                formComponentRemoved(evt);
            }
        });
        addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }

            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                formKeyReleased(evt);
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                formKeyTyped(evt);
            }
        });

        selector.setBackground(new Color(255, 255, 255));
        selector.setBorder(javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createLineBorder(new Color(0, 0, 0)),
                javax.swing.BorderFactory.createLineBorder(new Color(255, 255, 255))));
        selector.setName("selector"); // NOI18N
        selector.setOpaque(false);
        selector.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                selectorComponentResized(evt);
            }
        });

        // Zero bounds keep the selector invisible until something resizes it. The DRAG_LAYER
        // places it above the boxes on the default layer.
        selector.setBounds(0, 0, 0, 0);
        add(selector, JLayeredPane.DRAG_LAYER);
    }

    /**
     * Each EditorBox removal is reported to the frame with the box as the new value and marks the
     * document edited. Any exception is logged instead of escaping the Swing event dispatch.
     */
    private void formComponentRemoved(java.awt.event.ContainerEvent evt) {
        try {
            if (evt.getChild() instanceof EditorBox) {
                EditorBox box = (EditorBox) (evt.getChild());
                firePropertyChanges("REMOVE_BOX", null, box);
                setEdited(true);
            }
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
    }

    private void formMouseClicked(java.awt.event.MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        // Clicks made with any modifier key held are ignored.
        if (evt.isControlDown() || evt.isAltDown() || evt.isAltGraphDown() || evt.isMetaDown() || evt.isShiftDown()) {
            // do nothing
        } else {
            switch (evt.getButton()) {
                case java.awt.event.MouseEvent.BUTTON1:
                    // Clears the selection through the first visible Box found and then stops, so
                    // only that one box's group is cleared. FOCUS_CLEAR is fired even when the
                    // panel has no boxes.
                    Component[] comp = getComponents();
                    if (comp != null) {
                        for (int i = 0; i < comp.length; i++) {
                            if (comp[i] != null) {
                                if (comp[i] instanceof Box) {
                                    if (comp[i].isVisible()) {
                                        Box b = (Box) (comp[i]);
                                        b.getBoxGroup().clearSelection();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    firePropertyChanges("FOCUS_CLEAR", false, true);
                    break;
            }
        }
    }

    private void formMousePressed(java.awt.event.MouseEvent evt) {
        // The popup trigger is tested before isEnabled, so SHOW_PREFERENCE is fired even on a
        // disabled canvas. Which of press or release is the trigger depends on the platform, and
        // that is why both handlers test it.
        if (evt.isPopupTrigger()) {
            firePropertyChanges("SHOW_PREFERENCE", false, true);
        } else if (!isEnabled()) {
            return;
        } else if ((evt.getButton() == java.awt.event.MouseEvent.BUTTON1) && ((evt.getModifiers() & (MouseEvent.SHIFT_MASK + MouseEvent.CTRL_MASK + MouseEvent.META_MASK + MouseEvent.ALT_MASK)) == 0)) {
            isDragging = true;
            isDragged = false;
            startX = evt.getX();
            startY = evt.getY();
            dragX = evt.getX();
            dragY = evt.getY();
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Ends the pan; the grid offset and UPDATE_MAP apply only if a drag step actually moved the
     * boxes.
     */
    private void formMouseReleased(java.awt.event.MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            firePropertyChanges("SHOW_PREFERENCE", false, true);
        } else if (!isEnabled()) {
            return;
        } else if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1) {
            isDragging = false;
            if (isDragged) {
                int space = getGridSpacing();
                if (space > 1) {
                    int minX = parentFrame.getBoxMinimumX();
                    int minY = parentFrame.getBoxMinimumY();
                    // cX is minX+1 rounded down to a multiple of space, and dX is the remainder.
                    // For example, space 10 and minX 23 give 24/10 = 2.4, which truncates to 2, so
                    // cX = 20 and dX = 4.
                    int cX = space*(int)((((float)(minX+1))/space) + 0.0);
                    int cY = space*(int)((((float)(minY+1))/space) + 0.0);
                    int dX = (minX+1) - cX, dY = (minY+1) - cY;
                    Component[] comp = getComponents();
                    for (int i = 0; i < comp.length; i++) {
                        if (comp[i] instanceof EditorBox) {
                            if (comp[i].isVisible()) {
                                int locX = comp[i].getX();
                                int locY = comp[i].getY();
                                ((EditorBox)comp[i]).setLocation(locX - dX - EditorBox.getCornerSize(), locY - dY - EditorBox.getCornerSize());
                                ((EditorBox) comp[i]).locateBoxOnCanvas();
                            }
                        }
                    }
                    setEdited(true);
                }
            }
            // Stops autoscrolling that may have started when the pointer left the panel mid-drag.
            if (scroller != null) {
                scroller.stopScrolling();
            }
            if ((parentFrame != null) && (isDragged)) {
                parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
            }
            isDragged = false;
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void formMouseDragged(java.awt.event.MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        if (isDragging) {
            currentX = evt.getX();
            currentY = evt.getY();

            // The delta is the previous position minus the current one, and the boxes are moved by
            // its negative. A drag from x = 100 to x = 110 gives mx = -10, so every box moves 10
            // pixels right, following the pointer.
            int mx = dragX - currentX;
            int my = dragY - currentY;
            Component[] comp = getComponents();
            for (int i = 0; i < comp.length; i++) {
                if (comp[i] instanceof EditorBox) {
                    if (comp[i].isVisible()) {
                        int locX = comp[i].getX();
                        int locY = comp[i].getY();
                        ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                        ((EditorBox) comp[i]).locateBoxOnCanvas();
                    }
                }
            }
            startX = currentX;
            startY = currentY;
            // Hides the selection rectangle so it does not stay behind at stale coordinates while
            // the content moves.
            selector.setBounds(0, 0, 0, 0);
            setEdited(true);
            isDragged = true;
            if (parentFrame != null) {
                // REFRESH_MAP fires on every drag step, while UPDATE_MAP is sent only once, on
                // release.
                parentFrame.firePropertyChanges("REFRESH_MAP", false, true);
            }
            // Saving the current position makes the next drag step compute only its own increment,
            // not the total since the press.
            dragX = currentX;
            dragY = currentY;
        }
    }

    private void formMouseEntered(java.awt.event.MouseEvent evt) {
        if (scroller != null) {
            scroller.stopScrolling();
        }
    }

    private void formMouseExited(java.awt.event.MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        // Autoscroll starts only while a pan is in progress; re-entering the panel stops it again.
        if (isDragging) {
            if (scroller == null) {
                scroller = new CanvasAutoscroller();
            }
            scroller.startScrolling();
        }
    }

    /**
     * Only EditorBox additions mark the document edited, so adding other children such as the
     * selector does not.
     */
    private void formComponentAdded(ContainerEvent evt) {
        try {
            if (evt.getChild() instanceof EditorBox) {
                setEdited(true);
            }
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
    }

    private void formMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
        if (!isEnabled()) {
            return;
        }
        // Ctrl on other platforms, or Meta on a Mac, sends the wheel event to the root pane
        // instead of panning.
        if (!GdMatApp.isMac()) {
            if (evt.isControlDown()) {
                getRootPane().dispatchEvent(evt);
                return;
            }
        } else {
            if (evt.isMetaDown()) {
                getRootPane().dispatchEvent(evt);
                return;
            }
        }
        if (evt.isAltDown()) {
            // do nothing
        } else {
            // The step comes from the canvas.scroll.amount property, and a missing or malformed
            // value yields 0. With 0 the boxes stay put, yet the document is still marked edited
            // and UPDATE_MAP still fires.
            int mx = 0, my = 0, s = 0;
            try {
                s = Integer.parseInt(System.getProperty("canvas.scroll.amount"));
            } catch (Exception ex) {
                s = 0;
            }
            // Panning is vertical by default. For example, 3 units at an amount of 5 gives my =
            // 15, which moves every box up 15 pixels.
            my = evt.getUnitsToScroll() * s;
            Component[] comp = getComponents();
            for (int i = 0; i < comp.length; i++) {
                if (comp[i] instanceof EditorBox) {
                    if (comp[i].isVisible()) {
                        int locX = comp[i].getX();
                        int locY = comp[i].getY();
                        ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                        ((EditorBox) comp[i]).locateBoxOnCanvas();
                    }
                }
            }
            selector.setBounds(0, 0, 0, 0);
            setEdited(true);
            if (parentFrame != null) {
                parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
            }
        }
        // With Alt held, the same computation pans horizontally instead.
        if (evt.isAltDown()) {
            int my = 0, mx = 0, s = 0;
            try {
                s = Integer.parseInt(System.getProperty("canvas.scroll.amount"));
            } catch (Exception ex) {
                s = 0;
            }
            mx = evt.getUnitsToScroll() * s;
            Component[] comp = getComponents();
            for (int i = 0; i < comp.length; i++) {
                if (comp[i] instanceof EditorBox) {
                    if (comp[i].isVisible()) {
                        int locX = comp[i].getX();
                        int locY = comp[i].getY();
                        ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                        ((EditorBox) comp[i]).locateBoxOnCanvas();
                    }
                }
            }
            selector.setBounds(0, 0, 0, 0);
            setEdited(true);
            if (parentFrame != null) {
                parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
            }
        }
    }

    private void formKeyPressed(java.awt.event.KeyEvent evt) {
        if (!isEnabled()) {
            return;
        }
        int key = evt.getKeyCode();
        // KeyEvent codes VK_LEFT through VK_DOWN are the four contiguous arrow keys, and each key
        // moves by twice the scroll amount.
        if ((key>=KeyEvent.VK_LEFT) && (key<=KeyEvent.VK_DOWN)) {
            int my = 0, mx = 0, s = 0;
            switch (key) {
                // Left and Up use negative offsets, so the boxes move right or down. With an
                // amount of 5, Left moves every box 10 pixels right.
                case java.awt.event.KeyEvent.VK_LEFT:
                    try {
                        s = -2 * Integer.parseInt(System.getProperty("canvas.scroll.amount"));
                    } catch (Exception ex) {
                        s = 0;
                    }
                    mx = s;
                    break;
                case java.awt.event.KeyEvent.VK_UP:
                    try {
                        s = -2 * Integer.parseInt(System.getProperty("canvas.scroll.amount"));
                    } catch (Exception ex) {
                        s = 0;
                    }
                    my = s;
                    break;
                case java.awt.event.KeyEvent.VK_RIGHT:
                    try {
                        s = 2 * Integer.parseInt(System.getProperty("canvas.scroll.amount"));
                    } catch (Exception ex) {
                        s = 0;
                    }
                    mx = s;
                    break;
                case java.awt.event.KeyEvent.VK_DOWN:
                    try {
                        s = 2 * Integer.parseInt(System.getProperty("canvas.scroll.amount"));
                    } catch (Exception ex) {
                        s = 0;
                    }
                    my = s;
                    break;
            }
                    Component[] comp = getComponents();
                    for (int i = 0; i < comp.length; i++) {
                        if (comp[i] instanceof EditorBox) {
                            if (comp[i].isVisible()) {
                                int locX = comp[i].getX();
                                int locY = comp[i].getY();
                                ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                                ((EditorBox) comp[i]).locateBoxOnCanvas();
                            }
                        }
                    }
                    selector.setBounds(0, 0, 0, 0);
                    setEdited(true);
                    if (parentFrame != null) {
                        parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
                    }
        } else if ((key>=KeyEvent.VK_PAGE_UP) && (key<=KeyEvent.VK_PAGE_DOWN)) {
            if (!GdMatApp.isMac()) {
                if (!evt.isControlDown()) {
                    //scroll canvas vertically
            int mx = 0, my = 0;
            // Page Up gives a negative offset, so the boxes move down by the panel height,
            // revealing content above.
            my = (key==KeyEvent.VK_PAGE_UP?-1:1)*getHeight();
                    Component[] comp = getComponents();
                    for (int i = 0; i < comp.length; i++) {
                        if (comp[i] instanceof EditorBox) {
                            if (comp[i].isVisible()) {
                                int locX = comp[i].getX();
                                int locY = comp[i].getY();
                                ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                                ((EditorBox) comp[i]).locateBoxOnCanvas();
                            }
                        }
                    }
                    selector.setBounds(0, 0, 0, 0);
                    setEdited(true);
                    if (parentFrame != null) {
                        parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
            }
                } else {
                    //scroll canvas horizontally
            int mx = 0, my = 0;
            mx = (key==KeyEvent.VK_PAGE_UP?-1:1)*getWidth();
                    Component[] comp = getComponents();
                    for (int i = 0; i < comp.length; i++) {
                        if (comp[i] instanceof EditorBox) {
                            if (comp[i].isVisible()) {
                                int locX = comp[i].getX();
                                int locY = comp[i].getY();
                                ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                                ((EditorBox) comp[i]).locateBoxOnCanvas();
                            }
                        }
                    }
                    selector.setBounds(0, 0, 0, 0);
                    setEdited(true);
                    if (parentFrame != null) {
                        parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
                    }
                }
            } else {
                // Same as the branch above, with Meta taking the place of Ctrl as the modifier
                // that switches to horizontal paging.
                if (!evt.isMetaDown()) {
                    //scroll canvas vertically
            int mx = 0, my = 0;
            my = (key==KeyEvent.VK_PAGE_UP?-1:1)*getHeight();
                    Component[] comp = getComponents();
                    for (int i = 0; i < comp.length; i++) {
                        if (comp[i] instanceof EditorBox) {
                            if (comp[i].isVisible()) {
                                int locX = comp[i].getX();
                                int locY = comp[i].getY();
                                ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                                ((EditorBox) comp[i]).locateBoxOnCanvas();
                            }
                        }
                    }
                    selector.setBounds(0, 0, 0, 0);
                    setEdited(true);
                    if (parentFrame != null) {
                        parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
                    }
                } else {
                    //scroll canvas horizontally
                    int mx = 0, my = 0;
                    mx = (key==KeyEvent.VK_PAGE_UP?-1:1)*getWidth();
                    Component[] comp = getComponents();
                    for (int i = 0; i < comp.length; i++) {
                        if (comp[i] instanceof EditorBox) {
                            if (comp[i].isVisible()) {
                                int locX = comp[i].getX();
                                int locY = comp[i].getY();
                                ((EditorBox)comp[i]).setLocation(locX - mx, locY - my);
                                ((EditorBox) comp[i]).locateBoxOnCanvas();
                            }
                        }
                    }
                    selector.setBounds(0, 0, 0, 0);
                    setEdited(true);
                    if (parentFrame != null) {
                        parentFrame.firePropertyChanges("UPDATE_MAP", false, true);
                    }
                }
            }
        }
    }

    /**
     * Releasing Ctrl, or Meta on a Mac, turns off multi-selection in the frame's box group. This
     * handler does not check isEnabled.
     */
    private void formKeyReleased(java.awt.event.KeyEvent evt) {
        int key = evt.getKeyCode();
        BoxGroup boxGroup = parentFrame.getBoxGroup();
        if (!GdMatApp.isMac()) {
            if (key == java.awt.event.KeyEvent.VK_CONTROL) {
                if (boxGroup != null) {
                    boxGroup.setMultiSelectionEnabled(false);
                }
            }
        } else {
            if (key == java.awt.event.KeyEvent.VK_META) {
                if (boxGroup != null) {
                    boxGroup.setMultiSelectionEnabled(false);
                }
            }
        }
    }

    private void formKeyTyped(java.awt.event.KeyEvent evt) {
    }

    private void selectorComponentResized(java.awt.event.ComponentEvent evt) {
    }

    /**
     * Swing timer that repeats while the pointer is outside the panel during a pan, with delays
     * taken from the desktop drag-and-drop autoscroll settings.
     */
    private class CanvasAutoscroller implements ActionListener {

        /**
         * Both delays default to 100 ms and are replaced only when the desktop property exists and
         * is an Integer; otherwise the cast or unboxing fails and the exception is swallowed.
         */
        private Timer timer = null;
        private int delay = 100;
        private int initial = 100;
        private boolean initiated = false;

        CanvasAutoscroller() {
            Toolkit t = Toolkit.getDefaultToolkit();
            try {
                initial = ((Integer) (t.getDesktopProperty("DnD.Autoscroll.initialDelay"))).intValue();
            } catch (Exception e) {
            }
            try {
                delay = ((Integer) (t.getDesktopProperty("DnD.Autoscroll.interval"))).intValue();
            } catch (Exception e) {
            }
            timer = new Timer(delay, this);
            timer.setActionCommand("CanvasAutoscroller");
            timer.setInitialDelay(initial);
            // Coalescing merges queued ticks into a single event if the event thread falls behind.
            timer.setCoalesce(true);
            timer.setRepeats(true);
        }

        /**
         * A running timer is stopped first. The first call uses start so the initial delay
         * applies, and later calls use restart.
         */
        private void startScrolling() {
            if (timer != null) {
                if (timer.isRunning()) {
                    timer.stop();
                }
            }
            if (initiated) {
                timer.restart();
            } else {
                initiated = true;
                timer.start();
            }
        }

        private void stopScrolling() {
            if (timer != null) {
                timer.stop();
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }
    /**
     * Translucent selection rectangle kept in the drag layer; the pan and scroll handlers collapse
     * it to zero size.
     */
    private JPanel selector;
}
