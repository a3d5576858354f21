/*
 * Declares what a canvas exposes: its background color, dragging and edited flags with a
 * save-needed check, discard and reset, original and visible sizes, center point, area, left and
 * top offsets, grid spacing, and zoom by factor and type. Box declares matching getCanvas queries
 * for the canvas it sits on.
 */
package ih.soft.api.text.sto;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

public interface CanvasInterface {
    public void setBackground(Color bg);

    public Color getBackground();

    public boolean isDragging();

    public void setDragging(boolean e);

    public void setEdited(boolean e);

    public boolean isSaveNeeded();

    public void discardChanges();

    public void reset();

    public void setOriginalSize(Dimension original);

    public void setOriginalWidth(int w);

    public int getOriginalWidth();

    public void setOriginalHeight(int h);

    public int getOriginalHeight();

    public void setCenterX(int x);

    public int getCenterX();

    public void setCenterY(int y);

    public int getCenterY();

    public int getVisibleWidth();

    public int getVisibleHeight();

    public Rectangle getCanvasArea();

    public void setCanvasLeft(int left);

    public int getCanvasLeft();

    public void setCanvasTop(int top);

    public int getCanvasTop();

    public int getCanvasWidth();

    public int getCanvasHeight();

    public void setGridSpacing(int gs);

    public int getGridSpacing();

    public void zoom(int factor);

    public float getZoomFactor();

    public void setZoomType(int type);

    public int getZoomType();
}
