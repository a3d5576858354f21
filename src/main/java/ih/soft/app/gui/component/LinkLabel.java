/*
 * A Swing label that shows a link as underlined HTML text and opens it on a left click or from its
 * right-click menu. The same menu also copies, pastes or edits the link and changes the label's
 * font. The mouse handlers rewrite the label's HTML in a different color for the normal, hover,
 * pressed and visited states, each built from a hex string and the display text. Opening runs on a
 * background thread and reports progress by firing STARTED, STATUS and DONE property events. The
 * listener added in the constructor forwards these to the editor's parent frame, renaming STATUS
 * to MESSAGE, and it also receives the font dialog's result as an APPLY_FONT_CHANGE event.
 */
package ih.soft.app.gui.component;

import ih.soft.api.text.rtf.element.RTFComponent;
import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.FontDialog;
import ih.soft.app.gui.LinkDlg;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;

public class LinkLabel extends JLabel implements RTFComponent {

    /**
     * The target, never null once constructed; setLink rejects null and resets the visited flag.
     */
    String link = null;
    /**
     * Text shown inside the HTML span; a null passed to setDisplay falls back to the link.
     */
    String display = null;
    /**
     * The Color fields go only to the font dialog, while the matching hex strings below go into
     * the HTML text; each pair spells the same RGB, e.g. 51, 102, 255 is #3366ff.
     */
    Color foreground = new Color(0, 0, 255);
    Color background = new Color(255, 255, 255);
    Color rollOver = new Color(51, 102, 255);
    Color focused = new Color(255, 0, 0);
    Color visited = new Color(204, 0, 204);
    String fgHex = "#0000ff";
    String bgHex = "#ffffff";
    String roHex = "#3366ff";
    String fcHex = "#ff0000";
    String vsHex = "#cc00cc";
    /**
     * Written by the opener thread and read on the event thread, hence volatile; true once a
     * launch succeeded, cleared by setLink.
     */
    private volatile boolean visit = false;
    /**
     * When false, the hover and pressed states drop the underline; the normal and visited states
     * keep it regardless.
     */
    private boolean hoverUnderline = true;
    private EditorBox editor = null;
    /**
     * True while the opener thread runs, so leaving the label then does not fire DONE ahead of the
     * opener's own DONE.
     */
    private volatile boolean opening = false;

