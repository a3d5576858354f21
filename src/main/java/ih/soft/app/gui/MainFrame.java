/*
 * Runs the main window of a story editor: it builds a canvas with an overlaid mini-map, the menus,
 * a toolbar and a status bar, and keeps one current STODocument and one BoxGroup in step with the
 * boxes placed on the canvas. Menu and toolbar listeners call private handlers that open modal
 * dialogs, copy values between a box and its dialog, and mark the canvas edited. Events fired
 * through pSupport or by the document arrive in propertyChange, which removes boxes, redraws the
 * map, drives the status bar and answers image import questions. Preferences are system
 * properties, read through getIntProperty and written to a zip by savePreferences. New, open,
 * template and exit all pass through confirmSaveChanges, which relies on the dirty checks in
 * isStoryEdited.
 */
package ih.soft.app.gui;

import com.apple.mrj.MRJQuitHandler;

import ih.soft.api.text.sto.Box;
import ih.soft.api.text.sto.ImageFile;
import ih.soft.api.text.sto.STODocument;
import ih.soft.api.text.undo.CompoundUndoManager;
import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gdmat.GdMatView;
import ih.soft.app.gdmat.Preference;
import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.component.BoxGroup;
import ih.soft.app.gui.component.CanvasPanel;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.EditorCanvas;
import ih.soft.app.gui.component.ImageEditorBox;
import ih.soft.app.gui.component.InfoMap;
import ih.soft.app.gui.pref.PrefAllDlg;
import ih.soft.app.gui.pref.PrefCanvasDlg;
import ih.soft.app.gui.pref.PrefObj;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

/**
 * The main window: the canvas of the current story with its mini-map, the menus, the toolbar and
 * the status bar. It listens to the events of the canvas, the map, the boxes and the dialogs.
 */
public class MainFrame extends JFrame implements PropertyChangeListener, MRJQuitHandler {

    /**
     * The application object: it supplies the main view for the About box, and it ends the program
     * through setExitFlag followed by exit.
     */
    private final GdMatApp application;
    /**
     * Change support whose only listener registered here is the frame itself, so every
     * firePropertyChanges call ends up in propertyChange.
     */
    private final PropertyChangeSupport pSupport;
    /**
     * The current story. newStory replaces it, and so does every openStory, because openStory
     * calls newStory; handlers therefore always read it from this field.
     */
    private STODocument document = null;
    /**
     * Selection group for the current story's boxes; newStory replaces it together with the
     * document.
     */
    private BoxGroup boxGroup = null;
    /**
     * True while a story is read: image boxes then take the import preferences without asking.
     */
    private boolean loading = false;
    /**
     * Final, so it is created once. Its real delay is set, and the timer started, only by
     * applyPreferences; until then the 1000 ms given here is never used.
     */
    private final Timer autoSaveTimer;

