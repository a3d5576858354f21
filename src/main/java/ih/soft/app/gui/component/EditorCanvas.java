/*
 * Shows one image inside an editor box, as a read-only text pane that paints the picture itself.
 * setImage copies the source into a size-limited ARGB buffer, and setRotation turns that buffer
 * into curImage and resizes the owning box. calculateParameters then fits curImage into the box
 * interior according to the ratio, fit and alignment settings. paintComponent draws it with the
 * box zoom, flips and transparency. Mouse events go to the parent unless Alt is held; while Alt is
 * held, a drag moves the image and records an undoable location edit, so setBox must be called
 * before any event or paint that uses the box.
 */
package ih.soft.app.gui.component;

import ih.soft.api.text.undo.CompoundUndoManager;
import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.ImageDialog;
import ih.soft.app.gui.pref.PrefObj;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.JTextPane;
import javax.swing.border.LineBorder;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

public class EditorCanvas extends JTextPane {

  protected boolean keepRatio = true;
  protected boolean fitToScreen = true;
  /**
   * Source copy after the size limit is applied; setRotation always redraws from this buffer, so
   * turns don't pile up resampling loss.
   */
  protected BufferedImage image = null;
  /**
   * Rotated copy of image that is actually painted; it is null until setImage has run with a
   * non-null image.
   */
  protected BufferedImage curImage = null;
  protected int imageType = -1;
  /**
   * Set to true in the constructor and not changed anywhere in this class, so every isRescaling()
   * branch runs.
   */
  protected boolean isRescale = false;
  /**
   * Largest side in pixels allowed for the stored image; both limits always hold the same value,
   * read from the system property or 500 when it can't be parsed.
   */
  protected int MAX_WIDTH = -1;
  protected int MAX_HEIGHT = -1;
  /**
   * Area ratio of the stored size to the file size; it keeps its earlier value (1 on a new canvas)
   * when an image needs no downscaling.
   */
  protected float rescaleFactor = 1f;

  private final int FIT_WIDTH = 640;
  private final int FIT_HEIGHT = 480;
  

  /**
   * True unless Alt is held; while true, mouse events are re-sent to the parent instead of moving
   * the image.
   */
  private boolean transferMouseEvent = true;
  
  /**
   * Size of the image as loaded, before the size limit; origWidth and origHeight below change
   * meaning after each setImage and setRotation.
   */
  protected int imgOrigWidth = -1;
  protected int imgOrigHeight = -1;
  /**
   * After setImage this is the limited size, and after setRotation it is the rotated bounding
   * size; calculateScaling divides by it.
   */
  protected int origWidth = -1;
  protected int origHeight = -1;
  /**
   * Offset of the image inside the box interior, derived from the alignment; imageX and imageY
   * hold the separate offset added by Alt-dragging.
   */
  protected int curX = -1;
  protected int curY = -1;
  protected int curWidth = -1;
  protected int curHeight = -1;
  /**
   * -1 means unset; setImage turns an unset scale into 1 before the first rotation.
   */
  protected float scaleX = -1;
  protected float scaleY = -1;
  protected int horizAlign = ImageDialog.LEFT_ALIGN;
  protected int vertAlign = ImageDialog.TOP_ALIGN;
  protected boolean isDragging = false;
  protected boolean isDragged = false;
  protected int startX = -1;
  protected int startY = -1;
  /**
   * Drag offset added to curX and curY when painting; it is the value that the undo edits store
   * and restore.
   */
  protected int imageX = 0;
  protected int imageY = 0;
  protected ImageEditorBox box = null;
  private StateEdit stateEdit = null;
  private CompoundUndoManager undoMngr = null;
  private StateEditable locationState = null;
  protected double angle = 0;
  private int brdrWidth = 0;
  private Color brdrColor = Color.BLACK;
  protected boolean isHFlip = false;
  protected boolean isVFlip = false;
  /**
   * Opacity in percent, mapped to an alpha of 0 to 1 when painting; AlphaComposite.getInstance
   * rejects values outside 0 to 100.
   */
  protected int transparency = 100;
  /**
   * Adds a fixed 90 degree turn in setRotation; if both flags are set, clockwise wins.
   */
  protected boolean clockwise = false;
  protected boolean counterClockwise = false;

