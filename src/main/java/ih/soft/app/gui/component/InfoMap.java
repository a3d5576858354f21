/*
 * Draws a small, fixed 200 by 150 overview of the boxes on the canvas, scaled to fit, with a
 * red-bordered child panel marking the area currently shown. The extent is the boxes' bounding box
 * padded by 14 px, stretched to include the origin and the parent's size. updateMap recomputes the
 * extent, places the selector with the same ratios paintEditors uses, fires UPDATE_CANVAS_AREA on
 * the main frame and repaints the parent. A click is scaled back to canvas units and handed to the
 * main frame, and a finished selector drag is replayed on the canvas panel as a press, drag and
 * release. The parent must exist before updateMap or moveCurrentArea run, since both read its
 * size.
 */
package ih.soft.app.gui.component;

import ih.soft.api.text.sto.Box;
import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.MainFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class InfoMap extends JLayeredPane {

	public static final int TO_UP = 0;
	public static final int TO_DOWN = 1;
	public static final int TO_LEFT = 2;
	public static final int TO_RIGHT = 3;

	private final MainFrame mainFrame;

	/**
	 * Shared by painting and by the extent calculation; null until setMap or updateMap(Vector,
	 * Rectangle) supplies it, and while null nothing is painted and updateMap() leaves the extent
	 * alone.
	 */
	private Vector<Box> boxes = null; //Boxes on canvas

	/**
	 * Extent of the content in canvas units; the update methods reset the origin to 0,0, and the
	 * width and height are the divisors for every scale ratio.
	 */
	private int originX = -1, originY = -1;						//Original coordinate 
	private int originalWidth = -1, originalHeight = -1;		//Original size
	/**
	 * Visible area in canvas units that the selector outlines; -1 until set, except x and y, which
	 * the constructor sets to 0.
	 */
	private int currentX = -1, currentY = -1;						//current coordinate
	private int currentWidth = -1, currentHeight = -1;			//current size
	/**
	 * Set on a selector press and cleared on release; while it is set, leaving the map keeps the
	 * opaque look.
	 */
	private boolean isDragging = false;
	/**
	 * Selector location at press, used on release to measure how far the selector moved.
	 */
	private int startX = -1, startY = -1;	//Starting coordinate of drag 
	/**
	 * Offset of the pointer inside the selector at press; dragging keeps the pointer at this
	 * offset.
	 */
	private int dragX = -1, dragY = -1;       //按下的位置坐标
	/**
	 * Becomes true only after at least one drag event, so a plain press and release on the
	 * selector replays nothing on the canvas.
	 */
	private boolean isDragged = false;
	private JPanel selector;

	/**
	 * Creates new Form InfoMap
	 */
	public InfoMap(MainFrame frm) {
		mainFrame = frm;
		currentX = 0;
		currentY = 0;
		// Both start at alpha 77; the hover handlers raise them to 255, and paintEditors reuses
		// the background alpha for the boxes so they fade with the map.
		setBackground(new Color(220, 236, 247, 77));
		setBorder(new LineBorder(new Color(0, 0, 0, 77), 2));
		// Must run here because setEnabled and both update methods dereference selector.
		initComponents();
	}

	/**
	 * Set map
	 */
	public void setMap(Vector<Box> boxes, Rectangle rect, Rectangle current) {
		// Stores the list and both areas as given without recomputing the extent; the event
		// carries only the extent's size.
		this.boxes = boxes;
		currentX = current.x;
		currentY = current.y;
		currentWidth = current.width;
		currentHeight = current.height;
		originX = rect.x;
		originY = rect.y;
		originalWidth = rect.width;
		originalHeight = rect.height;
		if (mainFrame != null) {
			mainFrame.firePropertyChanges("UPDATE_CANVAS_AREA", null, new Dimension(originalWidth, originalHeight));
		}
	}

	public Vector<Box> getMap() {
		return boxes;
	}

	/**
	 * Reset map.
	 */
	public void reset() {
		// new Rectangle(1, 1) is a 1 by 1 extent at 0,0; the boxes and the current area stay as
		// they were.
		setOriginalArea(new Rectangle(1, 1));
	}

	/** 重写父方法.*/
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// Hiding the selector leaves only the boxes visible; updateMap still repositions it and
		// repaints.
		this.selector.setVisible(b);
		updateMap();
	}

	/**
	 * Get X of current showing area
	 */
	public int getCurrentX() {
		return currentX;
	}

	/**
	 * Get Y of current showing area
	 */
	public int getCurrentY() {
		return currentY;
	}

	/**
	 * Get width of current showing area
	 */
	public int getCurrentWidth() {
		return currentWidth;
	}

	/**
	 * Get height of current showing area
	 */
	public int getCurrentHeight() {
		return currentHeight;
	}

	/**
	 * Get current displaying area
	 */
	public Rectangle getCurrentArea() {
		// A new Rectangle on each call, so the caller may change it without touching this map's
		// state.
		return new Rectangle(currentX, currentY, currentWidth, currentHeight);
	}

	/**
	 * set current display area
	 */
	public void setCurrentArea(Rectangle rect) {
		currentX = rect.x;
		currentY = rect.y;
		currentWidth = rect.width;
		currentHeight = rect.height;
		// The extent grows to at least the current size, and each growth fires its own
		// UPDATE_CANVAS_AREA; the selector does not move until the next updateMap.
		if (originalWidth < currentWidth) {
			setOriginalWidth(currentWidth);
		}
		if (originalHeight < currentHeight) {
			setOriginalHeight(currentHeight);
		}

	}

	/**
	 * Get original X
	 */
	public int getOriginalX() {
		return originX;
	}

	/**
	 * Get original Y
	 */
	public int getOriginalY() {
		return originY;
	}

	/**
	 * Set original width
	 */
	public void setOriginalWidth(int width) {
		originalWidth = width;
		if (mainFrame != null) {
			mainFrame.firePropertyChanges("UPDATE_CANVAS_AREA", null, new Dimension(originalWidth, originalHeight));
		}
	}

	/**
	 * Get original width
	 */
	public int getOriginalWidth() {
		return originalWidth;
	}

	/**
	 * Set original height
	 */
	public void setOriginalHeight(int height) {
		originalHeight = height;
		if (mainFrame != null) {
			mainFrame.firePropertyChanges("UPDATE_CANVAS_AREA", null, new Dimension(originalWidth, originalHeight));
		}
	}

	/**
	 * Get original height
	 */
	public int getOriginalHeight() {
		return originalHeight;
	}

	/**
	 * Get original display space
	 */
	public Rectangle getOriginalArea() {
		return new Rectangle(originX, originY, originalWidth, originalHeight);
	}

	/**
	 * Set original display space
	 */
	public void setOriginalArea(Rectangle rect) {
		originX = rect.x;
		originY = rect.y;
		originalWidth = rect.width;
		originalHeight = rect.height;
		if (mainFrame != null) {
			mainFrame.firePropertyChanges("UPDATE_CANVAS_AREA", null, new Dimension(originalWidth, originalHeight));
		}
	}

	/**
	 * Recalculate original display space from the boxes and update map
	 */
	public void moveCurrentArea(int direction, int scrollUnit) {
		if (boxes == null) {
			return;
		}
		Box[] b = boxes.toArray(new Box[0]);
		Point p1 = minimumViewPoint(b);
		// Clamping keeps 0,0 inside the extent, so boxes lying only at positive coordinates are
		// still mapped from the canvas origin.
		if (p1.x > 0) {
			p1.x = 0;
		}
		if (p1.y > 0) {
			p1.y = 0;
		}
		Point p2 = maximumViewPoint(b);
		// The far corner is pushed to at least the parent's last pixel. Example: boxes from x 50
		// to a right edge of 300 in a 400 px parent give p1.x 36, clamped to 0, and p2.x 314,
		// raised to 399, for a width of 400.
		if (p2.x < getParent().getWidth() - 1) {
			p2.x = getParent().getWidth() - 1;
		}
		if (p2.y < getParent().getHeight() - 1) {
			p2.y = getParent().getHeight() - 1;
		}
		Rectangle rect = getViewRectFromPoints(p1, p2);
		originX = 0;
		originY = 0;
		originalWidth = rect.width;
		originalHeight = rect.height;
		updateMap();
	}

	/**
	 * Change size of current display space
	 */
	public void changeCurrentArea(Rectangle rect) {
		// Only the size changes and the position stays; updateMap then recomputes the extent and
		// resizes the selector.
		currentWidth = rect.width;
		currentHeight = rect.height;
		updateMap();
	}

	/**
	 * Update map
	 */
	public void updateMap(Vector<Box> boxes, Rectangle rect) {
		if (boxes == null) {
			// With a null list, the main frame's box group supplies it, so mainFrame must not be
			// null on this path.
			boxes = mainFrame.getBoxGroup().getVector();
		}
		this.boxes = boxes;
		Point p1 = null;
		Box[] b = boxes.toArray(new Box[0]);
		// A supplied rect is used as the extent as is, with its location serving as the offset;
		// otherwise the extent is derived from the boxes as in updateMap().
		if (rect == null) {
			p1 = minimumViewPoint(b);
			if (p1.x > 0) {
				p1.x = 0;
			}
			if (p1.y > 0) {
				p1.y = 0;
			}
			Point p2 = maximumViewPoint(b);
			if (p2.x < getParent().getWidth() - 1) {
				p2.x = getParent().getWidth() - 1;
			}
			if (p2.y < getParent().getHeight() - 1) {
				p2.y = getParent().getHeight() - 1;
			}
			rect = getViewRectFromPoints(p1, p2);
		} else {
			p1 = rect.getLocation();
		}
		originX = 0;
		originY = 0;
		originalWidth = rect.width;
		originalHeight = rect.height;
		Insets inset = new Insets(0, 0, 0, 0);
		if (getBorder() != null) {
			inset = getBorder().getBorderInsets(this);
		}
		// The offset is clamped again, so a supplied rect with a positive location behaves like a
		// derived one.
		if (p1.x > 0) {
			p1.x = 0;
		}
		if (p1.y > 0) {
			p1.y = 0;
		}
		// Ratios use the size inside the border against the content extent. A 200 px map with a 2
		// px border has 196 px inside, so a 980 px extent gives 0.2. With currentX 100 and p1.x
		// -14, the selector's x is the border's 2 + (114 * 0.2) = 24, as the boxes are painted.
		int w = getWidth() - inset.left - inset.right;
		int h = getHeight() - inset.top - inset.bottom;
		float xRatio = (float) w / (float) originalWidth;
		float yRatio = (float) h / (float) originalHeight;
		selector.setBounds(inset.left + (int) ((float) (currentX - p1.x) * xRatio), inset.top + (int) ((float) (currentY - p1.y) * yRatio), (int) ((float) currentWidth * xRatio), (int) ((float) currentHeight * yRatio));
		if (mainFrame != null) {
			mainFrame.firePropertyChanges("UPDATE_CANVAS_AREA", null, new Dimension(originalWidth, originalHeight));
		}
		getParent().repaint();
	}

	/**
	 * Update map
	 */
	public void updateMap() {
		// p1 stays 0,0 when there are no boxes, so the selector is placed against the last extent
		// with no offset.
		Point p1 = new Point(0, 0);
		Rectangle rect = null;
		if (boxes != null) {
			Box[] b = boxes.toArray(new Box[0]);
			p1 = minimumViewPoint(b);
			if (p1.x > 0) {
				p1.x = 0;
			}
			if (p1.y > 0) {
				p1.y = 0;
			}
			Point p2 = maximumViewPoint(b);
			if (p2.x < getParent().getWidth() - 1) {
				p2.x = getParent().getWidth() - 1;
			}
			if (p2.y < getParent().getHeight() - 1) {
				p2.y = getParent().getHeight() - 1;
			}
			// Corners are counted inclusively: p1.x -4 and p2.x 523 give a width of 528.
			rect = getViewRectFromPoints(p1, p2);
			originX = 0;
			originY = 0;
			originalWidth = rect.width;
			originalHeight = rect.height;
		}
		Insets inset = new Insets(0, 0, 0, 0);
		if (this.getBorder() != null) {
			inset = this.getBorder().getBorderInsets(this);
		}
		int w = this.getWidth() - inset.left - inset.right;
		int h = this.getHeight() - inset.top - inset.bottom;
		float xRatio = (float) w / (float) this.originalWidth;
		float yRatio = (float) h / (float) this.originalHeight;
		// This is the same mapping as in updateMap(Vector, Rectangle), and paintEditors applies it
		// to the boxes, so the selector lines up with them.
		this.selector.setBounds(inset.left + (int) ((float) (this.currentX - p1.x) * xRatio), inset.top + (int) ((float) (this.currentY - p1.y) * yRatio), (int) ((float) this.currentWidth * xRatio), (int) ((float) this.currentHeight * yRatio));
		if (this.mainFrame != null) {
			this.mainFrame.firePropertyChanges("UPDATE_CANVAS_AREA", null, new Dimension(this.originalWidth, this.originalHeight));
		}
		this.getParent().repaint();
	}

	/**
	 * 设置抗锯齿等.
	 */
	private void setRenderingHints(Graphics2D g) {
		// Sets every hint to its default; the selector's painter uses this as well.
		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
	}

	/**
	 * Paints on a copy of the graphics so hint and color changes do not leak. The background is
	 * filled explicitly because it can be translucent, and then the border and the boxes are drawn
	 * over it.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		setRenderingHints(g2);
		Color oldColor = g2.getColor();
		int w = this.getWidth();
		int h = this.getHeight();
		g2.setColor(this.getBackground());
		g2.fillRect(0, 0, w, h);
		paintBorder(g2);
		paintEditors(g2);
		g2.setColor(oldColor);
		g2.dispose();
	}

	/**
	 * Maps each box into the area inside the border with the ratios used for the selector; the
	 * offset is the smallest left and top edges less 14, capped at 0, as in updateMap.
	 */
	protected void paintEditors(Graphics2D g) {
		if (boxes == null) {
			return;
		}
		Color oldColor = g.getColor();
		Box[] b = boxes.toArray(new Box[0]);
		int xMin = getMinimumViewX(b);
		int yMin = getMinimumViewY(b);
		Insets inset = new Insets(0, 0, 0, 0);
		if (this.getBorder() != null) {
			inset = this.getBorder().getBorderInsets(this);
		}
		if (xMin > 0) {
			xMin = 0;
		}
		if (yMin > 0) {
			yMin = 0;
		}
		int w = this.getWidth() - inset.left - inset.right;
		int h = this.getHeight() - inset.top - inset.bottom;
		float xRatio = (float) w / (float) originalWidth;
		float yRatio = (float) h / (float) originalHeight;
		int alpha = getBackground().getAlpha();
		// The system property chooses which Box coordinates place each box: LEFT_TOP and any
		// unknown value use getBoxX and getBoxY, CANVAS_MID the center getters and BOX_MID the mid
		// getters. The extent is always computed from getBoxX and getBoxY.
		int type = Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.canvas.zoom.type"));
		for (int i = 0; i < this.boxes.size(); i++) {
			int boxX = -1;
			int boxY = -1;
			// Each box is drawn inside its own try, so a box that throws is logged and the rest
			// are still painted.
			try {              
				switch (type) {
				case CanvasPanel.LEFT_TOP:
					boxX = boxes.get(i).getBoxX();
					boxY = boxes.get(i).getBoxY();
					break;
				case CanvasPanel.CANVAS_MID:
					boxX = boxes.get(i).getBoxCenterX();
					boxY = boxes.get(i).getBoxCenterY();
					break;
				case CanvasPanel.BOX_MID: 
					boxX = boxes.get(i).getBoxMidX();
					boxY = boxes.get(i).getBoxMidY();
					break;
				default:
					boxX = boxes.get(i).getBoxX();
					boxY = boxes.get(i).getBoxY();
				}               
				int x = (int) ((float) (boxX - xMin) * xRatio);
				int y = (int) ((float) (boxY - yMin) * yRatio);
				// w and h are reused for the box size; at ratio 0.2, a 250 px wide box becomes 50
				// px.
				w = (int) ((float) boxes.get(i).getBoxWidth() * xRatio);
				h = (int) ((float) boxes.get(i).getBoxHeight() * yRatio);
				x += inset.left;
				y += inset.top;
				// Only the RGB of the box colors is kept and the alpha comes from the map
				// background, so boxes are faint at 77 and solid at 255, like the map.
				int rgb = boxes.get(i).getBackgroundColor().getRGB();
				g.setColor(new Color((rgb & 0xFF0000) >> 16, (rgb & 0xFF00) >> 8, rgb & 0xFF, alpha));
				g.fillRect(x, y, w, h);
				rgb = boxes.get(i).getBorderColor().getRGB();
				g.setColor(new Color((rgb & 0xFF0000) >> 16, (rgb & 0xFF00) >> 8, rgb & 0xFF, alpha));
				// Shrinking by one keeps the outline inside the filled rectangle.
				g.drawRect(x, y, w - 1, h - 1);       
			} catch (Throwable e) {
			  IHLogger.getLogger().logStackTrace(InfoMap.class, e);
			}
		}
		g.setColor(oldColor);
	}

	/**
	 * Top-left corner of the boxes, less 14 px on each axis.
	 */
	public Point minimumViewPoint(Box[] boxes) {
		return new Point(getMinimumViewX(boxes), getMinimumViewY(boxes));
	}

	private int getMinimumViewX(Box[] boxes) {
		// With no boxes the starting -1 stays, giving -15 after the pad.
		int x = -1;
		if (boxes.length > 0) {
			x = boxes[0].getBoxX();
		}
		for (int i = 1; i < boxes.length; i++) {
			int left = boxes[i].getBoxX();
			if (left < x) {
				x = left;
			}
		}
		x = x - 14;
		return x;
	}

	/**
	 * Same as getMinimumViewX for top edges; no boxes give -15.
	 */
	private int getMinimumViewY(Box[] boxes) {
		int y = -1;
		if (boxes.length > 0) {
			y = boxes[0].getBoxY();
		}
		for (int i = 1; i < boxes.length; i++) {
			int top = boxes[i].getBoxY();
			if (top < y) {
				y = top;
			}
		}
		y = y - 14;
		return y;
	}

	/**
	 * Bottom-right corner as the last covered pixel, plus 14 px.
	 */
	public Point maximumViewPoint(Box[] boxes) {
		return new Point(getMaximumViewX(boxes), getMaximumViewY(boxes));
	}

	private int getMaximumViewX(Box[] boxes) {
		int x = -1;
		if (boxes.length > 0) {
			// The right edge is inclusive: a box at x 10 with width 100 ends at 109, giving 123
			// after padding; no boxes give 13.
			x = boxes[0].getBoxX() + boxes[0].getBoxWidth() - 1;
		}
		for (int i = 1; i < boxes.length; i++) {
			int right = boxes[i].getBoxX() + boxes[i].getBoxWidth() - 1;
			if (right > x) {
				x = right;
			}
		}
		x = x + 14;
		return x;
	}

	/**
	 * Same as getMaximumViewX for bottom edges.
	 */
	private int getMaximumViewY(Box[] boxes) {
		int y = -1;
		if (boxes.length > 0) {
			y = boxes[0].getBoxY() + boxes[0].getBoxHeight() - 1;
		}
		for (int i = 1; i < boxes.length; i++) {
			int bottom = boxes[i].getBoxY() + boxes[i].getBoxHeight() - 1;
			if (bottom > y) {
				y = bottom;
			}
		}
		y = y + 14;
		return y;
	}

	/**
	 * The corners are inclusive, so the width is p2.x - p1.x + 1.
	 */
	private Rectangle getViewRectFromPoints(Point p1, Point p2) {
		return new Rectangle(p1.x, p1.y, p2.x + 1 - p1.x, p2.y + 1 - p1.y);
	}

	/**
	 * 初始化界面.
	 */
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {
		// The selector draws nothing itself and is not opaque, so only its red 2 px border shows
		// over the boxes.
		selector = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				Color oldColor = g.getColor();
				Graphics2D g2 = (Graphics2D) g.create();
				setRenderingHints(g2);
				this.getWidth();
				this.getHeight();
				g2.setColor(Color.RED);
				g2.setColor(oldColor);
				g2.dispose();
			}
		};

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Equal minimum and maximum sizes fix the map at 200 by 150 for layouts that honor them.
		setMaximumSize(new Dimension(200, 150));
		setMinimumSize(new Dimension(200, 150));
		setName("Form"); // NOI18N
		setOpaque(true);
		// The map listens for click, enter, exit and move; press, release and drag are handled on
		// the selector.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				formMouseClicked(evt);
			}

			@Override
			public void mouseEntered(MouseEvent evt) {
				formMouseEntered(evt);
			}

			@Override
			public void mouseExited(MouseEvent evt) {
				formMouseExited(evt);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent evt) {
				formMouseMoved(evt);
			}
		});

		selector.setBorder(BorderFactory.createLineBorder(new Color(255, 0, 0), 2));
		selector.setCursor(new Cursor(Cursor.HAND_CURSOR));
		selector.setName("selector"); // NOI18N
		selector.setOpaque(false);
		selector.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent evt) {
				selectorMouseEntered(evt);
			}

			@Override
			public void mouseExited(MouseEvent evt) {
				selectorMouseExited(evt);
			}

			@Override
			public void mousePressed(MouseEvent evt) {
				selectorMousePressed(evt);
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				selectorMouseReleased(evt);
			}
		});
		selector.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseDragged(MouseEvent evt) {
				selectorMouseDragged(evt);
			}
		});

		GroupLayout selectorLayout = new GroupLayout(selector);
		selector.setLayout(selectorLayout);
		selectorLayout.setHorizontalGroup(
				selectorLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		selectorLayout.setVerticalGroup(
				selectorLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

		// Starts empty until an update method sizes and places it; DRAG_LAYER keeps it above
		// components on the default layer.
		selector.setBounds(0, 0, 0, 0);
		add(selector, JLayeredPane.DRAG_LAYER);
	}
// </editor-fold>//GEN-END:initComponents

	/**
	 * 鼠标进入时清晰边框并重绘父容器.
	 */
	private void formMouseEntered(MouseEvent evt) {//GEN-FIRST:event_formMouseEntered
		// Skipped while the canvas panel or the focused editor is dragging, so the map does not
		// brighten under a drag that crosses it.
		if (!mainFrame.getCanvasPanel().isDragging() && (CanvasPanel.focusedEditor == null || !CanvasPanel.focusedEditor.isDragging())) {
			setBorder(new LineBorder(new Color(0, 0, 0, 255), 2));
			Color c = getBackground();
			setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 255));
			if (getParent() != null) {
				getParent().repaint();
			}
		}
	}//GEN-LAST:event_formMouseEntered

	/**
	 * 鼠标退出时模糊边框并重绘父容器.
	 */
	private void formMouseExited(MouseEvent evt) {//GEN-FIRST:event_formMouseExited
		// Checks the map's own drag flag instead, so the map stays opaque while its selector is
		// dragged past the edge.
		if (!isDragging && (CanvasPanel.focusedEditor == null || !CanvasPanel.focusedEditor.isDragging())) {
			setBorder(new LineBorder(new Color(0, 0, 0, 77), 2));
			Color c = getBackground();
			setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 77));
			if (getParent() != null) {
				getParent().repaint();
			}
		}
	}//GEN-LAST:event_formMouseExited

	/**
	 * 鼠标单击时换算为画布坐标并定位.
	 */
	private void formMouseClicked(MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
		Insets inset = new Insets(0, 0, 0, 0);
		if (getBorder() != null) {
			inset = getBorder().getBorderInsets(this);
		}
		// Converts to canvas units by dividing by the ratio: with a 2 px border and ratio 0.2, a
		// click at x 26 gives (26 - 2) / 0.2 = 120, measured from the inner top-left corner.
		int x = evt.getX() - inset.left;
		int y = evt.getY() - inset.top;
		int width = getWidth() - inset.left - inset.right;
		int height = getHeight() - inset.top - inset.bottom;
		float xRatio = (float) width / (float) originalWidth;
		float yRatio = (float) height / (float) originalHeight;
		x = (int) ((float) x / xRatio);
		y = (int) ((float) y / yRatio);
		mainFrame.handleMapClick(new Point(x, y));
	}//GEN-LAST:event_formMouseClicked

	/**
	 * 鼠标在选取框按下时设为拖动状态.
	 */
	private void selectorMousePressed(MouseEvent evt) {//GEN-FIRST:event_selectorMousePressed
		// Records where the selector and the pointer were, then forwards the press in map
		// coordinates (selector location plus event position) so the map's own listeners see it.
		isDragging = true;
		startX = selector.getX();
		startY = selector.getY();
		dragX = evt.getX();
		dragY = evt.getY();
		//冒泡
		this.dispatchEvent(new MouseEvent(
				this,
				evt.getID(),
				evt.getWhen(),
				evt.getModifiers(),
				selector.getX() + evt.getX(),
				selector.getY() + evt.getY(),
				evt.getClickCount(),
				evt.isPopupTrigger(),
				evt.getButton()));
	}//GEN-LAST:event_selectorMousePressed

	/**
	 * 鼠标在选取框放开时如果拖动过则模拟在画布上拖动，如果已离开本窗口区域则恢复透明.
	 */
	private void selectorMouseReleased(MouseEvent evt) {//GEN-FIRST:event_selectorMouseReleased
		// Replays the move on the canvas in canvas units with the inverse ratio. The press lands
		// at the displacement plus the grab offset, and the drag and release land at the grab
		// offset, so the canvas sees a drag opposite to the selector's. With ratio 5, grab x 10
		// and the selector moved 20 right, the press is at 150 and the release at 50, a drag of
		// -100.
		if (isDragging && isDragged) {
			CanvasPanel panel = mainFrame.getCanvasPanel();
			Insets inset = new Insets(0, 0, 0, 0);
			if (getBorder() != null) {
				inset = getBorder().getBorderInsets(this);
			}
			int w = getWidth() - inset.left - inset.right;
			int h = getHeight() - inset.top - inset.bottom;
			float xRatio = (float) originalWidth / (float) w;
			float yRatio = (float) originalHeight / (float) h;
			//在画布上模拟按下、拖动、放开
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), evt.getModifiers(),
					(int) ((float) (selector.getX() + dragX - startX) * xRatio), (int) ((float) (selector.getY() + dragY - startY) * yRatio), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), evt.getModifiers(),
					(int) ((float) dragX * xRatio), (int) ((float) dragY * yRatio), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), evt.getModifiers(),
					(int) ((float) dragX * xRatio), (int) ((float) dragY * yRatio), evt.getClickCount(), evt.isPopupTrigger(), evt.getButton()));
		}
		// The release point is converted into map coordinates; if it lies outside the map, the
		// faint look returns, since formMouseExited skipped the change while dragging.
		if (!contains(selector.getX() + evt.getX(), selector.getY() + evt.getY())) {
			setBorder(new LineBorder(new Color(0, 0, 0, 77), 2));
			Color c = getBackground();
			setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 77));
			if (getParent() != null) {
				getParent().repaint();
			}
		}
		// The flags are cleared before forwarding, so the forwarded release reaches the map's
		// listeners with no drag in progress.
		isDragging = false;
		isDragged = false;
		//冒泡
		this.dispatchEvent(new MouseEvent(
				this,
				evt.getID(),
				evt.getWhen(),
				evt.getModifiers(),
				selector.getX() + evt.getX(),
				selector.getY() + evt.getY(),
				evt.getClickCount(),
				evt.isPopupTrigger(),
				evt.getButton()));
	}//GEN-LAST:event_selectorMouseReleased

	private void selectorMouseDragged(MouseEvent evt) {//GEN-FIRST:event_selectorMouseDragged
		// Drag events without a prior press on the selector are ignored.
		if (!this.isDragging) {
			return;
		}
		int locX = this.selector.getLocation().x;
		int locY = this.selector.getLocation().y;
		// Event coordinates are relative to the selector, which moves with the pointer, so adding
		// the pointer's change from the grab offset keeps the pointer at the same spot: grabbed at
		// x 10 and reported at 16, the selector shifts 6 px right.
		int x = evt.getX();
		locX = locX + x - this.dragX;
		int y = evt.getY();
		locY = locY + y - this.dragY;
		this.selector.setBounds(locX, locY, this.selector.getWidth(), this.selector.getHeight());

		this.getParent().repaint();

		isDragged = true;
		//冒泡
		this.dispatchEvent(new MouseEvent(
				this,
				evt.getID(),
				evt.getWhen(),
				evt.getModifiers(),
				selector.getX() + evt.getX(),
				selector.getY() + evt.getY(),
				evt.getClickCount(),
				evt.isPopupTrigger(),
				evt.getButton()));
	}//GEN-LAST:event_selectorMouseDragged

	/**
	 * Forwards the enter event to the map, so formMouseEntered runs even when the pointer arrives
	 * straight on the selector.
	 */
	private void selectorMouseEntered(MouseEvent evt) {//GEN-FIRST:event_selectorMouseEntered
		//冒泡
		this.dispatchEvent(new MouseEvent(
				this,
				evt.getID(),
				evt.getWhen(),
				evt.getModifiers(),
				selector.getX() + evt.getX(),
				selector.getY() + evt.getY(),
				evt.getClickCount(),
				evt.isPopupTrigger(),
				evt.getButton()));
	} //GEN-LAST:event_selectorMouseEntered

	private void selectorMouseExited(MouseEvent evt) {//GEN-FIRST:event_selectorMouseExited
		// An exit from the selector is forwarded only when the pointer has also left the map;
		// moving from the selector onto the map keeps the bright look.
		if (!contains(selector.getX() + evt.getX(), selector.getY() + evt.getY())) {
			this.dispatchEvent(new MouseEvent(
					this,
					evt.getID(),
					evt.getWhen(),
					evt.getModifiers(),
					selector.getX() + evt.getX(),
					selector.getY() + evt.getY(),
					evt.getClickCount(),
					evt.isPopupTrigger(),
					evt.getButton()));
		}
	}//GEN-LAST:event_selectorMouseExited

	/**
	 * 鼠标移动时清晰边框并重绘父容器.
	 */
	private void formMouseMoved(MouseEvent evt) {//GEN-FIRST:event_formMouseMoved
		// Same check as on enter, so the map brightens on the next move once a canvas drag that
		// blocked the enter event has ended.
		if (!mainFrame.getCanvasPanel().isDragging() && (CanvasPanel.focusedEditor == null || !CanvasPanel.focusedEditor.isDragging())) {
			setBorder(new LineBorder(new Color(0, 0, 0, 255), 2));
			Color c = getBackground();
			setBackground(new Color(c.getRed(), c.getGreen(), c.getBlue(), 255));
			if (getParent() != null) {
				getParent().repaint();
			}
		}
	}//GEN-LAST:event_formMouseMoved
}