    /**
     * Throws NullPointerException for a null link, and MalformedURLException when the link is
     * neither an existing file path nor a string that new URL accepts; a null display falls back
     * to the link.
     */
    public LinkLabel(EditorBox b,
            String d, String l) throws MalformedURLException {
        addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String name = evt.getPropertyName();
                // The font dialog arrives as the new value; each setting the dialog leaves null
                // keeps the label's current one.
                if ("APPLY_FONT_CHANGE".equals(name)) {
                    FontDialog dlg = (FontDialog) evt.getNewValue();
                    Font font = null;
                    Object obj = dlg.getFontName();
                    if (obj != null) {
                        String fName = obj.toString();
                        font = new Font(fName,
                                getFont().getStyle(),
                                getFont().getSize());
                    } else {
                        font = getFont();
                    }
                    // Only the four standard style combinations are applied; any other value
                    // leaves the style as it was.
                    obj = dlg.getFontStyle();
                    if (obj != null) {
                        int style = (Integer) obj;
                        if (style == Font.PLAIN) {
                            font = font.deriveFont(Font.PLAIN);
                        } else if (style == Font.BOLD) {
                            font = font.deriveFont(Font.BOLD);
                        } else if (style == Font.ITALIC) {
                            font = font.deriveFont(Font.ITALIC);
                        } else if (style == (Font.BOLD | Font.ITALIC)) {
                            font = font.deriveFont(Font.BOLD | Font.ITALIC);
                        }
                    }
                    obj = dlg.getFontSize();
                    if (obj != null) {
                        int fSize = (Integer) obj;
                        // The cast to float matters: deriveFont(int) would change the style, while
                        // deriveFont(float) changes the size, e.g. 14 gives a 14-point font.
                        font = font.deriveFont((float) fSize);
                    }
                    // The dialog's underline choice affects only the hover and pressed rendering,
                    // through hoverUnderline.
                    obj = dlg.isUnderline();
                    if (obj != null) {
                        hoverUnderline = (Boolean) obj;
                    }
                    if (font != null) {
                        setFont(font);
                    }
                } else if ("STATUS".equals(name)) {
                    // Status text goes up as MESSAGE; this branch and the two below use editor,
                    // which is assigned only at the end of the constructor.
                    editor.parentFrame.
                            firePropertyChanges("MESSAGE",
                            evt.getOldValue(),
                            evt.getNewValue());
                } else if ("STARTED".equals(name)) {
                    editor.parentFrame.
                            firePropertyChanges("STARTED",
                            evt.getOldValue(),
                            evt.getNewValue());
                } else if ("DONE".equals(name)) {
                    editor.parentFrame.
                            firePropertyChanges("DONE",
                            evt.getOldValue(),
                            evt.getNewValue());
                }
            }
        });
        if (l == null) {
            throw new NullPointerException("NULL value for link is invalid");
        }
        // An existing file path passes as is; anything else must parse as a URL, or the
        // constructor throws before building any UI.
        if (!new File(l).exists()) {
            new URL(l);
        }
        initComponents();
        // On Windows the popup takes the look-and-feel popup border when it has no border of its
        // own, wrapped with 2 pixels of padding on each side.
        if (GdMatApp.isWindows()) {
            Border border = linkPopup.getBorder();
            if ((border == null) ||
                    (border instanceof UIResource)) {
                border = UIManager.getBorder("PopupMenu.border");
            }
            border = new CompoundBorder(border,
                    new EmptyBorder(2, 2, 2, 2));
            linkPopup.setBorder(border);
        }
        setLink(l);
        setDisplay(d == null ? l : d);
        editor = b;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // Capping the maximum size at the preferred size keeps layouts from stretching the label
        // past its text; edits call setFont with the current font to redo this for new text.
        setMaximumSize(getPreferredSize());
    }

    public boolean isHoverUnderline() {
        return this.hoverUnderline;
    }

    public void setHoverUnderline(boolean b) {
        hoverUnderline = b;
    }

    public String getDisplay() {
        return this.display;
    }

    public void setDisplay(String s) {
        if (s == null) {
            s = link;
        }
        display = s;
        // The normal state: foreground color and always underlined. The mouse handlers rebuild
        // this same markup with other colors.
        setText("<html><span style=\"color: " +
                fgHex + ";" +
                " text-decoration: underline;" +
                "\">" +
                display +
                "</span></html>");
    }

    public String getLink() {
        return link;
    }

    public void setLink(String s) {
        if (s == null) {
            throw new NullPointerException("NULL value for link is invalid");
        }
        link = s;
        // A new target counts as not yet opened, so the label returns to the normal color on its
        // next exit.
        visit = false;
    }

    public boolean isVisited() {
        return visit;
    }

    @Override
    public String toString() {
        return "" + link;
    }

    /**
     * Get the string representation for the component.
     * 
     * @return the string the represent the content(s) for
     * the component.
     */
    public String getRTFContent() {
        String txt = this.getLink();
        try {
            // Web links come back in URL form. Anything else is treated as a path and turned into
            // an absolute file URI, resolved against the working directory for a relative name. On
            // any failure the raw link is returned.
            if (txt.startsWith("http://") || txt.startsWith("https://")) {
                return new URL(txt).toString();
            }
            return new File(txt).toURI().toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return getLink();
    }

    protected void fontDialogAction() {
        FontDialog dlg = new FontDialog(editor.parentFrame, true);
        Font font = getFont();
        dlg.setFontName(font.getFamily());
        // Maps the font's bold and italic flags to one style constant, e.g. bold plus italic gives
        // Font.BOLD | Font.ITALIC, so the dialog starts from the label's current settings.
        int s = Font.PLAIN;
        if (font.isBold()) {
            if (font.isItalic()) {
                s = Font.BOLD | Font.ITALIC;
            } else {
                s = Font.BOLD;
            }
        } else if (font.isItalic()) {
            s = Font.ITALIC;
        }
        dlg.setSelection(getDisplay());
        dlg.setFontStyle(s);
        dlg.setFontSize(font.getSize());
        dlg.setFontColor(this.foreground);
        dlg.setHighlight(this.background);
        dlg.setUnderline(this.isHoverUnderline());
        dlg.loadProperties();
        dlg.setVisible(true);
        // Nothing is applied here: the dialog itself travels in an APPLY_FONT_CHANGE event to the
        // listener added in the constructor, which builds the new font.
        if (dlg.getReturnStatus() == FontDialog.APPLY_OPTION) {
            firePropertyChange("APPLY_FONT_CHANGE", null, dlg);
        }
    }


    /**
     * Builds the right-click menu in this order: copy, paste, a separator, font, another
     * separator, open and edit; each item calls its matching handler.
     */
    private void initComponents() {
        linkPopup = new JPopupMenu();
        copyItem = new JMenuItem();
        pasteItem = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        fontItem = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        openItem = new JMenuItem();
        editItem = new JMenuItem();

        linkPopup.setName("linkPopup");

        copyItem.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gui/component/resources/copy.png")));
        copyItem.setMnemonic('O');
        copyItem.setText("Copy");
        copyItem.setName("copyItem");
        copyItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copyItemActionPerformed(evt);
            }
        });
        linkPopup.add(copyItem);

        pasteItem.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gui/component/resources/paste.png")));
        pasteItem.setMnemonic('P');
        pasteItem.setText("Paste");
        pasteItem.setName("pasteItem");
        pasteItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                pasteItemActionPerformed(evt);
            }
        });
        linkPopup.add(pasteItem);
        jSeparator1.setName("jSeparator1");
        linkPopup.add(jSeparator1);

        fontItem.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gui/component/resources/font.png")));
        fontItem.setMnemonic('F');
        fontItem.setText("Font");
        fontItem.setName("fontItem");
        fontItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fontItemActionPerformed(evt);
            }
        });
        linkPopup.add(fontItem);
        jSeparator2.setName("jSeparator2");
        linkPopup.add(jSeparator2);

        openItem.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gui/component/resources/openLink.png")));
        openItem.setMnemonic('E');
        openItem.setText("Open link in a browser");
        openItem.setName("openItem");
        openItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                openItemActionPerformed(evt);
            }
        });
        linkPopup.add(openItem);

        editItem.setIcon(new ImageIcon(getClass().getResource("/ih/soft/app/gui/component/resources/editLink.png")));
        editItem.setMnemonic('D');
        editItem.setText("Edit hyperlink");
        editItem.setName("editItem");
        editItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                editItemActionPerformed(evt);
            }
        });
        linkPopup.add(editItem);

        setVerticalAlignment(SwingConstants.TOP);
        // Installing the menu as the component popup lets Swing show it on the platform's popup
        // trigger, so the mouse handlers below need not.
        setComponentPopupMenu(linkPopup);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        setHorizontalTextPosition(SwingConstants.LEADING);
        setIconTextGap(0);
        setName("hyperlink");
        setVerticalTextPosition(SwingConstants.TOP);
        // Mouse events drive the color states: enter shows rollover, press shows the focused
        // color, release returns to rollover or visited, and exit returns to normal or visited.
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

            @Override
            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                formMouseReleased(evt);
            }
        });
    }

    private void formMouseEntered(MouseEvent evt) {
        setText("<html><span style=\"color: " +
                roHex + ";" +
                (isHoverUnderline() ? " text-decoration: underline;" : "") +
                "\">" +
                display +
                "</span></html>");
        // Reports the target as status text, which the constructor's listener passes to the parent
        // frame as MESSAGE.
        firePropertyChange("STATUS", null, link);
    }

    private void formMouseExited(MouseEvent evt) {
        // Leaving restores the normal or visited color, always underlined, whatever hoverUnderline
        // says.
        if (!isVisited()) {
            setText("<html><span style=\"color: " +
                    fgHex + ";" +
                    " text-decoration: underline;" +
                    "\">" +
                    display +
                    "</span></html>");
        } else {
            setText("<html><span style=\"color: " +
                    vsHex + ";" +
                    " text-decoration: underline;" +
                    "\">" +
                    display +
                    "</span></html>");
        }
        // While an open is in progress, the opener thread fires DONE itself once it finishes.
        if (!opening) {
            // Old and new values differ, so this DONE fires every time.
            firePropertyChange("DONE", false, true);
        }
    }

    private void formMousePressed(MouseEvent evt) {
        // Pressed shows the focused color, underlined only when hoverUnderline is set.
        setText("<html><span style=\"color: " +
                fcHex + ";" +
                (isHoverUnderline() ? " text-decoration: underline;" : "") +
                "\">" +
                display +
                "</span></html>");
    }

    private void formMouseReleased(MouseEvent evt) {
        if (!isVisited()) {
            setText("<html><span style=\"color: " +
                    roHex + ";" +
                    (isHoverUnderline() ? " text-decoration: underline;" : "") +
                    "\">" +
                    display +
                    "</span></html>");
        } else {
            setText("<html><span style=\"color: " +
                    vsHex + ";" +
                    (isHoverUnderline() ? " text-decoration: underline;" : "") +
                    "\">" +
                    display +
                    "</span></html>");
        }
    }

    private void formMouseClicked(MouseEvent evt) {
        // Only the left button opens the link; the popup menu's item passes no event.
        if (evt != null && evt.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        // STARTED and STATUS fire on the calling thread before the opener starts; their old and
        // new values differ, so both always fire.
        firePropertyChange("STARTED", false, true);
        firePropertyChange("STATUS",
                null, "Opening link in a browser...");
        // The open runs off the event thread so that a slow launch doesn't freeze the UI; priority
        // 2 is below the normal priority of 5.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                opening = true;
                try {
                    // Web links go to the desktop browser; other targets, such as file paths, are
                    // passed to the external open command.
                    if (link.toLowerCase().startsWith("http://") || link.toLowerCase().startsWith("https://")) {
                        Desktop.getDesktop().
                                browse(new URL(link).toURI());
                    } else {
                        Runtime.getRuntime().
                                exec(new String[] {"open", link});
                    }
                    // Visited is set only after a launch call returns without throwing; the color
                    // changes on the next release or exit.
                    visit = true;
                } catch (Throwable e) {
                    // Any failure of the first attempt, including a desktop that cannot browse, is
                    // retried once with the open command before the error message.
                    try {
                        Runtime.getRuntime().
                                exec(new String[] {"open", link});
                        visit = true;
                    } catch (Throwable ex) {
                        // The message and the events below are Swing work, so they run on the
                        // event thread.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                JOptionPane.showMessageDialog(
                                        editor.parentFrame,
                                        GdMatApp.getApplicationName() +
                                        " can not open the url in a browser. " +
                                        "Please check the url format.",
                                        GdMatApp.getMessageTitle(),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                }
                // DONE is posted to the event thread after success or failure alike, closing what
                // STARTED began.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        firePropertyChange("DONE", false, true);
                    }
                });
                opening = false;
            }
        });
        t.setPriority(2);
        t.start();
    }

    private void openItemActionPerformed(ActionEvent evt) {
        // A null event skips the left-button check, so the menu item always opens the link.
        formMouseClicked(null);
    }

    private void editItemActionPerformed(ActionEvent evt) {
        LinkDlg dlg = new LinkDlg(
                editor.parentFrame, true);
        dlg.setLinkText(link);
        dlg.setDisplayText(display);
        dlg.setVisible(true);
        // setFont with the current font recomputes the maximum size for the new text. If either
        // setter throws, e.g. for a null link text, the old values are restored; because setLink
        // runs again, the visited flag ends up cleared either way.
        if (dlg.getReturnStatus() == LinkDlg.OK_OPTION) {
            String oldLink = link, oldDisplay = display;
            try {
                setLink(dlg.getLinkText());
                setDisplay(dlg.getDisplayText());
                setFont(getFont());
            } catch (Throwable e) {
                setLink(oldLink);
                setDisplay(oldDisplay);
            }
        }
    }

    private void copyItemActionPerformed(ActionEvent evt) {
        // A throwaway text field's copy puts the link on the system clipboard as plain text.
        JTextField tf = new JTextField(link);
        tf.selectAll();
        tf.copy();
        tf.invalidate();
        tf = null;
    }

    private void pasteItemActionPerformed(ActionEvent evt) {
        BufferedReader reader = null;
        try {
            // Reads plain text from the parent frame's clipboard; when it holds no text, the
            // exception is caught below and the only result is a beep.
            String in = (String) editor.parentFrame.
                    getClipboard().
                    getData(DataFlavor.stringFlavor);
            reader = new BufferedReader(new StringReader(in));
            String s = reader.readLine();
            // Takes the first line that new URL accepts, e.g. a line of plain words followed by a
            // web address yields the second line; if no line parses, s ends as null and nothing
            // changes.
            while (s != null) {
                try {
                    // test url
                    new URL(s);
                    break;
                } catch (Throwable e) {
                }
                s = reader.readLine();
            }
            reader.close();
            reader = null;
            in = null;
            if (s != null) {
                // process the url link
                String oldLink = link, oldDisplay = display;
                try {
                    // The pasted address becomes both the target and the display text.
                    setLink(s);
                    setDisplay(s);
                } catch (Throwable e) {
                    setLink(oldLink);
                    setDisplay(oldDisplay);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            Toolkit.getDefaultToolkit().beep();
        } finally {
            // This second close covers an exception thrown before the normal close above.
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (Throwable tt) {
                }
            }
        }
    }

    private void fontItemActionPerformed(ActionEvent evt) {
        fontDialogAction();
    }
    /**
     * Popup widgets created in initComponents, which the constructor calls before it touches
     * linkPopup.
     */
    private JMenuItem copyItem;
    private JMenuItem editItem;
    private JMenuItem fontItem;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu linkPopup;
    private JMenuItem openItem;
    private JMenuItem pasteItem;
}
