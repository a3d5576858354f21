/*
 * Dial drawn as a white circle with a needle, set either by pressing, dragging or releasing the
 * mouse or by setValue. Mouse handlers turn the pointer position into theta, a counterclockwise
 * maths angle about the centre. setValueP converts that into angle, a dial reading with 0 at the
 * top, then fires a "valueChanged" property change and repaints. paintComponent draws the needle
 * from theta, so theta drives the picture while angle is what getValue returns.
 */
package ih.soft.app.gui.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Ellipse2D;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/**
 * this class represents a graphic component for draw and interact with an indicator of angle
 */
@SuppressWarnings("serial")
public class AnglePanel extends JPanel {

    //current angle measure (degrees) 
    private double angle = 0.0;

    //auxiliar direction vector
    private double theta = Math.toRadians(90);

    //auxiliar radio value
    private double radius = 0;

    public AnglePanel() {
        initComponents();
    }

    /**
     * sets the radius of this panel
     * @param radius value to apply
     */
    public void setRadius(int radius) {
        // Sets width and height both to the argument, so it acts as a diameter: setRadius(50)
        // gives a 50x50 panel that paints with a radius of 25.
        setSize(radius, radius);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Color c = g2.getColor();
        //-------------------------------
        setRendering(g2);

        // Integer division on the width only; a non-square panel is drawn as an ellipse while the
        // needle length still comes from the width.
        radius = getWidth() / 2;

        super.paintComponent(g2);

        int width = getWidth();
        int height = getHeight();

        int centerX = width / 2 - 1;
        int centerY = height / 2 - 1;

        g2.setColor(Color.BLACK);

        g2.drawOval(0, 0, width - 1, height - 1);
        g2.drawOval(1, 1, width - 2 - 1, height - 2 - 1);

        g2.setColor(Color.BLACK);
        Shape shape = g2.getClip();
        // Clipping to the circle cuts the needle off where it meets the edge; the old clip is put
        // back after drawing.
        g2.setClip(new Ellipse2D.Double(0, 0, width, height));
        //draw of a vector
        g2.drawLine(centerX, centerY, (int) (centerX + radius * Math.cos(theta)),
                (int) (centerY - radius * Math.sin(theta)));

        g2.setClip(shape);
        //-------------------------------
        g2.setColor(c);
    }

    /**
     * establishes the rendering quality
     * @param g graphic context
     */
    private void setRendering(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
    }

    /**
     * this method sets the new angle value an repaint this component
     * @param degrees angle value in degree to set
     */
    private void setValueP(double degrees) {
        double oldVal = angle;
        // Turns a maths angle (0 = right, counterclockwise) into a dial angle with 0 at the top
        // and clockwise positive: 0 gives 90, 90 gives 0, 180 gives -90, -90 gives 180.
        angle = -1 * (degrees - 90);

        // Example: a pointer at the lower left gives maths -135, dial 225, which is wrapped to
        // -135; mouse input therefore always lands in (-180, 180].
        if (angle > 180) {
            angle -= 360;
        }

        // Maps negative zero, which -1 * 0.0 produces for an input of 90, to plain 0.
        if (Math.abs(angle) == 0) {
            angle = 0;
        }

        firePropertyChange("valueChanged", oldVal, angle);
        repaint();
    }

    /**
     * sets the angle value
     * @param degrees angle value in degrees
     */
    public void setValue(double degrees) {
        // setValueP takes the needle's maths angle, 90 - degrees, and turns it back into degrees.
        setValueP(90 - degrees);
        // Example: setValue(270) stores angle -90 and points the needle left (theta -180 degrees);
        // setValue(-200) keeps -200, since only values above 180 are wrapped.
        theta = Math.toRadians(90 - degrees);
        repaint();
    }

    /**
     * gets the angle value
     * @return angle value in degrees
     */
    public double getValue() {
        return angle;
    }

    private void initComponents() {
        setBackground(new Color(255, 255, 255));
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        setName("Form");
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                formMouseClicked(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                formMousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                formMouseReleased(e);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                formMouseDragged(e);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Preferred size is 50x50, and both directions may stretch up to Short.MAX_VALUE.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 50, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 50, Short.MAX_VALUE));

    }

    private void formMousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }

        Point center = new Point(getWidth() / 2 - 1, getHeight() / 2 - 1);
        Point p = e.getPoint();

        int locX = p.x - center.x;
        // Screen y grows downward, so it is inverted to make atan2 give a counterclockwise angle
        // in [-180, 180] degrees.
        int locY = center.y - p.y;

        theta = Math.atan2(locY, locX);

        setValueP(Math.toDegrees(theta));
    }

    private void formMouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }

        Point center = new Point(getWidth() / 2 - 1, getHeight() / 2 - 1);
        Point p = e.getPoint();

        int locX = p.x - center.x;
        int locY = center.y - p.y;

        theta = Math.atan2(locY, locX);

        setValueP(Math.toDegrees(theta));
    }

    private void formMouseClicked(MouseEvent e) {
    }

    private void formMouseDragged(MouseEvent e) {
        if (e.isPopupTrigger()) {
            return;
        }

        Point center = new Point(getWidth() / 2 - 1, getHeight() / 2 - 1);
        Point p = e.getPoint();

        int locX = p.x - center.x;
        int locY = center.y - p.y;

        theta = Math.atan2(locY, locX);

        setValueP(Math.toDegrees(theta));

    }
}