    /**
     * The order matters. The property listener is registered before any component exists, and
     * propertyChange ignores events until the canvas and map are built. The timer is created
     * before applyPreferences uses it, and newStory runs only after initComponents has created the
     * toolbar that updateToolBar touches.
     */
    public MainFrame(GdMatApp app) {
        application = app;
        pSupport = new PropertyChangeSupport(this);
        pSupport.addPropertyChangeListener(this);
        // The canvas writes its default colour into the story colour preference when it is built.
        String storyColor = System.getProperty("ih.soft.api.gdmat.story.back.color");
        initComponents();
        // Puts back the story colour that was read before the canvas was built. The property must
        // already be set at that point, because System.setProperty rejects a null value.
        System.setProperty("ih.soft.api.gdmat.story.back.color", storyColor);
        setIconImage(GdMatApp.getApplicationIcon().getImage());
        // Each tick calls autoSave, which decides on its own whether anything is written.
        autoSaveTimer = new Timer(1000, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                autoSave();
            }
        });
        // Starts the window with an empty story rather than a null document, so handlers that call
        // document methods work from the first event.
        newStory();
        applyPreferences();
        // The preferred size comes from the width and height preferences; formWindowOpened sets
        // the same size again once the window is shown.
        setPreferredSize(getWindowSizePreference());
    }

    /**
     * Creates every component field declared at the end of the class. The toolbar fields are
     * created by initToolBar, which is called near the end of this method.
     */
    private void initComponents() {
        canvasPanel = new CanvasPanel(this);
        infoMap = new InfoMap(this);
        statusPanel = new JPanel();
        statusLabel = new JLabel();
        progressBar = new JProgressBar(0, 100);
        menuBar = new JMenuBar();

        // The frame does not close by itself, so every close request reaches exitApplication,
        // where the user can still cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setName("mainFrame"); // NOI18N
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }

            @Override
            public void windowClosing(WindowEvent evt) {
                exitApplication();
            }
        });

        canvasPanel.setName("canvasPanel"); // NOI18N
        canvasPanel.setFocusable(true);
        // A press on the empty canvas takes keyboard focus to the canvas panel, out of any box
        // editor that held it.
        canvasPanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                canvasPanel.requestFocusInWindow();
            }
        });
        // Each resize repositions the map and tells it how large the visible area is.
        canvasPanel.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent evt) {
                canvasPanelComponentResized(evt);
            }
        });
        infoMap.setName("infoMap"); // NOI18N
        // The map goes on JLayeredPane's drag layer, a high layer, so it is drawn above boxes kept
        // on lower layers.
        canvasPanel.add(infoMap, JLayeredPane.DRAG_LAYER);
        getContentPane().add(canvasPanel, BorderLayout.CENTER);

        statusPanel.setName("statusPanel"); // NOI18N
        statusPanel.setLayout(new BorderLayout(4, 0));
        statusPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        statusLabel.setName("statusLabel"); // NOI18N
        // A single space keeps the label at text height while there is no message to show.
        statusLabel.setText(" ");
        progressBar.setName("progressBar"); // NOI18N
        progressBar.setPreferredSize(new Dimension(150, 14));
        statusPanel.add(statusLabel, BorderLayout.CENTER);
        statusPanel.add(progressBar, BorderLayout.EAST);
        getContentPane().add(statusPanel, BorderLayout.SOUTH);

        menuBar.setName("menuBar"); // NOI18N
        // Menus appear on the bar in the order createMenu is called, and items appear in each menu
        // in the order createMenuItem is called.
        fileMenu = createMenu("fileMenu", "File", 'F');
        createMenuItem(fileMenu, "newMenuItem", "New", KeyEvent.VK_N, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                newMenuItemActionPerformed(evt);
            }
        });
        // A key of 0 gives the item no accelerator.
        createMenuItem(fileMenu, "newTemplateMenuItem", "New from Template...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                newTemplateMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(fileMenu, "openMenuItem", "Open...", KeyEvent.VK_O, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                openMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(fileMenu, "saveMenuItem", "Save", KeyEvent.VK_S, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                saveStory(false);
            }
        });
        createMenuItem(fileMenu, "saveAsMenuItem", "Save As...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                saveStory(true);
            }
        });
        // Export is a submenu placed inside File instead of a menu of its own, even though
        // createMenu first adds it to the bar.
        JMenu exportMenu = createMenu("exportMenu", "Export", 'E');
        fileMenu.add(exportMenu);
        createMenuItem(exportMenu, "exportHTMLMenuItem", "Web Page...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // true exports a web page and false exports RTF; exportMenuItemActionPerformed
                // picks the chooser filter and the writer from this flag.
                exportMenuItemActionPerformed(true);
            }
        });
        createMenuItem(exportMenu, "exportRTFMenuItem", "RTF...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exportMenuItemActionPerformed(false);
            }
        });
        fileMenu.addSeparator();
        createMenuItem(fileMenu, "preferencesMenuItem", "Preferences...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                preferencesMenuItemActionPerformed(evt);
            }
        });
        fileMenu.addSeparator();
        createMenuItem(fileMenu, "exitMenuItem", "Exit", KeyEvent.VK_Q, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                exitApplication();
            }
        });

        editMenu = createMenu("editMenu", "Edit", 'E');
        createMenuItem(editMenu, "undoMenuItem", "Undo", KeyEvent.VK_Z, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Undo and Redo share one handler: true undoes and false redoes.
                undoMenuItemActionPerformed(true);
            }
        });
        createMenuItem(editMenu, "redoMenuItem", "Redo", KeyEvent.VK_Y, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                undoMenuItemActionPerformed(false);
            }
        });
        editMenu.addSeparator();
        createMenuItem(editMenu, "findMenuItem", "Find...", KeyEvent.VK_F, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                findMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(editMenu, "replaceMenuItem", "Replace...", KeyEvent.VK_H, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                replaceMenuItemActionPerformed(evt);
            }
        });
        editMenu.addSeparator();
        createMenuItem(editMenu, "deleteBoxMenuItem", "Delete Box", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                deleteBoxMenuItemActionPerformed(evt);
            }
        });

        insertMenu = createMenu("insertMenu", "Insert", 'I');
        createMenuItem(insertMenu, "textBoxMenuItem", "Text Box", KeyEvent.VK_T, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                insertTextBox();
            }
        });
        createMenuItem(insertMenu, "imageBoxMenuItem", "Image Box...", KeyEvent.VK_G, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                imageBoxMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(insertMenu, "pictureMenuItem", "Picture in Text...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                pictureMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(insertMenu, "hyperlinkMenuItem", "Hyperlink...", KeyEvent.VK_K, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                hyperlinkMenuItemActionPerformed(evt);
            }
        });

        // formatMenu must be assigned before the createTextActionItem calls that follow, because
        // they add their items to this field.
        formatMenu = createMenu("formatMenu", "Format", 'o');
        createTextActionItem("boldMenuItem", "Bold", KeyEvent.VK_B, new StyledEditorKit.BoldAction());
        createTextActionItem("italicMenuItem", "Italic", KeyEvent.VK_I, new StyledEditorKit.ItalicAction());
        createTextActionItem("underlineMenuItem", "Underline", KeyEvent.VK_U, new Box.UnderlineAction());
        createTextActionItem("strikethroughMenuItem", "Strikethrough", 0, new Box.StrikethroughAction());
        createTextActionItem("subscriptMenuItem", "Subscript", 0, new Box.SubscriptAction());
        createTextActionItem("superscriptMenuItem", "Superscript", 0, new Box.SuperscriptAction());
        formatMenu.addSeparator();
        createMenuItem(formatMenu, "fontMenuItem", "Font...", KeyEvent.VK_D, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fontMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(formatMenu, "formatBoxMenuItem", "Box...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                formatBoxMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(formatMenu, "canvasColorMenuItem", "Canvas Colour...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                canvasColorMenuItemActionPerformed(evt);
            }
        });

        viewMenu = createMenu("viewMenu", "View", 'V');
        // The step argument is +1 for Zoom In, -1 for Zoom Out and 0 for Actual Size.
        createMenuItem(viewMenu, "zoomInMenuItem", "Zoom In", KeyEvent.VK_EQUALS, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomMenuItemActionPerformed(1);
            }
        });
        createMenuItem(viewMenu, "zoomOutMenuItem", "Zoom Out", KeyEvent.VK_MINUS, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomMenuItemActionPerformed(-1);
            }
        });
        createMenuItem(viewMenu, "actualSizeMenuItem", "Actual Size", KeyEvent.VK_0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomMenuItemActionPerformed(0);
            }
        });
        viewMenu.addSeparator();
        createMenuItem(viewMenu, "storyPropertiesMenuItem", "Story Properties...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                storyPropertiesMenuItemActionPerformed(evt);
            }
        });

        helpMenu = createMenu("helpMenu", "Help", 'H');
        createMenuItem(helpMenu, "signupMenuItem", "Sign Up...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // A new modal sign-up dialog is built each time the item is chosen.
                new SignupDialog(MainFrame.this, true).setVisible(true);
            }
        });
        createMenuItem(helpMenu, "helpMenuItem", "Help and Tips...", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                helpMenuItemActionPerformed(evt);
            }
        });
        createMenuItem(helpMenu, "aboutMenuItem", "About", 0, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ((GdMatView) application.getMainView()).showAboutBox();
            }
        });
        // The toolbar is built here; initToolBar places it in the NORTH area of the content pane.
        initToolBar();
        setJMenuBar(menuBar);
    }

    /**
     * Adds the menu straight to the bar, so the order of the calls sets the order of the menus.
     */
    private JMenu createMenu(String name, String text, char mnemonic) {
        JMenu menu = new JMenu(text);
        menu.setName(name);
        menu.setMnemonic(mnemonic);
        menuBar.add(menu);
        return menu;
    }

    /**
     * The accelerator combines the key with the platform's menu shortcut mask. For example, VK_S
     * becomes Ctrl+S or Command+S depending on the platform.
     */
    private JMenuItem createMenuItem(JMenu menu, String name, String text, int key, ActionListener l) {
        JMenuItem item = new JMenuItem(text);
        item.setName(name);
        if (key != 0) {
            item.setAccelerator(KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }
        item.addActionListener(l);
        menu.add(item);
        return item;
    }

    /**
     * A Format item running a text action on the current box's text pane.
     */
    private void createTextActionItem(String name, String text, int key, final Action action) {
        // The action receives an event whose source is the box's editor pane. Text actions look
        // for their target through the event source, so the action reaches the current box's text
        // even while the menu holds focus.
        createMenuItem(formatMenu, name, text, key, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditorBox box = getCurrentTextBox();
                // With no current text box, for example when an image box is selected or nothing
                // is, the command does nothing.
                if (box != null) {
                    action.actionPerformed(new ActionEvent(box.getEditorPane(), ActionEvent.ACTION_PERFORMED, ""));
                }
            }
        });
    }

    // ---------------------------------------------------------------- canvas, map and events

    public void firePropertyChanges(String name, Object oldVal, Object newVal) {
        // PropertyChangeSupport does not fire when the old and new values are equal and non-null.
        // That is why callers pass distinct values, such as false and true for UPDATE_MAP.
        pSupport.firePropertyChange(name, oldVal, newVal);
    }

    public BoxGroup getBoxGroup() {
        return boxGroup;
    }

    public CanvasPanel getCanvasPanel() {
        return canvasPanel;
    }

    /**
     * Builds the canvas's position and size from the panel's canvas getters, as a new Rectangle on
     * each call.
     */
    public Rectangle getCanvasArea() {
        return new Rectangle(canvasPanel.getCanvasLeft(), canvasPanel.getCanvasTop(),
                canvasPanel.getCanvasWidth(), canvasPanel.getCanvasHeight());
    }

    /**
     * Returns the smallest x among the visible boxes, or 0 when there are none. For example, boxes
     * at x 40 and -15 give -15.
     */
    public int getBoxMinimumX() {
        int min = Integer.MAX_VALUE;
        for (EditorBox b : getBoxesOnCanvas()) {
            min = Math.min(min, b.getX());
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    /**
     * Works the same way as getBoxMinimumX, for the y coordinates.
     */
    public int getBoxMinimumY() {
        int min = Integer.MAX_VALUE;
        for (EditorBox b : getBoxesOnCanvas()) {
            min = Math.min(min, b.getY());
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    /**
     * Returns the system clipboard of the default toolkit.
     */
    public Clipboard getClipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /**
     * p is in the map's extent, which starts at the map's minimum view point; the canvas is panned
     * so that point becomes the centre of the visible canvas.
     */
    public void handleMapClick(Point p) {
        // Worked example: with a panel of 800 by 600, a click at p (100, 50) and a map minimum of
        // (-30, 20), dx is 400 - (100 - 30) = 330 and dy is 300 - (50 + 0) = 250. A minimum
        // coordinate above zero is treated as zero.
        Point min = infoMap.minimumViewPoint(boxGroup.getVector().toArray(new Box[0]));
        int dx = canvasPanel.getWidth() / 2 - (p.x + Math.min(min.x, 0));
        int dy = canvasPanel.getHeight() / 2 - (p.y + Math.min(min.y, 0));
        // Every visible box moves by the same offset, so the layout is kept and only the view
        // shifts.
        for (EditorBox b : getBoxesOnCanvas()) {
            b.setLocation(b.getX() + dx, b.getY() + dy);
            b.locateBoxOnCanvas();
        }
        // Panning counts as an edit, so the story becomes dirty and the map is redrawn.
        canvasPanel.setEdited(true);
        updateMap();
    }

    /**
     * A story file given on the command line is opened.
     */
    public void handleArguments(String[] args) {
        // Only the first argument ending in .sto, checked without regard to case, is opened. A
        // null array or an array without such an argument leaves the empty story in place. No save
        // prompt is shown, because openStory does not ask.
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i].toLowerCase().endsWith(".sto")) {
                openStory(new File(args[i]), false);
                return;
            }
        }
    }

    /**
     * The platform quit request takes the same path as File > Exit, including the save prompt and
     * its Cancel.
     */
    public void handleQuit() {
        exitApplication();
    }

    /**
     * Receives events from the frame's own change support and from each document that newStory
     * registers. Events that arrive before the canvas and map exist are dropped.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (canvasPanel == null || infoMap == null) {
            return;
        }
        if ("REMOVE_BOX".equals(name)) {
            // The box leaves the group and the document. A failure in document.removeBox is only
            // logged, so the box is still cleaned up and the map redrawn.
            EditorBox box = (EditorBox) evt.getNewValue();
            boxGroup.remove(box);
            try {
                document.removeBox(box);
            } catch (Exception ex) {
                IHLogger.getLogger().logStackTrace(getClass(), ex);
            }
            box.cleanup();
            updateMap();
        } else if ("FOCUS_CLEAR".equals(name)) {
            // focusedEditor is static on CanvasPanel, so clearing it affects every reader of the
            // current box.
            CanvasPanel.focusedEditor = null;
        } else if ("SHOW_PREFERENCE".equals(name)) {
            showCanvasPreferences();
        } else if ("CANVAS_BACKGROUND_CHANGED".equals(name)) {
            // The canvas is marked edited only once it sits in a root pane. A background set while
            // the canvas is still being built, before initComponents adds it to the frame,
            // therefore does not mark the story edited.
            if (canvasPanel.getRootPane() != null) {
                canvasPanel.setEdited(true);
            }
        } else if ("UPDATE_MAP".equals(name) || "REFRESH_MAP".equals(name)) {
            updateMap();
        } else if ("MESSAGE".equals(name)) {
            // String.valueOf shows a null message as the text "null".
            statusLabel.setText(String.valueOf(evt.getNewValue()));
        } else if ("STARTED".equals(name)) {
            // STARTED switches the bar to indeterminate mode, and DONE switches it back and
            // empties it. PROGRESS values are expected on the bar's 0 to 100 scale.
            progressBar.setIndeterminate(true);
        } else if ("DONE".equals(name)) {
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
        } else if ("PROGRESS".equals(name)) {
            // The new value must be an Integer; any other type makes the cast fail.
            progressBar.setValue((Integer) evt.getNewValue());
        } else if ("IMAGE_PREFERENCE".equals(name)) {
            // askImagePreference may throw CancellationException. It is not caught here, so it
            // goes back to whoever fired IMAGE_PREFERENCE.
            askImagePreference((PrefObj) evt.getNewValue());
        } else if ("SAVE_SIGNUP_DATA".equals(name)) {
            // The old value carries the name and the new value carries the email; both are written
            // to the preference file at once.
            System.setProperty("ih.soft.api.gdmat.signup.name", String.valueOf(evt.getOldValue()));
            System.setProperty("ih.soft.api.gdmat.signup.email", String.valueOf(evt.getNewValue()));
            savePreferences();
        } else if ("FOCUS_GAINED".equals(name)) {
            // An open Find and Replace dialog is moved to the box that gained focus.
            currentBoxChanged((EditorBox) evt.getNewValue());
        }
    }

    // ---------------------------------------------------------------- story

    public STODocument getDocument() {
        return document;
    }

    /**
     * Returns a snapshot array of the visible EditorBox children, so callers such as clearCanvas
     * can remove boxes while they loop over it.
     */
    private EditorBox[] getBoxesOnCanvas() {
        java.util.Vector<EditorBox> v = new java.util.Vector<EditorBox>();
        for (Component c : canvasPanel.getComponents()) {
            if (c instanceof EditorBox && c.isVisible()) {
                v.add((EditorBox) c);
            }
        }
        return v.toArray(new EditorBox[0]);
    }

    /**
     * The box whose text the Edit and Format commands act on.
     */
    public EditorBox getCurrentBox() {
        // A box that has been taken off the canvas still counts as focused in the static field;
        // the parent check discards it.
        EditorBox box = CanvasPanel.focusedEditor;
        return (box != null && box.getParent() == canvasPanel) ? box : null;
    }

    private EditorBox getCurrentTextBox() {
        EditorBox box = getCurrentBox();
        // Returns the current box only when it is a text box, and null otherwise.
        return (box != null && box.getBoxType() == Box.TEXT_TYPE) ? box : null;
    }

    /**
     * An open Find and Replace dialog follows the current text box.
     */
    private void currentBoxChanged(EditorBox box) {
        // Only acts when the dialog exists and is showing and the new box is a text box. The box
        // set is rebuilt each time, so boxes added since the dialog opened are searched as well.
        if (searchDlg != null && searchDlg.isVisible() && box != null && box.getBoxType() == Box.TEXT_TYPE) {
            searchDlg.setDocumentSet(getTextBoxes());
            searchDlg.setCurrentEditor(box);
        }
    }

    private void updateMap() {
        // Does nothing while there is no group or while the map is detached from the canvas.
        if (boxGroup != null && infoMap.getParent() != null) {
            infoMap.updateMap(boxGroup.getVector(), null);
        }
    }

    private void canvasPanelComponentResized(ComponentEvent evt) {
        // Keeps the 200 by 150 map 10 px in from the right and bottom edges. For example, a 1000
        // by 700 panel puts it at (790, 540).
        infoMap.setBounds(canvasPanel.getWidth() - 210, canvasPanel.getHeight() - 160, 200, 150);
        infoMap.setCurrentArea(new Rectangle(0, 0, canvasPanel.getWidth(), canvasPanel.getHeight()));
        updateMap();
    }

    private void updateTitle() {
        // A story without a file, whether new or opened from a template, shows Untitled.
        String name = document.getFile() != null ? document.getFile().getName() : "Untitled";
        setTitle(name + " - " + GdMatApp.getApplicationTitle());
    }

    /**
     * Takes every box off the canvas; REMOVE_BOX drops each from the group and the document.
     */
    private void clearCanvas() {
        // The loop runs over a snapshot, so removing boxes cannot disturb it.
        for (EditorBox b : getBoxesOnCanvas()) {
            canvasPanel.remove(b);
        }
        // Clears the current box, so Edit and Format commands find no box until one is focused
        // again.
        CanvasPanel.focusedEditor = null;
        canvasPanel.repaint();
    }

    /**
     * Replaces the current story with a new, empty one.
     */
    public void newStory() {
        // The canvas is cleared while document and boxGroup still point at the old story, so the
        // removals reach the old objects before they are replaced.
        clearCanvas();
        document = new STODocument();
        try {
            document.setDocumentType(STODocument.STORY_DOCUMENT);
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        // Links the new document to this frame and to the canvas, and registers this frame for the
        // document's events.
        document.setMainframe(this);
        document.setCanvas(canvasPanel);
        document.addPropertyChangeListener(this);
        boxGroup = new BoxGroup();
        canvasPanel.reset();
        // The zoom is reset to 100 before the zoom type and the background are taken from the
        // preferences.
        canvasPanel.zoom(100);
        try {
            // Both settings share one try block. A missing or unreadable zoom type therefore also
            // skips the background colour, and the failure is only logged.
            canvasPanel.setZoomType(Integer.parseInt(System.getProperty("ih.soft.api.gdmat.app.canvas.zoom.type")));
            canvasPanel.setBackground(new Color(GdMatApp.getRGB(System.getProperty("ih.soft.api.gdmat.story.back.color"))));
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        // Runs after all the settings above, so a new story starts with nothing to save.
        canvasPanel.discardChanges();
        updateTitle();
        updateMap();
        updateToolBar();
    }

    /**
     * Places a new box at the centre of the visible canvas, in the group and the document, and
     * selects it.
     */
    private void addNewBox(EditorBox box) {
        // The box is scaled to the canvas's current zoom before it is added, so it matches boxes
        // that are already zoomed.
        box.zoom(getZoomAmount(), canvasPanel.getZoomType());
        addBoxToCanvas(box);
        // Centring uses the box's size after zooming. For example, a 220 by 170 box on an 800 by
        // 600 panel goes to (290, 215).
        box.setLocation((canvasPanel.getWidth() - box.getWidth()) / 2, (canvasPanel.getHeight() - box.getHeight()) / 2);
        boxGroup.setSelected(box, true);
        // Focusing the new box's editor lets typing go straight into it.
        box.getEditorPane().requestFocusInWindow();
        canvasPanel.setEdited(true);
        updateMap();
    }

    /**
     * Puts the box in front of the others on its layer, so a story's later boxes are in front.
     */
    private void addBoxToCanvas(EditorBox box) {
        // The box's z-index becomes its JLayeredPane layer, so a higher z-index is drawn above a
        // lower one whatever the order of adding.
        canvasPanel.add(box, Integer.valueOf(box.getZIndex()));
        canvasPanel.moveToFront(box);
        boxGroup.add(box);
        try {
            // Boxes read from a file are already in the document, so they are added only to the
            // canvas and the group, never twice to the document.
            if (!java.util.Arrays.asList(document.getEditors()).contains(box)) {
                document.addBox(box);
            }
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        box.validate();
    }

    public int getZoomAmount() {
        // Converts the zoom factor to a whole percentage. For example, 1.5 gives 150 and 0.333
        // gives 33.
        return Math.round(canvasPanel.getZoomFactor() * 100);
    }

    /**
     * Inserts a text box sized and coloured from the preferences.
     */
    public EditorBox insertTextBox() {
        EditorBox box = new EditorBox(this);
        // The preferences give the drawn box size, and the corners add margins on both sides. For
        // example, with a width preference of 200 and a corner size of 5, the original width is
        // 210.
        int c = 2 * EditorBox.getCornerSize();
        box.setOriginalDimension(new Dimension(getIntProperty("ih.soft.api.gdmat.app.box.width", 200) + c,
                getIntProperty("ih.soft.api.gdmat.app.box.height", 150) + c));
        try {
            // Border and background colours share one try block. An unreadable border colour
            // therefore also skips the background colour, and the box keeps its own defaults for
            // both.
            box.setBorderColor(new Color(GdMatApp.getRGB(System.getProperty("ih.soft.api.gdmat.app.box.border.color"))));
            box.setBackgroundColor(new Color(GdMatApp.getRGB(System.getProperty("ih.soft.api.gdmat.app.box.back.color"))));
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        // A missing or non-numeric preference gives a border width of 1, a 200 by 150 box and an
        // opaque box.
        box.setBorderWidth(getIntProperty("ih.soft.api.gdmat.app.box.border.width", 1));
        box.setOpaque(Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.opaque", "true")));
        addNewBox(box);
        // A missing preference parses as false, so the box keeps its own background instead of the
        // canvas's.
        box.setSameBackgroundToCanvas(Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.same.color")));
        // Clears the box's own edited flag after addNewBox; the canvas flag that addNewBox set
        // still makes the story count as edited.
        box.setEdited(false);
        return box;
    }

    /**
     * Inserts an image box showing the picture in f; false when the file is refused or the
     * import is cancelled.
     */
    public boolean insertImageBox(File f) {
        // Files that ImageFile.isValid rejects are refused before any box is built.
        if (!ImageFile.isValid(f)) {
            JOptionPane.showMessageDialog(this, f.getName() + " is not a JPEG, PNG or GIF image.",
                    GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The box starts at 0 by 0; setImage and addNewBox size and place it.
        ImageEditorBox box = new ImageEditorBox(this, 0, 0);
        EditorCanvas canvas = (EditorCanvas) box.getEditorPane();
        // Keep-ratio and fit-to-box default to true when their preferences are missing.
        canvas.setKeepRatio(Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.image.keepRatio", "true")));
        canvas.setFitToScreen(Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.image.fitBox", "true")));
        try {
            BufferedImage img = ImageIO.read(f);
            box.setImage(f, img);
            // A background chosen in the import makes the picture opaque; the box keeps that.
            box.setOpaque(canvas.isOpaque());
        } catch (CancellationException ex) {
            // A Cancel in the import dialog arrives here through the IMAGE_PREFERENCE event. The
            // half-built box is cleaned up and nothing is added or reported.
            box.cleanup();
            return false;
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
            JOptionPane.showMessageDialog(this, "The image could not be read: " + ex.getMessage(),
                    GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        addNewBox(box);
        return true;
    }

    /**
     * Answers an image box's IMAGE_PREFERENCE: the import dialog fills the scaling width and the
     * background; Cancel abandons the image box by leaving through the event.
     */
    private void askImagePreference(PrefObj pref) {
        // While a story is being read, the scaling limit preference (500 by default) is used
        // without a dialog, and the box's background is left as it is.
        if (loading) {
            pref.setScalingSize(getIntProperty("ih.soft.api.gdmat.app.box.image.limit", 500));
            return;
        }
        ImageImportDlg dlg = new ImageImportDlg(this, true);
        dlg.setImageType(pref.getImageType());
        dlg.setOriginalWidth(pref.getOriginalSize().width);
        dlg.setOriginalHeight(pref.getOriginalSize().height);
        dlg.setBackground(pref.getBackground());
        dlg.setVisible(true);
        // The unchecked exception passes through propertyChange to the code that fired the event;
        // insertImageBox catches it.
        if (dlg.getReturnStatus() != ImageImportDlg.LOAD_OPTION) {
            throw new CancellationException("Image import cancelled");
        }
        // The scaling width and the background are written back into the PrefObj the box passed in
        // the event.
        pref.setScalingSize(dlg.getScalingWidth());
        pref.setBackground(dlg.getBackground());
    }

    private void imageBoxMenuItemActionPerformed(ActionEvent evt) {
        // The extensions set the filter; in an open dialog they are never appended to the chosen
        // name.
        File f = chooseFile(false, "Image files (JPEG, PNG, GIF)", null, "jpg", "jpeg", "png", "gif");
        if (f != null) {
            insertImageBox(f);
        }
    }

    private void pictureMenuItemActionPerformed(ActionEvent evt) {
        // Pictures go only into text boxes; with no current text box the command does nothing and
        // shows no chooser.
        EditorBox box = getCurrentTextBox();
        if (box == null) {
            return;
        }
        File f = chooseFile(false, "Image files (JPEG, PNG, GIF)", null, "jpg", "jpeg", "png", "gif");
        if (f == null) {
            return;
        }
        try {
            BufferedImage img = ImageIO.read(f);
            // ImageIO.read returns null when no reader accepts the file. This is turned into an
            // exception so the catch below reports it.
            if (img == null) {
                throw new IllegalArgumentException(f.getName() + " is not an image.");
            }
            // The event's source is the box's pane, so the image goes into that box at its caret.
            new Box.InsertImageAction(img).actionPerformed(new ActionEvent(box.getEditorPane(), ActionEvent.ACTION_PERFORMED, ""));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Insert > Hyperlink...: LinkDlg on the current text box. A selection is replaced by the
     * display text, which becomes a link (one undo step); with none, a LinkLabel goes in at the
     * caret.
     */
    private void hyperlinkMenuItemActionPerformed(ActionEvent evt) {
        EditorBox box = getCurrentTextBox();
        if (box == null) {
            return;
        }
        // Text boxes are expected to use a JTextPane, because insertComponent below needs one.
        javax.swing.JTextPane pane = (javax.swing.JTextPane) box.getEditorPane();
        LinkDlg dlg = new LinkDlg(this, true);
        // With no selection this is null, and the dialog gets null as its display text.
        dlg.setDisplayText(pane.getSelectedText());
        dlg.setVisible(true);
        if (dlg.getReturnStatus() != LinkDlg.OK_OPTION) {
            return;
        }
        String text = dlg.getDisplayText();
        int start = pane.getSelectionStart();
        try {
            // With no selection a LinkLabel carrying both texts is inserted at the caret, and
            // nothing else changes.
            if (start == pane.getSelectionEnd()) {
                pane.insertComponent(new ih.soft.app.gui.component.LinkLabel(box, text, dlg.getLinkText()));
                return;
            }
            // The merge flag is set before the replacement; the action clears it and ends the edit,
            // so text, styling and link table are one undo step.
            Action link = new Box.HyperlinkAction(new Box.Links(new Box.Range(start, start + text.length()), dlg.getLinkText()));
            CompoundUndoManager mngr = box.getUndoMngr();
            // Closes any pending edit first, so earlier typing is not merged into the link step.
            mngr.endEdit();
            mngr.setMergeFlag(true);
            pane.replaceSelection(text);
            link.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
    }

    /**
     * Every selected box is removed from the canvas in one pass, and a single repaint then covers
     * all the areas they left.
     */
    private void deleteBoxMenuItemActionPerformed(ActionEvent evt) {
        for (Box b : boxGroup.getSelection()) {
            canvasPanel.remove((Component) b);
        }
        canvasPanel.repaint();
    }

    /**
     * Works on the current box of either type. endEdit closes the edit in progress first, so the
     * typing done just before Ctrl+Z is what gets undone.
     */
    private void undoMenuItemActionPerformed(boolean undo) {
        EditorBox box = getCurrentBox();
        if (box == null) {
            return;
        }
        CompoundUndoManager mngr = box.getUndoMngr();
        mngr.endEdit();
        // When nothing is left to undo or redo, the box is only repainted.
        if (undo && mngr.canUndo()) {
            mngr.undo();
        } else if (!undo && mngr.canRedo()) {
            mngr.redo();
        }
        box.repaint();
    }

    /**
     * Format > Font...: FontDialog on the selected text of the current box; what is left empty
     * stays as it is. One undo step.
     */
    private void fontMenuItemActionPerformed(ActionEvent evt) {
        // Font commands, like the other text commands, apply only to text boxes.
        EditorBox box = getCurrentTextBox();
        if (box == null) {
            return;
        }
        JTextComponent pane = box.getEditorPane();
        FontDialog dlg = new FontDialog(this, true);
        dlg.setSelection(pane.getSelectedText());
        // Called after setSelection; the dialog then loads its settings.
        dlg.loadProperties();
        dlg.setVisible(true);
        if (dlg.getReturnStatus() != FontDialog.APPLY_OPTION) {
            return;
        }
        javax.swing.text.SimpleAttributeSet sas = new javax.swing.text.SimpleAttributeSet();
        // Only values the dialog returns as non-null go into the set, so a choice of size 14 alone
        // changes only the size.
        if (dlg.getFontName() != null) {
            javax.swing.text.StyleConstants.setFontFamily(sas, dlg.getFontName().toString());
        }
        if (dlg.getFontStyle() != null) {
            // The style is read as bit flags: Font.BOLD is 1 and Font.ITALIC is 2. A style of 3
            // sets both, and a style of 0 clears both.
            javax.swing.text.StyleConstants.setBold(sas, (dlg.getFontStyle() & java.awt.Font.BOLD) != 0);
            javax.swing.text.StyleConstants.setItalic(sas, (dlg.getFontStyle() & java.awt.Font.ITALIC) != 0);
        }
        if (dlg.getFontSize() != null) {
            javax.swing.text.StyleConstants.setFontSize(sas, dlg.getFontSize());
        }
        if (dlg.isUnderline() != null) {
            javax.swing.text.StyleConstants.setUnderline(sas, dlg.isUnderline());
        }
        if (dlg.getFontColor() != null) {
            javax.swing.text.StyleConstants.setForeground(sas, dlg.getFontColor());
        }
        if (dlg.getHighlight() != null) {
            javax.swing.text.StyleConstants.setBackground(sas, dlg.getHighlight());
        }
        CompoundUndoManager mngr = box.getUndoMngr();
        mngr.endEdit();
        // With the merge flag on, all attribute changes join one edit; the flag is then cleared
        // and the edit closed, so the next typing starts a new step.
        mngr.setMergeFlag(true);
        int start = pane.getSelectionStart(), end = pane.getSelectionEnd();
        // Without a selection no characters change, and only the input attributes below affect
        // what is typed next. The false flag adds to the existing attributes instead of replacing
        // them.
        if (start != end) {
            ((StyledDocument) pane.getDocument()).setCharacterAttributes(start, end - start, sas, false);
        }
        ((StyledEditorKit) box.getEditorPane().getEditorKit()).getInputAttributes().addAttributes(sas);
        mngr.setMergeFlag(false);
        mngr.endEdit();
    }

    /**
     * Format > Box...: TextDialog or ImageDialog on the current box; Ok applies every value.
     */
    private void formatBoxMenuItemActionPerformed(ActionEvent evt) {
        // Image boxes get the image dialog and every other box gets the text dialog. The repaint,
        // the edited flags and the map update happen only after OK.
        EditorBox box = getCurrentBox();
        if (box == null) {
            return;
        }
        if (box instanceof ImageEditorBox ? formatImageBox((ImageEditorBox) box) : formatTextBox(box)) {
            box.repaint();
            canvasPanel.setEdited(true);
            box.setEdited(true);
            // The values false and true differ, so the event fires and reaches propertyChange,
            // which redraws the map.
            firePropertyChanges("UPDATE_MAP", false, true);
        }
    }

    /**
     * The dialog's width and height are the drawn box, as the box size preferences, so the
     * corner margins are taken off and put back.
     */
    private boolean formatTextBox(EditorBox box) {
        // Worked example with a corner size of 5: a 210 by 160 box shows 200 by 150 in the dialog,
        // and a 300 by 150 entry makes it 310 by 160.
        int c = 2 * EditorBox.getCornerSize();
        TextDialog dlg = new TextDialog(this, true, box);
        dlg.setBoxOpaque(box.isOpaque());
        dlg.setBackgroundColor(box.getBackgroundColor());
        dlg.setSameBackgroundToCanvas(box.isSameBackgroundToCanvas());
        dlg.setBorderColor(box.getBorderColor());
        dlg.setBorderWidth(box.getBorderWidth());
        dlg.setOriginalWidth(box.getOriginalWidth() - c);
        dlg.setOriginalHeight(box.getOriginalHeight() - c);
        dlg.setZIndex(box.getZIndex());
        dlg.setTransparency(box.getTransparency());
        dlg.setRotation(box.getRotation());
        dlg.setHorizontallyFlip(box.isHorizontallyFlip());
        dlg.setVerticallyFlip(box.isVerticallyFlip());
        dlg.set90Clockwise(box.is90Clockwise());
        dlg.set90CounterClockwise(box.is90CounterClockwise());
        // Cleared after every value has been loaded, so the dialog starts unedited whatever its
        // setters recorded.
        dlg.setEdited(false);
        dlg.setVisible(true);
        if (dlg.getReturnStatus() != TextDialog.OK_OPTION) {
            return false;
        }
        // The corner margins are put back, so the original dimension again includes them.
        box.setOriginalDimension(new Dimension(dlg.getOriginalWidth() + c, dlg.getOriginalHeight() + c));
        applyBoxFormat(box, dlg.isBoxOpaque(), dlg.getBackgroundColor(), dlg.isSameBackgroundToCanvas(),
                dlg.getBorderColor(), dlg.getBorderWidth(), dlg.getZIndex(), dlg.isHorizontallyFlip(),
                dlg.isVerticallyFlip(), dlg.is90Clockwise(), dlg.is90CounterClockwise(), dlg.getRotation(),
                dlg.getTransparency());
        return true;
    }

    /**
     * ImageDialog is filled in the order its listeners need: the unrotated image and the sizes
     * before the scale, the scale before the ratio and fit, all before the rotation.
     */
    private boolean formatImageBox(ImageEditorBox box) {
        EditorCanvas canvas = (EditorCanvas) box.getEditorPane();
        ImageDialog dlg = new ImageDialog(this, true, box);
        // The canvas's image and both size pairs go in first; the scale, ratio, fit and rotation
        // values follow, in the order the dialog's own listeners need.
        dlg.setImage(canvas.getImage());
        dlg.setOriginalWidth(canvas.getOriginalWidth());
        dlg.setOriginalHeight(canvas.getOriginalHeight());
        dlg.setImagePath(box.getImageFile() == null ? "" : box.getImageFile().getPath());
        dlg.setImageOriginalWidth(box.getImageOriginalWidth());
        dlg.setImageOriginalHeight(box.getImageOriginalHeight());
        dlg.setImageX(canvas.getImageX());
        dlg.setImageY(canvas.getImageY());
        dlg.setScaledWidth(canvas.getCurrentWidth());
        dlg.setScaledHeight(canvas.getCurrentHeight());
        dlg.setScaleX(canvas.getScaleX());
        dlg.setScaleY(canvas.getScaleY());
        dlg.setKeepRatio(box.isKeepRatio());
        dlg.setFitScreen(box.isFitToBox());
        dlg.setHorizAlign(box.getHorizAlign());
        dlg.setVertAlign(box.getVertAlign());
        dlg.setZIndex(box.getZIndex());
        dlg.setRotation(box.getRotation());
        dlg.setHorizontallyFlip(box.isHorizontallyFlip());
        dlg.setVerticallyFlip(box.isVerticallyFlip());
        dlg.set90Clockwise(box.is90Clockwise());
        dlg.set90CounterClockwise(box.is90CounterClockwise());
        dlg.setWebText(box.getAltText());
        dlg.setBoxOpaque(box.isOpaque());
        dlg.setBackgroundColor(box.getBackgroundColor());
        dlg.setSameBackgroundToCanvas(box.isSameBackgroundToCanvas());
        dlg.setBorderColor(box.getBorderColor());
        dlg.setBorderWidth(box.getBorderWidth());
        dlg.setTransparency(box.getTransparency());
        dlg.setEdited(false);
        dlg.setVisible(true);
        if (dlg.getReturnStatus() != ImageDialog.OK_OPTION) {
            return false;
        }
        // Position, scale, ratio and fit go to the canvas before applyBoxFormat, because the
        // rotation there sizes the box from the scaled picture.
        canvas.setImageX(dlg.getImageX());
        canvas.setImageY(dlg.getImageY());
        canvas.setScaleX(dlg.getScaleX());
        canvas.setScaleY(dlg.getScaleY());
        canvas.setKeepRatio(dlg.isKeepRatio());
        canvas.setFitToScreen(dlg.isFitScreen());
        // The rotation sizes the box to the scaled, rotated picture; the alignment needs that size.
        applyBoxFormat(box, dlg.isBoxOpaque(), dlg.getBackgroundColor(), dlg.isSameBackgroundToCanvas(),
                dlg.getBorderColor(), dlg.getBorderWidth(), dlg.getZIndex(), dlg.isHorizontallyFlip(),
                dlg.isVerticallyFlip(), dlg.is90Clockwise(), dlg.is90CounterClockwise(), dlg.getRotation(),
                dlg.getTransparency());
        canvas.setHorizAlign(dlg.getHorizAlign());
        canvas.setVertAlign(dlg.getVertAlign());
        // The dialog's web text is stored as the box's alternative text.
        box.setAltText(dlg.getWebText());
        return true;
    }

    /**
     * The values both dialogs share. The opacity comes after the colours, which make an image
     * box's canvas opaque; the 90 degree flags come before the rotation, which reads them.
     */
    private void applyBoxFormat(EditorBox box, boolean opaque, Color background, boolean sameAsCanvas,
            Color border, int borderWidth, int zIndex, boolean hFlip, boolean vFlip, boolean clockwise,
            boolean counterClockwise, double rotation, int transparency) {
        // Background, opacity and border are set first and the transform values after them; the
        // transparency comes last.
        box.setBackgroundColor(background);
        box.setSameBackgroundToCanvas(sameAsCanvas);
        box.setOpaque(opaque);
        box.setBorderColor(border);
        box.setBorderWidth(borderWidth);
        box.setZIndex(zIndex);
        box.setHorizontallyFlip(hFlip);
        box.setVerticallyFlip(vFlip);
        box.set90Clockwise(clockwise);
        box.set90CounterClockwise(counterClockwise);
        box.setRotation(rotation);
        box.setTransparency(transparency);
    }

    /**
     * Format > Canvas Colour...: the canvas takes the chosen colour, and the boxes sharing it with
     * it; CANVAS_BACKGROUND_CHANGED marks the story edited.
     */
    private void canvasColorMenuItemActionPerformed(ActionEvent evt) {
        // The dialog starts from the canvas's current colour. A null selection leaves both the
        // canvas and the map unchanged.
        ColorChooserDialog dlg = new ColorChooserDialog(this, "Canvas Colour", true);
        dlg.setInitialColor(canvasPanel.getBackground());
        Color c = dlg.getSelectedColor();
        if (c != null) {
            canvasPanel.setBackground(c);
            updateMap();
        }
    }

    /**
     * View > Zoom In (+1) and Zoom Out (-1) step to the next percentage of the zoom list; Actual
     * Size (0) goes back to 100 %.
     */
    private void zoomMenuItemActionPerformed(int step) {
        // Worked example at 120 %: +1 takes the first step above, 150, and -1 keeps the last step
        // below, 100, because the ascending loop overwrites next. At 400 with +1, or at 10 with
        // -1, no step qualifies and the zoom stays as it is.
        int current = getZoomAmount(), next = step == 0 ? 100 : current;
        for (int z : ZOOM_STEPS) {
            if (step > 0 && z > current) {
                next = z;
                break;
            }
            if (step < 0 && z < current) {
                next = z;
            }
        }
        setZoom(next);
    }

    /**
     * View > Story Properties...: the canvas size, the zoom and the counts of boxes and words;
     * Save sets the canvas size.
     */
    private void storyPropertiesMenuItemActionPerformed(ActionEvent evt) {
        // Any box that is not an image box counts as text. Word counts are summed over every box.
        int texts = 0, images = 0, words = 0;
        for (Box b : document.getEditors()) {
            if (b.getBoxType() == Box.IMAGE_TYPE) {
                images++;
            } else {
                texts++;
            }
            words += b.getWordCount();
        }
        StoryStatistics dlg = new StoryStatistics(this, true);
        // The dialog shows the canvas's original size, not its zoomed size, together with the zoom
        // and the counts.
        dlg.setData(canvasPanel.getOriginalWidth(), canvasPanel.getOriginalHeight(), getZoomAmount(), texts, images, words);
        dlg.setVisible(true);
        if (dlg.getReturnStatus() == StoryStatistics.OK_OPTION) {
            // Only OK changes the size, and the change marks the story edited.
            canvasPanel.setOriginalSize(new Dimension(dlg.getStoryWidth(), dlg.getStoryHeight()));
            canvasPanel.setEdited(true);
        }
    }

    /**
     * Help > Help and Tips...: the help file, read-only, in a window of its own; a file that
     * cannot be read gets a message naming it.
     */
    private void helpMenuItemActionPerformed(ActionEvent evt) {
        // The help pane uses the RTF kit, so the help file is expected to be RTF.
        File f = GdMatApp.getHelpFile();
        javax.swing.JEditorPane helpPane = new javax.swing.JEditorPane();
        helpPane.setName("helpPane"); // NOI18N
        helpPane.setEditorKit(new ih.soft.api.text.rtf.RtfEditorKit());
        helpPane.setEditable(false);
        // The stream is closed whether or not the read succeeds.
        try (java.io.InputStream in = new java.io.FileInputStream(f)) {
            helpPane.getEditorKit().read(in, helpPane.getDocument(), 0);
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
            JOptionPane.showMessageDialog(this, "The help file could not be read: " + f.getAbsolutePath(),
                    GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Moving the caret to the start shows the top of the text.
        helpPane.setCaretPosition(0);
        // The window is modeless and disposed on close, so each use of the command builds a new
        // window and the main window stays usable.
        javax.swing.JDialog dlg = new javax.swing.JDialog(this, "Help and Tips", false);
        dlg.setName("helpDialog"); // NOI18N
        dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dlg.setIconImage(GdMatApp.getApplicationIcon().getImage());
        dlg.getContentPane().add(new javax.swing.JScrollPane(helpPane));
        dlg.setSize(666, 430);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * The dark toolbar: the box and format buttons, the zoom type toggles, the zoom percentages
     * and the grid spacing.
     */
    private void initToolBar() {
        toolBar = new javax.swing.JToolBar();
        toolBar.setName("toolBar"); // NOI18N
        toolBar.setFloatable(false);
        // The dark background is RGB 60, 60, 60.
        toolBar.setBackground(new Color(60, 60, 60));
        // One rollover group is shared by every tool button and by the grid control.
        rolloverGroup = new ih.soft.app.gui.component.RolloverGroup();
        createToolButton("textBoxButton", "Text Box", false, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                insertTextBox();
            }
        });
        createToolButton("imageBoxButton", "Image Box", false, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                imageBoxMenuItemActionPerformed(evt);
            }
        });
        createToolButton("fontButton", "Font", false, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fontMenuItemActionPerformed(evt);
            }
        });
        createToolButton("formatBoxButton", "Box", false, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                formatBoxMenuItemActionPerformed(evt);
            }
        });
        toolBar.addSeparator();
        // The two zoom type buttons are toggles and are joined in a group below; updateToolBar
        // keeps their state in line with the canvas.
        leftTopButton = createToolButton("leftTopButton", "Left-Top Zoom", true, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomTypeButtonActionPerformed(CanvasPanel.LEFT_TOP);
            }
        });
        centredButton = createToolButton("centredButton", "Centred Zoom", true, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomTypeButtonActionPerformed(CanvasPanel.CANVAS_MID);
            }
        });
        ih.soft.app.gui.component.ToolButtonGroup zoomTypeGroup = new ih.soft.app.gui.component.ToolButtonGroup();
        zoomTypeGroup.add(leftTopButton);
        zoomTypeGroup.add(centredButton);
        zoomCombo = new ih.soft.app.gui.component.ToolComboBox();
        zoomCombo.setName("zoomCombo"); // NOI18N
        zoomCombo.setToolTipText("Zoom");
        // Editable, so a typed value also reaches zoomComboActionPerformed.
        zoomCombo.setEditable(true);
        // Each step becomes an item such as "150%", the same form that updateToolBar writes back.
        for (int z : ZOOM_STEPS) {
            zoomCombo.addItem(z + "%");
        }
        // Fixed at 75 by 24, so the combo does not stretch across the toolbar.
        zoomCombo.setOriginalSize(new Dimension(75, 24));
        zoomCombo.setMaximumSize(new Dimension(75, 24));
        zoomCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                zoomComboActionPerformed(evt);
            }
        });
        toolBar.add(zoomCombo);
        toolBar.addSeparator();
        gridSpinner = new ih.soft.app.gui.component.ToolCheckSpinner(false);
        gridSpinner.setName("gridSpinner"); // NOI18N
        gridSpinner.setToolTipText("Grid Spacing");
        // As wide as the check box and the spinner side by side in this look and feel.
        gridSpinner.setOriginalSize(new Dimension(gridSpinner.getPreferredSize().width,
                ih.soft.app.gui.component.ToolCheckSpinner.DEFAULT_HEIGHT));
        // Both ticking the box and changing the number reapply the grid.
        gridSpinner.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                applyGrid();
            }
        });
        gridSpinner.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                applyGrid();
            }
        });
        rolloverGroup.add(gridSpinner);
        toolBar.add(gridSpinner);
        // Applied once here, so the canvas matches the control from the start.
        applyGrid();
        getContentPane().add(toolBar, BorderLayout.NORTH);
    }

    /**
     * A toolbar button with a blank placeholder icon, in the toolbar's rollover group.
     */
    private ih.soft.app.gui.component.ToolButton createToolButton(String name, String tip, boolean toggle, ActionListener l) {
        // A new ARGB image is fully transparent, so the 16 by 16 icon reserves space without
        // drawing anything.
        BufferedImage blank = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        ih.soft.app.gui.component.ToolButton b = new ih.soft.app.gui.component.ToolButton(blank, toggle);
        b.setName(name);
        b.setToolTipText(tip);
        b.setIcon(new javax.swing.ImageIcon(blank));
        b.setOriginalSize(new Dimension(ih.soft.app.gui.component.ToolButton.DEFAULT_WIDTH, ih.soft.app.gui.component.ToolButton.DEFAULT_HEIGHT));
        b.addActionListener(l);
        rolloverGroup.add(b);
        toolBar.add(b);
        return b;
    }

    private void zoomTypeButtonActionPerformed(int type) {
        // The zoom type is set on the canvas first, then the toolbar is refreshed so the right
        // toggle shows as selected.
        canvasPanel.setZoomType(type);
        updateToolBar();
    }

    /**
     * A typed or chosen percentage, with or without the % sign; anything else puts the current
     * zoom back.
     */
    private void zoomComboActionPerformed(ActionEvent evt) {
        try {
            // "150 %" becomes 150. Text such as "abc" throws NumberFormatException, and
            // updateToolBar then puts the current zoom back in the combo.
            setZoom(Integer.parseInt(String.valueOf(zoomCombo.getSelectedItem()).replace("%", "").trim()));
        } catch (NumberFormatException ex) {
            updateToolBar();
        }
    }

    /**
     * Zooms the canvas; an amount outside 2..400 is refused with the ZoomException's message.
     */
    private void setZoom(int amount) {
        try {
            // Whether the zoom succeeds or is refused, the toolbar and the map are refreshed
            // afterwards, so the combo shows the canvas's actual zoom.
            canvasPanel.zoom(amount);
        } catch (ih.soft.app.exception.ZoomException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), GdMatApp.getMessageTitle(), JOptionPane.WARNING_MESSAGE);
        }
        updateToolBar();
        updateMap();
    }

    /**
     * The grid control's value (1 while unticked) is the canvas's grid spacing, so the canvas
     * snaps only to a grid it shows.
     */
    private void applyGrid() {
        // For example, a ticked value of 20 shows a grid spaced 20 apart, while a value of 1 hides
        // the grid and sets the spacing to 1.
        int space = (Integer) gridSpinner.getValue();
        canvasPanel.setShowGrid(space > 1);
        canvasPanel.setGridSpacing(space);
    }

    /**
     * The zoom, the zoom type and the grid of the story on the toolbar.
     */
    private void updateToolBar() {
        // Selects an item such as "100%" in the combo.
        zoomCombo.setSelectedItem(getZoomAmount() + "%");
        leftTopButton.setSelected(canvasPanel.getZoomType() == CanvasPanel.LEFT_TOP);
        centredButton.setSelected(canvasPanel.getZoomType() == CanvasPanel.CANVAS_MID);
        // A spacing of 1 or less is never written into the control; the control's own value is
        // pushed to the canvas instead.
        if (canvasPanel.getGridSpacing() > 1) {
            gridSpinner.setValue(canvasPanel.getGridSpacing());
        } else {
            applyGrid();
        }
    }

    private void findMenuItemActionPerformed(ActionEvent evt) {
        showSearchDialog(SearchDlg.SEARCH_DIALOG);
    }

    private void replaceMenuItemActionPerformed(ActionEvent evt) {
        showSearchDialog(SearchDlg.REPLACE_DIALOG);
    }

    /**
     * Opens the one Find and Replace dialog (not modal) on the text boxes of the story, starting
     * from the selection of the current box, or from the start of the first text box when no text
     * box is current.
     */
    private void showSearchDialog(int type) {
        // When the story has no text box, nothing happens and no dialog is created.
        java.util.Vector<Box> boxes = getTextBoxes();
        if (boxes.isEmpty()) {
            return;
        }
        if (searchDlg == null) {
            // Created on first use and kept afterwards; being modeless, it stays open while the
            // user edits.
            searchDlg = new SearchDlg(this, false);
        }
        searchDlg.setDocumentSet(boxes);
        searchDlg.setType(type);
        EditorBox box = getCurrentTextBox();
        if (box == null) {
            // The first text box is searched, and is the current box, as when it is clicked.
            boxGroup.setSelected((EditorBox) boxes.get(0), true);
        }
        searchDlg.setCurrentEditor(box != null ? box : (EditorBox) boxes.get(0));
        if (box == null) {
            // A null text with 0, 0 starts the search at the beginning of the first text box.
            searchDlg.setSearchText(null, 0, 0);
        } else {
            JTextComponent pane = box.getEditorPane();
            searchDlg.setSearchText(pane.getSelectedText(), pane.getSelectionStart(), pane.getSelectionEnd());
        }
        if (type == SearchDlg.SEARCH_DIALOG) {
            searchDlg.showSearchDialog();
        } else {
            searchDlg.showReplaceDialog();
        }
    }

    /**
     * The text boxes of the story; image boxes have no text to search.
     */
    private java.util.Vector<Box> getTextBoxes() {
        java.util.Vector<Box> boxes = new java.util.Vector<Box>();
        // Follows the document's box order.
        for (Box b : document.getEditors()) {
            if (b.getBoxType() == Box.TEXT_TYPE) {
                boxes.add(b);
            }
        }
        return boxes;
    }

    /**
     * File > Preferences...: PrefAllDlg writes the preferences as system properties on Save; they
     * are then kept in the preference file and applied. Cancel changes nothing.
     */
    private void preferencesMenuItemActionPerformed(ActionEvent evt) {
        // The size is taken before the dialog opens, so a change to the window size preference can
        // be detected after Save.
        Dimension size = getWindowSizePreference();
        PrefAllDlg dlg = new PrefAllDlg(this, true);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.getReturnStatus() == PrefAllDlg.SAVE_OPTION) {
            preferencesSaved(size);
        }
    }

    /**
     * Keeps and applies the preferences a dialog has saved; a window size changed there from size
     * resizes the window.
     */
    private void preferencesSaved(Dimension size) {
        // The preferences are written first, then applied, and the window is resized only when its
        // size preference has changed.
        savePreferences();
        applyPreferences();
        if (!size.equals(getWindowSizePreference())) {
            setSize(getWindowSizePreference());
        }
    }

    private static Dimension getWindowSizePreference() {
        // Defaults to 1000 by 700 when a preference is missing or not a number.
        return new Dimension(getIntProperty("ih.soft.api.gdmat.app.width", 1000),
                getIntProperty("ih.soft.api.gdmat.app.height", 700));
    }

    private void showCanvasPreferences() {
        // Works like the Preferences command, with the canvas preferences dialog.
        Dimension size = getWindowSizePreference();
        PrefCanvasDlg dlg = new PrefCanvasDlg(this, true);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.getReturnStatus() == PrefCanvasDlg.SAVE_OPTION) {
            preferencesSaved(size);
        }
    }

    /**
     * Applies the preferences that act on the running program.
     */
    private void applyPreferences() {
        // Tooltips stay on unless the preference says otherwise.
        ToolTipManager.sharedInstance().setEnabled(Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.tooltip.enabled", "true")));
        // The timer is stopped first, so a missing, zero or negative interval leaves auto-save
        // off. For example, 120 seconds gives a delay of 120000 ms, used both for the first run
        // and for each run after it.
        autoSaveTimer.stop();
        int seconds = getIntProperty("ih.soft.api.gdmat.story.save.after", -1);
        if (seconds > 0) {
            autoSaveTimer.setDelay(seconds * 1000);
            autoSaveTimer.setInitialDelay(seconds * 1000);
            autoSaveTimer.start();
        }
    }

    private void autoSave() {
        // Untitled stories are never auto-saved, because that would open a file chooser; a story
        // that has a file is saved only when something changed.
        if (document.getFile() != null && isStoryEdited()) {
            saveStory(false);
        }
    }

    /**
     * Any failure returns def: a missing key (trim on null), non-numeric text or overflow. For
     * example, " 300 " gives 300 and "abc" gives def.
     */
    private static int getIntProperty(String key, int def) {
        try {
            return Integer.parseInt(System.getProperty(key).trim());
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Writes the preference file: a zip whose one entry holds the application's properties.
     */
    public static boolean savePreferences() {
        // Static, so it can run without a frame. The result is the one Preference.save returns; an
        // exception is logged and gives false.
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(GdMatApp.getPreferenceFile()));
            // The properties are written as a single entry under this fixed path inside the zip.
            out.putNextEntry(new ZipEntry("pref/user.properties"));
            boolean saved = Preference.save(new HashMap<Object, Object>(), out);
            out.closeEntry();
            return saved;
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(MainFrame.class, ex);
            return false;
        } finally {
            // The stream is closed in every case, and an error on closing is ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * A file chooser starting in the document folder preference (or dir when given); null when
     * cancelled.
     */
    private File chooseFile(boolean save, String description, File dir, String... extensions) {
        String start = System.getProperty("ih.soft.api.gdmat.app.document.save.dir");
        // A dir argument wins over the preference. A missing or empty preference leaves
        // JFileChooser at its default folder.
        JFileChooser chooser = new JFileChooser(dir != null ? dir : (start == null || start.isEmpty() ? null : new File(start)));
        chooser.setName("fileChooser"); // NOI18N
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        int status = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (status != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File f = chooser.getSelectedFile();
        // Only save dialogs add the first extension, and the comparison ignores case. For example,
        // "story" becomes "story.sto", while "A.STO" is kept as it is.
        if (save && !f.getName().toLowerCase().endsWith("." + extensions[0])) {
            f = new File(f.getParentFile(), f.getName() + "." + extensions[0]);
        }
        return f;
    }

    public boolean isStoryEdited() {
        // The story counts as edited when either the canvas or any box needs saving.
        if (canvasPanel.isSaveNeeded()) {
            return true;
        }
        for (Box b : document.getEditors()) {
            if (b.isSaveNeeded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks Save / Don't Save / Cancel while the story has unsaved changes; false for Cancel (or a
     * save that did not happen).
     */
    private boolean confirmSaveChanges() {
        if (!isStoryEdited()) {
            return true;
        }
        // The option index is the answer: 0 for Save is YES_OPTION and 1 for Don't Save is
        // NO_OPTION. Cancel, or closing the dialog, gives a value that leads to false.
        Object[] options = {"Save", "Don't Save", "Cancel"};
        int answer = JOptionPane.showOptionDialog(this, "Save the changes to " + getTitle() + "?",
                GdMatApp.getMessageTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                null, options, options[0]);
        if (answer == JOptionPane.YES_OPTION) {
            // A save cancelled in the chooser returns false, so the caller does not discard the
            // story.
            return saveStory(false);
        }
        return answer == JOptionPane.NO_OPTION;
    }

    /**
     * Saves the story, asking for a file the first time (and for a story made from a template)
     * or always when saveAs.
     */
    public boolean saveStory(boolean saveAs) {
        File f = document.getFile();
        // A chooser appears when saveAs is true, when the story has no file yet, or when it came
        // from a template, so a template file is never written in place.
        if (saveAs || f == null || document.getTemplateName() != null) {
            f = chooseFile(true, "Stories (*.sto)", null, "sto");
            if (f == null) {
                return false;
            }
            // The replace question is asked only for a file picked in the chooser; a normal save
            // to the story's own file just overwrites it.
            if (f.exists() && JOptionPane.showConfirmDialog(this, f.getName() + " already exists. Replace it?",
                    GdMatApp.getMessageTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        try {
            // When the write fails, the file, the template name and the dirty flags are all left
            // unchanged, so the story stays unsaved.
            document.write(f);
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
            JOptionPane.showMessageDialog(this, "The story could not be saved: " + ex.getMessage(),
                    GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Only after a successful write is the file recorded, the template mark removed and every
        // dirty flag cleared.
        document.setFile(f);
        document.setTemplateName(null);
        canvasPanel.discardChanges();
        for (Box b : document.getEditors()) {
            ((EditorBox) b).setEdited(false);
        }
        updateTitle();
        statusLabel.setText("Saved " + f.getAbsolutePath());
        return true;
    }

    /**
     * Shows the story in f in place of the current one; asTemplate makes it a new, untitled
     * story. A file that is not a story gets a message and the current story is kept.
     */
    public boolean openStory(File f, boolean asTemplate) {
        boolean valid = false;
        try {
            // An exception while checking counts as an invalid file; the current story is kept.
            valid = STODocument.isValid(f);
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        if (!valid) {
            JOptionPane.showMessageDialog(this, f.getName() + " is not a story.", GdMatApp.getMessageTitle(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The current story is discarded here without a prompt; the menu callers ask
        // confirmSaveChanges first.
        newStory();
        STODocument doc = document;
        // While loading is true, image boxes read from the file take the limit preference without
        // a dialog. The finally block clears it even when the read fails.
        loading = true;
        try {
            STODocument.read(f, doc);
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
            JOptionPane.showMessageDialog(this, "The story could not be read: " + ex.getMessage(),
                    GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
            // The old story is already gone, so a failed read leaves a fresh empty story.
            newStory();
            return false;
        } finally {
            loading = false;
        }
        // The boxes are already in the document after the read, so addBoxToCanvas only places them
        // on the canvas and adds them to the group.
        for (Box b : doc.getEditors()) {
            addBoxToCanvas((EditorBox) b);
        }
        canvasPanel.setBackground(new Color(doc.getBackground_R(), doc.getBackground_G(), doc.getBackground_B()));
        // A zoom type outside the LEFT_TOP to BOX_MID range is ignored, and the preference value
        // set by newStory stays.
        if (doc.getZoomType() >= CanvasPanel.LEFT_TOP && doc.getZoomType() <= CanvasPanel.BOX_MID) {
            canvasPanel.setZoomType(doc.getZoomType());
        }
        // The stored zoom is clamped to the range from Box.MINIMUM_ZOOM to Box.MAXIMUM_ZOOM before
        // it is applied.
        canvasPanel.zoom(Math.max(Box.MINIMUM_ZOOM, Math.min(Box.MAXIMUM_ZOOM, doc.getZoomAmount())));
        // As a template, the story keeps no file, so its title reads Untitled and the next save
        // asks for a file.
        if (asTemplate) {
            doc.setTemplateName(f.getName());
        } else {
            doc.setFile(f);
        }
        // The flags are cleared after the boxes are placed and zoomed, so a freshly opened story
        // has nothing to save.
        for (Box b : doc.getEditors()) {
            ((EditorBox) b).setEdited(false);
        }
        canvasPanel.discardChanges();
        updateTitle();
        updateMap();
        updateToolBar();
        return true;
    }

    /**
     * After a confirmed prompt, either the last template is reopened or an empty story is made.
     */
    private void newMenuItemActionPerformed(ActionEvent evt) {
        if (!confirmSaveChanges()) {
            return;
        }
        String last = System.getProperty("ih.soft.api.gdmat.app.box.new.last.template.file");
        // The template is used only when the preference is true and the remembered path is an
        // existing regular file; a missing preference parses as false.
        if (Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.new.last.template"))
                && last != null && new File(last).isFile()) {
            openStory(new File(last), true);
        } else {
            newStory();
        }
    }

    private void newTemplateMenuItemActionPerformed(ActionEvent evt) {
        if (!confirmSaveChanges()) {
            return;
        }
        // The chooser starts in the template folder. The path is remembered only when the template
        // opened successfully.
        File f = chooseFile(false, "Stories (*.sto)", GdMatApp.getTemplateDir(), "sto");
        if (f != null && openStory(f, true)) {
            System.setProperty("ih.soft.api.gdmat.app.box.new.last.template.file", f.getAbsolutePath());
        }
    }

    private void openMenuItemActionPerformed(ActionEvent evt) {
        if (!confirmSaveChanges()) {
            return;
        }
        File f = chooseFile(false, "Stories (*.sto)", null, "sto");
        if (f != null) {
            openStory(f, false);
        }
    }

    private void exportMenuItemActionPerformed(boolean html) {
        // Each format uses its own extension, which is added to the name when it is missing.
        File f = html ? chooseFile(true, "Web pages (*.html)", null, "html") : chooseFile(true, "Rich text (*.rtf)", null, "rtf");
        if (f == null) {
            return;
        }
        try {
            if (html) {
                document.writeHTML(f);
            } else {
                document.writeRTF(f);
            }
            // The status bar is updated only after the export has succeeded.
            statusLabel.setText("Exported " + f.getAbsolutePath());
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
            JOptionPane.showMessageDialog(this, "The story could not be exported: " + ex.getMessage(),
                    GdMatApp.getMessageTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    // ---------------------------------------------------------------- start and exit

    /**
     * The window opens at the preference's size (the size kept at exit when Save Window Size is
     * on), not at the one the framework restores from its session. Until the licence has been
     * accepted, the agreement is shown when the window opens; Exit ends the program.
     */
    private void formWindowOpened(WindowEvent evt) {
        // Passing null to setLocationRelativeTo centres the window on the screen; the maximized
        // preference then decides the final state.
        setSize(getWindowSizePreference());
        setLocationRelativeTo(null);
        setExtendedState(Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.start.maximized"))
                ? JFrame.MAXIMIZED_BOTH : JFrame.NORMAL);
        // Once the licence has been accepted, opening the window does nothing more.
        if (Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.license.accepted"))) {
            return;
        }
        // The licence dialog is queued, so it opens after the window-opened handling has finished.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                LicenseDialog dlg = new LicenseDialog(MainFrame.this, true);
                dlg.setVisible(true);
                if (dlg.getReturnStatus() == LicenseDialog.APPROVE_OPTION) {
                    // Acceptance is stored and written to the preference file at once, so it is
                    // not asked again.
                    System.setProperty("ih.soft.api.gdmat.license.accepted", "true");
                    savePreferences();
                } else {
                    application.setExitFlag(true);
                    application.exit();
                }
            }
        });
    }

    /**
     * File > Exit and the close button: asks to save changes, keeps the window size when wanted,
     * and ends the program through the application.
     */
    public void exitApplication() {
        // A Cancel in the save prompt keeps the program running with the story unchanged.
        if (!confirmSaveChanges()) {
            return;
        }
        // The size is stored only when neither axis is maximized, since MAXIMIZED_BOTH covers both
        // bits and the masked value must be 0.
        if (Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.save.window.size"))
                && (getExtendedState() & JFrame.MAXIMIZED_BOTH) == 0) {
            System.setProperty("ih.soft.api.gdmat.app.width", "" + getWidth());
            System.setProperty("ih.soft.api.gdmat.app.height", "" + getHeight());
        }
        // The preferences are written on every exit, then the auto-save timer is stopped before
        // the application ends the program.
        savePreferences();
        autoSaveTimer.stop();
        application.setExitFlag(true);
        application.exit();
    }

    /**
     * Components assigned in initComponents and initToolBar; none of them is null once the
     * constructor has returned.
     */
    private CanvasPanel canvasPanel;
    private InfoMap infoMap;
    private JPanel statusPanel;
    private JLabel statusLabel;
    private JProgressBar progressBar;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu insertMenu;
    private JMenu formatMenu;
    private JMenu viewMenu;
    private JMenu helpMenu;
    // The one Find and Replace dialog, kept open between uses.
    private SearchDlg searchDlg = null;
    // The zoom percentages of the View menu's steps and of the toolbar.
    private static final int[] ZOOM_STEPS = {10, 25, 50, 75, 100, 150, 200, 300, 400};
    private javax.swing.JToolBar toolBar;
    private ih.soft.app.gui.component.RolloverGroup rolloverGroup;
    private ih.soft.app.gui.component.ToolButton leftTopButton;
    private ih.soft.app.gui.component.ToolButton centredButton;
    private ih.soft.app.gui.component.ToolComboBox zoomCombo;
    private ih.soft.app.gui.component.ToolCheckSpinner gridSpinner;
}
