/*
 * A combo box whose preferred size and font grow or shrink with a zoom factor, starting from a
 * stored unzoomed size of 26 by 26 and a font size of 11.
 */
package ih.soft.app.gui.component;

public class ToolComboBox extends javax.swing.JComboBox{
    //Scalling
    private float zoomFactor = 1f;
    private int originalWidth = -1;
    private int originalHeight = -1;
    private int fontSize = -1;

    public final static int DEFAULT_WIDTH = 26;
    public final static int DEFAULT_HEIGHT = 26;

    /** Creates a new instance of ToolComboBox */
    public ToolComboBox() {
        super();

        this.originalWidth = DEFAULT_WIDTH;
        this.originalHeight = DEFAULT_HEIGHT;
        this.fontSize = 11;

        initComponents();
    }

    public void setOriginalWidth(int w) {
        originalWidth = w;
    }

    public void setOriginalHeight(int h) {
        originalHeight = h;
    }

    /**
     * Sets the minimum and preferred size but not the maximum; call it before setZoomFactor, which
     * reads the stored size.
     */
    public void setOriginalSize(java.awt.Dimension d) {
        setOriginalWidth(d.width);
        setOriginalHeight(d.height);
        setMinimumSize(d);
        setPreferredSize(d);
    }

    /**
     * Example: zoom 2 gives a preferred size of 52 by 52 and a font of 22; a size that rounds down
     * to 0 becomes 1.
     */
    public void setZoomFactor(float zoom) {
        zoomFactor = zoom;
        setPreferredSize(new java.awt.Dimension((int) (originalWidth * zoomFactor), (int) (originalHeight * zoomFactor)));
        java.awt.Font f = getFont();
        int size = (int) (fontSize * zoomFactor);

        if (size == 0) {
            size = 1;
        }
        setFont(new java.awt.Font(f.getName(), f.getStyle(), size));
        validate();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        setName("Form"); // NOI18N
    }//GEN-END:initComponents
}
