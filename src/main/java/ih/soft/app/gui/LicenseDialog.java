/*
 * Shows a modal license agreement: a fixed-size window with a logo on the left, the license HTML
 * in a scrolling read-only pane, and I Agree and Exit buttons on a gradient strip. Every way of
 * leaving goes through doClose, which records APPROVE_OPTION or CANCEL_OPTION in returnStatus
 * before hiding and disposing the window. The caller shows the dialog and then reads
 * getReturnStatus. Links clicked in the license text go to launch, which tries the desktop
 * browser, then the open command, then asks the user to visit the address by hand.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LicenseDialog extends JDialog {

    /**
     * Return value if approve (ie agree to license is chosen.
     */
    public static final int APPROVE_OPTION = 1;
    /**
     * Return value if disapprove (ie decline is chosen) or window is closed
     */
    public static final int CANCEL_OPTION = 0;
    
    /**
     * Starts as CANCEL_OPTION, so only the I Agree button can report approval; Exit and the
     * title-bar close leave it at cancel.
     */
    private int returnStatus = CANCEL_OPTION;
    
    /**
     * Kept only to build the window title from the parent's title.
     */
    private final MainFrame mainFrame;

    /**
     * initComponents must run before the hyperlink listener is added, because it creates textPane.
     * The modal argument goes to JDialog, but initComponents then sets APPLICATION_MODAL, which
     * makes the dialog modal either way.
     */
    public LicenseDialog(MainFrame parent, boolean modal) {
        super(parent, modal);
        
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        this.mainFrame = parent;
        setTitle(mainFrame.getTitle() + " - License Agreement");
        
        initComponents();


        // Only ACTIVATED events, which are clicks, open a link; the ENTERED and EXITED events from
        // hovering are ignored.
        textPane.addHyperlinkListener(new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    URL url = e.getURL();
                    launch(url);
                }
            }
        });
        
        // Runs after pack in initComponents, so this fixed 666 by 430 window size replaces the
        // packed size.
        setSize(666, 430);
        setLocationRelativeTo(null); // center of the screen
    }
    
    /**
     * Tries three ways in order and stops at the first that does not throw: the AWT Desktop
     * browser, then the open command with the address, then an error box showing the address.
     * Throwable is caught in the first step, so an unsupported Desktop or a URL that cannot become
     * a URI falls through to the next step instead of escaping the listener.
     */
    private void launch(URL url) {
        String urlLink = url.toString();
        try {
            Desktop.getDesktop().browse(new URL(urlLink).toURI());
            return;
        } catch (Throwable ex) {
        }
        
        try {
            // exec returns as soon as the process starts, so only a failure to start it reaches
            // the message box; the command's own result is not checked.
            Runtime.getRuntime().exec("open " + urlLink);
            return;
        } catch (Exception ex) {
        }
        
        JOptionPane.showMessageDialog(this, "We are unable to take you to the requested site right now.\nPlease visit: " + urlLink + " -manually.", GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Returns an appropriate status value if canceled (CANCEL_OPTION) or approved (APPROVE_OPTION) 
     * @return status value indcating what button was clicked
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    // closes the dialog with the given status
    private void doClose(int status) {
        // The status is stored before the window is hidden because, for a modal dialog, hiding
        // returns control to the code that called setVisible(true), which then reads
        // getReturnStatus.
        returnStatus = status;
        setVisible(false);
        // dispose frees the native window; returnStatus is a plain field, so it stays readable
        // afterwards.
        dispose();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Paints a horizontal gradient over the whole panel, white at x = 0 and light blue at the
        // right edge; at width 666 the colour at x = 333 is the halfway blend. Non-opaque children
        // such as buttonPanel show it behind them.
        mainPanel = new JPanel() {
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
                
                // On a Graphics2D, setColor also replaces the current paint, so this drops the
                // gradient before Swing paints the children with the same Graphics.
                g2.setColor(oldColor);
            }
        };
        contentPanel = new JPanel();
        jLabel1 = new JLabel();
        scrollPane = new JScrollPane();
        textPane = new JTextPane();
        jSeparator1 = new JSeparator();
        buttonPanel = new JPanel();
        agreeButton = new JButton();
        exitButton = new JButton();

        // The title-bar close does nothing by itself; windowClosing below routes it to
        // doClose(CANCEL_OPTION), so the status is set and the dialog disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setName("Form"); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // The fixed sizes add up: 380 for contentPanel plus 50 for buttonPanel gives the 430
        // height, and the 247-wide logo plus the 419-wide scroll pane gives the 666 width.
        mainPanel.setMaximumSize(new java.awt.Dimension(666, 430));
        mainPanel.setMinimumSize(new java.awt.Dimension(666, 430));
        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(666, 430));
        mainPanel.setLayout(new java.awt.BorderLayout());

        // contentPanel is opaque with this solid colour, so the gradient of mainPanel shows only
        // in the button strip below it.
        contentPanel.setBackground(new java.awt.Color(70, 114, 127));
        contentPanel.setMaximumSize(new java.awt.Dimension(666, 380));
        contentPanel.setMinimumSize(new java.awt.Dimension(666, 380));
        contentPanel.setName("contentPanel"); // NOI18N
        contentPanel.setPreferredSize(new java.awt.Dimension(666, 380));
        contentPanel.setLayout(new java.awt.BorderLayout());

        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ih/soft/app/gdmat/resources/logo.gif"))); // NOI18N
        jLabel1.setMaximumSize(new java.awt.Dimension(247, 380));
        jLabel1.setMinimumSize(new java.awt.Dimension(247, 380));
        jLabel1.setName("jLabel1"); // NOI18N
        jLabel1.setPreferredSize(new java.awt.Dimension(247, 380));
        contentPanel.add(jLabel1, java.awt.BorderLayout.WEST);

        scrollPane.setMaximumSize(new java.awt.Dimension(419, 380));
        scrollPane.setMinimumSize(new java.awt.Dimension(419, 380));
        scrollPane.setName("scrollPane"); // NOI18N
        scrollPane.setOpaque(false);
        scrollPane.setPreferredSize(new java.awt.Dimension(419, 380));

        // The content type is HTML, so the license is rendered as markup and its links raise
        // hyperlink events. A JEditorPane delivers those events only while it is not editable.
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        textPane.setCaretPosition(0);
        textPane.setName("textPane"); // NOI18N
        try {
            // If loading fails, the stack trace is printed and the dialog still opens with an
            // empty pane.
            textPane.setPage(GdMatApp.class.getResource("/ih/soft/app/gui/resources/license.html"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        scrollPane.setViewportView(textPane);

        contentPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        jSeparator1.setForeground(new java.awt.Color(0, 0, 0));
        jSeparator1.setMaximumSize(new java.awt.Dimension(666, 2));
        jSeparator1.setMinimumSize(new java.awt.Dimension(666, 2));
        jSeparator1.setName("jSeparator1"); // NOI18N
        jSeparator1.setPreferredSize(new java.awt.Dimension(666, 2));
        contentPanel.add(jSeparator1, java.awt.BorderLayout.SOUTH);

        mainPanel.add(contentPanel, java.awt.BorderLayout.CENTER);

        // Ten pixels of empty space on the right keep the right-aligned buttons off the window
        // edge.
        buttonPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 10));
        buttonPanel.setMaximumSize(new java.awt.Dimension(666, 50));
        buttonPanel.setMinimumSize(new java.awt.Dimension(666, 50));
        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new java.awt.Dimension(666, 50));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        // A presses I Agree; X presses Exit below.
        agreeButton.setMnemonic('A');
        agreeButton.setText("I Agree");
        agreeButton.setName("agreeButton"); // NOI18N
        agreeButton.setPreferredSize(new java.awt.Dimension(73, 23));
        agreeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                agreeButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(agreeButton);

        exitButton.setMnemonic('X');
        exitButton.setText("Exit");
        exitButton.setName("exitButton"); // NOI18N
        exitButton.setPreferredSize(new java.awt.Dimension(73, 23));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(exitButton);

        mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * This is the only path that records APPROVE_OPTION.
     */
    private void agreeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(APPROVE_OPTION);
    }

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(CANCEL_OPTION);
    }

    /**
     * A title-bar close counts the same as Exit.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        doClose(CANCEL_OPTION);
    }

    // Variables declaration
    private javax.swing.JButton agreeButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JButton exitButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JTextPane textPane;
    // End of variables declaration
}
