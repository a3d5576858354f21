/*
 * Edits font attributes in a dialog whose empty entries mean no change. Values come in through the
 * setters and reach the four combo boxes only when loadProperties runs. They go out through
 * getters that read each combo's current text or selection, so a value typed without pressing
 * Enter still counts. The two colours have no combo and live in fields that the colour buttons
 * replace. Every combo change and colour choice redraws the preview label. OK closes with status
 * 100; Cancel, Escape and the window's close box close with 0, and each close hides and disposes
 * the dialog.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Font dialog. The caller sets the current values, calls loadProperties, shows the dialog and,
 * when getReturnStatus() is 100, applies every getter that is not null. An empty field (never set
 * and never chosen) gives null, which means "leave that attribute as it is".
 */
public class FontDialog extends javax.swing.JDialog {

    /**
     * getReturnStatus gives this only after OK was pressed.
     */
    public static final int APPLY_OPTION = 100;
    private static final int CANCEL_OPTION = 0;
    /** Style combo entries; the index less one is the Font style (PLAIN 0 .. BOLD|ITALIC 3). */
    private static final String[] STYLES = {"", "Regular", "Bold", "Italic", "Bold Italic"};
    /**
     * Starts as cancel, so a dialog closed without OK, or not yet closed, reports 0.
     */
    private int returnStatus = CANCEL_OPTION;
    /**
     * Null in any of these fields means the caller never set that value.
     */
    private String fontName;
    private String selection;
    private Integer fontStyle;
    private Integer fontSize;
    private Boolean underline;
    private Color fontColor;
    private Color highlight;

