/*
 * Shows a dialog for editing window, canvas, zoom, template-folder and save-folder preferences
 * that are kept as JVM system properties. Each time the dialog is shown, setVisible(true) runs
 * initialize, which reads the properties into the private fields and pushes them into the widgets.
 * Listeners on each widget copy the user's edits back into those fields. Only doClose with
 * SAVE_OPTION, after a Yes in its confirmation, writes the fields and the two path texts back as
 * system properties. The Cancel button, the Escape key and the window's close box all lead to
 * doClose(CANCEL_OPTION), which writes nothing, and getReturnStatus then tells the caller which
 * way the dialog closed.
 */
package ih.soft.app.gui.pref;

import com.jidesoft.swing.FolderChooser;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.ColorChooserDialog;
import ih.soft.app.gui.component.CanvasPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A preferences dialog whose private fields hold the working copy of each setting between
 * initialize and doClose. The Swing components declared at the end of the class are created in
 * initComponents, so the constructor must run it before anything touches them.
 */
public class PrefCanvasDlg extends JDialog {
    
    /**
     * Status kept when the dialog closes without saving; it is also the starting value of
     * returnStatus.
     */
    public static final int CANCEL_OPTION = -1;
    /**
     * Status passed by the Save button to doClose; getReturnStatus reports it after a Save that
     * was not cancelled at the confirmation step.
     */
    public static final int SAVE_OPTION = 1;
    
    /**
     * Changed only in doClose, just before the dialog hides; if the user picks Cancel in the save
     * confirmation, doClose returns early and this keeps its old value.
     */
    private int returnStatus = CANCEL_OPTION;
    
    /**
     * Created on demand by addPropertyListener, so it stays null until the first listener is added
     * and firePropertyChanges does nothing until then.
     */
    private PropertyChangeSupport pSupport = null;
    /**
     * Built once in the constructor with this dialog as owner and reused for every color pick, so
     * the same chooser instance and its settings carry over between picks.
     */
    private final ColorChooserDialog colorChooser;
    
    /**
     * Application window size in pixels; -1 until initialize parses the matching property or the
     * user moves the spinner.
     */
    private int appWidth = -1;
    private int appHeight = -1;
    /**
     * Mirrors saveSizeCheck; written back as the text "true" or "false".
     */
    private boolean saveWindowSize;
    
    /**
     * Color painted as the swatch inside bColorButton and saved as a hex code; it is set in the
     * constructor before the components exist, so the swatch always has a color to paint.
     */
    private Color storyBackground = null;
    /**
     * Default canvas size in pixels; when the property is missing or not a number, initialize uses
     * twice the screen size.
     */
    private int canvasWidth = -1;
    private int canvasHeight = -1;
    /**
     * Mirrors putCheck.
     */
    private boolean putLine = false;
    /**
     * Mirrors lastUsedCheck.
     */
    private boolean lastUsed = false;
    /**
     * Holds one of the CanvasPanel zoom constants once a property or a zoom check box selection
     * sets it; -1 means none has been set yet.
     */
    private int zoomType = -1;
    private int scrollType = -1;
    
    /**
     * Mirrors enableHelpCheck; written back as the tooltip-enabled property.
     */
    private boolean enableHelp;
    
