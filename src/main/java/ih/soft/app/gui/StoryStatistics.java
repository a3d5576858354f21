/*
 * Builds a dialog where the story's width and height can be edited in two spinners, while zoom,
 * text box count, image box count and word count are shown read-only. A caller fills the fields
 * with setData before showing the dialog. After it closes, the caller reads getReturnStatus and,
 * on OK_OPTION, the edited sizes through getStoryWidth and getStoryHeight. Every way out goes
 * through doClose, which records the status and disposes the window: Save, Enter, Cancel, Escape
 * or the window close button. The content is a gradient-painted panel holding a GroupLayout form
 * above a row of two buttons.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

public class StoryStatistics extends javax.swing.JDialog {
    /**
     * Status left when the dialog closes by Cancel, Escape or the window close button; it is also
     * what returnStatus holds before any close, since int fields start at 0.
     */
    public static final int CLOSE_OPTION = 0;
    /**
     * Status left only by the Save button, or by Enter, which the root pane passes to the Save
     * button because it is the default button.
     */
    public static final int OK_OPTION = 1;
    /**
     * Written only by doClose; callers read it through getReturnStatus once the dialog has been
     * hidden.
     */
    private int returnStatus;
    private JPanel backPanel;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JLabel heightLabel;
    /**
     * Editable spinner; its default number model holds Integer values, which is what the cast in
     * getStoryHeight relies on.
     */
    private JSpinner heightText;
    private JLabel imgBoxLabel;
    /**
     * Read-only fields like this one show a value from setData as plain text over the gradient;
     * they keep a text cursor so the value can still be selected.
     */
    private JTextField imgBoxText;
    private JSeparator jSeparator1;
    private JPanel mainPanel;
    private JButton okButton;
    private JLabel pxLabel1;
    private JLabel pxLabel2;
    private JLabel textBoxLabel;
    private JTextField txtBoxText;
    private JLabel widthLabel;
    /**
     * Editable spinner for the width, read back by getStoryWidth with the same Integer cast as the
     * height.
     */
    private JSpinner widthText;
    private JLabel wordLabel;
    private JTextField wordText;
    private JLabel zoomLabel;
    private JTextField zoomText;

    /**
     * Creates a new instance of <code>StoryStatistics</code>.
     * @param parent The parent window of this dialog.
     * @param modal Is this a modal dialog?
     */
    public StoryStatistics(final Frame parent, final boolean modal) {
        // With modal set to true, a caller's setVisible(true) blocks until doClose hides the
        // dialog, which is what lets the caller read the return status right after that call.
        super(parent, modal);
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        getContentPane().setBackground(Color.WHITE);
        // Builds and packs the components first; the centering below depends on the packed size,
        // so it must come after this call.
        initComponents();
        // Center this Window on its visible parent, otherwise on the screen.
        setLocationRelativeTo(parent != null && parent.isVisible()
                ? parent : null);
        // Enter pressed anywhere in the dialog clicks Save, so the dialog closes with OK_OPTION.
        getRootPane().setDefaultButton(okButton);
        // Escape closes with CLOSE_OPTION through this action, which the input map below finds by
        // the name "CLOSE".
        getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
            public void actionPerformed(final ActionEvent e) {
                doClose(CLOSE_OPTION);
            }
        });
        // WHEN_IN_FOCUSED_WINDOW makes the Escape binding fire whichever component has focus,
        // including the spinners and the buttons.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
    }

    /**
     * Fills every field and should be called before the dialog is shown. Width and height go into
     * the spinners as Integer values; the rest become text, so zoom 150 shows as "150%" and words
     * 0 as "0".
     */
    public void setData(final int width, final int height, final int zoom,
            final int txtBoxes, final int imgBoxes, final int words) {
        widthText.setValue(width);
        heightText.setValue(height);
        zoomText.setText("" + zoom + "%");
        txtBoxText.setText("" + txtBoxes);
        imgBoxText.setText("" + imgBoxes);
        wordText.setText("" + words);
    }

    /**
     * Returns whatever value the spinner holds now, either the one from setData or one the user
     * changed.
     */
    public int getStoryWidth() {
        return (Integer) widthText.getValue();
    }

    public int getStoryHeight() {
        return (Integer) heightText.getValue();
    }

    /**
     * Meaningful only after the dialog has closed; compare it with OK_OPTION to decide whether to
     * apply the sizes.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * The status is stored before setVisible(false) releases a blocked modal caller, so that
     * caller always sees the new value; dispose then frees the window's native resources.
     */
    private void doClose(final int status) {
        returnStatus = status;
        setVisible(false);
        dispose();
    }

    /**
     * This method sets up the form elements and also
     * sets up the listeners and events needed for this form
     * to perform its function.
     */
    private void initComponents() { // GEN-BEGIN:initComponents
        // Background panel that fills itself with a horizontal gradient; mainPanel and buttonPanel
        // are made non-opaque so the gradient shows through behind them.
        backPanel = new JPanel() {

            // Add a gradient paint to the panel.
            @Override
            public void paintComponent(final Graphics g) {
                // Keeps the current color so it can be put back after painting.
                Color oldColor = g.getColor();

                //Graphics2D is required for painting with gradients.
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                //Set the color gradient to go from white to light blue.
                Point2D start = new Point2D.Float(0, 0);
                // The gradient runs along x only: white at the left edge, light blue at the right,
                // the same on every row. On a 300px-wide panel, x = 150 gets about the midpoint
                // color (216, 226, 248).
                Point2D end = new Point2D.Float(getWidth(), 0);
                Color[] colors = {Color.WHITE, new Color(176, 196, 240)};
                // Places the first color at the start point and the second at the end point.
                float[] fractions = {0.0f, 1.0f};
                LinearGradientPaint paint = new LinearGradientPaint(
                        start, end, fractions, colors);

                //Paint a gradient-filled rectangle.
                g2.setPaint(paint);
                // Covers the whole panel area with the gradient.
                g2.fillRect(0, 0, getWidth(), getHeight());

                g2.setColor(oldColor);
            }
        };
        mainPanel = new JPanel();
        widthLabel = new JLabel();
        widthText = new JSpinner();
        pxLabel1 = new JLabel();
        heightLabel = new JLabel();
        heightText = new JSpinner();
        pxLabel2 = new JLabel();
        zoomLabel = new JLabel();
        zoomText = new JTextField();
        textBoxLabel = new JLabel();
        txtBoxText = new JTextField();
        imgBoxLabel = new JLabel();
        imgBoxText = new JTextField();
        wordLabel = new JLabel();
        wordText = new JTextField();
        jSeparator1 = new JSeparator();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // The title-bar close does nothing on its own; the listener below sends it to doClose with
        // CLOSE_OPTION, so the status is set the same way as for Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Story Properties");
        setName("Form"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(final java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        backPanel.setName("backPanel"); // NOI18N
        backPanel.setLayout(new java.awt.BorderLayout());

        mainPanel.setBackground(new java.awt.Color(255, 255, 255));
        // 10px padding on top and at the sides but none at the bottom, where the separator meets
        // the button row.
        mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 0, 10));
        mainPanel.setName("mainPanel"); // NOI18N
        // Non-opaque so the gradient of backPanel shows behind the form.
        mainPanel.setOpaque(false);

        widthLabel.setFont(widthLabel.getFont().deriveFont(widthLabel.getFont().getStyle() | java.awt.Font.BOLD));
        widthLabel.setText("Story Width:");
        widthLabel.setName("widthLabel"); // NOI18N

        widthText.setName("widthText"); // NOI18N

        pxLabel1.setText("px");
        pxLabel1.setName("pxLabel1"); // NOI18N

        heightLabel.setFont(heightLabel.getFont().deriveFont(heightLabel.getFont().getStyle() | java.awt.Font.BOLD));
        heightLabel.setText("Story Height:");
        heightLabel.setName("heightLabel"); // NOI18N

        heightText.setName("heightText"); // NOI18N

        pxLabel2.setText("px");
        pxLabel2.setName("pxLabel2"); // NOI18N

        zoomLabel.setFont(zoomLabel.getFont().deriveFont(zoomLabel.getFont().getStyle() | java.awt.Font.BOLD));
        zoomLabel.setText("Zoom:");
        zoomLabel.setName("zoomLabel"); // NOI18N

        // Display only: not editable, with no border, and transparent over the gradient.
        zoomText.setEditable(false);
        zoomText.setBorder(null);
        zoomText.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        zoomText.setName("zoomText"); // NOI18N
        zoomText.setOpaque(false);

        textBoxLabel.setFont(textBoxLabel.getFont().deriveFont(textBoxLabel.getFont().getStyle() | java.awt.Font.BOLD));
        textBoxLabel.setText("Text Box:");
        textBoxLabel.setName("textBoxLabel"); // NOI18N

        txtBoxText.setEditable(false);
        txtBoxText.setBorder(null);
        txtBoxText.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        txtBoxText.setName("txtBoxText"); // NOI18N
        txtBoxText.setOpaque(false);

        imgBoxLabel.setFont(imgBoxLabel.getFont().deriveFont(imgBoxLabel.getFont().getStyle() | java.awt.Font.BOLD));
        imgBoxLabel.setText("Image Box:");
        imgBoxLabel.setName("imgBoxLabel"); // NOI18N

        imgBoxText.setEditable(false);
        imgBoxText.setBorder(null);
        imgBoxText.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        imgBoxText.setName("imgBoxText"); // NOI18N
        imgBoxText.setOpaque(false);

        wordLabel.setFont(wordLabel.getFont().deriveFont(wordLabel.getFont().getStyle() | java.awt.Font.BOLD));
        wordLabel.setText("Word Count:");
        wordLabel.setName("wordLabel"); // NOI18N

        wordText.setEditable(false);
        wordText.setBorder(null);
        wordText.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        wordText.setName("wordText"); // NOI18N
        wordText.setOpaque(false);

        jSeparator1.setForeground(new java.awt.Color(0, 0, 0));
        jSeparator1.setName("jSeparator1"); // NOI18N

        // Horizontal layout: a fixed 30px gap on the left, all rows centered in one column, and a
        // right gap of at least 30px that absorbs extra width; the separator spans the full width
        // and prefers 242px.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(zoomLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(zoomText, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(widthLabel)
                        .addGap(14, 14, 14)
                        .addComponent(widthText, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(pxLabel1))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(heightLabel)
                        .addGap(10, 10, 10)
                        .addComponent(heightText, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(pxLabel2))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(wordLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(wordText, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(imgBoxLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(imgBoxText, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(textBoxLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtBoxText, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(30, Short.MAX_VALUE))
        );
        // Vertical layout: each label lines up with its value on the text baseline, with 6px
        // between width and height and 29px separating the editable sizes from the read-only
        // counts. The gap above the separator prefers 24px and can grow.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(widthLabel)
                    .addComponent(pxLabel1)
                    .addComponent(widthText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(heightLabel)
                    .addComponent(pxLabel2)
                    .addComponent(heightText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(zoomLabel)
                    .addComponent(zoomText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBoxLabel)
                    .addComponent(txtBoxText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(imgBoxLabel)
                    .addComponent(imgBoxText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(wordLabel)
                    .addComponent(wordText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // The form fills the center and the buttons sit below it.
        backPanel.add(mainPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBackground(new java.awt.Color(255, 255, 255));
        // Height is held at 50px while the width may grow; the default FlowLayout of JPanel
        // centers the two buttons in this strip.
        buttonPanel.setMaximumSize(new java.awt.Dimension(32767, 50));
        buttonPanel.setMinimumSize(new java.awt.Dimension(262, 50));
        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new java.awt.Dimension(262, 50));

        // Alt+S triggers Save; both buttons are held at the same fixed 73x23 size.
        okButton.setMnemonic('S');
        okButton.setText("Save");
        okButton.setToolTipText("Save Story Properties");
        okButton.setMaximumSize(new java.awt.Dimension(73, 23));
        okButton.setMinimumSize(new java.awt.Dimension(73, 23));
        okButton.setName("okButton"); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(73, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        // Alt+C triggers Cancel.
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setToolTipText("Cancel");
        cancelButton.setMaximumSize(new java.awt.Dimension(73, 23));
        cancelButton.setMinimumSize(new java.awt.Dimension(73, 23));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(73, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        backPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(backPanel, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout; since the dialog is not resizable, this is its
        // final size.
        pack();
    } // GEN-END:initComponents

// Listener Methods --------------------------------------------------------
    /**
     * The <code>cancelButton</code> has been clicked.
     * Cancel any action and close the window.
     * @param evt The fired event.
     */
    private void cancelButtonActionPerformed(
            final java.awt.event.ActionEvent evt) {
        doClose(CLOSE_OPTION);
    }

    /**
     * The <code>okButton</code> has been clicked.
     * Close the window with the OK status.
     * @param evt The fired event.
     */
    private void okButtonActionPerformed(final java.awt.event.ActionEvent evt) {
        doClose(OK_OPTION);
    }

    /**
     * The form has been closed by clicking the window adorner close button.
     * Act like the user clicked the <code>cancelButton</code>.
     * @param evt The fired event.
     */
    private void formWindowClosing(final java.awt.event.WindowEvent evt) {
        // Uses the same status as Cancel, so callers cannot tell the two apart.
        doClose(CLOSE_OPTION);
    }
// End of Listeners --------------------------------------------------------
}
