/*
 * Shows a JColorChooser with OK, Cancel and Reset buttons and reports the color the user accepts.
 * getSelectedColor restores an iconified owner frame and shows the dialog. It then returns the
 * color from tracker if OK was pressed, or null otherwise. The OK and Cancel handlers hide the
 * dialog and store the result in returnStatus. Closing the window or pressing Escape runs the
 * cancel path, and DisposeOnClose disposes the window each time it is hidden. Reset puts back the
 * color the chooser held when the dialog was last shown.
 */
package ih.soft.app.gui;

import ih.soft.app.gdmat.GdMatApp;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import sun.swing.SwingUtilities2;

public class ColorChooserDialog extends JDialog{

    /** Return value if OK is chosen. */
    public static final int OK_OPTION = 1;

    /**     Return value if cancel is chosen. */
    public static final int CANCEL_OPTION = 0;
    
    /**
     * The color that reset restores; show overwrites it with the chooser's color each time the
     * dialog appears.
     */
    private Color initialColor = null;
    
    /**
     * Passed as the OK button's listener in the constructors; getSelectedColor returns its color
     * after OK.
     */
    private final ColorTracker tracker;
    /**
     * Used to center the dialog and, when it is a Frame, to bring it back from the iconified
     * state.
     */
    private final Window parent;
    
    /**
     * CANCEL_OPTION until OK is pressed, so closing the window by other means makes
     * getSelectedColor return null.
     */
    private int returnStatus = CANCEL_OPTION;
    
    public ColorChooserDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        this.parent = parent;
        
