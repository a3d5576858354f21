/*
 * Implements a rich-text box on the canvas as a panel whose only child is the editor pane, laid
 * inside a fixed margin where handles are drawn and the mouse moves or resizes the box. Geometry
 * runs two ways: zoom and the original-bounds setters derive the shown bounds through
 * updateBounds, while a drag or any other outside setBounds works the original bounds back through
 * locateBoxOnCanvas, and the laying flag tells the two apart. Each document change marks the box
 * edited, feeds its undo manager and shifts the link table so every range stays on its text, with
 * the table change joined to the text's undo step. Selection goes through the box group when one
 * is set, and content leaves the box as RTF or as an HTML fragment.
 */
package ih.soft.app.gui.component;

import ih.soft.api.text.rtf.RtfEditorKit;
import ih.soft.api.text.sto.Box;
import ih.soft.api.text.sto.Group;
import ih.soft.api.text.undo.CompoundUndoManager;
import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.MainFrame;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoableEdit;

/**
 * A text box on the canvas. The component is the drawn box plus a margin of getCornerSize() on
 * each side, where the handles of a selected box are painted and where it is moved and resized.
 * The original (100 %) bounds are kept apart from the shown ones, which follow the zoom about the
 * anchor of the zoom type.
 */
public class EditorBox extends JPanel implements Box {

    /**
     * Width in pixels of the margin on each side of the drawn box; each handle is a square of this
     * size, and getHandle treats twice this distance from a corner as a resize zone.
     */
    private static final int CORNER_SIZE = 6;
    /**
     * Shared by every box and never reset; each run of the protected constructor, cloneBox
     * included, takes the next value, so the first box gets index 1.
     */
    private static int boxCounter = 0;
    /**
     * The main window holding the canvas; null for a box made outside it (TestFrame).
     */
    MainFrame parentFrame;
    /**
     * Set by the constructor before initComponents runs; setOpaque checks it for null because a
     * call could come before the constructor assigns it.
     */
    protected final JEditorPane editorPane;
    private final CompoundUndoManager undoMngr = new CompoundUndoManager();
    /**
     * Maps a [start, end) character range of the text to its link address. The pane's link-table
     * client property holds this same instance, so the table is only changed in place with clear
     * and putAll and is never replaced.
     */
    private final Hashtable<Box.Range, String> linkTable = new Hashtable<Box.Range, String>();
    /**
     * When set, selection changes go through the group, which calls back into setSelected; null
     * for a box that selects itself.
     */
    private BoxGroup boxGroup = null;
    private Group group = new Group();
    private boolean selected = false;
    private boolean edited = false;
    private boolean dragging = false;
    /**
     * True only while updateBounds calls setBounds, so that the override does not work the
     * original bounds back from bounds that were just derived from them.
     */
    private boolean laying = false;
    /** The last press into the text held Ctrl (Cmd on Mac): its click sets the selection. */
    private boolean shortcutPressed = false;
    private boolean sameBackground = false;
    private Color backgroundColor = Color.WHITE;
    private Color borderColor = Color.BLACK;
    private BufferedImage backgroundImage = null;
    private int borderWidth = 1;
    private int zIndex = 0;
    /**
     * Stays -1 until a caller sets it; unrelated to index, which comes from the counter.
     */
    private int boxIndex = -1;
    private int index;
    /**
     * Bounds of the whole component, margin included, at 100 % zoom and before the zoom anchor
     * shifts them; the shown bounds are always derived from these.
     */
    private int originalX, originalY, originalWidth, originalHeight;
    private int zoomAmount = 100;
    /**
     * zoomAmount divided by 100, so 150 gives 1.5; setBounds divides by it and updateBounds
     * multiplies by it.
     */
    private float zoomFactor = 1f;
    private int zoomType = CanvasPanel.LEFT_TOP;
    private boolean hFlip, vFlip, clockwise, counterClockwise;
    private double rotation = 0;
    private int transparency = 100;
    /**
     * Handle taken by the last left press, numbered as getHandle numbers them, except that 0
     * becomes 1.
     */
    private int dragMode = 0;
    /**
     * Pointer position on screen at the press; null when no press is in progress, which makes drag
     * events do nothing.
     */
    private Point dragStart = null;
    /**
     * Component bounds at the press; each drag step applies the total offset to these instead of
     * adding up small steps.
     */
    private Rectangle dragBounds = null;

    /**
     * Creates an empty text box of the main window frm.
     */
    public EditorBox(MainFrame frm) {
        // setEditorKit gives the pane a fresh document from the new kit, so watchDocument has to
        // come after it or its listeners would sit on the document that was just replaced.
        this(frm, new JTextPane());
        editorPane.setEditorKit(new RtfEditorKit());
        editorPane.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                // Focus arrives on the press, before the click, so editorPaneFocusGained reads
                // this flag to leave selection to the shortcut click.
                shortcutPressed = isMenuShortcutDown(evt);
            }