  /**
   * The limit comes from the system property; parseInt throws on a missing or non-numeric value,
   * and the catch then uses 500.
   */
  public EditorCanvas() {
    this.isRescale = true;
    if (isRescaling()) {
      try{
        MAX_WIDTH = Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.box.image.limit"));
        MAX_HEIGHT = MAX_WIDTH;
      }catch(Throwable e){
        MAX_WIDTH = 500;
        MAX_HEIGHT = MAX_WIDTH;
      }
    }
    initComponents();
  }

  /**
   * The anonymous StateEditable stores and restores the drag offset for undo.
   */
  public void setBox(ImageEditorBox b) {
    this.box = b;
    locationState = new StateEditable() {

      // Swing's StateEdit passes a new table for each snapshot, so this writes the key
      // "location1".
      public void storeState(Hashtable<Object, Object> state) {
        state.put("location" + (state.size() + 1), getImageXY());
      }

      // With one entry in the table, this reads "location1" back, moves the image and marks the
      // box edited only while undo steps remain.
      public void restoreState(Hashtable<?, ?> state) {
        Point p = (Point) state.get("location" + state.size());
        setImageXY(p.x, p.y);
        box.setEdited(undoMngr.canUndo());
      }
    };
    undoMngr = box.getUndoMngr();
  }

  public void setImageType(int type) {
    this.imageType = type;
  }

  public int getImageType() {
    return this.imageType;
  }