        // Set before initComponents so that the chooser is built with white.
        initialColor = Color.WHITE;
        initComponents();
        tracker = new ColorTracker(chooserPane);
        // Must come after initComponents, because it configures okButton, cancelButton and
        // resetButton, which initComponents creates.
        initColorChooserDialog(parent, chooserPane, tracker, null);
    }

    public ColorChooserDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        this.parent = parent;
        
        initialColor = Color.WHITE;
        initComponents();
        tracker = new ColorTracker(chooserPane);
        initColorChooserDialog(parent, chooserPane, tracker, null);
    }

    public void setInitialColor(Color c) {
        initialColor = c;
        
        // Only changes what the chooser shows; show then copies this color back into initialColor,
        // so Reset returns to it.
        chooserPane.setColor(initialColor);
    }
    
    public Color getSelectedColor() {
        // Clears only the ICONIFIED bit: a state of ICONIFIED | MAXIMIZED_BOTH becomes
        // MAXIMIZED_BOTH, so the owner is restored before the dialog opens.
        if (parent instanceof Frame) {
            ((Frame) parent).setExtendedState(((Frame) parent).getExtendedState() & (~Frame.ICONIFIED));
        }
        
        // For a modal dialog this blocks until the OK or Cancel handler hides the window; a
        // non-modal dialog returns at once, with the status from earlier use.
        setVisible(true);
        
        return (getReturnStatus() == OK_OPTION) ? tracker.getColor() : null;
    }
    
    /**
     * This method is called when the dialog is created.
     *
     * @param cc        a color chooser to be placed inside this dialog.
     * @param okListener        a listener, or null.
     * @param cancelListener    a listener, or null.
     */
    protected void initColorChooserDialog(Window parent, 
                                                   JColorChooser cc, 
                                                   ActionListener okListener, 
                                                   ActionListener cancelListener) {
        // The look and feel supplies these texts, and they replace the fixed labels set in
        // initComponents; each needs at least one character, because charAt(0) becomes the
        // mnemonic.
        String okString = UIManager.getString("ColorChooser.okText");
        String cancelString = UIManager.getString("ColorChooser.cancelText");
        String resetString = UIManager.getString("ColorChooser.resetText");

        okButton.setText(okString);
        okButton.setMnemonic(okString.charAt(0));
        okButton.setActionCommand("OK");
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        if (okListener != null) okButton.addActionListener(okListener);

        Action cancelKeyAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    cancelButtonActionPerformed(e);
                }
            };
        // Bound in WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever component has focus.
        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        InputMap inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = cancelButton.getActionMap();
        if (inputMap != null && actionMap != null) {
            inputMap.put(cancelKeyStroke, "cancel");
            actionMap.put("cancel", cancelKeyAction);
        }

        cancelButton.setText(cancelString);
        cancelButton.setMnemonic(cancelString.charAt(0));
        cancelButton.setActionCommand("cancel");
        if (cancelListener != null) cancelButton.addActionListener(cancelListener);

        resetButton.setText(resetString);
        // -1 is the fallback when the look and feel defines no reset mnemonic, and then none is
        // set.
        int mnemonic = SwingUtilities2.getUIDefaultsInt("ColorChooser.resetMnemonic", -1);
        if (mnemonic != -1) {
            resetButton.setMnemonic(mnemonic);
        }

        // The chooser-dialog decoration style is applied only when decorated dialogs are on by
        // default and the current look and feel can draw them.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
                boolean supportsWindowDecorations =
                   UIManager.getLookAndFeel().getSupportsWindowDecorations();
                if (supportsWindowDecorations) {
                getRootPane().setWindowDecorationStyle(JRootPane.COLOR_CHOOSER_DIALOG);
                }
        }
        applyComponentOrientation(getRootPane().getComponentOrientation());

        // Packing comes first so that setLocationRelativeTo centers the dialog using its final
        // size.
        pack();
        setLocationRelativeTo(parent);
        // Adds a second window listener: closing the window now runs both formWindowClosing and
        // Closer, and both lead to the cancel path.
        addWindowListener(new Closer());
        addComponentListener(new DisposeOnClose());
    }
    
    @Override
    public void show() {
        // Taking the chooser's current color each time the dialog is shown makes Reset undo only
        // the changes made during this showing.
        initialColor = chooserPane.getColor();
        super.show();
    }
    
    
 
    /**
     * Resets the color in the JColorChooser to be
     * the initial color for the dialog.
     */
    public void reset() {
        chooserPane.setColor(initialColor);
    }

    class Closer extends WindowAdapter implements Serializable{
        public void windowClosing(WindowEvent e) {
            // doClick(0) fires the cancel button's listeners with no visible press, setting
            // CANCEL_OPTION.
            cancelButton.doClick(0);
            Window w = e.getWindow();
            w.hide();
        }
    }

    static class DisposeOnClose extends ComponentAdapter implements Serializable{
        /**
         * Hiding by any path disposes the dialog, including the setVisible(false) in the OK and
         * Cancel handlers.
         */
        public void componentHidden(ComponentEvent e) {
            Window w = (Window)e.getComponent();
            w.dispose();
        }
    }
    
    private int getReturnStatus() {
        return returnStatus;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new JPanel();
        // The constructors set initialColor to white before this runs, so the null fallback here
        // gives the same color.
        chooserPane = new JColorChooser(initialColor != null ? initialColor : Color.WHITE);
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        resetButton = new JButton();

        // The window system takes no closing action itself; the listener below and Closer route
        // closing to the cancel handler.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setName("Form"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mainPanel.setMinimumSize(new java.awt.Dimension(449, 362));
        mainPanel.setName("mainPanel"); // NOI18N

        chooserPane.setName("chooserPane"); // NOI18N

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chooserPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(chooserPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setMinimumSize(new java.awt.Dimension(107, 40));
        buttonPanel.setName("buttonPanel"); // NOI18N
        // 260 pixels fits the three 80-pixel buttons plus the panel layout's default 5-pixel gaps:
        // 3 × 80 + 4 × 5 = 260.
        buttonPanel.setPreferredSize(new java.awt.Dimension(260, 40));

        // Placeholder label; initColorChooserDialog replaces it with the look and feel's OK text.
        okButton.setText("Ok"); // NOI18N
        okButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        okButton.setName("okButton"); // NOI18N
        okButton.setPreferredSize(new java.awt.Dimension(80, 23));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel"); // NOI18N
        cancelButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        resetButton.setText("Reset"); // NOI18N
        resetButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        resetButton.setName("resetButton"); // NOI18N
        resetButton.setPreferredSize(new java.awt.Dimension(80, 23));
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(resetButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        cancelButtonActionPerformed(null);
    }//GEN-LAST:event_formWindowClosing

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Hiding first ends the modal wait in getSelectedColor, and doClose then records OK for it
        // to read.
        setVisible(false);
        doClose(OK_OPTION);
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        setVisible(false);
        doClose(CANCEL_OPTION);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
        // Also reachable from the Reset button only; it leaves the dialog open and returnStatus
        // unchanged.
        reset();
    }//GEN-LAST:event_resetButtonActionPerformed

    /**
     * Stores the status the dialog was closed with.
     */
    private void doClose(int status) {
        // The only place returnStatus changes, and nothing resets it to CANCEL_OPTION between
        // showings.
        returnStatus = status;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JColorChooser chooserPane;
    private JPanel mainPanel;
    private JButton okButton;
    private JButton resetButton;
    // End of variables declaration//GEN-END:variables
    
}
