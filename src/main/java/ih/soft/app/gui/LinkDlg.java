/*
 * Edits a hyperlink as two fields, the text to display and the link address. A Browse button fills
 * the address from a local file, and a Cut, Copy, Paste and Delete popup is shared by both fields.
 * The caller fills the fields with setDisplayText and setLinkText, shows the dialog, then reads
 * getReturnStatus and, on OK_OPTION, getDisplayText and getLinkText. Ok, Enter, Cancel, Esc and
 * the title-bar close all end in doClose. For Ok, doClose checks that both fields are filled and
 * that the link parses as a URL; if a check fails it beeps and keeps the dialog open. The
 * constructor adjusts the button order and the popup border for each operating system.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.UIResource;

public class LinkDlg extends JDialog {

    // dialog contents
    private String display = null;
    private String link = null;
    /** Return status: Button pressed was Ok */
    public static final int OK_OPTION = 0;
    /** Return status: Button pressed was Cancel (or window was closed via the Close item on the title bar) */
    public static final int CANCEL_OPTION = -1;

    /** Creates the hyperlink dialog
     * @param parent main parent
     * @param modal set modal mode
     */
    public LinkDlg(Frame parent, boolean modal) {
        // The button reorder, popup border and popup width below all change components built by
        // initComponents, so that call has to come first.
        super(parent, modal);

        setIconImage(GdMatApp.getApplicationIcon().getImage());

        initComponents();

        // With the panel's right-aligned FlowLayout, adding Cancel before Ok puts Ok at the far
        // right on macOS and Linux; elsewhere the initComponents order, Ok then Cancel, is kept.
        if (GdMatApp.isMac() || GdMatApp.isLinux()) {
            buttonPanel.removeAll();
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        }

        if (GdMatApp.isWindows()) {
            Border border = popupMenu.getBorder();
            // A border that is null or a UIResource came from the look and feel rather than from
            // this code, so it is replaced by the PopupMenu.border default. Either way, it is then
            // wrapped with 2 pixels of padding on each side.
            if (border == null || border instanceof UIResource) {
                border = UIManager.getBorder("PopupMenu.border");
            }
            border = new CompoundBorder(border, new EmptyBorder(2, 2, 2, 2));
            popupMenu.setBorder(border);
        }

        // Widens the popup by 10 pixels over its preferred width, measured after any border change
        // above: a preferred size of 80 by 90 becomes 90 by 90.
        popupMenu.setPreferredSize(new Dimension(popupMenu.getPreferredSize().width + 10, popupMenu.getPreferredSize().height));

        // Enter in either text field presses Ok, which goes through the same checks in doClose.
        getRootPane().setDefaultButton(okButton);

        setLocationRelativeTo(parent);

        linkText.requestFocus();

        // Esc key closes dialog
        getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {

            public void actionPerformed(ActionEvent e) {
                doClose(CANCEL_OPTION);
            }
        });

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
    }

    /**
     * Sets the Display text string
     * @param s string to set
     */
    public void setDisplayText(String s) {
        // Call this before showing the dialog: when it is modal, setVisible(true) blocks the
        // caller until the dialog closes.
        display = s;
        displayText.setText(s);
    }

    /**
     * Gets the display text string
     * @return display text
     */
    public String getDisplayText() {
        // Reads the text field, not the value passed to setDisplayText, so it returns whatever the
        // user typed.
        return displayText.getText();
    }

    /**
     * Sets the text
     * @param s string to set
     */
    public void setLinkText(String s) {
        // As with the display text, the value goes straight into the field the user edits.
        link = s;
        linkText.setText(s);
    }

    /**
     * Gets the link text string
     * @return link text
     */
    public String getLinkText() {
        // After a Browse, this returns the file: URL that was filled in.
        return linkText.getText();
    }
    /**
     * Changes only when doClose finishes, so a dialog closed without a valid Ok reports
     * CANCEL_OPTION.
     */
    private int returnStatus = CANCEL_OPTION;

    /**
     * Returns an appropriate status value if canceled (CANCEL_OPTION) or approved (OK_OPTION) 
     * @return status value indicating what button was clicked
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    // closes the dialog with the given status; on Ok both fields must be filled and the link must be a valid URL
    private void doClose(int status) {
        // Checks run in order, and the first failure beeps and returns without setting the status,
        // leaving the dialog open. The order is: empty display text (focus moves there), empty
        // link (focus moves there), then a link that java.net.URL cannot parse. Only the empty
        // string fails the first two checks, so a single space passes them. A link with no scheme,
        // such as a bare host name, fails the third check; one starting with http: or file:
        // passes.
        if (OK_OPTION == status) {
            if (displayText.getText().equals("")) {
                Toolkit.getDefaultToolkit().beep();
                displayText.requestFocus();
                return;
            }

            if (linkText.getText().equals("")) {
                Toolkit.getDefaultToolkit().beep();
                linkText.requestFocus();
                return;
            }

            try {
                // The URL is built only to see whether its constructor throws; the object is
                // discarded and the text stays as typed.
                new URL(linkText.getText());
            } catch (Throwable e) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
        }

        // Reached for every cancel and for an Ok that passed all checks. The status is set before
        // hiding so the caller sees it once setVisible(true) returns.
        returnStatus = status;

        setVisible(false);
        dispose();
    }
    /**
     * Created on the first Browse and kept, so later Browse clicks reuse the same dialog.
     */
    FileDialog fileChooser = null;

    private void browseAction() {
        if (fileChooser == null) {
            fileChooser = new FileDialog(this, "Select a file");
            // The starting folder comes from this system property. When it is unset or empty, the
            // platform's default document folder is used and written back to the property, so
            // later reads of the property find the same folder.
            String defPath = System.getProperty("ih.soft.api.gdmat.app.document.save.dir");

            if (defPath == null || defPath.equals("")) {
                defPath = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();

                System.setProperty("ih.soft.api.gdmat.app.document.save.dir", defPath);
            }

            File defaultDir = new File(defPath);
            fileChooser.setDirectory(defaultDir.getAbsolutePath());
            fileChooser.setTitle("Select a file");
            fileChooser.setMode(FileDialog.LOAD);
            // Accepts every file name, so no file type is filtered out.
            fileChooser.setFilenameFilter(new FilenameFilter() {

                public boolean accept(File dir, String name) {
                    return true;
                }
            });
        }

        // AWT FileDialog blocks here until the user closes it. getFile is null when the user
        // cancels, and the link field is then left as it was.
        fileChooser.setVisible(true);
        if (fileChooser.getFile() != null) {
            try {
                // The directory and the file name come back separately and are joined here. Any
                // exception while building the URL is swallowed, and the field keeps its old text.
                File f = new File(fileChooser.getDirectory(), fileChooser.getFile());
                // file: URL, so the link passes the URL check on Ok
                linkText.setText(f.getAbsoluteFile().toURI().toString());
                linkText.requestFocus();
            } catch (Throwable e) {
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        popupMenu = new javax.swing.JPopupMenu();
        cutItem = new javax.swing.JMenuItem();
        copyItem = new javax.swing.JMenuItem();
        pasteItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        deleteItem = new javax.swing.JMenuItem();
        // Paints a white-to-light-blue horizontal gradient over the whole panel. mainPanel and
        // buttonPanel are set non-opaque, so it shows behind the fields and buttons; setColor at
        // the end also clears the gradient paint before the children are drawn.
        contentPanel = new JPanel() {

            @Override
            public void paintComponent(Graphics g) {
                Color oldColor = g.getColor();
                Graphics2D g2 = (Graphics2D) g;

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                Point2D start = new Point2D.Float(0, 0);
                Point2D end = new Point2D.Float(getWidth(), 0);
                Color[] colors = {Color.WHITE, new Color(176, 196, 240)};
                float[] fractions = {0.0f, 1.0f};
                LinearGradientPaint paint = new LinearGradientPaint(start, end, fractions, colors);
                g2.setPaint(paint);
                g2.fillRect(0, 0, getWidth(), getHeight());

                g2.setColor(oldColor);
            }
        };
        mainPanel = new javax.swing.JPanel();
        displayLabel = new javax.swing.JLabel();
        displayText = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        linkLabel = new javax.swing.JLabel();
        linkText = new javax.swing.JTextField();
        browseBtn = new javax.swing.JButton();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        popupMenu.setName("popupMenu"); // NOI18N

        cutItem.setMnemonic('C');
        cutItem.setText("Cut");
        cutItem.setName("cutItem"); // NOI18N
        cutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cutItemActionPerformed(evt);
            }
        });
        popupMenu.add(cutItem);

        copyItem.setMnemonic('O');
        copyItem.setText("Copy");
        copyItem.setName("copyItem"); // NOI18N
        copyItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyItemActionPerformed(evt);
            }
        });
        popupMenu.add(copyItem);

        pasteItem.setMnemonic('P');
        pasteItem.setText("Paste");
        pasteItem.setName("pasteItem"); // NOI18N
        pasteItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pasteItemActionPerformed(evt);
            }
        });
        popupMenu.add(pasteItem);

        jSeparator2.setName("jSeparator2"); // NOI18N
        popupMenu.add(jSeparator2);

        deleteItem.setMnemonic('D');
        deleteItem.setText("Delete");
        deleteItem.setName("deleteItem"); // NOI18N
        deleteItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteItemActionPerformed(evt);
            }
        });
        popupMenu.add(deleteItem);

        // The title-bar close is routed through windowClosing to doClose(CANCEL_OPTION) rather
        // than hiding the window directly.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Edit Hyperlink");
        setName("Form"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        contentPanel.setName("contentPanel"); // NOI18N
        contentPanel.setLayout(new java.awt.BorderLayout());

        // Ten pixels of space on the top, left and right; the button strip below supplies the
        // bottom spacing.
        mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 0, 10));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setOpaque(false);

        displayLabel.setText("Display Text:");
        displayLabel.setName("displayLabel"); // NOI18N

        // One popup menu serves both text fields; the menu handlers use getInvoker to find which
        // field opened it.
        displayText.setComponentPopupMenu(popupMenu);
        displayText.setName("displayText"); // NOI18N

        jSeparator1.setForeground(new java.awt.Color(0, 0, 0));
        jSeparator1.setName("jSeparator1"); // NOI18N

        // Through setLabelFor, the H mnemonic moves focus to linkText; displayLabel has no
        // mnemonic.
        linkLabel.setDisplayedMnemonic('H');
        linkLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        linkLabel.setLabelFor(linkText);
        linkLabel.setText("Hyperlink:");
        linkLabel.setName("linkLabel"); // NOI18N

        linkText.setComponentPopupMenu(popupMenu);
        linkText.setName("linkText"); // NOI18N

        browseBtn.setMnemonic('B');
        browseBtn.setText("Browse");
        browseBtn.setName("browseBtn"); // NOI18N
        browseBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBtnActionPerformed(evt);
            }
        });

        // Horizontally, the two labels share a right-aligned column sized to the wider label; the
        // false argument keeps that column from stretching. The fields fill the rest of the width.
        // linkText and Browse sit side by side with displayText spanning both. Preferred widths
        // are 208 for linkText and 281 for displayText, with the separator at 348 across the whole
        // row.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(linkLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(displayLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                .addComponent(linkText, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(browseBtn))
                            .addComponent(displayText, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, each label sits on the baseline of its field and the two rows are 7 pixels
        // apart. A gap that prefers 26 pixels but can grow pushes the separator to the bottom.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(displayText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(displayLabel))
                .addGap(7, 7, 7)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(linkText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(linkLabel)
                    .addComponent(browseBtn))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        contentPanel.add(mainPanel, java.awt.BorderLayout.CENTER);

        // Right-aligned FlowLayout with a 10-pixel right margin. The constructor may later swap
        // the two buttons added here.
        buttonPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 10));
        buttonPanel.setMaximumSize(new java.awt.Dimension(32767, 50));
        buttonPanel.setMinimumSize(new java.awt.Dimension(135, 50));
        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new java.awt.Dimension(388, 50));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        // O presses Ok and C presses Cancel; both buttons report through doClose with their own
        // status.
        okButton.setMnemonic('O');
        okButton.setText("Ok");
        okButton.setName("okButton"); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(73, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(73, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        contentPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(OK_OPTION);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(CANCEL_OPTION);
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        doClose(CANCEL_OPTION);
    }

    private void browseBtnActionPerformed(java.awt.event.ActionEvent evt) {
        browseAction();
    }

    /**
     * Each popup item acts on whichever text field opened the popup, and only while that field is
     * enabled. The cast holds because the popup is attached only to the two JTextFields.
     */
    private void cutItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (popupMenu.getInvoker().isEnabled()) {
            ((JTextField) popupMenu.getInvoker()).cut();
        }
    }

    private void copyItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (popupMenu.getInvoker().isEnabled()) {
            ((JTextField) popupMenu.getInvoker()).copy();
        }
    }

    /**
     * Pastes the clipboard text at the caret, replacing any selection in that field.
     */
    private void pasteItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (popupMenu.getInvoker().isEnabled()) {
            ((JTextField) popupMenu.getInvoker()).paste();
        }
    }

    /**
     * Clears the whole field whether or not any text is selected.
     */
    private void deleteItemActionPerformed(java.awt.event.ActionEvent evt) {
        if (popupMenu.getInvoker().isEnabled()) {
            ((JTextField) popupMenu.getInvoker()).setText("");
        }
    }
    // Variables declaration
    private javax.swing.JButton browseBtn;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JMenuItem copyItem;
    private javax.swing.JMenuItem cutItem;
    private javax.swing.JMenuItem deleteItem;
    private javax.swing.JLabel displayLabel;
    /**
     * Its text is what getDisplayText returns, and it must not be empty for Ok to close the
     * dialog.
     */
    private javax.swing.JTextField displayText;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JLabel linkLabel;
    /**
     * Its text is what getLinkText returns; for Ok to close the dialog it must be non-empty and
     * parse as a URL.
     */
    private javax.swing.JTextField linkText;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JMenuItem pasteItem;
    private javax.swing.JPopupMenu popupMenu;
    // End of variables declaration
}