  /**
   * Call setImageType first, because the type is copied into the preference object sent to the
   * box. A null image clears both buffers but leaves all sizes as they were.
   */
  public void setImage(BufferedImage image) {
    if (image == null) {
      this.image = null;
      this.curImage = null;
      return;
    }
    this.origWidth = image.getWidth(null);
    this.origHeight = image.getHeight(null);
    this.imgOrigWidth = origWidth;
    this.imgOrigHeight = origHeight;
    // Listeners of the IMAGE_PREFERENCE change get the size, type and background (null when
    // transparent). The scaling size they leave in prefObj becomes the new limit through the
    // system property, and a NullPointerException in that exchange skips the rest of the block.
    PrefObj prefObj = new PrefObj();
    prefObj.setOriginalSize(new Dimension(origWidth, origHeight));
    prefObj.setImageType(imageType);
    prefObj.setBackground(!isOpaque() ? null : getBackground());
    if (box != null) {
      try {
        box.firePropertyChanges("IMAGE_PREFERENCE", null, prefObj);
        System.setProperty("ih.soft.api.gdmat.app.box.image.limit", prefObj.getScalingSize()+"");
        if (isRescaling()) {
          try{
            MAX_WIDTH = Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.box.image.limit"));
            MAX_HEIGHT = MAX_WIDTH;
          }catch(Throwable e){
            MAX_WIDTH = 500;
            MAX_HEIGHT = MAX_WIDTH;
          }
        }
        box.setBackgroundColor(prefObj.getBackground());
      } catch (NullPointerException e) {}
    }
    
    int reWidth = origWidth;
    int reHeight = origHeight;
    if (isRescaling()) {
      // Width is checked first, then the height that remains; a side is at least 1 px.
      // rescaleFactor is an area ratio: with a limit of 500, a 1000x600 image becomes 500x300,
      // f = 2 and the factor is 0.25.
      if (origWidth > MAX_WIDTH) {
        reWidth = MAX_WIDTH;
        reHeight = Math.max(1, (int) (MAX_WIDTH * (origHeight / (origWidth * 1f))));
        float f = (origWidth * 1f) / reWidth;
        rescaleFactor = 1f / (f * f);
      }
      // Height example with a limit of 500: a 400x1000 image skips the width step, then becomes
      // 200x500 here, with f = 2 and factor 0.25.
      if (reHeight > MAX_HEIGHT) {
        reHeight = MAX_HEIGHT;
        reWidth = Math.max(1, (int) (MAX_HEIGHT * (origWidth / (origHeight * 1f))));
        float f = (origWidth * 1f) / reWidth;
        rescaleFactor = 1f / (f * f);
      }
    }
    origWidth = reWidth;
    origHeight = reHeight;
    // Drawing into a new ARGB buffer keeps transparency whatever the source type; the assignment
    // to image below clears only the parameter, not the field.
    this.image = new BufferedImage(origWidth, origHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = this.image.createGraphics();
    setRendering(g);
    g.drawImage(image, 0, 0, origWidth, origHeight, null);
    g.dispose();
    image = null;
    g = null;
    
    if (this.scaleX == -1) {
      this.scaleX = 1f;
    }
    if (this.scaleY == -1) {
      this.scaleY = 1f;
    }
    // Builds curImage and resizes the box; without this, a new image would not be painted.
    setRotation(0);
  }

  public Image getImage() {
    return image;
  }

  public Image getCurrentImage() {
    return curImage;
  }

  public boolean isRescaling() {
    return isRescale;
  }

  public float getRescalingFactor() {
    return rescaleFactor;
  }
  public int getRescaleWidth() {
    return MAX_WIDTH;
  }

  public int getRescaleHeight() {
    return MAX_HEIGHT;
  }
  
  public void setKeepRatio(boolean keepRatio) {
    this.keepRatio = keepRatio;
  }

  public boolean isKeepRatio() {
    return keepRatio;
  }

  public void setFitToScreen(boolean fitToScreen) {
    this.fitToScreen = fitToScreen;
  }

  public boolean isFitToScreen() {
    return this.fitToScreen;
  }

  /**
   * A null colour makes the pane transparent and leaves the previous background colour in place.
   */
  @Override
  public void setBackground(Color bg) {
    setOpaque(bg != null);
    if (bg != null) {
      super.setBackground(bg);
    }
  }

  /**
   * The colour is used only when setBorderWidth next builds the LineBorder.
   */
  public void setBorderColor(Color c) {
    this.brdrColor = c;
  }

  public Color getBorderColor() {
    return brdrColor;
  }

  public void setBorderWidth(int w) {
    int oldWidth = brdrWidth;
    brdrWidth = w;
    // The size changes by twice the change in width, so it stays the size without a border plus
    // the border.
    setSize(getWidth() + (2 * (brdrWidth - oldWidth)), getHeight() + (2 * (brdrWidth - oldWidth)));
    setBorder(new LineBorder(brdrColor, brdrWidth));
    validate();

  }

  public int getBorderWidth() {
    return brdrWidth;
  }

  /**
   * Requires a non-null image. The turned corners are found in polar form around the centre and
   * truncated to int, and the bounding box of the four corners sizes curImage. With no turn, a
   * 200x100 image gives corners from -100 to 100 and -50 to 50, so curImage is 201x101.
   */
  public void setRotation(double degrees) {
    angle = degrees;
    double ang = (clockwise ? 90 : counterClockwise ? -90 : 0) + angle;
    int w = image.getWidth();
    int h = image.getHeight();
    int newW = 0;
    int newH = 0;

    double angRad = Math.toRadians(ang);
    Point p1 = new Point(-w / 2, -h / 2);
    double r1 = p1.distance(0, 0);
    double th1 = Math.atan2(p1.y, p1.x);
    // When the angle is zero, the trigonometry is skipped, so the unrotated corners stay exact.
    if (angRad != 0) {
      p1.x = (int) (r1 * Math.cos(th1 + angRad));
      p1.y = (int) (r1 * Math.sin(th1 + angRad));
    }
    int minX = p1.x;
    int minY = p1.y;
    int maxX = p1.x;
    int maxY = p1.y;
    Point p2 = new Point(w / 2, -h / 2);
    double r2 = p2.distance(0, 0);
    double th2 = Math.atan2(p2.y, p2.x);
    if (angRad != 0) {
      p2.x = (int) (r2 * Math.cos(th2 + angRad));
      p2.y = (int) (r2 * Math.sin(th2 + angRad));
    }
    if (minX > p2.x) {
      minX = p2.x;
    }
    if (minY > p2.y) {
      minY = p2.y;
    }
    if (maxX < p2.x) {
      maxX = p2.x;
    }
    if (maxY < p2.y) {
      maxY = p2.y;
    }
    Point p3 = new Point(w / 2, h / 2);
    double r3 = p3.distance(0, 0);
    double th3 = Math.atan2(p3.y, p3.x);
    if (angRad != 0) {
      p3.x = (int) (r3 * Math.cos(th3 + angRad));
      p3.y = (int) (r3 * Math.sin(th3 + angRad));
    }
    if (minX > p3.x) {
      minX = p3.x;
    }
    if (minY > p3.y) {
      minY = p3.y;
    }
    if (maxX < p3.x) {
      maxX = p3.x;
    }
    if (maxY < p3.y) {
      maxY = p3.y;
    }
    Point p4 = new Point(-w / 2, h / 2);
    double r4 = p4.distance(0, 0);
    double th4 = Math.atan2(p4.y, p4.x);
    if (angRad != 0) {
      p4.x = (int) (r4 * Math.cos(th4 + angRad));
      p4.y = (int) (r4 * Math.sin(th4 + angRad));
    }
    if (minX > p4.x) {
      minX = p4.x;
    }
    if (minY > p4.y) {
      minY = p4.y;
    }
    if (maxX < p4.x) {
      maxX = p4.x;
    }
    if (maxY < p4.y) {
      maxY = p4.y;
    }
    newW = (maxX - minX) + 1;
    newH = (maxY - minY) + 1;
    
    origWidth = newW;
    origHeight = newH;
    // Drawing is centred: the origin moves to the middle of the new buffer, the graphics are
    // turned, and the image is drawn around that origin.
    curImage = new BufferedImage(origWidth, origHeight, BufferedImage.TYPE_INT_ARGB);
    Graphics2D rotatedG = curImage.createGraphics();
    setRendering(rotatedG);
    AffineTransform aTrans = rotatedG.getTransform();
    rotatedG.translate(origWidth / 2, origHeight / 2);
    rotatedG.transform(AffineTransform.getRotateInstance(Math.toRadians(ang)));
    rotatedG.drawImage(image, -w / 2, -h / 2, w, h, null);
    rotatedG.setTransform(aTrans);
    rotatedG.dispose();
    rotatedG = null;
    aTrans = null;
    // The alignment offset is reset here, and curWidth and curHeight follow the new bounding size
    // times the current scale.
    this.curX = 0;
    this.curY = 0;
    this.curWidth = (int)(origWidth * scaleX);
    this.curHeight = (int)(origHeight * scaleY);
    // The box grows to the new size plus the corner margin on each side, and shifts by half the
    // change so its centre stays put. With a 300-wide box, a corner size of 5 and a curWidth of
    // 250, the width becomes 260 and x moves right by 20.
    if (box != null) {
      int locX = box.getOriginalX() - ((curWidth + (2 * EditorBox.getCornerSize()) - box.getOriginalWidth()) / 2);
      int locY = box.getOriginalY() - ((curHeight + (2 * EditorBox.getCornerSize()) - box.getOriginalHeight()) / 2);
      box.setOriginalX(locX);
      box.setOriginalY(locY);
      box.setOriginalWidth(curWidth + (2 * EditorBox.getCornerSize()));
      box.setOriginalHeight(curHeight + (2 * EditorBox.getCornerSize()));
    }
  }

  public double getRotation() {
    return angle;
  }

  /**
   * Explicitly requests the platform default quality for alpha, shape and text rendering on every
   * graphics used here.
   */
  private void setRendering(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                       RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                       RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

  }

  /**
   * Fits curImage into the box interior, which is the box's original size less the corner margin
   * on each side. The box must be set whenever curImage is not null.
   */
  protected void calculateParameters() {
    if (curImage == null) {
      origWidth = 0;
      origHeight = 0;
      curWidth = 0;
      curHeight = 0;
      return;
    }
    origWidth = curImage.getWidth();
    origHeight = curImage.getHeight();
    int imgW = origWidth;
    int imgH = origHeight;
    int width = box.getOriginalWidth() - (2 * EditorBox.getCornerSize());
    int height = box.getOriginalHeight() - (2 * EditorBox.getCornerSize());

    float ratio = 1f;
    int newW = -1;
    int newH = -1;
    // With fit on, the width is filled first, and the height is filled instead if the image would
    // be too tall. Example with a 300x300 interior: a 400x200 image becomes 300x150, while a
    // 200x400 image would be 600 tall, so it becomes 150x300.
    if (keepRatio) {
      if (fitToScreen) {
        ratio = (imgH * 1f) / imgW;

        newW = width;
        newH = (int) (ratio * newW);
        if (newH > height) {
          ratio = (imgW * 1f) / imgH;
          newH = height; //fit to below
          newW = (int) (ratio * newH);
        }
        imgW = newW;
        imgH = newH;
      } else {
        ratio = (imgH * 1f) / imgW;
        newW = curWidth != -1 ? curWidth : FIT_WIDTH;
        newH = (int) (ratio * newW);
        imgW = newW;
        imgH = newH;
      }
    } else {
      if (fitToScreen) {
        imgW = width;
        imgH = height;
      } else {
        // On the first layout each side is clamped to 640x480 on its own; later, the current size
        // is kept unchanged.
        if (curWidth == -1) {
          if (imgW > FIT_WIDTH) {
            imgW = FIT_WIDTH;
          }
          if (imgH > FIT_HEIGHT) {
            imgH = FIT_HEIGHT;
          }
        }else{
          imgW = curWidth;
          imgH = curHeight;
        }
      }
    }
    // Any alignment other than centre or right/bottom means left/top. Offsets go negative when the
    // image is larger than the interior.
    curX = (horizAlign == ImageDialog.CENTER_ALIGN ? (width - imgW) / 2 : horizAlign == ImageDialog.RIGHT_ALIGN ? width - imgW : 0);
    curY = (vertAlign == ImageDialog.CENTER_ALIGN ? (height - imgH) / 2 : vertAlign == ImageDialog.BOTTOM_ALIGN ? height - imgH : 0);
    
    curWidth = imgW;
    curHeight = imgH;

  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g;
    Color c = g2.getColor();
    setRendering(g2);
    Composite composite = g2.getComposite();
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                               transparency / 100f));
    if (isOpaque()) {
      g2.setColor(getBackground());
      g2.fillRect(0, 0, getWidth(), getHeight());
    }

