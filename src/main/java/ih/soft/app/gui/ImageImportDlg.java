/*
 * Shows a dialog that describes an image about to be imported (its type and original width and
 * height) and collects two choices: the width/height to rescale it to, and whether its background
 * is a chosen color or transparent. A caller builds the dialog, fills it in through the setters,
 * shows it, and after it closes reads getReturnStatus together with getScalingWidth, getBackground
 * and isRescalingEnabled. Every way of closing (Load, Cancel, Escape and the window's close box)
 * ends in doClose, which records the status before hiding and disposing the window. The bgColor
 * field is shared by the swatch button's painting, the color-picker handler and the background
 * getter and setter. The alertShown field limits the large-width warning popup to one showing per
 * dialog instance.
 */
package ih.soft.app.gui;

import ih.soft.api.text.sto.ImageFile;
import ih.soft.app.gdmat.GdMatApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends JDialog, so modality comes from the constructor flag. When modal, setVisible(true)
 * blocks the caller until doClose hides the window.
 */
public class ImageImportDlg extends JDialog {

    /**
     * Values reported by getReturnStatus. LOAD_OPTION is set only through the Load button, which
     * Enter also triggers because it is the default button.
     */
    public static final int LOAD_OPTION = 1;
    public static final int CANCEL_OPTION = 0;
    /**
     * Starts as CANCEL_OPTION, so any close that does not go through Load reports cancel.
     */
    private int returnStatus = CANCEL_OPTION;
    /**
     * Last chosen background color, white by default. It is kept while Transparent is selected, so
     * choosing Background Color again brings the earlier color back.
     */
    private Color bgColor = Color.WHITE;
    /**
     * Created once in the constructor and reused for every press of the swatch button, each time
     * seeded with the current bgColor.
     */
    private ColorChooserDialog colorChooser = null;
    /**
     * Icon shown in alertLabel while the rescaling value is above 800.
     */
    private final ImageIcon alertIcon;
    /**
     * Set after the first warning popup, so later moves above 800 only show the icon, not the
     * popup.
     */
    private boolean alertShown = false;

    public ImageImportDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        // The absolute resource path is resolved through GdMatApp's class, so the image must be
        // packaged at that location on the classpath.
        alertIcon = new ImageIcon(GdMatApp.class.getResource(
                "/ih/soft/app/gui/component/resources/alert_20x20.png"));
        // Must run before the statements below, which use the spinner, the buttons and buttonPanel
        // that it creates, and which center the window using the size its pack call gives.
        initComponents();
        // default scaling width, may be overridden by a system property
        int limit = 500;
        // If the property is unset, Integer.parseInt receives null and throws
        // NumberFormatException. A non-numeric value also throws. In either case the empty catch
        // leaves limit at 500; for example "1200" gives 1200, while "12px" keeps 500.
        try {
            limit = Integer.parseInt(System.getProperty(
                    "ih.soft.api.gdmat.app.box.image.limit"));
        } catch (Throwable t) {
        }
        // The change listener is already attached at this point, so this call runs
        // sWidthSpinnerStateChanged. A limit above 800 therefore sets the alert icon, shows the
        // warning popup before the dialog is visible, and marks alertShown.
        sWidthSpinner.setValue(limit);
        colorChooser = new ColorChooserDialog(this,
                "Select Background Color", true);
        // On these platforms the panel is refilled so that Cancel comes first. With the panel's
        // right-aligned FlowLayout, Load then ends up at the far right; elsewhere Load stays to
        // the left of Cancel.
        if (GdMatApp.isMac() || GdMatApp.isLinux()) {
            buttonPanel.removeAll();
            buttonPanel.add(cancelBtn);
            buttonPanel.add(loadBtn);
        }
        //set load button as default button (will respond to enter key)
        getRootPane().setDefaultButton(loadBtn);
        // Runs after pack inside initComponents, so the centering uses the dialog's final size.
        setLocationRelativeTo(parent);
        getRootPane().requestFocus();
        // The action map names the close action, and the input map below binds Escape to it for
        // the whole focused window. Escape therefore cancels no matter which child holds focus.
        getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
            @Override
            public void actionPerformed(ActionEvent e) {
                doClose(CANCEL_OPTION);
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
    }