    public FontDialog(Frame parent, boolean modal) {
        // initComponents must run before setDefaultButton, since okButton is created there; Enter
        // in the dialog then presses OK.
        super(parent, modal);
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        initComponents();
        setLocationRelativeTo(parent);
        getRootPane().setDefaultButton(okButton);
        getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
            public void actionPerformed(ActionEvent e) {
                doClose(CANCEL_OPTION);
            }
        });
        // Bound for the whole focused window, so Escape cancels whichever control has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
    }

    /**
     * The setters only store values; the combos change only at loadProperties, while the colours
     * are also what the colour getters return until a button replaces them.
     */
    public void setFontName(String s) {
        fontName = s;
    }

    public void setSelection(String s) {
        selection = s;
    }

    public void setFontStyle(int s) {
        fontStyle = s;
    }

    public void setFontSize(int s) {
        fontSize = s;
    }

    public void setFontColor(Color c) {
        fontColor = c;
    }

    public void setHighlight(Color c) {
        highlight = c;
    }

    public void setUnderline(boolean b) {
        underline = b;
    }

    /** Fills the controls from the values given to the setters. */
    public void loadProperties() {
        // The name combo is editable, so a family not in the installed list can still be shown.
        nameCombo.setSelectedItem(fontName == null ? "" : fontName);
        // Only the bold and italic bits are kept, then shifted by one past the blank entry:
        // Font.BOLD (1) selects index 2 "Bold", BOLD|ITALIC (3) index 4 "Bold Italic", and null
        // the blank index 0.
        styleCombo.setSelectedIndex(fontStyle == null ? 0 : (fontStyle & (Font.BOLD | Font.ITALIC)) + 1);
        // Sizes are stored as text, and the combo is editable, so a size not in the list, such as
        // 13, can still be shown.
        sizeCombo.setSelectedItem(fontSize == null ? "" : fontSize.toString());
        // Null selects the blank entry, true "Yes" (1) and false "No" (2), the same indexes
        // isUnderline reads back.
        underlineCombo.setSelectedIndex(underline == null ? 0 : underline ? 1 : 2);
        // Called here because the colours have no control whose change would redraw the preview.
        updatePreview();
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /** @return the family name typed or chosen, or null when the field is empty */
    public Object getFontName() {
        String s = text(nameCombo);
        return s.isEmpty() ? null : s;
    }

    public Integer getFontStyle() {
        // Index 0 (blank) and -1 (nothing selected) both give null; otherwise the index less one
        // is the Font style, so "Italic" at index 3 gives 2.
        int i = styleCombo.getSelectedIndex();
        return i <= 0 ? null : i - 1;
    }

    /** @return the size, or null when the field is empty or not a positive whole number */
    public Integer getFontSize() {
        try {
            // "12" gives 12, while "0", "-3", "12.5" and "abc" all give null: a non-number throws
            // and a number below 1 fails the check.
            int size = Integer.parseInt(text(sizeCombo));
            return size > 0 ? size : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Boolean isUnderline() {
        // Index 0 or -1 gives null, "Yes" gives true and "No" gives false.
        int i = underlineCombo.getSelectedIndex();
        return i <= 0 ? null : i == 1;
    }

    /**
     * Returns the set or chosen colour whatever the return status, so the caller must check the
     * status before applying it.
     */
    public Color getFontColor() {
        return fontColor;
    }

    public Color getHighlight() {
        return highlight;
    }

    // the editor's text, so a value typed but not yet committed with Enter counts too
    private static String text(JComboBox<String> combo) {
        // Used only on the two editable combos; a null editor item counts as empty.
        Object o = combo.getEditor().getItem();
        return o == null ? "" : o.toString().trim();
    }

    // renders the selection with the chosen attributes; an empty field keeps the label's own
    private void updatePreview() {
        // An empty name keeps the label's own font; a name keeps the label's style and size, which
        // the steps below may replace.
        Font font = getFontName() == null ? previewFont
                : new Font(getFontName().toString(), previewFont.getStyle(), previewFont.getSize());
        if (getFontStyle() != null) {
            // The Integer unboxes to int, which selects the style overload of deriveFont; the
            // (float) cast below selects the size overload instead.
            font = font.deriveFont(getFontStyle());
        }
        if (getFontSize() != null) {
            font = font.deriveFont((float) getFontSize());
        }
        // Only "Yes" adds an underline; "No" and blank both leave the label's own font as it is.
        if (Boolean.TRUE.equals(isUnderline())) {
            font = font.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
        }
        previewLabel.setFont(font);
        // Unset colours preview as black on white; the background shows only because the label is
        // opaque.
        previewLabel.setForeground(fontColor == null ? Color.BLACK : fontColor);
        previewLabel.setBackground(highlight == null ? Color.WHITE : highlight);
        previewLabel.setText(selection == null || selection.isEmpty() ? "AaBbYyZz" : selection);
    }

    /**
     * The status is stored before hiding, so a modal caller whose setVisible(true) returns on
     * hiding already sees it.
     */
    private void doClose(int status) {
        returnStatus = status;
        setVisible(false);
        dispose();
    }

    /**
     * Builds the controls, wires one listener per kind of action, then lays them out and packs.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        nameLabel = new JLabel();
        nameCombo = new JComboBox<String>();
        styleLabel = new JLabel();
        styleCombo = new JComboBox<String>(STYLES);
        sizeLabel = new JLabel();
        // The blank first entry lets the size be left unchanged; the other sizes are text, parsed
        // by getFontSize.
        sizeCombo = new JComboBox<String>(new String[]{"", "8", "9", "10", "11", "12", "14", "16",
                    "18", "20", "24", "28", "36", "48", "72"});
        underlineLabel = new JLabel();
        underlineCombo = new JComboBox<String>(new String[]{"", "Yes", "No"});
        colorButton = new JButton();
        highlightButton = new JButton();
        previewLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing from the title bar is left to the listener below, so it takes the same cancel
        // path as Escape.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Font");
        setName("Form"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose(CANCEL_OPTION);
            }
        });
        // One listener is shared by all four combos; every selection or committed edit redraws the
        // preview.
        ActionListener preview = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updatePreview();
            }
        };
        // a cancelled chooser (null) keeps the colour as it was
        ActionListener chooser = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // One listener serves both buttons and tells them apart by source; the chooser
                // opens on the colour held now.
                boolean text = evt.getSource() == colorButton;
                Color c = JColorChooser.showDialog(FontDialog.this,
                        text ? "Font Color" : "Highlight Color", text ? fontColor : highlight);
                if (c != null && text) {
                    fontColor = c;
                } else if (c != null) {
                    highlight = c;
                }
                updatePreview();
            }
        };
        ActionListener closer = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Any source other than OK, which here means Cancel, closes with the cancel
                // status.
                doClose(evt.getSource() == okButton ? APPLY_OPTION : CANCEL_OPTION);
            }
        };

        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        mainPanel.setName("mainPanel"); // NOI18N

        nameLabel.setText("Font:");
        nameLabel.setName("nameLabel"); // NOI18N
        // Editable, so any typed family name is accepted and returned, even one not installed.
        nameCombo.setEditable(true);
        nameCombo.addItem("");
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            nameCombo.addItem(family);
        }
        nameCombo.setName("nameCombo"); // NOI18N
        // The listener is added after the items, so filling the list does not call updatePreview
        // before previewLabel exists.
        nameCombo.addActionListener(preview);

        styleLabel.setText("Style:");
        styleLabel.setName("styleLabel"); // NOI18N
        styleCombo.setName("styleCombo"); // NOI18N
        styleCombo.addActionListener(preview);

        sizeLabel.setText("Size:");
        sizeLabel.setName("sizeLabel"); // NOI18N
        sizeCombo.setEditable(true);
        sizeCombo.setName("sizeCombo"); // NOI18N
        sizeCombo.addActionListener(preview);

        underlineLabel.setText("Underline:");
        underlineLabel.setName("underlineLabel"); // NOI18N
        underlineCombo.setName("underlineCombo"); // NOI18N
        underlineCombo.addActionListener(preview);

        colorButton.setMnemonic('C');
        colorButton.setText("Font Color...");
        colorButton.setName("colorButton"); // NOI18N
        colorButton.addActionListener(chooser);

        highlightButton.setMnemonic('H');
        highlightButton.setText("Highlight...");
        highlightButton.setName("highlightButton"); // NOI18N
        highlightButton.addActionListener(chooser);

        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Without opacity the label would not paint its background, and the highlight colour would
        // not show.
        previewLabel.setOpaque(true);
        previewLabel.setBorder(BorderFactory.createTitledBorder("Preview"));
        // A fixed preferred size keeps the packed, non-resizable dialog the same size whatever
        // font is previewed.
        previewLabel.setPreferredSize(new java.awt.Dimension(320, 80));
        previewLabel.setName("previewLabel"); // NOI18N
        // Taken here because the first updatePreview below reads it as the base font.
        previewFont = previewLabel.getFont();

        // Labels sit right-aligned in one column and controls in a second; the preview spans the
        // whole width beneath them.
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(nameLabel)
                    .addComponent(styleLabel)
                    .addComponent(underlineLabel))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(nameCombo, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(styleCombo)
                        .addComponent(sizeLabel)
                        .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(underlineCombo)
                        .addComponent(colorButton)
                        .addComponent(highlightButton))))
            .addComponent(previewLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(nameLabel)
                .addComponent(nameCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(styleLabel)
                .addComponent(styleCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(sizeLabel)
                .addComponent(sizeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(underlineLabel)
                .addComponent(underlineCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(colorButton)
                .addComponent(highlightButton))
            .addComponent(previewLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton.setText("OK");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(closer);
        buttonPanel.add(okButton);
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(closer);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Runs before pack, while nothing is set, so the preview first shows the sample text in
        // the label's own font.
        updatePreview();
        pack();
    }

    // Variables declaration
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton colorButton;
    private JButton highlightButton;
    private JComboBox<String> nameCombo;
    private JLabel nameLabel;
    private JPanel mainPanel;
    private JButton okButton;
    private JLabel previewLabel;
    /** The label's own font, the base for attributes left empty. */
    private Font previewFont;
    private JComboBox<String> sizeCombo;
    private JLabel sizeLabel;
    private JComboBox<String> styleCombo;
    private JLabel styleLabel;
    private JComboBox<String> underlineCombo;
    private JLabel underlineLabel;
    // End of variables declaration
}