    if (this.curImage == null) {
      g2.setColor(c);
      g2.setComposite(composite);
      return;
    }

    // Position is (drag offset + alignment offset) times the box zoom. A flip starts at the far
    // edge with a negative size, so the image is drawn mirrored; with zoom 2, imageX 10, curX 5
    // and curWidth 100, it is drawn from x = 230 back to 30.
    g2.drawImage(curImage,
                 (int) ((imageX + curX) * box.getZoomFactor()) + (!isHorizontallyFlip()
                                                                  ? 0
                                                                  : (int) (curWidth *
        box.getZoomFactor())),
                 (int) ((imageY + curY) * box.getZoomFactor()) + (!isVerticallyFlip()
                                                                  ? 0
                                                                  : (int) (curHeight *
        box.getZoomFactor())),
                 (int) (curWidth * box.getZoomFactor()) * (!isHorizontallyFlip()
                                                           ? 1
                                                           : -1),
                 (int) (curHeight * box.getZoomFactor()) * (!isVerticallyFlip()
                                                            ? 1
                                                            : -1),
                 null);
    g2.setColor(c);
    g2.setComposite(composite);
  }

  public void setImageOriginalWidth(int w) {
    this.imgOrigWidth = w;
  }

  public int getImageOriginalWidth() {
    return this.imgOrigWidth;
  }

  public void setImageOriginalHeight(int h) {
    this.imgOrigHeight = h;
  }

  public int getImageOriginalHeight() {
    return this.imgOrigHeight;
  }

  public int getOriginalWidth() {
    return this.origWidth;
  }

  private void setOriginalWidth(int width) {
    this.origWidth = width;
  }

  public int getOriginalHeight() {
    return this.origHeight;
  }

  private void setOriginalHeight(int height) {
    this.origHeight = height;
  }

  public int getImageX() {
    return imageX;
  }

  public void setImageX(int imageX) {
    this.imageX = imageX;
  }

  public int getImageY() {
    return imageY;
  }

  public void setImageY(int imageY) {
    this.imageY = imageY;
  }

  public int getCurrentWidth() {
    return this.curWidth;
  }

  public void setCurrentWidth(int width) {
    this.curWidth = width;
  }

  public int getCurrentHeight() {
    return this.curHeight;
  }

  public void setCurrentHeight(int height) {
    this.curHeight = height;
  }

  public float getScaleX() {
    return this.scaleX;
  }

  public void setScaleX(float scaleX) {
    this.scaleX = scaleX;
  }

  public float getScaleY() {
    return this.scaleY;
  }

  public void setScaleY(float scaleY) {
    this.scaleY = scaleY;
  }

  /**
   * The current size is divided by the rotated bounding size; a curWidth of 402 over an origWidth
   * of 201 gives 2, which setRotation reuses on the next turn.
   */
  public void calculateScalingX() {
    this.scaleX = ((curWidth * 1f) / origWidth);
  }

  public void calculateScalingY() {
    this.scaleY = ((curHeight * 1f) / origHeight);
  }

  public int getHorizAlign() {
    return this.horizAlign;
  }

  /**
   * Recomputes only curX, with the same rule as calculateParameters and the current width; a 300
   * interior and a 200-wide image give 50 for centre and 100 for right.
   */
  public void setHorizAlign(int align) {
    this.horizAlign = align;
    int width = box.getOriginalWidth() - (2 * EditorBox.getCornerSize());
    curX = (horizAlign == ImageDialog.CENTER_ALIGN ? (width - curWidth) / 2 : horizAlign == ImageDialog.RIGHT_ALIGN ? width - curWidth : 0);
  }

  public int getVertAlign() {
    return this.vertAlign;
  }

  public void setVertAlign(int align) {
    this.vertAlign = align;
    int height = box.getOriginalHeight() - (2 * EditorBox.getCornerSize());
    curY = (vertAlign == ImageDialog.CENTER_ALIGN ? (height - curHeight) / 2 : vertAlign == ImageDialog.BOTTOM_ALIGN ? height - curHeight : 0);
  }

  /**
   * Shared by dragging and undo restore; the repaint shows the new offset at once.
   */
  private void setImageXY(int locX, int locY) {
    this.imageX = locX;
    this.imageY = locY;
    repaint();
  }

  private Point getImageXY() {
    return new Point(imageX, imageY);
  }

  /**
   * The flip is read only at paint time, so the stored images and sizes are not changed.
   */
  public void setHorizontallyFlip(boolean b) {
    this.isHFlip = b;
  }

  public boolean isHorizontallyFlip() {
    return isHFlip;
  }

  public void setVerticallyFlip(boolean b) {
    this.isVFlip = b;
  }

  public boolean isVerticallyFlip() {
    return isVFlip;
  }

  
  /**
   * The flag takes effect only on the next setRotation call.
   */
  public void set90Clockwise(boolean b){
    this.clockwise = b;
  }
  
  public boolean is90Clockwise(){
    return clockwise;
  }
  
  public void set90CounterClockwise(boolean b){
    this.counterClockwise = b;
  }
  
  public boolean is90CounterClockwise(){
    return counterClockwise;
  }
  

  public void setTransparency(int value) {
    this.transparency = value;
  }

  public int getTransparency() {
    return transparency;
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    // Set border
    setBorder(null);
    // A read-only text pane is used only as a surface; its content is never painted by
    // paintComponent.
    setContentType("text/rtf");
    setEditable(false);
    setName("Form");
    addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent evt) {
        formMouseClicked(evt);
      }

      @Override
      public void mousePressed(MouseEvent evt) {
        formMousePressed(evt);
      }

      @Override
      public void mouseReleased(MouseEvent evt) {
        formMouseReleased(evt);
      }
    });

    addComponentListener(new ComponentAdapter() {

      @Override
      public void componentResized(ComponentEvent evt) {
        formComponentResized(evt);
      }
    });

    addMouseMotionListener(new MouseMotionAdapter() {

      @Override
      public void mouseDragged(MouseEvent evt) {
        formMouseDragged(evt);
      }
    });

    addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent evt) {
        formKeyPressed(evt);
      }

      @Override
      public void keyReleased(KeyEvent evt) {
        formKeyReleased(evt);
      }
    });
  }//GEN-END:initComponents

  private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
    calculateParameters();
  }//GEN-LAST:event_formComponentResized

  /**
   * Focus is requested so that Alt and Control key events reach this pane. Events are re-sent with
   * coordinates moved into the parent's space by this pane's location.
   */
  private void formMousePressed(MouseEvent evt) {//GEN-FIRST:event_formMousePressed
    requestFocus();
    if (transferMouseEvent) {
      Container c = getParent();
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED,
                                     System.currentTimeMillis(), evt.getModifiers(),
                                     getX() + evt.getX(), getY() + evt.getY(),
                                     evt.getClickCount(), evt.isPopupTrigger(),
                                     evt.getButton()));
    } else {
      // Starts a possible move: only the left button enables dragging, and the StateEdit records
      // the location before the move.
      startX = evt.getX();
      startY = evt.getY();
      isDragging = evt.getButton() == MouseEvent.BUTTON1;
      isDragged = false;
      stateEdit = new StateEdit(locationState);
    }
  }//GEN-LAST:event_formMousePressed

  private void formMouseReleased(MouseEvent evt) {//GEN-FIRST:event_formMouseReleased
    if (transferMouseEvent) {
      Container c = getParent();
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED,
                                     System.currentTimeMillis(), evt.getModifiers(),
                                     getX() + evt.getX(), getY() + evt.getY(),
                                     evt.getClickCount(), evt.isPopupTrigger(),
                                     evt.getButton()));
    } else {
      isDragging = false;
      // A press and release without movement adds no undo step; after a move, end() records the
      // new location.
      if (isDragged) {
        stateEdit.end();
        undoMngr.addEdit(stateEdit);
      }
      isDragged = false;
    }
  }//GEN-LAST:event_formMouseReleased

  private void formMouseDragged(MouseEvent evt) {//GEN-FIRST:event_formMouseDragged
    if (transferMouseEvent) {
      Container c = getParent();
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED,
                                     System.currentTimeMillis(), evt.getModifiers(),
                                     getX() + evt.getX(), getY() + evt.getY(),
                                     evt.getClickCount(), evt.isPopupTrigger(),
                                     evt.getButton()));
    } else {
      // The start point moves to each event, so each step adds only the distance since the
      // previous event; going from x 10 to 15 adds 5 to imageX.
      if (!isDragging) {
        return;
      }
      int locX = imageX;
      int locY = imageY;
      int x = evt.getX();
      locX += x - startX;
      int y = evt.getY();
      locY += y - startY;
      setImageXY(locX, locY);
      startX = x;
      startY = y;
      box.setEdited(true);
      isDragged = true;
    }
  }//GEN-LAST:event_formMouseDragged

  private void formKeyPressed(KeyEvent evt) {//GEN-FIRST:event_formKeyPressed
    // Holding Alt switches to move mode until keyReleased restores forwarding.
    if (evt.getKeyCode() == KeyEvent.VK_ALT) {
      transferMouseEvent = false;
      setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
    if (!GdMatApp.isMac()) {
      // Multi-selection turns on only when the modifiers equal the menu shortcut mask exactly and
      // the box belongs to a group; on a Mac, Meta is checked instead of Control.
      if (evt.getKeyCode() == KeyEvent.VK_CONTROL
          && evt.getModifiers() == Toolkit.getDefaultToolkit().
          getMenuShortcutKeyMask() && box.getBoxGroup() != null) {
        box.getBoxGroup().setMultiSelectionEnabled(true);
      }
    } else {
      if (evt.getKeyCode() == KeyEvent.VK_META
          && evt.getModifiers() == Toolkit.getDefaultToolkit().
          getMenuShortcutKeyMask() && box.getBoxGroup() != null) {
        box.getBoxGroup().setMultiSelectionEnabled(true);
      }
    }
  }//GEN-LAST:event_formKeyPressed

  private void formKeyReleased(KeyEvent evt) {//GEN-FIRST:event_formKeyReleased
    int key = evt.getKeyCode();
    if (evt.getKeyCode() == KeyEvent.VK_ALT) {
      transferMouseEvent = true;
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    if (!GdMatApp.isMac()) {
      // Releasing the key turns multi-selection off again without checking modifiers.
      if (key == KeyEvent.VK_CONTROL && box.getBoxGroup() != null) {
        box.getBoxGroup().setMultiSelectionEnabled(false);
      }
    } else {
      if (key == KeyEvent.VK_META && box.getBoxGroup() != null) {
        box.getBoxGroup().setMultiSelectionEnabled(false);
      }
    }
  }//GEN-LAST:event_formKeyReleased

  private void formMouseClicked(MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
    // While Alt is held, clicks are neither forwarded nor handled here.
    if (transferMouseEvent) {
      Container c = getParent();
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
                                     System.currentTimeMillis(), evt.getModifiers(),
                                     getX() + evt.getX(), getY() + evt.getY(),
                                     evt.getClickCount(), evt.isPopupTrigger(),
                                     evt.getButton()));
    }
  }//GEN-LAST:event_formMouseClicked
}