    /**
     * Return status of this dialog - one of ImageImportDlg.LOAD_OPTION or
     * ImageImportDlg.CANCEL_OPTION
     */
    public int getReturnStatus() {
        // Meaningful only after the dialog has closed; until then it is CANCEL_OPTION.
        return returnStatus;
    }

    /**
     * Set image type of the image being loaded - one of 101 (JPEG),
     * 102 (PNG), 103 (GIF)
     *
     * @param type
     */
    public void setImageType(int type) {
        // Maps the ImageFile type constants to display text. Any other value, including zero or a
        // negative number, shows "Unknown".
        switch (type) {
            case ImageFile.PNG:
                typeText.setText("PNG");
                break;
            case ImageFile.JPEG:
                typeText.setText("JPEG");
                break;
            case ImageFile.GIF:
                typeText.setText("GIF");
                break;
            default:
                typeText.setText("Unknown");
        }
    }

    public void setOriginalWidth(int w) {
        // Shown as plain decimal text in a label that the layout fixes at 32 px wide; the unit
        // comes from the "px" label next to it.
        widthText.setText("" + w);
    }

    public void setOriginalHeight(int h) {
        heightText.setText("" + h);
    }

    /**
     * The spinner's enabled state is the only record of whether rescaling applies, and
     * isRescalingEnabled reads it back.
     */
    public void setRescalingEnabled(boolean b) {
        sWidthSpinner.setEnabled(b);
    }

    public boolean isRescalingEnabled() {
        return sWidthSpinner.isEnabled();
    }

    public void setScalingWidth(int size) {
        // Goes through the spinner model, which was built with a range of 100 to 1920. Changing
        // the value fires the change listener, so a value above 800 shows the alert icon and, the
        // first time, the popup.
        sWidthSpinner.setValue(size);
    }

    public int getScalingWidth() {
        // The model was built from int arguments and setScalingWidth boxes an int, so the values
        // it holds are Integer objects.
        return (Integer) (sWidthSpinner.getValue());
    }

    /**
     * Uses the window background accessor to carry the import choice instead. Null selects
     * Transparent; a color is stored in bgColor but neither selects Background Color nor repaints
     * the swatch. Example: after setBackground(null) and then setBackground(Color.RED),
     * getBackground still returns null until the user picks Background Color.
     */
    @Override
    public void setBackground(Color c) {
        if (c == null) {
            transRadio.setSelected(true);
        } else {
            bgColor = c;
        }
    }

    @Override
    public Color getBackground() {
        // Returns null for Transparent, so callers must test for null rather than look for a
        // transparent color.
        if (bgRadio.isSelected()) {
            return bgColor;
        }
        return null;
    }

    /**
     * The status is stored before hiding, so a caller blocked in a modal setVisible(true) reads
     * the right value once that call returns. Dispose then releases the window's native resources.
     */
    private void doClose(int status) {
        returnStatus = status;
        setVisible(false);
        dispose();
    }