            @Override
            public void mouseClicked(MouseEvent evt) {
                editorPaneMouseClicked(evt);
            }
        });
        watchDocument();
    }

    /**
     * Lets a subclass supply its own pane. It neither sets a kit nor calls watchDocument, so a
     * subclass must call watchDocument itself once its document is final.
     */
    protected EditorBox(MainFrame frm, JEditorPane pane) {
        parentFrame = frm;
        editorPane = pane;
        index = ++boxCounter;
        setName("EditorBox" + index);
        initComponents();
    }

    private void initComponents() {
        // With no layout manager, the overridden doLayout alone places the pane inside the margin.
        setLayout(null);
        setOpaque(false);
        editorPane.setName("editorPane"); // NOI18N
        editorPane.setBorder(new LineBorder(borderColor, borderWidth));
        editorPane.putClientProperty("link-table", linkTable);
        // Snapshot and restore of the link table for the StateEdit in moveLinks: storeState copies
        // the table under the key links, and restoreState puts that copy back, so the ranges
        // return to how they stood before or after a text edit.
        editorPane.putClientProperty("link-state", new StateEditable() {

            public void storeState(Hashtable<Object, Object> state) {
                state.put("links", new Hashtable<Box.Range, String>(linkTable));
            }

            public void restoreState(Hashtable<?, ?> state) {
                Object links = state.get("links");
                if (links != null) {
                    linkTable.clear();
                    // The cast holds because only storeState puts a value under this key.
                    linkTable.putAll((Map<Box.Range, String>) links);
                }
            }
        });
        add(editorPane);
        // One adapter serves both listener kinds: presses, drags and releases on the margin move
        // and resize the box, and moves pick the cursor.
        MouseAdapter mouse = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                formMouseReleased(evt);
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
                formMouseEntered(evt);
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                formMouseMoved(evt);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        // Mouse events over the text reach the editor pane rather than the panel, so entering the
        // text is forwarded to the same handler as entering the margin.
        editorPane.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                formMouseEntered(evt);
            }
        });
        editorPane.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                editorPaneFocusGained(evt);
            }
        });
    }

    /**
     * Marks the box edited on every change of its document, whoever makes it, and collects the
     * document's edits in the box's undo manager.
     */
    protected final void watchDocument() {
        Document doc = editorPane.getDocument();
        // The manager receives each undoable edit of this document, after the document listeners
        // below have run for it.
        doc.addUndoableEditListener(undoMngr);
        doc.addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                setEdited(true);
                moveLinks(e);
            }

            public void removeUpdate(DocumentEvent e) {
                setEdited(true);
                moveLinks(e);
            }

            public void changedUpdate(DocumentEvent e) {
                setEdited(true);
            }
        });
    }

    /**
     * Keeps the link ranges on their text: a range after the edit shifts by its length, one the
     * edit cuts into shrinks or grows with it, one whose text it removes is dropped. A StateEdit
     * of the table, holding the text edit, is the edit's undo step; the undo and redo of a text
     * edit reach the listeners as events of another kind than DefaultDocumentEvent and are left
     * to it.
     */
    private void moveLinks(DocumentEvent e) {
        if (!(e instanceof AbstractDocument.DefaultDocumentEvent)) {
            return;
        }
        // n is the signed change in length: +4 for four characters inserted at o, -3 for three
        // removed.
        int o = e.getOffset(), n = e.getType() == DocumentEvent.EventType.INSERT ? e.getLength() : -e.getLength();
        Hashtable<Box.Range, String> moved = new Hashtable<Box.Range, String>();
        for (Map.Entry<Box.Range, String> link : linkTable.entrySet()) {
            int s = link.getKey().getStart(), t = link.getKey().getEnd();
            // Inserting 4 at offset 5 turns [5, 9) into [9, 13), because its start is not below
            // the offset, and leaves [2, 5) alone, because its end is not above the offset.
            if (n > 0) {
                // Text typed at a link's start goes before it, at its end after it.
                s += s >= o ? n : 0;
                t += t > o ? n : 0;
            } else {
                // Each bound moves back by the removed length, but never past the offset. Removing
                // 3 at offset 10 turns [8, 12) into [8, 10), turns [11, 12) into [10, 10), which
                // is dropped below, and turns [20, 25) into [17, 22).
                s -= Math.min(-n, Math.max(0, s - o));
                t -= Math.min(-n, Math.max(0, t - o));
            }
            if (s < t) {
                moved.put(new Box.Range(s, t), link.getValue());
            }
        }
        // Hashtable equality compares the entries, so an edit that moves no link posts no extra
        // undo step.
        if (!moved.equals(linkTable)) {
            // The StateEdit constructor stores the table's current state at once, and end stores
            // the new one, so the table has to change between the two calls.
            StateEdit edit = new StateEdit((StateEditable) editorPane.getClientProperty("link-state")) {
                private UndoableEdit text = null;

                /**
                 * Takes in the text edit, which the document posts next, wrapped in another event.
                 */
                @Override
                public boolean addEdit(UndoableEdit anEdit) {
                    // DefaultDocumentEvent is both a DocumentEvent and an UndoableEdit. When the
                    // text edit is offered to this step, returning true takes it in; any later
                    // edit is refused and stays a step of its own.
                    if (text == null && anEdit instanceof DocumentEvent) {
                        text = anEdit;
                        return true;
                    }
                    return false;
                }

                @Override
                public void undo() {
                    // The text goes back first and the table afterwards, so the restored ranges
                    // sit on the text they were measured against.
                    if (text != null) {
                        text.undo();
                    }
                    super.undo();
                }

                @Override
                public void redo() {
                    if (text != null) {
                        text.redo();
                    }
                    super.redo();
                }
            };
            // Changes the shared instance in place, so the pane's link-table property follows.
            setLinkTable(moved);
            edit.end();
            // Posted straight to the manager as an edit from the pane, before the document posts
            // the text edit itself.
            undoMngr.undoableEditHappened(new UndoableEditEvent(editorPane, edit));
        }
    }

    public static int getCornerSize() {
        return CORNER_SIZE;
    }

    @Override
    public void doLayout() {
        // The pane fills the component minus the margin on every side; the max keeps the size at
        // zero or above for a component narrower or shorter than two margins.
        editorPane.setBounds(CORNER_SIZE, CORNER_SIZE, Math.max(0, getWidth() - 2 * CORNER_SIZE),
                Math.max(0, getHeight() - 2 * CORNER_SIZE));
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            // The margin shows the canvas; the editor pane paints the box itself.
            g.setColor(getParent() != null ? getParent().getBackground() : getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // For a 100x60 component, w=94 and h=54: the gray frame runs through the middle of the
        // margin from (3,3), and the four 6x6 handles fill the margin's corners at (0,0), (94,0),
        // (0,54) and (94,54).
        if (selected) {
            int w = getWidth() - CORNER_SIZE, h = getHeight() - CORNER_SIZE;
            g.setColor(Color.GRAY);
            g.drawRect(CORNER_SIZE / 2, CORNER_SIZE / 2, w, h);
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, 0, CORNER_SIZE, CORNER_SIZE);
            g.fillRect(w, 0, CORNER_SIZE, CORNER_SIZE);
            g.fillRect(0, h, CORNER_SIZE, CORNER_SIZE);
            g.fillRect(w, h, CORNER_SIZE, CORNER_SIZE);
        }
    }

    @Override
    public void setOpaque(boolean b) {
        // The pane follows the panel, so the fill of the drawn box appears or disappears together
        // with the margin's.
        super.setOpaque(b);
        if (editorPane != null) {
            editorPane.setOpaque(b);
            repaint();
        }
    }

    // ---------------------------------------------------------------- geometry and zoom

    /**
     * The fixed point of a zoom of the given type, in canvas coordinates.
     */
    private Point getAnchor(int type) {
        Container c = getParent();
        // With no parent, w and h are 0, so every zoom type anchors at the origin.
        int w = c == null ? 0 : c.getWidth(), h = c == null ? 0 : c.getHeight();
        switch (type) {
            case CanvasPanel.RIGHT_TOP:
                return new Point(w, 0);
            case CanvasPanel.LEFT_BOTTOM:
                return new Point(0, h);
            case CanvasPanel.RIGHT_BOTTOM:
                return new Point(w, h);
            case CanvasPanel.CANVAS_MID:
                return new Point(w / 2, h / 2);
            default:
                return new Point(0, 0);
        }
    }

    /**
     * Shows the box where its original bounds fall at the current zoom and zoom type. The margin
     * keeps its size; the drawn box is scaled.
     */
    protected void updateBounds() {
        // Example at 150 % about LEFT_TOP (anchor 0,0): original bounds (100,50,112,62) give
        // bw=150 and bh=75, bx=round(106*1.5)=159 and by=round(56*1.5)=84, so the component goes
        // to (153,78,162,87).
        int c = CORNER_SIZE;
        int bw = Math.round((originalWidth - 2 * c) * zoomFactor);
        int bh = Math.round((originalHeight - 2 * c) * zoomFactor);
        int bx, by;
        // About the box's own middle the centre stays fixed: the same box gets
        // bx=106+(100-150)/2=81 and by=56+(50-75)/2=44, so the component goes to (75,38,162,87).
        if (zoomType == CanvasPanel.BOX_MID) {
            bx = originalX + c + ((originalWidth - 2 * c) - bw) / 2;
            by = originalY + c + ((originalHeight - 2 * c) - bh) / 2;
        } else {
            Point a = getAnchor(zoomType);
            bx = a.x + Math.round((originalX + c - a.x) * zoomFactor);
            by = a.y + Math.round((originalY + c - a.y) * zoomFactor);
        }
        // The finally block clears the flag even when setBounds throws, so a later outside
        // setBounds still updates the original bounds.
        laying = true;
        try {
            setBounds(bx - c, by - c, bw + 2 * c, bh + 2 * c);
        } finally {
            laying = false;
        }
        revalidate();
        repaint();
    }

    /**
     * Bounds set from outside (a move, a resize, TestFrame) become the box's place: the original
     * bounds are worked back from them.
     */
    @Override
    public void setBounds(int x, int y, int w, int h) {
        // Worked out before super.setBounds, since afterwards getWidth and getHeight already
        // return w and h.
        boolean resized = (w != getWidth()) || (h != getHeight());
        super.setBounds(x, y, w, h);
        if (!laying) {
            if (resized) {
                // Only the drawn box is divided by the zoom and the margin is added back unscaled:
                // w=162 at 1.5 gives round(150/1.5)+12=112.
                originalWidth = Math.round((w - 2 * CORNER_SIZE) / zoomFactor) + 2 * CORNER_SIZE;
                originalHeight = Math.round((h - 2 * CORNER_SIZE) / zoomFactor) + 2 * CORNER_SIZE;
                // Lays the pane out now for the new size rather than waiting for the next
                // validation.
                doLayout();
            }
            // Runs on a pure move too, so the new place survives the next zoom.
            locateBoxOnCanvas();
        }
    }

    /**
     * amount is in percent; type picks the fixed point as getAnchor and updateBounds read it.
     */
    public void zoom(int amount, int type) {
        zoomAmount = amount;
        zoomFactor = amount / 100f;
        zoomType = type;
        updateBounds();
    }

    public int getZoomAmount() {
        return zoomAmount;
    }

    public void setZoomFactor(float factor) {
        // Does not relay the box; the shown bounds stay until updateBounds or zoom runs. A factor
        // of 1.25 records 125 %.
        zoomFactor = factor;
        zoomAmount = Math.round(factor * 100);
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    public void locateBoxOnCanvas() {
        locateBoxOnCanvas(zoomType);
    }

    /**
     * Works the original location back from where the box is shown now, so the next zoom of the
     * given type keeps it in place.
     */
    public void locateBoxOnCanvas(int type) {
        // Also makes type the zoom type that later calls to updateBounds use.
        zoomType = type;
        int c = CORNER_SIZE;
        if (type == CanvasPanel.BOX_MID) {
            // Undoes the centring in updateBounds: shown at (75,38,162,87) with original size
            // 112x62 gives 75+(162-112)/2=100 and 38+(87-62)/2=50.
            originalX = getX() + (getWidth() - originalWidth) / 2;
            originalY = getY() + (getHeight() - originalHeight) / 2;
        } else {
            Point a = getAnchor(type);
            // Undoes the anchored scaling: a shown x of 153 at 1.5 about the origin gives
            // round(159/1.5)-6=100.
            originalX = a.x + Math.round((getX() + c - a.x) / zoomFactor) - c;
            originalY = a.y + Math.round((getY() + c - a.y) / zoomFactor) - c;
        }
    }

    public int getBoxX() {
        // The drawn box's left edge, past the margin; the three getters below work the same way.
        return getX() + CORNER_SIZE;
    }

    public int getBoxY() {
        return getY() + CORNER_SIZE;
    }

    public int getBoxWidth() {
        return getWidth() - 2 * CORNER_SIZE;
    }

    public int getBoxHeight() {
        return getHeight() - 2 * CORNER_SIZE;
    }

    /**
     * The drawn box's place as laid out for the centred zoom, which is where it is shown.
     */
    public int getBoxCenterX() {
        return getBoxX();
    }

    public int getBoxCenterY() {
        return getBoxY();
    }

    /**
     * The drawn box's place as laid out for the zoom about its middle, which is where it is shown.
     */
    public int getBoxMidX() {
        return getBoxX();
    }

    public int getBoxMidY() {
        return getBoxY();
    }

    /**
     * Each original setter relays the box at once; this one sets both coordinates with a single
     * updateBounds call, while setOriginalX then setOriginalY would call it twice.
     */
    public void setOriginalLocation(Point p) {
        originalX = p.x;
        originalY = p.y;
        updateBounds();
    }

    public Point getOriginalLocation() {
        return new Point(originalX, originalY);
    }

    public void setOriginalX(int x) {
        originalX = x;
        updateBounds();
    }

    public int getOriginalX() {
        return originalX;
    }

    public void setOriginalY(int y) {
        originalY = y;
        updateBounds();
    }

    public int getOriginalY() {
        return originalY;
    }

    public void setOriginalDimension(Dimension dim) {
        originalWidth = dim.width;
        originalHeight = dim.height;
        updateBounds();
    }

    public Dimension getOriginalDimension() {
        return new Dimension(originalWidth, originalHeight);
    }

    public void setOriginalWidth(int w) {
        originalWidth = w;
        updateBounds();
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalHeight(int h) {
        originalHeight = h;
        updateBounds();
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public Rectangle getCanvasArea() {
        // Without a frame, the parent's size at the origin stands in, and without a parent an
        // empty rectangle does.
        if (parentFrame != null) {
            return parentFrame.getCanvasArea();
        }
        return getParent() == null ? new Rectangle() : new Rectangle(getParent().getSize());
    }

    public int getCanvasCenterX() {
        // Half of the parent's current size, not of getCanvasArea; zero when there is no parent.
        return getCanvasVisibleWidth() / 2;
    }

    public int getCanvasCenterY() {
        return getCanvasVisibleHeight() / 2;
    }

    public int getCanvasVisibleWidth() {
        return getParent() == null ? 0 : getParent().getWidth();
    }

    public int getCanvasVisibleHeight() {
        return getParent() == null ? 0 : getParent().getHeight();
    }

    public int getCanvasWidth() {
        return getCanvasArea().width;
    }

    public int getCanvasHeight() {
        return getCanvasArea().height;
    }

    public int getCanvasX() {
        return getCanvasArea().x;
    }

    public int getCanvasY() {
        return getCanvasArea().y;
    }

    // ---------------------------------------------------------------- look

    public void setBackgroundColor(Color color) {
        // null, from an image import with a transparent background, keeps the colour but drops
        // the fill.
        if (color == null) {
            setOpaque(false);
            return;
        }
        // The stored colour is what the HTML export and copyFormatTo use; the pane only fills it
        // while opaque, and setting a colour does not turn opacity on.
        backgroundColor = color;
        editorPane.setBackground(color);
        repaint();
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The canvas colour changed; a box that shares it is given it by CanvasPanel.
     */
    public void canvasColorChanged(Color c) {
        // Only repaints; the stored colour stays as it is.
        repaint();
    }

    public void setSameBackgroundToCanvas(boolean e) {
        // The flag is recorded in every case, but the parent's colour is copied only when a parent
        // exists, and only once, at this call.
        sameBackground = e;
        if (e && getParent() != null) {
            setBackgroundColor(getParent().getBackground());
        }
    }

    public boolean isSameBackgroundToCanvas() {
        return sameBackground;
    }

    public void setSameAsItem(boolean e) {
        // Same as setSameBackgroundToCanvas.
        setSameBackgroundToCanvas(e);
    }

    public void setBackgroundImage(BufferedImage image) {
        backgroundImage = image;
    }

    public BufferedImage getBackgroundImage() {
        return backgroundImage;
    }

    public void setBorderColor(Color color) {
        // Both values build the border again, since a LineBorder has no setters.
        borderColor = color;
        editorPane.setBorder(new LineBorder(borderColor, borderWidth));
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        editorPane.setBorder(new LineBorder(borderColor, borderWidth));
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Puts the box on that layer of the canvas; a higher value is in front.
     */
    public void setZIndex(int z) {
        // Stored even when the parent is not a JLayeredPane; in that case nothing else happens.
        zIndex = z;
        if (getParent() instanceof JLayeredPane) {
            JLayeredPane pane = (JLayeredPane) getParent();
            if (pane.getLayer(this) != z) {
                // The box keeps its place in its layer, and goes in front of a layer it moves to.
                pane.setLayer(this, z, 0);
            }
            // Repaints the parent so the new overlap shows at once.
            getParent().repaint();
        }
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setHorizontallyFlip(boolean e) {
        // The flip, rotation and transparency values below are stored here and carried to a clone
        // by copyFormatTo.
        hFlip = e;
    }

    public boolean isHorizontallyFlip() {
        return hFlip;
    }

    public void setVerticallyFlip(boolean e) {
        vFlip = e;
    }

    public boolean isVerticallyFlip() {
        return vFlip;
    }

    public void setRotation(double angle) {
        rotation = angle;
    }

    public double getRotation() {
        return rotation;
    }

    public void set90Clockwise(boolean e) {
        clockwise = e;
    }

    public boolean is90Clockwise() {
        return clockwise;
    }

    public void set90CounterClockwise(boolean e) {
        counterClockwise = e;
    }

    public boolean is90CounterClockwise() {
        return counterClockwise;
    }

    public void setTransparency(int t) {
        transparency = t;
    }

    public int getTransparency() {
        return transparency;
    }

    // ---------------------------------------------------------------- selection and state

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the flag first and then tells the group, which calls back here; the call back finds
     * nothing changed and returns.
     */
    public void setSelected(boolean e) {
        // Returning on no change is what ends the two-way call between the box and its group.
        if (selected == e) {
            return;
        }
        selected = e;
        if (e) {
            // Gaining selection makes this the focused editor and announces it; losing selection
            // neither clears focusedEditor nor fires anything.
            CanvasPanel.focusedEditor = this;
            firePropertyChanges("FOCUS_GAINED", null, this);
        }
        // The group is called only when its own state disagrees, so a call that starts in the
        // group does not go back to it.
        if ((boxGroup != null) && (boxGroup.isSelected(this) != e)) {
            boxGroup.setSelected(this, e);
        }
        repaint();
    }

    public void setBoxGroup(BoxGroup grp) {
        boxGroup = grp;
    }

    public BoxGroup getBoxGroup() {
        return boxGroup;
    }

    public void setGroup(Group g) {
        group = g;
    }

    public Group getGroup() {
        return group;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setEdited(boolean b) {
        // Every document change sets this to true; only a caller sets it back to false.
        edited = b;
    }

    public boolean isSaveNeeded() {
        return edited;
    }

    public CompoundUndoManager getUndoMngr() {
        return undoMngr;
    }

    public void firePropertyChanges(String name, Object oldVal, Object newVal) {
        if (parentFrame != null) {
            parentFrame.firePropertyChanges(name, oldVal, newVal);
        }
    }

    public void setBoxIndex(int idx) {
        boxIndex = idx;
    }

    public int getBoxIndex() {
        return boxIndex;
    }

    public void setIndex(int idx) {
        index = idx;
    }

    public int getIndex() {
        return index;
    }

    public int getBoxType() {
        return TEXT_TYPE;
    }

    public void setLinkTable(Hashtable table) {
        // Copies into the same instance the pane holds; null leaves the table empty.
        linkTable.clear();
        if (table != null) {
            linkTable.putAll(table);
        }
    }

    public Hashtable getLinkTable() {
        // The live table: a caller's changes to it change the box's links directly.
        return linkTable;
    }

    public JEditorPane getEditorPane() {
        return editorPane;
    }

    public int getWordCount() {
        String text = getText().trim();
        // Trimmed text split on runs of whitespace: "  one  two\nthree " gives 3. Blank text is
        // counted apart, since splitting an empty string would give one element.
        return text.isEmpty() ? 0 : text.split("\\s+").length;
    }

    private String getText() {
        // Any failure to read the text gives an empty string, so the word count becomes 0.
        try {
            Document doc = editorPane.getDocument();
            return doc.getText(0, doc.getLength());
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * True when some text of the box carries a highlight (background) colour.
     */
    public boolean isHighlightDone() {
        Document doc = editorPane.getDocument();
        if (!(doc instanceof StyledDocument)) {
            return false;
        }
        // Checks character by character and stops at the first highlighted one; an empty document
        // gives false.
        for (int i = 0; i < doc.getLength(); i++) {
            if (((StyledDocument) doc).getCharacterElement(i).getAttributes().isDefined(StyleConstants.Background)) {
                return true;
            }
        }
        return false;
    }

    public void cleanup() {
        // Drops the collected edits, then detaches the manager from the document; the document
        // listener added by watchDocument stays attached.
        undoMngr.discardAllEdits();
        editorPane.getDocument().removeUndoableEditListener(undoMngr);
        if (boxGroup != null) {
            boxGroup.remove(this);
        }
        // Clears the shared focused-editor slot only when it still points at this box.
        if (CanvasPanel.focusedEditor == this) {
            CanvasPanel.focusedEditor = null;
        }
    }

    public Box cloneBox() {
        // The public constructor gives the clone its own index, undo manager and link table.
        EditorBox box = new EditorBox(parentFrame);
        copyFormatTo(box);
        try {
            // Empties the clone's document, then reads this box's RTF into it; US-ASCII fits, as
            // getEditorContent writes 7-bit ASCII.
            box.editorPane.getDocument().remove(0, box.editorPane.getDocument().getLength());
            box.editorPane.getEditorKit().read(new ByteArrayInputStream(getEditorContent().getBytes("US-ASCII")),
                    box.editorPane.getDocument(), 0);
        } catch (Exception ex) {
            // A failure is only logged; the clone is still returned with whatever text got in.
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        // Comes after the read, because the read's insert events run moveLinks on the clone and
        // would shift ranges placed before it. The read also marks the clone edited and reaches
        // its undo manager, like any other change.
        box.setLinkTable(linkTable);
        return box;
    }

    protected void copyFormatTo(EditorBox box) {
        // Setters are used where the pane's look has to follow; plain fields are copied directly;
        // updateBounds runs last so the clone is placed from the copied original bounds.
        // Selection, groups, links and the background image are not copied here.
        box.setOpaque(isOpaque());
        box.setBackgroundColor(backgroundColor);
        box.sameBackground = sameBackground;
        box.setBorderColor(borderColor);
        box.setBorderWidth(borderWidth);
        box.zIndex = zIndex;
        box.hFlip = hFlip;
        box.vFlip = vFlip;
        box.clockwise = clockwise;
        box.counterClockwise = counterClockwise;
        box.rotation = rotation;
        box.transparency = transparency;
        box.zoomFactor = zoomFactor;
        box.zoomAmount = zoomAmount;
        box.zoomType = zoomType;
        box.originalX = originalX;
        box.originalY = originalY;
        box.originalWidth = originalWidth;
        box.originalHeight = originalHeight;
        box.updateBounds();
    }

    // ---------------------------------------------------------------- content

    /**
     * The text as RTF, written by the project's kit in 7-bit ASCII with markup characters
     * escaped, so it can stand raw inside the story's XML.
     */
    public String getEditorContent() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Document doc = editorPane.getDocument();
            // Writes with a new kit rather than the pane's own, over the whole document.
            new RtfEditorKit().write(out, doc, 0, doc.getLength());
        } catch (Exception ex) {
            // On failure the error is logged and whatever was written so far is returned, possibly
            // an empty string.
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        return out.toString();
    }

    /**
     * The box as an HTML fragment of the page exported into dir. Pictures go into a folder beside
     * the page, named from the page's base name.
     */
    public String getEditorContentInHTML(File dir) {
        // The border always matches the box; the background colour is written only when the box is
        // opaque, as it is only then drawn.
        StringBuilder html = new StringBuilder("<div style=\"margin: 10px; padding: 4px; border: ");
        html.append(borderWidth).append("px solid ").append(GdMatApp.getHexCode(borderColor));
        if (isOpaque()) {
            html.append("; background-color: ").append(GdMatApp.getHexCode(backgroundColor));
        }
        html.append(";\">\r\n");
        appendContentInHTML(html, dir);
        return html.append("</div>\r\n").toString();
    }

    protected void appendContentInHTML(StringBuilder html, File dir) {
        Document doc = editorPane.getDocument();
        Element root = doc.getDefaultRootElement();
        // The root's children are paragraphs and each paragraph's children are runs of equal
        // attributes; each paragraph becomes one p element.
        for (int p = 0; p < root.getElementCount(); p++) {
            Element para = root.getElement(p);
            html.append("<p style=\"margin: 0;\">");
            for (int r = 0; r < para.getElementCount(); r++) {
                Element run = para.getElement(r);
                AttributeSet a = run.getAttributes();
                Icon icon = StyleConstants.getIcon(a);
                // A run holding an image becomes an img tag and a run holding a LinkLabel becomes
                // an anchor; neither writes its text.
                if (icon instanceof ImageIcon) {
                    html.append(getImageInHTML(((ImageIcon) icon).getImage(), "", dir));
                    continue;
                }
                if (StyleConstants.getComponent(a) instanceof LinkLabel) {
                    LinkLabel label = (LinkLabel) StyleConstants.getComponent(a);
                    html.append("<a href=\"").append(escapeHTML(label.getLink())).append("\">")
                            .append(escapeHTML(label.getDisplay())).append("</a>");
                    continue;
                }
                String text;
                try {
                    text = doc.getText(run.getStartOffset(), run.getEndOffset() - run.getStartOffset());
                } catch (Exception ex) {
                    continue;
                }
                // Paragraph breaks are already given by the p elements, so newlines are removed
                // and a run left empty writes nothing.
                text = text.replace("\n", "");
                if (text.isEmpty()) {
                    continue;
                }
                // The link is looked up at the run's first character only, so it wraps the whole
                // run when that character is linked and none of it otherwise.
                String link = getLinkAt(run.getStartOffset());
                html.append(link == null ? "" : "<a href=\"" + escapeHTML(link) + "\">");
                html.append("<span style=\"font-family: '").append(StyleConstants.getFontFamily(a))
                        .append("'; font-size: ").append(StyleConstants.getFontSize(a)).append("pt; color: ")
                        .append(GdMatApp.getHexCode(StyleConstants.getForeground(a)));
                if (StyleConstants.isBold(a)) {
                    html.append("; font-weight: bold");
                }
                if (StyleConstants.isItalic(a)) {
                    html.append("; font-style: italic");
                }
                // With both set, only underline is written.
                if (StyleConstants.isUnderline(a) || StyleConstants.isStrikeThrough(a)) {
                    html.append("; text-decoration: ").append(StyleConstants.isUnderline(a) ? "underline" : "line-through");
                }
                if (a.isDefined(StyleConstants.Background)) {
                    html.append("; background-color: ").append(GdMatApp.getHexCode(StyleConstants.getBackground(a)));
                }
                // Superscript is taken over subscript when both are set.
                String script = StyleConstants.isSuperscript(a) ? "sup" : StyleConstants.isSubscript(a) ? "sub" : null;
                html.append(";\">").append(script == null ? "" : "<" + script + ">").append(escapeHTML(text))
                        .append(script == null ? "" : "</" + script + ">").append("</span>").append(link == null ? "" : "</a>");
            }
            html.append("</p>\r\n");
        }
    }

    /**
     * Writes the picture as a PNG file in the page's picture folder and returns its img tag.
     */
    protected String getImageInHTML(java.awt.Image image, String alt, File dir) {
        String folder = GdMatApp.getExportBaseName() + "_files";
        // The box index plus the current nanosecond count keeps file names apart between boxes and
        // between images of one box.
        File f = new File(new File(dir, folder), "image" + index + "_" + System.nanoTime() + ".png");
        try {
            f.getParentFile().mkdirs();
            // An image not yet loaded reports a size of -1, and then this throws; the error is
            // logged and the tag is still returned for the file name.
            BufferedImage img = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            img.getGraphics().drawImage(image, 0, 0, null);
            ImageIO.write(img, "png", f);
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        // The src is relative with a forward slash, so the page finds the folder beside it on any
        // system.
        return "<img src=\"" + folder + "/" + f.getName() + "\" alt=\"" + escapeHTML(alt == null ? "" : alt) + "\" />";
    }

    protected static String escapeHTML(String s) {
        // The ampersand goes first so the entities added after it are not escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- mouse

    private boolean isMenuShortcutDown(InputEvent evt) {
        return GdMatApp.isMac() ? evt.isMetaDown() : evt.isControlDown();
    }

    /**
     * 0 for the inside, 1 for the edge (move), 2 to 5 for the corner handles (resize).
     */
    private int getHandle(Point p) {
        // In a 100x60 component the corner zones are 12x12: (5,50) is bottom-left and gives 4,
        // (50,3) lies in the top margin and gives 1, and (50,30) gives 0.
        int c = 2 * CORNER_SIZE;
        boolean left = p.x < c, right = p.x >= getWidth() - c, top = p.y < c, bottom = p.y >= getHeight() - c;
        if ((left || right) && (top || bottom)) {
            return left ? (top ? 2 : 4) : (top ? 3 : 5);
        }
        return (p.x < CORNER_SIZE || p.y < CORNER_SIZE || p.x >= getWidth() - CORNER_SIZE || p.y >= getHeight() - CORNER_SIZE) ? 1 : 0;
    }

    private void selectThis(InputEvent evt) {
        // Without a group the box selects itself. With the shortcut held, the box's selection is
        // toggled with multi-selection on just for that call; a plain press selects the box unless
        // it is already the only one selected.
        if (boxGroup == null) {
            setSelected(true);
        } else if (isMenuShortcutDown(evt)) {
            boxGroup.setMultiSelectionEnabled(true);
            boxGroup.setSelected(this, !selected);
            boxGroup.setMultiSelectionEnabled(false);
        } else if (!selected || boxGroup.getSelection().length > 1) {
            boxGroup.setSelected(this, true);
        }
        CanvasPanel.focusedEditor = this;
    }

    private void formMousePressed(MouseEvent evt) {
        selectThis(evt);
        // Any button selects the box, but only the left one starts a move or resize.
        if (evt.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        dragMode = getHandle(evt.getPoint());
        // The inside of an image box forwards its presses here: it moves the box too.
        if (dragMode == 0) {
            dragMode = 1;
        }
        // Screen coordinates, because the component moves under the pointer and its own
        // coordinates would shift during the drag.
        dragStart = evt.getLocationOnScreen();
        dragBounds = getBounds();
    }

    private void formMouseDragged(MouseEvent evt) {
        if (dragStart == null) {
            return;
        }
        dragging = true;
        Point p = evt.getLocationOnScreen();
        int dx = p.x - dragStart.x, dy = p.y - dragStart.y;
        Rectangle r = new Rectangle(dragBounds);
        // Bounds smaller than 24x24 are ignored as a whole, so the box stays at the last accepted
        // bounds. Dragging the top-left handle of (100,100,80,60) by (10,5) gives (110,105,70,55).
        int min = 4 * CORNER_SIZE;
        switch (dragMode) {
            case 1:
                r.translate(dx, dy);
                break;
            case 2:
                r.setBounds(r.x + dx, r.y + dy, r.width - dx, r.height - dy);
                break;
            case 3:
                r.setBounds(r.x, r.y + dy, r.width + dx, r.height - dy);
                break;
            case 4:
                r.setBounds(r.x + dx, r.y, r.width - dx, r.height + dy);
                break;
            case 5:
                r.setSize(r.width + dx, r.height + dy);
                break;
        }
        if (r.width >= min && r.height >= min) {
            // Goes through the override with laying false, so the original bounds follow the drag.
            setBounds(r);
        }
    }

    private void formMouseReleased(MouseEvent evt) {
        // Each release ends the press; only a real drag stores the place, marks the canvas edited
        // and announces the map update.
        dragStart = null;
        if (dragging) {
            dragging = false;
            locateBoxOnCanvas();
            if (getParent() instanceof CanvasPanel) {
                ((CanvasPanel) getParent()).setEdited(true);
            }
            firePropertyChanges("UPDATE_MAP", false, true);
        }
    }

    private void formMouseMoved(MouseEvent evt) {
        int handle = getHandle(evt.getPoint());
        // Indexed by getHandle's 0 to 5.
        int[] cursors = {Cursor.DEFAULT_CURSOR, Cursor.MOVE_CURSOR, Cursor.NW_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
            Cursor.SW_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR};
        setCursor(Cursor.getPredefinedCursor(cursors[handle]));
    }

    private void formMouseEntered(MouseEvent evt) {
        // With auto select on, the pointer entering a box selects it.
        if (Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.auto.select")) && !selected) {
            if (boxGroup != null) {
                boxGroup.setSelected(this, true);
            } else {
                setSelected(true);
            }
        }
    }

    private void editorPaneFocusGained(FocusEvent evt) {
        // Focus from a shortcut press does not select through the group, leaving the click to
        // toggle; the flag is cleared so it counts only once.
        if (!selected && boxGroup != null && !shortcutPressed) {
            boxGroup.setSelected(this, true);
        }
        shortcutPressed = false;
        CanvasPanel.focusedEditor = this;
        // Fires on every focus gain, whether or not the selection changed.
        firePropertyChanges("FOCUS_GAINED", null, this);
    }

    /**
     * Ctrl+click (Cmd+click on Mac) on linked text opens its address.
     */
    private void editorPaneMouseClicked(MouseEvent evt) {
        if (!isMenuShortcutDown(evt)) {
            return;
        }
        // Turns the click point in the pane into a document offset; a shortcut click on text with
        // no link selects or toggles the box instead.
        String link = getLinkAt(editorPane.viewToModel2D(evt.getPoint()));
        if (link != null) {
            GdMatApp.browseLink(link);
            return;
        }
        selectThis(evt);
    }

    /**
     * The address of the link whose range holds the offset pos, or null.
     */
    private String getLinkAt(int pos) {
        // A linear search over the table; the end is exclusive, so the offset just past a link is
        // not part of it.
        for (Enumeration<Box.Range> e = linkTable.keys(); e.hasMoreElements();) {
            Box.Range r = e.nextElement();
            if (pos >= r.getStart() && pos < r.getEnd()) {
                return linkTable.get(r);
            }
        }
        return null;
    }
}