    /** Creates new form PrefCanvasDlg */
    public PrefCanvasDlg(Frame parent, boolean modal) {
        // The parent frame owns the dialog, and the modal flag decides whether setVisible(true)
        // blocks its caller until the dialog hides.
        super(parent, modal);
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        
        // Any exception while reading or converting the stored color falls back to the fixed RGB
        // color below, so storyBackground is never null when the swatch paints.
        try {
            storyBackground = new Color(GdMatApp.getRGB(System.getProperty("ih.soft.api.gdmat.story.back.color")));
        } catch(final Exception ex) {
            storyBackground = new Color(176, 196, 222);
        }
        // Must run before the focus request and the key bindings below, because cancelButton and
        // the root pane contents are created here.
        initComponents();
        
        // Asks for focus on Cancel so that it, not Save, starts as the focused button.
        cancelButton.requestFocus();
        
        // Created after initComponents and kept for the dialog's lifetime; it is modal, so
        // bColorButtonActionPerformed waits on it.
        colorChooser = new ColorChooserDialog(this, "Select a color", true);
        
        // The "CLOSE" action closes with CANCEL_OPTION, the same path as the Cancel button and the
        // window close box, so unsaved edits are dropped the same way.
        getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
            
            public void actionPerformed(ActionEvent e) {
                doClose(CANCEL_OPTION);
            }
        });
        
        // WHEN_IN_FOCUSED_WINDOW lets Escape trigger "CLOSE" whichever child component has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
    }
    
    /**
     * Runs on every setVisible(true), so each showing starts from the current system properties
     * and edits left from an earlier cancelled showing are replaced. Each block reads one
     * property, parses it inside a try, and on failure keeps the field's current value or a
     * computed fallback. It then pushes the field into its widget, which fires that widget's
     * listener and writes the same value back into the field.
     */
    private void initialize() {
        try {
            // Re-reads the color so that a value saved elsewhere since the last showing is picked
            // up; the fallback matches the constructor's.
            storyBackground = new Color(GdMatApp.getRGB(System.getProperty("ih.soft.api.gdmat.story.back.color")));
        } catch(final Exception ex) {
            storyBackground = new Color(176, 196, 222);
        }
        
        // Reused for every property below; a null from System.getProperty makes trim() throw, and
        // that is how a missing property lands in each catch.
        String val = null;
        
        val = System.getProperty("ih.soft.api.gdmat.app.width");
        try {
            // A missing or non-numeric width leaves appWidth unchanged, for example -1 on the
            // first showing or the previous showing's value later.
            appWidth = Integer.parseInt(val.trim());
        } catch(final Exception ex) {
        }
        widthSpinner.setValue(appWidth);
        
        val = System.getProperty("ih.soft.api.gdmat.app.height");
        try {
            // Behaves like the width block, except that a missing or bad height also prints the
            // exception's stack trace; appHeight keeps its previous value.
            appHeight = Integer.parseInt(val.trim());
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
        heightSpinner.setValue(appHeight);
        
        val = System.getProperty("ih.soft.api.gdmat.app.save.window.size");
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // stored text reads as false; only a missing property keeps the previous value.
            saveWindowSize = Boolean.parseBoolean(val.trim());
        } catch(final Exception ex) {
        }
        saveSizeCheck.setSelected(saveWindowSize);
        
        val = System.getProperty("ih.soft.api.gdmat.app.tooltip.enabled");
        try {
            // The same parse rules as above; on the first showing enableHelpCheck starts selected
            // but is set from this value.
            enableHelp = Boolean.parseBoolean(val.trim());
        } catch(final Exception ex) {
        }
        enableHelpCheck.setSelected(enableHelp);
        
        val = System.getProperty("ih.soft.api.gdmat.app.canvas.width");
        try {
            canvasWidth = Integer.parseInt(val.trim());
        } catch(final Exception ex) {
            // Fallback is twice the screen size; for example, a 1920 x 1080 screen gives a default
            // canvas of 3840 x 2160.
            final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            canvasWidth = 2 * d.width;
        }
        cWidthSpinner.setValue(canvasWidth);
        
        val = System.getProperty("ih.soft.api.gdmat.app.canvas.height");
        try {
            // A missing or bad height falls back to twice the screen height, the same way as the
            // width.
            canvasHeight = Integer.parseInt(val.trim());
        } catch(final Exception ex) {
            final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            canvasHeight = 2 * d.height;
        }
        cHeightSpinner.setValue(canvasHeight);
        
        val = System.getProperty("ih.soft.api.gdmat.app.canvas.zoom.type");
        try {
            // A missing or bad zoom type leaves zoomType unchanged, so on the first showing it
            // stays -1.
            zoomType = Integer.parseInt(val.trim());
        } catch(final Exception ex) {
        }
        // Case labels require the CanvasPanel values to be compile-time constants. Selecting one
        // check box deselects the others through zoomGroup, and its item listener then sets
        // zoomType again. A value matching none of the three cases leaves the current selection
        // untouched.
        switch(zoomType) {
            case CanvasPanel.CANVAS_MID:
                centerCheck.setSelected(true);
                break;
            // boxMidCheck is in zoomGroup, so selecting it from code here deselects centerCheck
            // and leftTopCheck even though the box itself is disabled.
            case CanvasPanel.BOX_MID:
                boxMidCheck.setSelected(true);
                break;
            case CanvasPanel.LEFT_TOP:
                leftTopCheck.setSelected(true);
                break;
        }
        
        val = System.getProperty("ih.soft.api.gdmat.app.box.data.put.line");
        try {
            // Missing text keeps the previous putLine; any other text follows the parseBoolean
            // rule above.
            putLine = Boolean.parseBoolean(val.trim());
        } catch(final Exception ex) {
        }
        putCheck.setSelected(putLine);
        
        val = System.getProperty("ih.soft.api.gdmat.app.box.new.last.template");
        try {
            // Follows the same rules as the other boolean properties.
            lastUsed = Boolean.parseBoolean(val.trim());
        } catch(final Exception ex) {
        }
        lastUsedCheck.setSelected(lastUsed);
        
        val = System.getProperty("ih.soft.api.gdmat.app.box.new.template.dir");
        try {
            // With no stored folder, the application's template folder is shown; otherwise the
            // stored text is made absolute, relative to the working directory. Any exception
            // leaves the field's text as it was.
            if(val == null) val = GdMatApp.getTemplateDir().getAbsolutePath();
            else val = new File(val).getAbsolutePath();
            pathText.setText(val);
            // Moves the caret to the start so that the beginning of a long path is visible in the
            // fixed-width field.
            pathText.setCaretPosition(0);
        } catch(final Exception ex) {
        }
        
        val = System.getProperty("ih.soft.api.gdmat.app.document.save.dir");
        try {
            // Both null and empty text fall back to the directory a new JFileChooser starts in,
            // which is the platform's default user directory.
            if(val == null || val.equals("")) val = new JFileChooser().getCurrentDirectory().getAbsolutePath();
            else val = new File(val).getAbsolutePath();
            savePathText.setText(val);
            savePathText.setCaretPosition(0);
        } catch(final Exception ex) {
        }
        
        val = System.getProperty("ih.soft.api.gdmat.app.canvas.scroll.type");
    }
    
    /**
     * Lazily creates the support object. Removing before adding means a listener passed twice is
     * registered only once, and a null listener is ignored, though the support object is still
     * created.
     */
    public void addPropertyListener(final PropertyChangeListener l) {
        if(pSupport == null) pSupport = new PropertyChangeSupport(this);
        if(l != null) {
            pSupport.removePropertyChangeListener(l);
            pSupport.addPropertyChangeListener(l);
        }
    }
    
    /**
     * A no-op until addPropertyListener has run. PropertyChangeSupport also skips the event when
     * the old and new values are equal and not null.
     */
    public void firePropertyChanges(final String name, final Object oldVal, final Object newVal) {
        if(pSupport != null) {
            pSupport.firePropertyChange(name, oldVal, newVal);
        }
    }
    
    /**
     * Only selects the matching check box, and its item listener updates zoomType if the selection
     * actually changes. Unknown values are ignored. The next setVisible(true) runs initialize,
     * which reselects from the stored property when that parses to one of the three constants, so
     * a call made before showing can be overridden.
     */
    public void setZoomType(final int type) {
        switch(type) {
            case CanvasPanel.BOX_MID:
                boxMidCheck.setSelected(true);
                break;
            case CanvasPanel.CANVAS_MID:
                centerCheck.setSelected(true);
                break;
            case CanvasPanel.LEFT_TOP:
                leftTopCheck.setSelected(true);
                break;
        }
    }
    
    /**
     * Puts the chosen folder into pathText only; nothing is stored until doClose saves. On other
     * platforms it uses the JIDE FolderChooser, and on macOS a native FileDialog switched into
     * folder mode.
     */
    private void browseForTemplateDir() {
        if(!GdMatApp.isMac()) {
            FolderChooser chooser = new FolderChooser();
            chooser.setAcceptAllFileFilterUsed(false);
            // Starts from the application's template folder rather than from the text currently
            // shown in pathText.
            chooser.setCurrentDirectory(GdMatApp.getTemplateDir());
            chooser.setDialogTitle("Select Template Folder");
            chooser.setFileSelectionMode(FolderChooser.DIRECTORIES_ONLY);
            chooser.setNavigationFieldVisible(true);
            // Fixes the chooser's size instead of using its preferred size.
            chooser.setPreferredSize(new Dimension(328, 437));
            
            // Blocks until the user approves or cancels; any result other than APPROVE_OPTION
            // leaves pathText unchanged.
            int returnVal = chooser.showOpenDialog(this);
            if(returnVal == FolderChooser.APPROVE_OPTION) {
                pathText.setText(chooser.getSelectedFolder().getAbsolutePath());
                pathText.setCaretPosition(0);
                // Sets this flag to "false" whenever a new template folder is picked, the same
                // value doClose writes on save.
                System.setProperty("gdmat.template.path.set", "false");
            }
        } else {
            // LOAD mode together with the Apple property below makes the native dialog pick a
            // folder instead of a file.
            FileDialog dialog = new FileDialog(this, "Select Template Folder", FileDialog.LOAD);
            String prop = "apple.awt.fileDialogForDirectories";
            // This system property is read by the macOS AWT file dialog; it stays "true" only
            // while this dialog is showing.
            System.setProperty(prop, "true");
            dialog.setLocationRelativeTo(this);
            // A FileDialog is modal, so this call returns only after the user picks or cancels.
            dialog.setVisible(true);
            // getFile is null when the user cancels, which leaves pathText unchanged.
            String fileName = dialog.getFile();
            if(fileName != null) {
                // In folder mode, getDirectory gives the parent and getFile the chosen folder's
                // name, so joining them gives the full path.
                pathText.setText(new File(dialog.getDirectory(), fileName).getAbsolutePath());
                pathText.setCaretPosition(0);
                System.setProperty("gdmat.template.path.set", "false");
            }
            // Switches folder mode off again so that later FileDialogs in the application choose
            // files.
            System.setProperty(prop, "false");
        }
    }
    
    /**
     * Works like browseForTemplateDir, but starts from the folder currently shown in savePathText
     * and does not touch the template-path flag.
     */
    private void browseForSaveDir() {
        if(!GdMatApp.isMac()) {
            FolderChooser chooser = new FolderChooser();
            chooser.setAcceptAllFileFilterUsed(false);
            // Starts from whatever savePathText holds, which initialize has made absolute.
            chooser.setCurrentDirectory(new File(savePathText.getText()));
            chooser.setDialogTitle("Select Save Folder");
            chooser.setFileSelectionMode(FolderChooser.DIRECTORIES_ONLY);
            chooser.setNavigationFieldVisible(true);
            chooser.setPreferredSize(new Dimension(328, 437));
            
            int returnVal = chooser.showOpenDialog(this);
            // Only an approved choice replaces the text; cancelling keeps the current folder.
            if(returnVal == FolderChooser.APPROVE_OPTION) {
                savePathText.setText(chooser.getSelectedFolder().getAbsolutePath());
                savePathText.setCaretPosition(0);
            }
        } else {
            // Uses the same macOS folder-mode switch as the template browser, and it is turned off
            // again after the dialog closes.
            FileDialog dialog = new FileDialog(this, "Select Save Folder", FileDialog.LOAD);
            String prop = "apple.awt.fileDialogForDirectories";
            System.setProperty(prop, "true");
            // Opens the native dialog at the folder currently shown.
            dialog.setDirectory(savePathText.getText());
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            String fileName = dialog.getFile();
            // A null file name means the user cancelled.
            if(fileName != null) {
                savePathText.setText(new File(dialog.getDirectory(), fileName).getAbsolutePath());
                savePathText.setCaretPosition(0);
            }
            System.setProperty(prop, "false");
        }
    }
    
    /**
     * Reads the status set by doClose. It is SAVE_OPTION after Save followed by Yes or No in the
     * confirmation; No writes no properties but still reports SAVE_OPTION. It is CANCEL_OPTION
     * after Cancel, Escape or the close box.
     */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    /**
     * The single exit point for the Save button, the Cancel button, Escape and the close box. For
     * a save it asks Yes/No/Cancel: Yes writes the properties, No closes without writing, and
     * Cancel returns while the dialog stays open with its edits. Closing the confirmation box
     * returns CLOSED_OPTION, which matches neither branch, so it closes like No.
     */
    private void doClose(final int status) {
        if(status == SAVE_OPTION) {
            final int choice = JOptionPane.showConfirmDialog(PrefCanvasDlg.this, "Do you want to save the changes?", GdMatApp.getMessageTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
            if(choice == JOptionPane.YES_OPTION) {
                // Numbers and booleans are turned into text by string concatenation, for example
                // 3840 becomes "3840", which initialize parses back with Integer.parseInt or
                // Boolean.parseBoolean.
                System.setProperty("ih.soft.api.gdmat.app.width", "" + appWidth);
                System.setProperty("ih.soft.api.gdmat.app.height", "" + appHeight);
                System.setProperty("ih.soft.api.gdmat.app.save.window.size", "" + saveWindowSize);
                System.setProperty("ih.soft.api.gdmat.app.tooltip.enabled", "" + enableHelp);
                System.setProperty("ih.soft.api.gdmat.app.canvas.width", "" + canvasWidth);
                System.setProperty("ih.soft.api.gdmat.app.canvas.height", "" + canvasHeight);
                // Stored as the hex code made by GdMatApp.getHexCode; the constructor and
                // initialize read it back through GdMatApp.getRGB.
                System.setProperty("ih.soft.api.gdmat.story.back.color", GdMatApp.getHexCode(storyBackground));
                System.setProperty("ih.soft.api.gdmat.app.canvas.zoom.type", "" + zoomType);
                System.setProperty("ih.soft.api.gdmat.app.box.data.put.line", "" + putLine);
                System.setProperty("ih.soft.api.gdmat.app.box.new.last.template", "" + lastUsed);
                // The path fields are written exactly as shown, and they can be changed only
                // through the Browse buttons because both are not editable.
                System.setProperty("ih.soft.api.gdmat.app.box.new.template.dir", pathText.getText());
                System.setProperty("ih.soft.api.gdmat.app.document.save.dir", savePathText.getText());
                System.setProperty("gdmat.template.path.set", "false");
                // Stores the combo box's selected index, which is 0 while its only entry is
                // selected.
                System.setProperty("ih.soft.api.gdmat.app.canvas.scroll.type", "" + scrollCombo.getSelectedIndex());
            } else if(choice == JOptionPane.CANCEL_OPTION) return;
        }
        // Set before hiding, so a caller blocked in a modal setVisible(true) reads the final
        // status as soon as it returns.
        returnStatus = status;
        // Goes through the overridden setVisible with false, so initialize does not run here.
        setVisible(false);
        dispose();
    }
    
    @Override
    public void setVisible(final boolean b) {
        // initialize must run before super.setVisible, because for a modal dialog that call blocks
        // until the dialog hides, too late to fill the widgets.
        if(b) initialize();
        
        super.setVisible(b);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds every component, wires each listener to its handler method below, and lays out
        // the canvas panel, the export panel and the button panel inside a gradient main panel.
        // boxMidCheck is created and put in zoomGroup, but no layout places it.
        boxMidCheck = new JCheckBox();
        zoomGroup = new ButtonGroup();
        // mainPanel paints its own background, and the child panels are set non-opaque so that
        // this background shows through them.
        mainPanel = new JPanel()
        {
            @Override
            public void paintComponent(Graphics g)
            {
                Color oldColor = g.getColor();
                
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                
                // Start and end points share y = 0, so the gradient changes only from left to
                // right across the panel's full width.
                Point2D start = new Point2D.Float(0, 0);
                Point2D end = new Point2D.Float(getWidth(), 0);
                Color[] colors = {Color.WHITE, new Color(176, 196, 240)};
                // Fractions 0 and 1 put white at the left edge and the second color at the right
                // edge, with an even blend between them.
                float[] fractions= {0, 1};
                LinearGradientPaint paint = new LinearGradientPaint(start, end, fractions, colors);
                g2.setPaint(paint);
                g2.fillRect(0, 0, getWidth(), getHeight());
                
                // Restores the caller's color after painting; the gradient paint set on g2 is not
                // undone.
                g2.setColor(oldColor);
            }
        };
        canvasPanel = new JPanel();
        jLabel3 = new JLabel();
        widthSpinner = new JSpinner();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        heightSpinner = new JSpinner();
        jLabel5 = new JLabel();
        jLabel12 = new JLabel();
        cWidthSpinner = new JSpinner();
        jLabel20 = new JLabel();
        jLabel19 = new JLabel();
        cHeightSpinner = new JSpinner();
        jLabel21 = new JLabel();
        jLabel1 = new JLabel();
        // Instead of text, the button draws a swatch of storyBackground. Because the field is read
        // on every paint, a new color shows at the next repaint.
        bColorButton = new JButton() {
            @Override
            public void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                
                g2.setColor(storyBackground);
                // The fill covers x 2 to 27 and y 2 to 17. drawRect covers one pixel more than its
                // width and height, so the 25 x 15 outline lands on the fill's edges, inside the
                // 30 x 20 size the layout gives the button.
                g2.fillRect(2, 2, 26, 16);
                g2.setColor(Color.BLACK);
                g2.drawRect(2, 2, 25, 15);
            }
        };
        saveSizeCheck = new JCheckBox();
        enableHelpCheck = new JCheckBox();
        jLabel22 = new JLabel();
        centerCheck = new JCheckBox();
        leftTopCheck = new JCheckBox();
        jLabel15 = new JLabel();
        scrollCombo = new JComboBox<String>();
        jSeparator3 = new JSeparator();
        exportPanel = new JPanel();
        putCheck = new JCheckBox();
        lastUsedCheck = new JCheckBox();
        jLabel14 = new JLabel();
        pathText = new JTextField();
        pathBrowseButton = new JButton();
        jLabel18 = new JLabel();
        savePathText = new JTextField();
        saveBrowseButton = new JButton();
        jSeparator4 = new JSeparator();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        
        // Joining zoomGroup makes this box mutually exclusive with the two visible zoom boxes;
        // being disabled, the user cannot click it.
        zoomGroup.add(boxMidCheck);
        boxMidCheck.setText("Box mid zoom");
        boxMidCheck.setEnabled(false);
        boxMidCheck.setName("boxMidCheck"); // NOI18N
        boxMidCheck.setOpaque(false);
        boxMidCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                boxMidCheckItemStateChanged(evt);
            }
        });
        
        // DO_NOTHING_ON_CLOSE hands the close box to formWindowClosing, so it goes through
        // doClose(CANCEL_OPTION) and sets the status and disposes, instead of just hiding.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Canvas Preferences");
        setName("Form");
        // Not resizable, so the size set by pack() at the end of this method stays fixed.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mainPanel.setBackground(new Color(255, 255, 255));
        mainPanel.setName("mainPanel");
                
        canvasPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Canvas Default Settings", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0))); // NOI18N
        canvasPanel.setName("canvasPanel"); // NOI18N
        canvasPanel.setOpaque(false);
        
        jLabel3.setText("Application Width:");
        jLabel3.setName("jLabel3"); // NOI18N

        // Whole numbers starting at 0 with minimum 0, no maximum and step 1; the model holds
        // Integer values, which the (Integer) casts in the change handlers rely on.
        widthSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        widthSpinner.setName("widthSpinner"); // NOI18N
        widthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                widthSpinnerStateChanged(evt);
            }
        });

        jLabel4.setText("pixels");
        jLabel4.setName("jLabel4"); // NOI18N
        
        jLabel6.setText("Application Height:");
        jLabel6.setName("jLabel6"); // NOI18N
        
        heightSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        heightSpinner.setName("heightSpinner"); // NOI18N
        heightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                heightSpinnerStateChanged(evt);
            }
        });
        
        jLabel5.setText("pixels");
        jLabel5.setName("jLabel5"); // NOI18N
        
        jLabel12.setText("Canvas Default Width:");
        jLabel12.setName("jLabel12"); // NOI18N

        cWidthSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        cWidthSpinner.setName("cWidthSpinner"); // NOI18N
        cWidthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                cWidthSpinnerStateChanged(evt);
            }
        });
        
        jLabel20.setText("pixels");
        jLabel20.setName("jLabel20"); // NOI18N
        
        jLabel19.setText("Canvas Default Height:");
        jLabel19.setName("jLabel19"); // NOI18N
        
        cHeightSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        cHeightSpinner.setName("cHeightSpinner"); // NOI18N
        cHeightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                cHeightSpinnerStateChanged(evt);
            }
        });
        
        jLabel21.setText("pixels");
        jLabel21.setName("jLabel21"); // NOI18N
        
        jLabel1.setText("Story Canvas Color:");
        jLabel1.setName("jLabel1"); // NOI18N
        
        bColorButton.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        bColorButton.setFocusable(false);
        bColorButton.setName("bColorButton"); // NOI18N
        bColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bColorButtonActionPerformed(evt);
            }
        });
        
        saveSizeCheck.setText("Save Window size");
        saveSizeCheck.setName("saveSizeCheck"); // NOI18N
        saveSizeCheck.setOpaque(false);
        saveSizeCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                saveSizeCheckItemStateChanged(evt);
            }
        });
        
        // Selected only as a starting state; initialize sets it from the stored property before
        // the dialog is shown.
        enableHelpCheck.setSelected(true);
        enableHelpCheck.setText("Enable Tooltip Help");
        enableHelpCheck.setName("enableHelpCheck"); // NOI18N
        enableHelpCheck.setOpaque(false);
        enableHelpCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                enableHelpCheckItemStateChanged(evt);
            }
        });
        
        jLabel22.setText("Zoom Type:");
        jLabel22.setName("jLabel22"); // NOI18N
        
        zoomGroup.add(centerCheck);
        // Starts as the selected zoom option, and it stays selected when the stored zoom type
        // matches none of the switch cases in initialize.
        centerCheck.setSelected(true);
        centerCheck.setText("Centered Zoom");
        centerCheck.setName("centerCheck"); // NOI18N
        centerCheck.setOpaque(false);
        centerCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                centerCheckItemStateChanged(evt);
            }
        });
        
        zoomGroup.add(leftTopCheck);
        leftTopCheck.setText("Left-Top Zoom");
        leftTopCheck.setName("leftTopCheck"); // NOI18N
        leftTopCheck.setOpaque(false);
        leftTopCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                leftTopCheckItemStateChanged(evt);
            }
        });
        
        jLabel15.setText("Scroll Speed:");
        jLabel15.setName("jLabel15"); // NOI18N
        
        // Only one entry, so the selected index that doClose stores is 0.
        scrollCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "FAST" }));
        scrollCombo.setName("scrollCombo"); // NOI18N
        scrollCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                scrollComboItemStateChanged(evt);
            }
        });
        
        jSeparator3.setBackground(new Color(0, 0, 0));
        jSeparator3.setForeground(new Color(0, 0, 0));
        jSeparator3.setName("jSeparator3"); // NOI18N
        
        // Horizontal layout: a left column with the size spinners, their "pixels" labels and the
        // color swatch, and a right column with the two check boxes, the zoom choices and the
        // scroll combo, above a full-width separator.
        GroupLayout canvasPanelLayout = new GroupLayout(canvasPanel);
        canvasPanel.setLayout(canvasPanelLayout);
        canvasPanelLayout.setHorizontalGroup(
                canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                .addGap(25, 25, 25)
                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING, false)
                                                        .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(jLabel19))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                                .addComponent(cWidthSpinner, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(jLabel20))
                                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                                .addComponent(cHeightSpinner, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(4, 4, 4)
                                                                .addComponent(jLabel21))))
                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel3)
                                                        .addComponent(jLabel6))
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.TRAILING, false)
                                                        .addComponent(heightSpinner, Alignment.LEADING)
                                                        .addComponent(widthSpinner, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel4)
                                                        .addComponent(jLabel5)))
                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                .addComponent(jLabel1)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(bColorButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                                .addGap(30, 30, 30)
                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                .addComponent(saveSizeCheck)
                                                .addGap(18, 18, 18)
                                                .addComponent(enableHelpCheck))
                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                .addComponent(jLabel22)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(leftTopCheck)
                                                        .addComponent(centerCheck)))
                                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                                .addComponent(jLabel15)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(scrollCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGap(38, 38, 38))
        );
        // Vertical layout: rows are aligned on text baseline so that each left-column row lines up
        // with its partner on the right, and a stretchable gap pushes the separator to the bottom.
        canvasPanelLayout.setVerticalGroup(
                canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(canvasPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel3)
                                        .addComponent(widthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel4)
                                        .addComponent(saveSizeCheck)
                                        .addComponent(enableHelpCheck))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(heightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5)
                                        .addComponent(jLabel6))
                                .addGap(18, 18, 18)
                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel12)
                                        .addComponent(centerCheck)
                                        .addComponent(cWidthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel20)
                                        .addComponent(jLabel22))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel19)
                                        .addComponent(cHeightSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel21)
                                        .addComponent(leftTopCheck))
                                .addGap(17, 17, 17)
                                .addGroup(canvasPanelLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(canvasPanelLayout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(jLabel15)
                                                .addComponent(scrollCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(canvasPanelLayout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(jLabel1)
                                                .addComponent(bColorButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );
        
        // Holds the box-data and template check boxes and the two folder rows, using the same
        // title font and transparent style as the canvas panel.
        exportPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1), "Export / Print Settings", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 11), new Color(0, 0, 0))); // NOI18N
        exportPanel.setName("exportPanel"); // NOI18N
        exportPanel.setOpaque(false);
        
        putCheck.setText("Put a line between Box data");
        putCheck.setName("putCheck"); // NOI18N
        putCheck.setOpaque(false);
        putCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                putCheckItemStateChanged(evt);
            }
        });
        
        lastUsedCheck.setText("Open last used template");
        lastUsedCheck.setName("lastUsedCheck"); // NOI18N
        lastUsedCheck.setOpaque(false);
        lastUsedCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                lastUsedCheckItemStateChanged(evt);
            }
        });
        
        jLabel14.setText("Default Template Folder:");
        jLabel14.setName("jLabel14"); // NOI18N
        
        pathText.setBackground(Color.WHITE);
        // Not editable, so the template folder changes only through Browse; the background is set
        // white explicitly so the field does not look disabled.
        pathText.setEditable(false);
        pathText.setName("pathText"); // NOI18N
        
        pathBrowseButton.setText("Browse");
        pathBrowseButton.setName("pathBrowseButton"); // NOI18N
        pathBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pathBrowseButtonActionPerformed(evt);
            }
        });
        
        jLabel18.setText("Default Save Folder:");
        jLabel18.setName("jLabel18"); // NOI18N
        
        savePathText.setBackground(Color.WHITE);
        // The same read-only setup as pathText; browseForSaveDir also reads this text as its
        // starting folder.
        savePathText.setEditable(false);
        savePathText.setName("savePathText"); // NOI18N
        
        saveBrowseButton.setText("Browse");
        saveBrowseButton.setName("saveBrowseButton"); // NOI18N
        saveBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveBrowseButtonActionPerformed(evt);
            }
        });
        
        jSeparator4.setBackground(new Color(0, 0, 0));
        jSeparator4.setForeground(new Color(0, 0, 0));
        jSeparator4.setName("jSeparator4"); // NOI18N
        
        GroupLayout exportPanelLayout = new GroupLayout(exportPanel);
        exportPanel.setLayout(exportPanelLayout);
        // Places the two check boxes in one row, then label, path field and Browse button rows,
        // with both path fields fixed at 288 pixels.
        exportPanelLayout.setHorizontalGroup(
                exportPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(exportPanelLayout.createSequentialGroup()
                                .addGap(36, 36, 36)
                                .addGroup(exportPanelLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(exportPanelLayout.createSequentialGroup()
                                                .addComponent(putCheck)
                                                .addGap(42, 42, 42)
                                                .addComponent(lastUsedCheck))
                                        .addGroup(exportPanelLayout.createSequentialGroup()
                                                .addGroup(exportPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(jLabel14)
                                                        .addComponent(jLabel18))
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(exportPanelLayout.createParallelGroup(Alignment.LEADING, false)
                                                        .addComponent(savePathText, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(pathText, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(exportPanelLayout.createParallelGroup(Alignment.LEADING)
                                                        .addGroup(exportPanelLayout.createSequentialGroup()
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(pathBrowseButton))
                                                        .addGroup(Alignment.TRAILING, exportPanelLayout.createSequentialGroup()
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addComponent(saveBrowseButton)))))
                                .addContainerGap(44, Short.MAX_VALUE))
                        .addComponent(jSeparator4, GroupLayout.DEFAULT_SIZE, 564, Short.MAX_VALUE)
        );
        // Stacks the check box row and the two folder rows, with a stretchable gap before the
        // bottom separator.
        exportPanelLayout.setVerticalGroup(
                exportPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(exportPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(exportPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(putCheck)
                                        .addComponent(lastUsedCheck))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(exportPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel14)
                                        .addComponent(pathText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(pathBrowseButton))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(exportPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel18)
                                        .addComponent(saveBrowseButton)
                                        .addComponent(savePathText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE))
        );
        
        buttonPanel.setName("buttonPanel"); // NOI18N
        buttonPanel.setOpaque(false);
        
        // Alt+S triggers Save, which still asks for confirmation in doClose.
        okButton.setMnemonic('S');
        okButton.setText("Save");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        
        // A stretchable leading gap of at least 421 pixels pushes Save and Cancel, each 73 pixels
        // wide, to the right edge.
        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
                                .addContainerGap(421, Short.MAX_VALUE)
                                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                .addGap(39, 39, 39))
        );
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(buttonPanelLayout.createSequentialGroup()
                                .addGroup(buttonPanelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(okButton))
                                .addContainerGap(20, Short.MAX_VALUE))
        );
        
        // Stacks the canvas panel, the export panel and the button row, with 18 and 20 pixel side
        // margins around the two setting panels.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                .addGap(18, 18, 18)
                                .addGroup(mainPanelLayout.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(exportPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(canvasPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(20, 20, 20))
        );
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(canvasPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(exportPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        // Sizes the dialog to the preferred size the layouts work out.
        pack();
    }//GEN-END:initComponents

    private void boxMidCheckItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_boxMidCheckItemStateChanged
        // Only SELECTED is handled, because zoomGroup also sends DESELECTED to the box losing the
        // selection, and that event must not change zoomType.
        if(evt.getStateChange() == ItemEvent.SELECTED) {
            zoomType = CanvasPanel.BOX_MID;
        }
    }//GEN-LAST:event_boxMidCheckItemStateChanged

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // The close box discards edits the same way as Cancel.
        doClose(CANCEL_OPTION);
    }//GEN-LAST:event_formWindowClosing

    private void widthSpinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_widthSpinnerStateChanged
        // Fires on every spinner change, including the setValue calls in initialize, so appWidth
        // always matches the spinner.
        appWidth = (Integer) widthSpinner.getValue();
    }//GEN-LAST:event_widthSpinnerStateChanged

    private void heightSpinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_heightSpinnerStateChanged
        // Keeps appHeight in step with the spinner, including changes made by initialize.
        appHeight = (Integer) heightSpinner.getValue();
    }//GEN-LAST:event_heightSpinnerStateChanged

    private void saveSizeCheckItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_saveSizeCheckItemStateChanged
        // Each SELECTED or DESELECTED event sets the flag to the box's new state.
        saveWindowSize = evt.getStateChange() == ItemEvent.SELECTED;
    }//GEN-LAST:event_saveSizeCheckItemStateChanged

    private void enableHelpCheckItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_enableHelpCheckItemStateChanged
        // Tracks the box's new state on every change.
        enableHelp = evt.getStateChange() == ItemEvent.SELECTED;
    }//GEN-LAST:event_enableHelpCheckItemStateChanged

    private void cWidthSpinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_cWidthSpinnerStateChanged
        // Keeps canvasWidth in step with its spinner.
        canvasWidth = (Integer) cWidthSpinner.getValue();
    }//GEN-LAST:event_cWidthSpinnerStateChanged

    private void cHeightSpinnerStateChanged(ChangeEvent evt) {//GEN-FIRST:event_cHeightSpinnerStateChanged
        // Keeps canvasHeight in step with its spinner.
        canvasHeight = (Integer) cHeightSpinner.getValue();
    }//GEN-LAST:event_cHeightSpinnerStateChanged

    private void centerCheckItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_centerCheckItemStateChanged
        // As with the other zoom boxes, only the SELECTED event updates zoomType.
        if(evt.getStateChange() == ItemEvent.SELECTED) {
            zoomType = CanvasPanel.CANVAS_MID;
        }
    }//GEN-LAST:event_centerCheckItemStateChanged

    private void leftTopCheckItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_leftTopCheckItemStateChanged
        // Sets zoomType only on selection; deselection is handled by the box that becomes
        // selected.
        if(evt.getStateChange() == ItemEvent.SELECTED) {
            zoomType = CanvasPanel.LEFT_TOP;
        }
    }//GEN-LAST:event_leftTopCheckItemStateChanged

    private void bColorButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bColorButtonActionPerformed
        // Starts the chooser on the current swatch color; a null result leaves storyBackground
        // unchanged. The pick only changes the working copy, and it is stored when doClose saves
        // with Yes.
        colorChooser.setTitle("Select Story Background Color");
        colorChooser.setInitialColor(storyBackground);
        final Color c = colorChooser.getSelectedColor();
        if(c != null) {
            storyBackground = c;
        }
    }//GEN-LAST:event_bColorButtonActionPerformed

    private void scrollComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_scrollComboItemStateChanged
        // Only the SELECTED event records the index, since changing the selection also sends
        // DESELECTED for the old item.
        if(evt.getStateChange() == ItemEvent.SELECTED) {
            scrollType = scrollCombo.getSelectedIndex();
        }
    }//GEN-LAST:event_scrollComboItemStateChanged

    private void putCheckItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_putCheckItemStateChanged
        // Follows the box's state on every change.
        putLine = evt.getStateChange() == ItemEvent.SELECTED;
    }//GEN-LAST:event_putCheckItemStateChanged

    private void lastUsedCheckItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_lastUsedCheckItemStateChanged
        // Follows the box's state on every change.
        lastUsed = evt.getStateChange() == ItemEvent.SELECTED;
    }//GEN-LAST:event_lastUsedCheckItemStateChanged

    private void pathBrowseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pathBrowseButtonActionPerformed
        // The folder choice only updates pathText; it is stored when doClose saves.
        browseForTemplateDir();
    }//GEN-LAST:event_pathBrowseButtonActionPerformed

    private void saveBrowseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveBrowseButtonActionPerformed
        // The folder choice only updates savePathText until doClose saves.
        browseForSaveDir();
    }//GEN-LAST:event_saveBrowseButtonActionPerformed

    private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Asks for confirmation before writing any property.
        doClose(SAVE_OPTION);
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Closes without writing any property.
        doClose(CANCEL_OPTION);
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    /**
     * Components created in initComponents; they are null until the constructor has called it.
     */
    private JButton bColorButton;
    private JCheckBox boxMidCheck;
    private JPanel buttonPanel;
    private JSpinner cHeightSpinner;
    private JSpinner cWidthSpinner;
    private JButton cancelButton;
    private JPanel canvasPanel;
    private JCheckBox centerCheck;
    private JCheckBox enableHelpCheck;
    private JPanel exportPanel;
    private JSpinner heightSpinner;
    private JLabel jLabel1;
    private JLabel jLabel12;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JCheckBox lastUsedCheck;
    private JCheckBox leftTopCheck;
    private JPanel mainPanel;
    private JButton okButton;
    private JButton pathBrowseButton;
    private JTextField pathText;
    private JCheckBox putCheck;
    private JButton saveBrowseButton;
    private JTextField savePathText;
    private JCheckBox saveSizeCheck;
    private JComboBox<String> scrollCombo;
    private JSpinner widthSpinner;
    /**
     * Makes the zoom check boxes behave as one choice: selecting one deselects the others.
     */
    private ButtonGroup zoomGroup;
    
    
}