    private void initComponents() {
        bgGroup = new ButtonGroup();
        // Paints a horizontal gradient from white at the left edge to light blue at the right,
        // over the whole panel. The panels and radio buttons placed on it are non-opaque, so the
        // gradient shows through them.
        backPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {

                Color oldColor = g.getColor();

                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                Point2D start = new Point2D.Float(0, 0);
                // Because the end point is taken from getWidth() on every paint, the gradient
                // always spans the panel's current width.
                Point2D end = new Point2D.Float(getWidth(), 0);
                Color[] colors = {Color.WHITE,
                    new Color(176, 196, 240)};
                float[] fractions = {0.0f, 1.0f};
                LinearGradientPaint paint = new LinearGradientPaint(start,
                        end, fractions, colors);
                g2.setPaint(paint);
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.setColor(oldColor);
            }
        }
        ;
        mainPanel = new JPanel();
        contentPanel = new JPanel();
        typeLabel = new JLabel();
        typeText = new JLabel();
        origLabel = new JLabel();
        widthLabel = new JLabel();
        widthText = new JLabel();
        pxLabel1 = new JLabel();
        heightLabel = new JLabel();
        heightText = new JLabel();
        pxLabel2 = new JLabel();
        importLabel = new JLabel();
        sWidthLabel = new JLabel();
        sWidthSpinner = new JSpinner();
        pxLabel3 = new JLabel();
        bgLabel = new JLabel();
        bgRadio = new JRadioButton();
        transRadio = new JRadioButton();
        // paintComponent does not call super, so instead of the usual button face it draws a 26 by
        // 16 rectangle filled with bgColor at (2,2), plus a black outline. drawRect(2, 2, 25, 15)
        // covers x 2 to 27 and y 2 to 17, the same outer pixels as the fill. The bevel border is
        // painted separately from paintComponent, and bgColor is read on each paint, so a new
        // color appears only after a repaint.
        bgColorButton = new JButton() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setColor(bgColor);
                g2.fillRect(2, 2, 26, 16);
                g2.setColor(Color.BLACK);
                g2.drawRect(2, 2, 25, 15);
            }
        }
        ;
        alertLabel = new JLabel();
        jSeparator1 = new JSeparator();
        buttonPanel = new JPanel();
        loadBtn = new JButton();
        cancelBtn = new JButton();

        // The close box does nothing by itself. The window listener below routes it through
        // doClose with CANCEL_OPTION, so it sets the status the same way the Cancel button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Image Import");
        setName("Form"); // NOI18N
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        backPanel.setName("backPanel"); // NOI18N
        backPanel.setLayout(new BorderLayout());

        // Adds 10 px margins on the left and right of the content, with none at the top or bottom.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setOpaque(false);

        // The empty 1 px inner border means only the title text is drawn, with no frame line
        // around the section.
        contentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Image Preference", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 13), new Color(0, 0, 0))); // NOI18N
        contentPanel.setName("contentPanel"); // NOI18N
        contentPanel.setOpaque(false);

        typeLabel.setFont(typeLabel.getFont().deriveFont(typeLabel.getFont().getStyle() | Font.BOLD));
        typeLabel.setText("Image Type:");
        typeLabel.setName("typeLabel"); // NOI18N

        // A single space rather than empty text gives each value label a text-line height before
        // the setters fill it in.
        typeText.setText(" ");
        typeText.setName("typeText"); // NOI18N

        origLabel.setFont(origLabel.getFont().deriveFont(origLabel.getFont().getStyle() | Font.BOLD));
        origLabel.setText("Original Image:");
        origLabel.setName("origLabel"); // NOI18N

        widthLabel.setText("Width:");
        widthLabel.setName("widthLabel"); // NOI18N

        widthText.setHorizontalAlignment(SwingConstants.RIGHT);
        widthText.setText(" ");
        widthText.setName("widthText"); // NOI18N

        pxLabel1.setText("px");
        pxLabel1.setName("pxLabel1"); // NOI18N

        heightLabel.setText("Height:");
        heightLabel.setName("heightLabel"); // NOI18N

        heightText.setHorizontalAlignment(SwingConstants.RIGHT);
        heightText.setText(" ");
        heightText.setName("heightText"); // NOI18N

        pxLabel2.setText("px");
        pxLabel2.setName("pxLabel2"); // NOI18N

        importLabel.setFont(importLabel.getFont().deriveFont(importLabel.getFont().getStyle() | Font.BOLD));
        importLabel.setText("Import Image:");
        importLabel.setName("importLabel"); // NOI18N

        // With setLabelFor, the R mnemonic on this label moves focus to the spinner.
        sWidthLabel.setDisplayedMnemonic('R');
        sWidthLabel.setLabelFor(sWidthSpinner);
        sWidthLabel.setText("Rescale Image Width/Height to:");
        sWidthLabel.setName("sWidthLabel"); // NOI18N

        // Initial 100, minimum 100, maximum 1920, step 1. The constructor then replaces the
        // initial value with the configured limit.
        sWidthSpinner.setModel(new SpinnerNumberModel(100, 100, 1920, 1));
        sWidthSpinner.setName("sWidthSpinner"); // NOI18N
        sWidthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                sWidthSpinnerStateChanged(evt);
            }
        });

        pxLabel3.setText("px");
        pxLabel3.setName("pxLabel3"); // NOI18N

        bgLabel.setFont(bgLabel.getFont().deriveFont(bgLabel.getFont().getStyle() | Font.BOLD));
        bgLabel.setText("Background:");
        bgLabel.setName("bgLabel"); // NOI18N

        // bgRadio is selected here, before its item listener is attached, so no event fires during
        // construction and bgColorButton keeps its default enabled state.
        bgGroup.add(bgRadio);
        bgRadio.setMnemonic('B');
        bgRadio.setSelected(true);
        bgRadio.setText("Background Color");
        bgRadio.setName("bgRadio"); // NOI18N
        bgRadio.setOpaque(false);
        // Item events fire on both selection and deselection. Choosing Transparent deselects
        // bgRadio through the group, and that event disables the swatch.
        bgRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                bgRadioItemStateChanged(evt);
            }
        });

        bgGroup.add(transRadio);
        transRadio.setMnemonic('T');
        transRadio.setText("Transparent");
        transRadio.setName("transRadio"); // NOI18N
        transRadio.setOpaque(false);

        bgColorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Not focusable, so Tab skips the swatch and it responds only to mouse clicks.
        bgColorButton.setFocusable(false);
        bgColorButton.setName("bgColorButton"); // NOI18N
        bgColorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bgColorButtonActionPerformed(evt);
            }
        });

        // The layout reserves a fixed 20 by 20 slot for this label, so the row does not shift when
        // the icon appears or disappears.
        alertLabel.setHorizontalAlignment(SwingConstants.CENTER);
        alertLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        alertLabel.setName("alertLabel"); // NOI18N
        alertLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                alertLabelMouseClicked(evt);
            }
        });

        // Each row is its own sequential group with a fixed leading gap: 32 px for the section
        // headings and 70 to 82 px for the indented rows. All rows share one parallel group, and
        // the trailing container gap of at least 16 px takes up extra width.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(origLabel)
                            .addGroup(contentPanelLayout.createSequentialGroup()
                                .addComponent(typeLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(typeText))
                            .addComponent(importLabel)
                            .addComponent(bgLabel)))
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addGap(71, 71, 71)
                        .addComponent(sWidthLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sWidthSpinner, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pxLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(alertLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addGap(82, 82, 82)
                        .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(transRadio)
                            .addGroup(contentPanelLayout.createSequentialGroup()
                                .addComponent(bgRadio)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(bgColorButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addGap(70, 70, 70)
                        .addComponent(widthLabel)
                        .addGap(10, 10, 10)
                        .addComponent(widthText, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pxLabel1)
                        .addGap(43, 43, 43)
                        .addComponent(heightLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(heightText, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pxLabel2)))
                .addContainerGap(16, Short.MAX_VALUE))
        );
        // Stacks the rows from top to bottom. Label-and-value rows align on their text baselines,
        // while the Background Color radio and the 20 px-high swatch are centered against each
        // other.
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(typeText))
                .addGap(18, 18, 18)
                .addComponent(origLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(widthLabel)
                    .addComponent(widthText)
                    .addComponent(pxLabel1)
                    .addComponent(heightLabel)
                    .addComponent(heightText)
                    .addComponent(pxLabel2))
                .addGap(18, 18, 18)
                .addComponent(importLabel)
                .addGap(11, 11, 11)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sWidthLabel)
                    .addComponent(sWidthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pxLabel3)
                    .addComponent(alertLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(bgLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(bgRadio)
                    .addComponent(bgColorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(transRadio)
                .addContainerGap(8, Short.MAX_VALUE))
        );

        jSeparator1.setForeground(new Color(0, 0, 0));
        jSeparator1.setName("jSeparator1"); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The separator and the content panel both stretch to the panel's full width; the
        // separator asks for 366 px by default.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The content panel takes the vertical space, and the separator sits directly beneath it,
        // just above the button strip.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        backPanel.add(mainPanel, BorderLayout.CENTER);

        // Minimum, maximum and preferred heights are all 50, which fixes the height of the button
        // strip; the empty border keeps the buttons 10 px from the right edge.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        buttonPanel.setMaximumSize(new Dimension(32767, 50));
        buttonPanel.setMinimumSize(new Dimension(0, 50));
        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(370, 50));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        loadBtn.setMnemonic('L');
        loadBtn.setText("Load");
        loadBtn.setToolTipText("Load Image");
        loadBtn.setName("loadBtn"); // NOI18N
        loadBtn.setPreferredSize(new Dimension(73, 23));
        loadBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadBtnActionPerformed(evt);
            }
        });
        // Load is added first, so outside Mac and Linux it sits to the left of Cancel.
        buttonPanel.add(loadBtn);

        cancelBtn.setMnemonic('C');
        cancelBtn.setText("Cancel");
        cancelBtn.setToolTipText("Cancel");
        cancelBtn.setName("cancelBtn"); // NOI18N
        cancelBtn.setPreferredSize(new Dimension(73, 23));
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelBtn);

        backPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(backPanel, BorderLayout.CENTER);

        // Sizes the window to the preferred sizes of the layouts. The dialog is not resizable, so
        // this stays its size.
        pack();
    }

    private void formWindowClosing(WindowEvent evt) {
        doClose(CANCEL_OPTION);
    }

    private void cancelBtnActionPerformed(ActionEvent evt) {
        doClose(CANCEL_OPTION);
    }

    /**
     * The only path that sets LOAD_OPTION; Enter reaches it too, because Load is the root pane's
     * default button.
     */
    private void loadBtnActionPerformed(ActionEvent evt) {
        doClose(LOAD_OPTION);
    }

    private void bgRadioItemStateChanged(ItemEvent evt) {
        // Keeps the swatch enabled exactly while Background Color is selected.
        bgColorButton.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
    }

    private void bgColorButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The title and the initial color are set again on every press because the same chooser
        // object is reused. A null result leaves bgColor and the swatch unchanged; otherwise the
        // swatch is repainted to show the new color.
        colorChooser.setTitle("Select Background Color");
        colorChooser.setInitialColor(bgColor);
        Color c = colorChooser.getSelectedColor();
        if (c != null) {
            bgColor = c;
            bgColorButton.repaint();
        }
    }

    private void sWidthSpinnerStateChanged(ChangeEvent evt) {
        int val = (Integer) sWidthSpinner.getValue();
        // The threshold is strict: 800 clears the icon and 801 shows it. Example: going from 799
        // to 801 shows the icon and, the first time only, the popup. Dropping back to 700 clears
        // the icon, and a later 900 shows it again with no popup because alertShown stays true.
        alertLabel.setIcon(val > 800? alertIcon : null);
        if(val > 800 && !alertShown) {
            JOptionPane.showMessageDialog(this, "Setting rescaling width/height "
                    + "over 800 pixels may cause performance to slow down.",
                    GdMatApp.getMessageTitle(),
                    JOptionPane.WARNING_MESSAGE);
            alertShown = true;
        }
    }

    private void alertLabelMouseClicked(MouseEvent evt) {
        // Repeats the same warning on demand and ignores alertShown. It fires on any click inside
        // the label's 20 px slot, whether or not the icon is showing.
        JOptionPane.showMessageDialog(this, "Setting rescaling width/height "
                + "over 800 pixels may cause performance to slow down.",
                GdMatApp.getMessageTitle(),
                JOptionPane.WARNING_MESSAGE);
    }
    /**
     * Makes Background Color and Transparent exclusive; getBackground treats every state other
     * than bgRadio being selected as transparent.
     */
    private ButtonGroup bgGroup;
    private JLabel bgLabel;
    private JRadioButton bgRadio;
    private JRadioButton transRadio;
    private JPanel backPanel;
    private JPanel buttonPanel;
    private JButton cancelBtn;
    private JPanel contentPanel;
    private JButton loadBtn;
    private JPanel mainPanel;
    private JLabel heightLabel;
    private JLabel heightText;
    private JLabel importLabel;
    private JLabel origLabel;
    private JLabel pxLabel1;
    private JLabel pxLabel2;
    private JLabel sWidthLabel;
    /**
     * Its value is what getScalingWidth returns, and its enabled flag is the rescaling switch.
     */
    private JSpinner sWidthSpinner;
    private JLabel typeLabel;
    private JLabel typeText;
    private JLabel widthLabel;
    private JLabel widthText;
    private JSeparator jSeparator1;
    private JLabel pxLabel3;
    /**
     * The color swatch that opens colorChooser; its painting reads bgColor directly.
     */
    private JButton bgColorButton;
    private JLabel alertLabel;
}
