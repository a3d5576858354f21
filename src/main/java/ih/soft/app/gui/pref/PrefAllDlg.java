/*
 * Shows an application preferences form whose values are kept in JVM system properties. Each time
 * the dialog is made visible, initialize reloads every control from those properties. Listeners
 * then copy each control change into a private field. When the user presses Save and answers Yes,
 * doClose writes the fields, plus a few control states read directly, back with
 * System.setProperty. The constructor must run before showing: it reads the three colours the
 * swatch buttons paint, builds the form, creates the shared colour chooser and binds Escape.
 * Callers read getReturnStatus after the dialog closes.
 */
package ih.soft.app.gui.pref;

import com.jidesoft.swing.FolderChooser;

import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.ColorChooserDialog;
import ih.soft.app.gui.component.CanvasPanel;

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
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This class creates an application preferences dialog 
 */
public class PrefAllDlg extends JDialog
{
   /**
    * This field indicates the return status of this dialog.
    */
   public static final int CANCEL_OPTION = -1;
   
   /**
    * This field indicates the return status of this dialog.
    */
   public static final int SAVE_OPTION = 1;
 
   /**
    * Only doClose assigns this field. Escape, the window close box and Cancel all leave it at
    * CANCEL_OPTION. Save leaves SAVE_OPTION whether or not the confirmation wrote anything.
    */
   private int returnStatus = CANCEL_OPTION;

   /**
    * This field is available to keep track of all property change listerners.
    * If no property change listener has been added, then it is null.
    * @see #addPropertyListener(PropertyChangeListener listener)
    * @see #firePropertyChanges(String name, Object oldVal, Object newVal)
    */
   private PropertyChangeSupport pSupport = null;

   /**
    * Mirrors the auto-save check box. initialize derives it from whether the stored seconds differ
    * from -1.
    */
   private boolean autoSave = false;
   /**
    * Seconds between automatic saves, taken from the spinner. The field is not reset between
    * showings, so a later showing that finds no parsable property keeps the seconds from the
    * previous one. Only the first showing starts from -1.
    */
   private int autoSaveSec = -1;
   
   /**
    * Application window size in pixels. The spinner listeners keep it in step with widthSpinner
    * and heightSpinner, and Save writes it as app.width and app.height. It stays -1 until a
    * property or a spinner supplies a number.
    */
   private int appWidth = -1;
   private int appHeight = -1;
   
   /**
    * The four flags here each mirror one check box. The listener sets a flag true on SELECTED and
    * false on DESELECTED. Save writes each with "" + value, giving the strings "true" or "false".
    */
   private boolean enableHelp = false;
   private boolean saveZoom = false;
   private boolean saveWindowSize = false;
   private boolean startMaximized = false;
   
   /**
    * Default canvas size. When the stored property is missing or not a number, initialize falls
    * back to twice the screen size.
    */
   private int canvasWidth = -1;
   private int canvasHeight = -1;
   /**
    * Story canvas colour. The swatch painted by bColorButton reads this field at paint time, and
    * Save stores it as the hex string from GdMatApp.getHexCode.
    */
   private Color storyBackground = null;
   /**
    * Holds one of the CanvasPanel zoom constants once a zoom radio box fires SELECTED. Until then
    * it keeps -1 or whatever the last property held.
    */
   private int zoomType = -1;
   /**
    * Set by the scroll combo listener. Save does not read it; it writes the combo's selected index
    * directly.
    */
   private int scrollType = -1;
   
   /**
    * Default box size in pixels, mirrored from bWidthSpinner and bHeightSpinner.
    */
   private int bWidth = -1;
   private int bHeight = -1;
   /**
    * Box background and border colours. Each has a swatch button whose paint code reads the field,
    * and each is written as a hex string on Save.
    */
   private Color backgroundColor = null; 
   private Color borderColor = null;
   /**
    * Box border width. initialize caps it at 1, and the spinner model only allows 0 or 1.
    */
   private int borderWidth = -1;
   
   /**
    * Tracked only through yesCheck events. Selecting "No" deselects "Yes" in autoSelectGroup,
    * which fires DESELECTED and clears this flag.
    */
   private boolean autoSelect = false;
   /**
    * Mirrors putCheck and is saved as the box.data.put.line property.
    */
   private boolean putLine = false;
   /**
    * Mirrors lastUsedCheck and is saved as the box.new.last.template property.
    */
   private boolean lastUsed = false;
   
   /**
    * One chooser serves all three swatch buttons. Each handler retitles it and sets its initial
    * colour before asking for a result. It is created after initComponents, so it exists before
    * any button can be clicked.
    */
   private final ColorChooserDialog colorChooser;
   /**
    * Warning icon loaded from an absolute classpath path. limitSpinnerStateChanged puts it on
    * alertLabel when the image limit goes over 800.
    */
   private final ImageIcon alertIcon;
   
   /**
    * Creates a new preferences dialog
    */
   public PrefAllDlg(Frame parent, boolean modal)
   {
      // The parent frame owns the dialog. The modal flag decides whether setVisible(true) blocks
      // the caller until doClose hides the dialog.
      super(parent, modal);
      
      setIconImage(GdMatApp.getApplicationIcon().getImage());
      
      // The colours are read here, before initComponents builds the swatch buttons, so their paint
      // code has a colour from the first paint. initialize reads the same three properties again
      // on every showing. Any exception from reading or converting a property selects the fixed
      // fallback colour in the catch block.
      try {
         storyBackground = new Color(ih.soft.app.gdmat.GdMatApp.getRGB(
            System.getProperty("ih.soft.api.gdmat.story.back.color")));
      }
      catch(Exception ex){
         storyBackground = new Color(176, 196, 222);
      }
   
      try {
         borderColor = new Color(ih.soft.app.gdmat.GdMatApp.getRGB(
            System.getProperty("ih.soft.api.gdmat.app.box.border.color")));
      }
      catch(Exception ex){
         borderColor = Color.BLACK;
      }
      
      try {
         backgroundColor = new Color(ih.soft.app.gdmat.GdMatApp.getRGB(
            System.getProperty("ih.soft.api.gdmat.app.box.back.color")));
      }
      catch(Exception ex){
         backgroundColor = Color.WHITE;
      }
      
      // Loaded once per dialog and reused for every limit change.
      alertIcon = new ImageIcon(GdMatApp.class.getResource(
                  "/ih/soft/app/gui/component/resources/alert_20x20.png"));
      
      // Must come before the following lines, which use cancelButton and pass this dialog to the
      // colour chooser.
      initComponents();
      
      cancelButton.requestFocus();
      
      // The chooser is owned by this dialog, with its modal flag set to true.
      colorChooser = new ColorChooserDialog(PrefAllDlg.this, "Select a color",true);
      
      // Escape is routed through doClose(CANCEL_OPTION), exactly like Cancel, so no property is
      // written and the status stays CANCEL_OPTION.
      getRootPane().getActionMap().put("CLOSE", new AbstractAction("close") {
         @Override
         public void actionPerformed(ActionEvent e) {
            doClose(CANCEL_OPTION);
         }
      });
      
      // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever control inside the dialog holds focus.
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                      .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CLOSE");
   }
   
   /**
    * Reloads every control from the system properties each time setVisible(true) runs. Edits left
    * from a cancelled showing are therefore replaced by the stored values. Setting a control fires
    * its listener whenever the value actually changes, and that listener copies the value into the
    * matching field. So fields and controls agree afterwards, and the order matters wherever a
    * listener reads another control.
    */
   private void initialize(){
      // Read again so colours changed by other code since the last showing, or by a previous Save,
      // appear on the swatches.
      try {
         storyBackground = new Color(ih.soft.app.gdmat.GdMatApp.getRGB(
            System.getProperty("ih.soft.api.gdmat.story.back.color")));
      }
      catch(Exception ex){
         storyBackground = new Color(176, 196, 222);
      }
   
      try {
         borderColor = new Color(ih.soft.app.gdmat.GdMatApp.getRGB(
            System.getProperty("ih.soft.api.gdmat.app.box.border.color")));
      }
      catch(Exception ex){
         borderColor = Color.BLACK;
      }
      
      try {
         backgroundColor = new Color(ih.soft.app.gdmat.GdMatApp.getRGB(
            System.getProperty("ih.soft.api.gdmat.app.box.back.color")));
      }
      catch(Exception ex){
         backgroundColor = Color.WHITE;
      }
      
      // One string is reused for each property in turn. Each block below overwrites it before use.
      String val = null;
      
      val = System.getProperty(
                                "ih.soft.api.gdmat.app.box.same.color");
      // Missing or empty text becomes the default before parsing. Boolean.parseBoolean returns
      // true only for "true" in any case, so "yes" reads as false.
      try {
         if(val == null || val.equals(""))
            val = "false";
         sameColorItem.setSelected(Boolean.parseBoolean(val));
      }
      catch(Exception ex){}
      
      val = System.getProperty(
                                "ih.soft.api.gdmat.app.box.opaque");
      try {
         if(val == null || val.equals(""))
            val = "false";
         // The check box is labelled "Transparent" while the property stores opacity, so the value
         // is inverted. Opaque "true" leaves the box unticked; "false" or missing ticks it. Save
         // applies the same inversion.
         opaqueItem.setSelected(!Boolean.parseBoolean(val));
      }
      catch(Exception ex){}
      
      val = System.getProperty(
                                "ih.soft.api.gdmat.app.box.image.keepRatio");
      // The "true" default matters here because Boolean.parseBoolean(null) would give false. A
      // missing property therefore ticks "Keep Aspect Ratio".
      try {
         if(val == null || val.equals(""))
            val = "true";
         keepCheck.setSelected(Boolean.parseBoolean(val));
      }
      catch(Exception ex){}
      
      val = System.getProperty(
                                "ih.soft.api.gdmat.app.box.image.fitBox");
      try {
         if(val == null || val.equals(""))
            val = "true";
         fitCheck.setSelected(Boolean.parseBoolean(val));
      }
      catch(Exception ex){}
      
      val = System.getProperty(
                                "ih.soft.api.gdmat.app.box.image.limit");
      // The default limit is 500 pixels. Non-numeric text throws NumberFormatException, which is
      // caught, so the spinner keeps its current value. A changed value fires
      // limitSpinnerStateChanged, which refreshes the alert icon for the loaded number.
      try {
         if(val == null || val.equals(""))
            val = "500";
         limitSpinner.setValue(Integer.parseInt(val));
      }
      catch(Exception ex){}
      
      val = System.getProperty("ih.soft.api.gdmat.story.save.after");
      try {
         // A missing property makes val.trim() throw NullPointerException, which is caught, so
         // autoSaveSec keeps its previous value.
         autoSaveSec = Integer.parseInt(val.trim());
      }catch(Exception ex){}
      // Any parsed value other than -1 turns auto save on. For example, "300" gives on with 300
      // seconds, while "-1" gives off.
      autoSave = (autoSaveSec != -1);
      
      // The spinner is set before the check box because setSelected fires
      // autoSaveCheckItemStateChanged, which copies the spinner value into autoSaveSec. Reversed,
      // a stored 300 would be overwritten by the spinner's previous value, such as its initial
      // 120. When auto save is off, the spinner keeps its last value.
      if(autoSave)
         autoSaveSpinner.setValue(new Integer(autoSaveSec));
      autoSaveCheck.setSelected(autoSave);
      // Enabled explicitly because setSelected fires no item event when the box already has that
      // state, so the listener would not adjust the spinner.
      autoSaveSpinner.setEnabled(autoSave);
      
      val = System.getProperty("ih.soft.api.gdmat.app.width");
      try {
         appWidth = Integer.parseInt(val.trim());
      }catch(Exception ex){}
      // setValue fires widthSpinnerStateChanged when the number differs, which writes the same
      // number back into appWidth. Either way field and spinner end up equal.
      widthSpinner.setValue(appWidth);
      
      val = System.getProperty("ih.soft.api.gdmat.app.height");
      try {
         appHeight = Integer.parseInt(val.trim());
      }catch(Exception ex){}
      heightSpinner.setValue(appHeight);
      
      val = System.getProperty("ih.soft.api.gdmat.app.canvas.zoom.type");
      try {
         zoomType = Integer.parseInt(val.trim());
      }catch(Exception ex){}
      // Selecting a radio box fires its item listener, which sets zoomType to the same constant. A
      // value matching none of the three cases leaves the group as it is and zoomType unchanged.
      switch(zoomType)
      {
         case CanvasPanel.LEFT_TOP:  leftTopCheck.setSelected(true);
            break;
            
         case CanvasPanel.CANVAS_MID:  centerCheck.setSelected(true);
            break;
            
         case CanvasPanel.BOX_MID:  boxMidCheck.setSelected(true);
            break;
      }
      
      // For this flag and the three that follow, a missing property throws on trim and is caught.
      // The flag keeps its previous value and its check box is set to match.
      val = System.getProperty("ih.soft.api.gdmat.app.tooltip.enabled");
      try {
         enableHelp = Boolean.parseBoolean(val.trim());
      }catch(Exception ex){}
      enableHelpCheck.setSelected(enableHelp);
      
      val = System.getProperty("ih.soft.api.gdmat.app.save.zoom");
      try {
         saveZoom = Boolean.parseBoolean(val.trim());
      }catch(Exception ex){}
      saveZoomCheck.setSelected(saveZoom);
      
      val = System.getProperty("ih.soft.api.gdmat.app.save.window.size");
      try {
         saveWindowSize = Boolean.parseBoolean(val.trim());
      }catch(Exception ex){}
      saveSizeCheck.setSelected(saveWindowSize);
      
      val = System.getProperty("ih.soft.api.gdmat.app.start.maximized");
      try {
         startMaximized = Boolean.parseBoolean(val.trim());
      }catch(Exception ex){}
      maxCheck.setSelected(startMaximized);
      
      val = System.getProperty("ih.soft.api.gdmat.app.canvas.width");
      try {
         // Parsed here and kept in the field; the two fallbacks reach the properties only if the
         // user saves.
         canvasWidth = Integer.parseInt(val.trim());
      }catch(Exception ex){
         // For example, a 1920-pixel-wide screen gives a default canvas width of 3840.
         canvasWidth = Toolkit.getDefaultToolkit().getScreenSize().width * 2;
      }
      cWidthSpinner.setValue(canvasWidth);
      
      val = System.getProperty("ih.soft.api.gdmat.app.canvas.height");
      try {
         canvasHeight = Integer.parseInt(val.trim());
      }catch(Exception ex){
         // For example, a 1080-pixel-high screen gives a default canvas height of 2160.
         canvasHeight = Toolkit.getDefaultToolkit().getScreenSize().height * 2;
      }
      
      cHeightSpinner.setValue(canvasHeight);
      
      val = System.getProperty("ih.soft.api.gdmat.app.box.width");
      try {
         bWidth = Integer.parseInt(val.trim());
      }catch(Exception ex){}
      bWidthSpinner.setValue(bWidth);
      
      val = System.getProperty("ih.soft.api.gdmat.app.box.height");
      try {
         bHeight = Integer.parseInt(val.trim());
      }catch(Exception ex){}
      bHeightSpinner.setValue(bHeight);
      
      val = System.getProperty("ih.soft.api.gdmat.app.box.border.width");
      try {
         borderWidth = Integer.parseInt(val.trim());
         // Values above 1 are clamped to the spinner's maximum, for example "3" becomes 1. Zero
         // and negative numbers pass unchanged.
         if(borderWidth > 1){
            borderWidth = 1;
            // The clamped value is written back at once, before and regardless of Save. A later
            // Cancel therefore still leaves "1" in the property.
            System.setProperty("ih.soft.api.gdmat.app.box.border.width", "" + borderWidth);
         }
      }catch(Exception ex){}
      brdrWidthSpinner.setValue(new Integer(borderWidth));
      
      val = System.getProperty("ih.soft.api.gdmat.app.box.auto.select");
      try {
         autoSelect = Boolean.parseBoolean(val.trim());
      }catch(Exception ex){}
      // Selecting yesCheck fires its listener and sets autoSelect true. Selecting noCheck makes
      // the button group deselect yesCheck, which fires DESELECTED and sets autoSelect false.
      // noCheck has no listener of its own.
      if(autoSelect)
         yesCheck.setSelected(true);
      else
         noCheck.setSelected(true);
      
      val = System.getProperty("ih.soft.api.gdmat.app.box.data.put.line");
      try {
         putLine = Boolean.parseBoolean(val.trim());
      }catch(Exception ex){}
      putCheck.setSelected(putLine);
      
      val = System.getProperty("ih.soft.api.gdmat.app.box.new.last.template");
      try {
         lastUsed = Boolean.parseBoolean(val.trim());
      }catch(Exception ex){}
      lastUsedCheck.setSelected(lastUsed);
      
      // Only null falls back to the application's template folder. Any other text, including a
      // relative path, is made absolute by File.getAbsolutePath against the working directory.
      val = System.getProperty("ih.soft.api.gdmat.app.box.new.template.dir");
      try {
         if(val == null)
            val = GdMatApp.getTemplateDir().getAbsolutePath();
         else
            val = new File(val).getAbsolutePath();
         
         pathText.setText(val);
         // Caret position 0 scrolls the field so the start of a long path is visible. The same is
         // done after each browse.
         pathText.setCaretPosition(0);
      }catch(Exception ex){}
      
      val = System.getProperty("ih.soft.api.gdmat.app.document.save.dir");
      try {
         // Unlike the template folder, an empty string also counts as missing here. The fallback
         // is the default directory a new JFileChooser opens in.
         if(val == null || val.equals(""))
            val = new JFileChooser().getCurrentDirectory().getAbsolutePath();
         else
            val = new File(val).getAbsolutePath();
         
         savePathText.setText(val);
         savePathText.setCaretPosition(0);
      }catch(Exception ex){}
      
      val = System.getProperty("ih.soft.api.gdmat.app.canvas.scroll.type");
   }

   /**
    * This method adds a property listener to this dialog.
    * @param listener a PropertyChangeListener instance.
    */
   public void addPropertyListener(PropertyChangeListener listener){
      // Created lazily on the first registration, so firePropertyChanges does nothing until a
      // listener exists.
      if(pSupport == null){
         pSupport = new PropertyChangeSupport(this);
      }
      
      if(listener != null){
         // PropertyChangeSupport keeps duplicate registrations and would notify such a listener
         // twice. Removing first means registering the same listener repeatedly leaves exactly one
         // entry. A null listener only triggers creation of the support object.
         pSupport.removePropertyChangeListener(listener);
         pSupport.addPropertyChangeListener(listener);
      }
   }
   
   /**
    * Forwards to PropertyChangeSupport, which skips the event when old and new values are equal
    * and non-null. The call is a no-op before any addPropertyListener.
    */
   public void firePropertyChanges(String name, Object oldVal, Object newVal){
      if(pSupport != null)
         pSupport.firePropertyChange(name, oldVal, newVal);
   }
   
   /**
    * Selects the matching radio box, whose item listener then stores the constant in zoomType. An
    * unknown type, or one whose box is already selected, changes nothing. The next
    * setVisible(true) reloads the zoom type from the property and replaces this choice.
    */
   public void setZoomType(int type){
      switch(type)
      {
         case CanvasPanel.LEFT_TOP:  leftTopCheck.setSelected(true);
            break;
            
         case CanvasPanel.CANVAS_MID:  centerCheck.setSelected(true);
            break;
            
         case CanvasPanel.BOX_MID:  boxMidCheck.setSelected(true);
            break;
      }
   }
   
   /**
    * Changes only the template folder text field. The chosen folder reaches the system properties
    * only through Save.
    */
   private void browseForTemplateDir(){
      // Off macOS, a JIDE FolderChooser restricted to directories is used. On macOS, an AWT
      // FileDialog is switched into folder mode.
      if(!GdMatApp.isMac()){
         FolderChooser chooser = new FolderChooser();
         chooser.setAcceptAllFileFilterUsed(false);
         // Starts at the application's template folder, not at the text currently shown in
         // pathText.
         chooser.setCurrentDirectory(GdMatApp.getTemplateDir());
         chooser.setDialogTitle("Select Template Folder");
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         chooser.setNavigationFieldVisible(true);
         // Fixed preferred size for the chooser, in pixels.
         chooser.setPreferredSize(new Dimension(328, 437));
         
         int returnVal = chooser.showOpenDialog(this);
         
         // process the returned value
         if(returnVal == FolderChooser.APPROVE_OPTION){
            // Only an approved choice changes the field. Cancelling the chooser leaves the
            // previous path.
            pathText.setText(chooser.getSelectedFolder().getAbsolutePath());
            pathText.setCaretPosition(0);
            
            // The same flag is cleared again by a confirmed Save.
            System.setProperty("gdmat.template.path.set", "false");
         }
      }
      else
      {
         // FileDialog is always modal, so setVisible(true) below blocks until the user picks or
         // cancels.
         FileDialog d = new FileDialog(this, "Select Template Folder", FileDialog.LOAD);

         String prop = "apple.awt.fileDialogForDirectories";
         
         // The macOS file dialog reads this property when shown and then lets the user choose
         // folders instead of files. It is reset to "false" afterwards so later FileDialogs pick
         // files again.
         System.setProperty(prop, "true");
         // Starts the macOS dialog in the application's template folder.
         d.setDirectory(GdMatApp.getTemplateDir().getAbsolutePath());
         d.setLocationRelativeTo(this);
         d.setVisible(true);

         // getFile returns null when the dialog is cancelled. In folder mode it is the chosen
         // folder's name and getDirectory is its parent, so the two are joined to form the full
         // path.
         String fileName = d.getFile();
         if(fileName != null)
         {
            pathText.setText(new File(d.getDirectory(), fileName).getAbsolutePath());
            pathText.setCaretPosition(0);
            
            System.setProperty("gdmat.template.path.set", "false");
         }

         System.setProperty(prop, "false");
      }
   }
   
   /**
    * Same flow as browseForTemplateDir, but it starts from the folder currently shown in
    * savePathText and does not touch the template flag.
    */
   private void browseForSaveDir(){
      if(!GdMatApp.isMac()){
         FolderChooser chooser = new FolderChooser();
         chooser.setAcceptAllFileFilterUsed(false);
         // If the text names no existing folder, the starting directory is left to the chooser.
         chooser.setCurrentDirectory(new File(savePathText.getText()));
         chooser.setDialogTitle("Select Save Folder");
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         chooser.setNavigationFieldVisible(true);
         chooser.setPreferredSize(new Dimension(328, 437));
         
         int returnVal = chooser.showOpenDialog(this);
         
         // process the returned value
         if(returnVal == FolderChooser.APPROVE_OPTION){
            savePathText.setText(chooser.getSelectedFolder().getAbsolutePath());
            savePathText.setCaretPosition(0);
         }
      }
      else
      {
         FileDialog d = new FileDialog(this, "Select Save Folder", FileDialog.LOAD);

         String prop = "apple.awt.fileDialogForDirectories";
         
         System.setProperty(prop, "true");
         // Starts the macOS dialog in the folder currently shown in savePathText.
         d.setDirectory(savePathText.getText());
         d.setLocationRelativeTo(this);
         d.setVisible(true);

         String fileName = d.getFile();
         if(fileName != null)
         {
            // Folder mode returns the folder name in getFile and its parent in getDirectory, so
            // they are joined.
            savePathText.setText(new File(d.getDirectory(), fileName).getAbsolutePath());
            savePathText.setCaretPosition(0);
         }

         // Restores file mode so later FileDialogs pick files again.
         System.setProperty(prop, "false");
      }
   }
   
   /**
    * @return the return status of this dialog - one of SAVE_OPTION or CANCEL_OPTION
    */
   public int getReturnStatus()
   {
      // Meaningful once the dialog has closed. It keeps CANCEL_OPTION until doClose records a
      // status.
      return returnStatus;
   }
   
   /**
    * Every way out of the dialog goes through here: Save, Cancel, Escape and the close box. Only
    * SAVE_OPTION can write properties, and only after the user confirms.
    */
   private void doClose(int status)
   {
      // Cancel paths skip the confirmation and close at once without writing anything.
      if(status == SAVE_OPTION){
         int choice = JOptionPane.showConfirmDialog(this, 
                                                 "Do you want to save the changes?", 
                                                 GdMatApp.getMessageTitle(), 
                                                 JOptionPane.YES_NO_CANCEL_OPTION);

        // Only Yes writes. The fields were kept current by the listeners, so they are copied as
        // they stand.
        if(choice == JOptionPane.YES_OPTION){
            // Colours are stored as hex strings from GdMatApp.getHexCode, the same form initialize
            // parses back with GdMatApp.getRGB.
            System.setProperty(
                      "ih.soft.api.gdmat.story.back.color", 
                      ih.soft.app.gdmat.GdMatApp.getHexCode(storyBackground));

            // When unticked, -1 is written regardless of the spinner's value. initialize reads -1
            // back as auto save off.
            if(autoSave)
               System.setProperty("ih.soft.api.gdmat.story.save.after", "" + autoSaveSec);
            else
               System.setProperty("ih.soft.api.gdmat.story.save.after", "-1");

            System.setProperty("ih.soft.api.gdmat.app.width", "" + appWidth);
            System.setProperty("ih.soft.api.gdmat.app.height", "" + appHeight);

            System.setProperty("ih.soft.api.gdmat.app.canvas.width", "" + canvasWidth);
            System.setProperty("ih.soft.api.gdmat.app.canvas.height", "" + canvasHeight);

            System.setProperty("ih.soft.api.gdmat.app.save.zoom", "" + saveZoom);
            System.setProperty("ih.soft.api.gdmat.app.save.window.size", "" + saveWindowSize);
            System.setProperty("ih.soft.api.gdmat.app.start.maximized", "" + startMaximized);
            System.setProperty("ih.soft.api.gdmat.app.tooltip.enabled", "" + enableHelp);

            // Writes -1 if no zoom radio event has set a constant during this dialog's life and no
            // property supplied one.
            System.setProperty("ih.soft.api.gdmat.app.canvas.zoom.type", "" + zoomType);
            System.setProperty("ih.soft.api.gdmat.app.box.width", "" + bWidth);
            System.setProperty("ih.soft.api.gdmat.app.box.height", "" + bHeight);
            System.setProperty(
                            "ih.soft.api.gdmat.app.box.back.color", 
                            "" + ih.soft.app.gdmat.GdMatApp.getHexCode(backgroundColor));

            // This setting and several below are read straight from their controls at save time
            // rather than from fields.
            System.setProperty("ih.soft.api.gdmat.app.box.same.color", 
                               "" + sameColorItem.isSelected());
            // Inverted again: a ticked "Transparent" box stores opaque "false".
            System.setProperty(
                     "ih.soft.api.gdmat.app.box.opaque", 
                     "" + !opaqueItem.isSelected());
            
            System.setProperty("ih.soft.api.gdmat.app.box.border.color", 
                            ih.soft.app.gdmat.GdMatApp.getHexCode(borderColor));
            // At most 1, because the spinner allows only 0 or 1 and initialize clamps larger
            // stored values.
            System.setProperty("ih.soft.api.gdmat.app.box.border.width", "" + borderWidth);

            System.setProperty("ih.soft.api.gdmat.app.box.auto.select", "" + autoSelect);
            
            System.setProperty(
                               "ih.soft.api.gdmat.app.box.image.keepRatio", 
                               "" + keepCheck.isSelected());
            System.setProperty("ih.soft.api.gdmat.app.box.image.fitBox", "" + fitCheck.isSelected());
            // rescaleCheck starts ticked when the form is built, so "true" is written unless the
            // user unticked it.
            System.setProperty(
                      "ih.soft.api.gdmat.app.box.image.rescale", "" + rescaleCheck.isSelected());
            // The spinner value is an Integer, so toString gives its decimal text, for example
            // "500".
            System.setProperty(
                      "ih.soft.api.gdmat.app.box.image.limit", "" + limitSpinner.getValue().toString());

            System.setProperty("ih.soft.api.gdmat.app.box.data.put.line", "" + putLine);

            System.setProperty("ih.soft.api.gdmat.app.box.new.last.template", "" + lastUsed);

            // Saves whatever path the field shows, either loaded by initialize or chosen with
            // Browse.
            System.setProperty(
                               "ih.soft.api.gdmat.app.box.new.template.dir", pathText.getText());

            System.setProperty("ih.soft.api.gdmat.app.document.save.dir", savePathText.getText());

            // Cleared on every confirmed Save, as it is after each template folder pick.
            System.setProperty("gdmat.template.path.set", "false");

            // The combo holds only "FAST", so the saved index is 0.
            System.setProperty(
                  "ih.soft.api.gdmat.app.canvas.scroll.type", "" + scrollCombo.getSelectedIndex());
         }
         else if(choice == JOptionPane.CANCEL_OPTION){
            // JOptionPane.CANCEL_OPTION in the confirmation keeps the preferences dialog open,
            // with returnStatus unchanged.
            return;
         }
      }
      // Reached after Yes, after No, or when the confirmation is closed, which returns
      // JOptionPane.CLOSED_OPTION. In the last two cases the status is SAVE_OPTION although
      // nothing was written.
      returnStatus = status;
      // Hiding releases a modal setVisible(true) in the caller. dispose then frees the native
      // window resources.
      setVisible(false);
      dispose();
   }
   
   /**
    * Every showing reloads the controls from the system properties first, so the form reflects
    * current settings. A hidden and re-shown dialog does not keep the previous showing's unsaved
    * edits.
    */
   @Override
   public void setVisible(boolean visible){
      if(visible){
         initialize();
      }
      // For a modal dialog this call blocks until doClose hides it. The caller can read
      // getReturnStatus right after it returns.
      super.setVisible(visible);
   }
   
   /**
    * This method is called from within the constructor to
    * initialize the form.
    */
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      // Each ButtonGroup below makes its members exclusive: autoSelectGroup holds Yes and No,
      // zoomGroup holds the zoom radio boxes.
      autoSelectGroup = new javax.swing.ButtonGroup();
      zoomGroup = new javax.swing.ButtonGroup();
      boxMidCheck = new javax.swing.JCheckBox();
      rescaleCheck = new javax.swing.JCheckBox();
      // The main panel paints its own background. super.paintComponent is not called, so this
      // gradient replaces the default fill.
      mainPanel = new javax.swing.JPanel(){
         public void paintComponent(Graphics g){
            Color oldColor = g.getColor();

            Graphics2D g2 = (Graphics2D)g;

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // The gradient runs horizontally across the current width, recomputed on every paint
            // so it spans any panel size: white at the left edge, (176,196,240) at the right.
            Point2D start = new Point2D.Float(0, 0);
            Point2D end = new Point2D.Float(getWidth(), 0);
            Color[] colors = {Color.WHITE, new Color(176, 196, 240)};
            float[] fractions = {0, 1};

            LinearGradientPaint paint = 
               new LinearGradientPaint(start, end, fractions, colors);
            g2.setPaint(paint);

            g2.fillRect(0, 0, getWidth(), getHeight());

            // Restores the colour the Graphics object had on entry, for painting that follows.
            g2.setColor(oldColor);
         }
      };
      appPanel = new javax.swing.JPanel();
      jLabel3 = new javax.swing.JLabel();
      widthSpinner = new javax.swing.JSpinner();
      jLabel4 = new javax.swing.JLabel();
      jLabel6 = new javax.swing.JLabel();
      heightSpinner = new javax.swing.JSpinner();
      jLabel5 = new javax.swing.JLabel();
      saveSizeCheck = new javax.swing.JCheckBox();
      saveZoomCheck = new javax.swing.JCheckBox();
      maxCheck = new javax.swing.JCheckBox();
      autoSaveCheck = new javax.swing.JCheckBox();
      autoSaveSpinner = new javax.swing.JSpinner();
      jLabel2 = new javax.swing.JLabel();
      enableHelpCheck = new javax.swing.JCheckBox();
      jSeparator1 = new javax.swing.JSeparator();
      canvasPanel = new javax.swing.JPanel();
      jLabel12 = new javax.swing.JLabel();
      cWidthSpinner = new javax.swing.JSpinner();
      jLabel20 = new javax.swing.JLabel();
      jLabel19 = new javax.swing.JLabel();
      cHeightSpinner = new javax.swing.JSpinner();
      jLabel21 = new javax.swing.JLabel();
      jLabel22 = new javax.swing.JLabel();
      centerCheck = new javax.swing.JCheckBox();
      leftTopCheck = new javax.swing.JCheckBox();
      jLabel1 = new javax.swing.JLabel();
      // A swatch button: its paint code reads storyBackground on every paint, so it shows whatever
      // colour the field holds when it is repainted.
      bColorButton = new javax.swing.JButton(){
         public void paintComponent(Graphics g){
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            g2.setColor(storyBackground);
            // The fill covers x 2 to 27 and y 2 to 17. drawRect draws width plus one pixel, so the
            // 25 by 15 outline traces the same pixels.
            g2.fillRect(2, 2, 26, 16);
            g2.setColor(Color.BLACK);
            g2.drawRect(2, 2, 25, 15);
         }
      };
      jLabel15 = new javax.swing.JLabel();
      scrollCombo = new javax.swing.JComboBox<>();
      jSeparator3 = new javax.swing.JSeparator();
      boxPanel = new javax.swing.JPanel();
      jLabel7 = new javax.swing.JLabel();
      bWidthSpinner = new javax.swing.JSpinner();
      jLabel8 = new javax.swing.JLabel();
      jLabel10 = new javax.swing.JLabel();
      bHeightSpinner = new javax.swing.JSpinner();
      jLabel9 = new javax.swing.JLabel();
      jLabel13 = new javax.swing.JLabel();
      // Same swatch painting as bColorButton, showing borderColor.
      brdrColorButton = new javax.swing.JButton(){
         public void paintComponent(Graphics g){
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            g2.setColor(borderColor);
            g2.fillRect(2, 2, 26, 16);
            g2.setColor(Color.BLACK);
            g2.drawRect(2, 2, 25, 15);
         }
      };
      jLabel16 = new javax.swing.JLabel();
      brdrWidthSpinner = new javax.swing.JSpinner();
      jLabel17 = new javax.swing.JLabel();
      jLabel11 = new javax.swing.JLabel();
      yesCheck = new javax.swing.JCheckBox();
      noCheck = new javax.swing.JCheckBox();
      jSeparator2 = new javax.swing.JSeparator();
      imagePanel = new javax.swing.JPanel();
      keepCheck = new javax.swing.JCheckBox();
      fitCheck = new javax.swing.JCheckBox();
      limitSpinner = new javax.swing.JSpinner();
      jLabel25 = new javax.swing.JLabel();
      jLabel24 = new javax.swing.JLabel();
      alertLabel = new javax.swing.JLabel();
      jLabel23 = new javax.swing.JLabel();
      // Same swatch painting, showing backgroundColor.
      backColorButton = new javax.swing.JButton(){
         public void paintComponent(Graphics g){
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            g2.setColor(backgroundColor);
            g2.fillRect(2, 2, 26, 16);
            g2.setColor(Color.BLACK);
            g2.drawRect(2, 2, 25, 15);
         }
      };
      sameColorItem = new javax.swing.JCheckBox();
      opaqueItem = new javax.swing.JCheckBox();
      exportPanel = new javax.swing.JPanel();
      putCheck = new javax.swing.JCheckBox();
      lastUsedCheck = new javax.swing.JCheckBox();
      jLabel14 = new javax.swing.JLabel();
      pathText = new javax.swing.JTextField();
      pathBrowseButton = new javax.swing.JButton();
      jLabel18 = new javax.swing.JLabel();
      savePathText = new javax.swing.JTextField();
      saveBrowseButton = new javax.swing.JButton();
      jSeparator4 = new javax.swing.JSeparator();
      buttonPanel = new javax.swing.JPanel();
      okButton = new javax.swing.JButton();
      cancelButton = new javax.swing.JButton();

      // This box joins the zoom group but is disabled and placed in no layout, so users cannot
      // select it. initialize or setZoomType can still select it in code.
      zoomGroup.add(boxMidCheck);
      boxMidCheck.setText("Box mid zoom"); // NOI18N
      boxMidCheck.setEnabled(false);
      boxMidCheck.setName("boxMidCheck"); // NOI18N
      boxMidCheck.setOpaque(false);
      boxMidCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            boxMidCheckItemStateChanged(evt);
         }
      });

      // Selected before its listener is attached, so building the form neither shows the warning
      // nor disables the limit spinner.
      rescaleCheck.setSelected(true);
      rescaleCheck.setText("Rescale Image Width/Height to:"); // NOI18N
      rescaleCheck.setName("rescaleCheck"); // NOI18N
      rescaleCheck.setOpaque(false);
      rescaleCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            rescaleCheckItemStateChanged(evt);
         }
      });

      // The window's close box does nothing by itself. The listener below routes it to
      // doClose(CANCEL_OPTION), like Escape and Cancel.
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      setTitle(ih.soft.app.gdmat.GdMatApp.getApplicationName()+" Preferences");
      setName("Form"); // NOI18N
      setResizable(false);
      addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosing(java.awt.event.WindowEvent evt) {
            formWindowClosing(evt);
         }
      });

      mainPanel.setBackground(new java.awt.Color(255, 255, 255));
      mainPanel.setName("mainPanel"); // NOI18N

      appPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
         javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), 
         "Application Default Settings", javax.swing.border.TitledBorder.LEADING, 
         javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 
         11), new java.awt.Color(0, 0, 0))); // NOI18N
      appPanel.setName("appPanel"); // NOI18N
      appPanel.setOpaque(false);

      jLabel3.setLabelFor(widthSpinner);
      jLabel3.setText("Application Width:"); // NOI18N
      jLabel3.setName("jLabel3"); // NOI18N

      // Model with start 0, minimum 0, no maximum (null) and step 1. The listeners cast getValue
      // to Integer, which holds because every value here is an Integer.
      widthSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
      widthSpinner.setName("widthSpinner"); // NOI18N
      widthSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            widthSpinnerStateChanged(evt);
         }
      });

      jLabel4.setLabelFor(widthSpinner);
      jLabel4.setText("pixels"); // NOI18N
      jLabel4.setName("jLabel4"); // NOI18N

      jLabel6.setLabelFor(heightSpinner);
      jLabel6.setText("Application Height:"); // NOI18N
      jLabel6.setName("jLabel6"); // NOI18N

      heightSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
      heightSpinner.setName("heightSpinner"); // NOI18N
      heightSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            heightSpinnerStateChanged(evt);
         }
      });

      jLabel5.setLabelFor(heightSpinner);
      jLabel5.setText("pixels"); // NOI18N
      jLabel5.setName("jLabel5"); // NOI18N

      saveSizeCheck.setText("Save Window Size"); // NOI18N
      saveSizeCheck.setName("saveSizeCheck"); // NOI18N
      saveSizeCheck.setOpaque(false);
      saveSizeCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            saveSizeCheckItemStateChanged(evt);
         }
      });

      saveZoomCheck.setText("Save with Zoom Value"); // NOI18N
      saveZoomCheck.setName("saveZoomCheck"); // NOI18N
      saveZoomCheck.setOpaque(false);
      saveZoomCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            saveZoomCheckItemStateChanged(evt);
         }
      });

      maxCheck.setText("Start Application Maximized"); // NOI18N
      maxCheck.setName("maxCheck"); // NOI18N
      maxCheck.setOpaque(false);
      maxCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            maxCheckItemStateChanged(evt);
         }
      });

      autoSaveCheck.setText("Enable Auto Save Every"); // NOI18N
      autoSaveCheck.setName("autoSaveCheck"); // NOI18N
      autoSaveCheck.setOpaque(false);
      autoSaveCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            autoSaveCheckItemStateChanged(evt);
         }
      });

      // Starts at 120 seconds and disabled. Only ticking autoSaveCheck enables it.
      autoSaveSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(120), Integer.valueOf(0), null, Integer.valueOf(1)));
      autoSaveSpinner.setEnabled(false);
      autoSaveSpinner.setName("autoSaveSpinner"); // NOI18N
      autoSaveSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            autoSaveSpinnerStateChanged(evt);
         }
      });

      jLabel2.setLabelFor(autoSaveSpinner);
      jLabel2.setText("seconds"); // NOI18N
      jLabel2.setName("jLabel2"); // NOI18N

      // Ticked before the listener is attached. On each showing, initialize sets it from the
      // stored flag, firing the listener whenever the state changes.
      enableHelpCheck.setSelected(true);
      enableHelpCheck.setText("Enable Tooltip Help"); // NOI18N
      enableHelpCheck.setName("enableHelpCheck"); // NOI18N
      enableHelpCheck.setOpaque(false);
      enableHelpCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            enableHelpCheckItemStateChanged(evt);
         }
      });

      jSeparator1.setBackground(new java.awt.Color(0, 0, 0));
      jSeparator1.setForeground(new java.awt.Color(0, 0, 0));
      jSeparator1.setName("jSeparator1"); // NOI18N

      // In the horizontal layout, the 1-pixel separator stretches across the panel. Labels,
      // spinners and the "pixels" units form aligned columns, with the check boxes to the right.
      javax.swing.GroupLayout appPanelLayout = new javax.swing.GroupLayout(appPanel);
      appPanel.setLayout(appPanelLayout);
      appPanelLayout.setHorizontalGroup(
         appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
         .addGroup(appPanelLayout.createSequentialGroup()
            .addGap(23, 23, 23)
            .addGroup(appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jLabel3)
               .addComponent(jLabel6))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
               .addComponent(heightSpinner, javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(widthSpinner, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jLabel4)
               .addComponent(jLabel5))
            .addGap(47, 47, 47)
            .addGroup(appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(maxCheck)
               .addGroup(appPanelLayout.createSequentialGroup()
                  .addComponent(saveSizeCheck)
                  .addGap(18, 18, 18)
                  .addComponent(saveZoomCheck)))
            .addContainerGap(84, Short.MAX_VALUE))
         .addGroup(appPanelLayout.createSequentialGroup()
            .addGap(43, 43, 43)
            .addComponent(autoSaveCheck)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(autoSaveSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel2)
            .addGap(27, 27, 27)
            .addComponent(enableHelpCheck)
            .addContainerGap(182, Short.MAX_VALUE))
      );
      // BASELINE groups line up the text baselines of labels, spinners and check boxes in each
      // row. The separator closes the panel at a fixed height of 1.
      appPanelLayout.setVerticalGroup(
         appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(appPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel3)
               .addComponent(widthSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(jLabel4)
               .addComponent(saveSizeCheck)
               .addComponent(saveZoomCheck))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(heightSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(jLabel5)
               .addComponent(jLabel6)
               .addComponent(maxCheck))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(appPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(autoSaveCheck)
               .addComponent(autoSaveSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(jLabel2)
               .addComponent(enableHelpCheck))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
            .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 1, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

      // Titled border over an empty 1-pixel border, so each section shows a bold heading without a
      // drawn frame. The separators provide the dividing lines.
      canvasPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
         javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), 
         "Canvas Default Settings", javax.swing.border.TitledBorder.LEADING, 
         javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 
         11), new java.awt.Color(0, 0, 0))); // NOI18N
      canvasPanel.setName("canvasPanel"); // NOI18N
      canvasPanel.setOpaque(false);

      jLabel12.setLabelFor(cWidthSpinner);
      jLabel12.setText("Canvas Default Width:"); // NOI18N
      jLabel12.setName("jLabel12"); // NOI18N

      cWidthSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
      cWidthSpinner.setName("cWidthSpinner"); // NOI18N
      cWidthSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            cWidthSpinnerStateChanged(evt);
         }
      });

      jLabel20.setLabelFor(cWidthSpinner);
      jLabel20.setText("pixels"); // NOI18N
      jLabel20.setName("jLabel20"); // NOI18N

      jLabel19.setLabelFor(cHeightSpinner);
      jLabel19.setText("Canvas Default Height:"); // NOI18N
      jLabel19.setName("jLabel19"); // NOI18N

      cHeightSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
      cHeightSpinner.setName("cHeightSpinner"); // NOI18N
      cHeightSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            cHeightSpinnerStateChanged(evt);
         }
      });

      jLabel21.setLabelFor(cHeightSpinner);
      jLabel21.setText("pixels"); // NOI18N
      jLabel21.setName("jLabel21"); // NOI18N

      jLabel22.setText("Zoom Type:"); // NOI18N
      jLabel22.setName("jLabel22"); // NOI18N

      // Centered zoom is preselected before its listener is attached, so zoomType gets no value
      // from this default. Only a later selection event sets it.
      zoomGroup.add(centerCheck);
      centerCheck.setSelected(true);
      centerCheck.setText("Centered Zoom"); // NOI18N
      centerCheck.setName("centerCheck"); // NOI18N
      centerCheck.setOpaque(false);
      centerCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            centerCheckItemStateChanged(evt);
         }
      });

      zoomGroup.add(leftTopCheck);
      leftTopCheck.setText("Left-Top Zoom"); // NOI18N
      leftTopCheck.setName("leftTopCheck"); // NOI18N
      leftTopCheck.setOpaque(false);
      leftTopCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            leftTopCheckItemStateChanged(evt);
         }
      });

      jLabel1.setLabelFor(bColorButton);
      jLabel1.setText("Story Canvas Color:"); // NOI18N
      jLabel1.setName("jLabel1"); // NOI18N

      bColorButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
      bColorButton.setFocusable(false);
      bColorButton.setName("bColorButton"); // NOI18N
      bColorButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            bColorButtonActionPerformed(evt);
         }
      });

      jLabel15.setLabelFor(scrollCombo);
      jLabel15.setText("Scroll Speed:"); // NOI18N
      jLabel15.setName("jLabel15"); // NOI18N

      // A single entry, so the selected index, and therefore the saved scroll type, is 0.
      scrollCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "FAST" }));
      scrollCombo.setName("scrollCombo"); // NOI18N
      scrollCombo.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            scrollComboItemStateChanged(evt);
         }
      });

      jSeparator3.setBackground(new java.awt.Color(0, 0, 0));
      jSeparator3.setForeground(new java.awt.Color(0, 0, 0));
      jSeparator3.setName("jSeparator3"); // NOI18N

      javax.swing.GroupLayout canvasPanelLayout = new javax.swing.GroupLayout(canvasPanel);
      canvasPanel.setLayout(canvasPanelLayout);
      canvasPanelLayout.setHorizontalGroup(
         canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(canvasPanelLayout.createSequentialGroup()
            .addGap(25, 25, 25)
            .addGroup(canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(canvasPanelLayout.createSequentialGroup()
                  .addComponent(jLabel1)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(bColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, canvasPanelLayout.createSequentialGroup()
                  .addGroup(canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                     .addComponent(jLabel12, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(jLabel19, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addGroup(canvasPanelLayout.createSequentialGroup()
                        .addComponent(cWidthSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel20))
                     .addGroup(canvasPanelLayout.createSequentialGroup()
                        .addComponent(cHeightSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                         .addComponent(jLabel21)))))
            .addGap(30, 30, 30)
            .addGroup(canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(canvasPanelLayout.createSequentialGroup()
                  .addComponent(jLabel22)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(centerCheck)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(leftTopCheck))
               .addGroup(canvasPanelLayout.createSequentialGroup()
                  .addComponent(jLabel15)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(scrollCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addGap(27, 27, 27))
         .addComponent(jSeparator3, javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
      );
      canvasPanelLayout.setVerticalGroup(
         canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(canvasPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel12)
               .addComponent(centerCheck)
               .addComponent(leftTopCheck)
               .addComponent(cWidthSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(jLabel20)
               .addComponent(jLabel22))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel19)
               .addComponent(cHeightSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(jLabel21))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(canvasPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel1)
               .addComponent(bColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(jLabel15)
               .addComponent(scrollCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
            .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 1, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

      boxPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
         javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), 
         "Box Default Settings", javax.swing.border.TitledBorder.LEADING, 
         javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 
         11),  new java.awt.Color(0, 0, 0))); // NOI18N
      boxPanel.setName("boxPanel"); // NOI18N
      boxPanel.setOpaque(false);

      jLabel7.setLabelFor(bWidthSpinner);
      jLabel7.setText("Default Box Width:"); // NOI18N
      jLabel7.setName("jLabel7"); // NOI18N

      bWidthSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
      bWidthSpinner.setName("bWidthSpinner"); // NOI18N
      bWidthSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            bWidthSpinnerStateChanged(evt);
         }
      });

      jLabel8.setLabelFor(bWidthSpinner);
      jLabel8.setText("pixels"); // NOI18N
      jLabel8.setName("jLabel8"); // NOI18N

      jLabel10.setLabelFor(bHeightSpinner);
      jLabel10.setText("Default Box Height:"); // NOI18N
      jLabel10.setName("jLabel10"); // NOI18N

      bHeightSpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
      bHeightSpinner.setName("bHeightSpinner"); // NOI18N
      bHeightSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            bHeightSpinnerStateChanged(evt);
         }
      });

      jLabel9.setLabelFor(bHeightSpinner);
      jLabel9.setText("pixels"); // NOI18N
      jLabel9.setName("jLabel9"); // NOI18N

      jLabel13.setLabelFor(brdrColorButton);
      jLabel13.setText("Box Border Color:"); // NOI18N
      jLabel13.setName("jLabel13"); // NOI18N

      brdrColorButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
      brdrColorButton.setFocusable(false);
      brdrColorButton.setName("brdrColorButton"); // NOI18N
      brdrColorButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            brdrColorButtonActionPerformed(evt);
         }
      });

      jLabel16.setLabelFor(brdrWidthSpinner);
      jLabel16.setText("Border Width:"); // NOI18N
      jLabel16.setName("jLabel16"); // NOI18N

      // Border width is limited to 0 or 1 pixel. This matches the clamp initialize applies to the
      // stored value.
      brdrWidthSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 1, 1));
      brdrWidthSpinner.setName("brdrWidthSpinner"); // NOI18N
      brdrWidthSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            brdrWidthSpinnerStateChanged(evt);
         }
      });

      jLabel17.setLabelFor(brdrWidthSpinner);
      jLabel17.setText("pixels"); // NOI18N
      jLabel17.setName("jLabel17"); // NOI18N

      jLabel11.setText("Automatically select Box when cursor over:"); // NOI18N
      jLabel11.setName("jLabel11"); // NOI18N

      autoSelectGroup.add(yesCheck);
      yesCheck.setText("Yes"); // NOI18N
      yesCheck.setName("yesCheck"); // NOI18N
      yesCheck.setOpaque(false);
      yesCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            yesCheckItemStateChanged(evt);
         }
      });

      autoSelectGroup.add(noCheck);
      // "No" is the starting choice, matching autoSelect's initial false without any event.
      noCheck.setSelected(true);
      noCheck.setText("No"); // NOI18N
      noCheck.setName("noCheck"); // NOI18N
      noCheck.setOpaque(false);

      jSeparator2.setBackground(new java.awt.Color(0, 0, 0));
      jSeparator2.setForeground(new java.awt.Color(0, 0, 0));
      jSeparator2.setName("jSeparator2"); // NOI18N

      imagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
         javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), 
         "Image Settings", javax.swing.border.TitledBorder.LEADING, 
         javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 
         11),  new java.awt.Color(0, 0, 0))); // NOI18N
      imagePanel.setName("imagePanel"); // NOI18N
      imagePanel.setOpaque(false);

      keepCheck.setText("Keep Aspect Ratio"); // NOI18N
      keepCheck.setName("keepCheck"); // NOI18N
      keepCheck.setOpaque(false);
      keepCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            keepCheckItemStateChanged(evt);
         }
      });

      fitCheck.setMnemonic('K');
      fitCheck.setText("Fit to Box"); // NOI18N
      fitCheck.setName("fitCheck"); // NOI18N
      fitCheck.setOpaque(false);
      fitCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            fitCheckItemStateChanged(evt);
         }
      });

      // Limits the image rescale size to between 100 and 1920 pixels in steps of 1. The model
      // starts at 100, and initialize then loads the stored or default limit.
      limitSpinner.setModel(new javax.swing.SpinnerNumberModel(100, 100, 1920, 1));
      limitSpinner.setName("limitSpinner"); // NOI18N
      limitSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
            limitSpinnerStateChanged(evt);
         }
      });

      jLabel25.setText("pixels"); // NOI18N
      jLabel25.setName("jLabel25"); // NOI18N

      jLabel24.setText("Rescale Image Width/Height to:"); // NOI18N
      jLabel24.setName("jLabel24"); // NOI18N

      // No icon until a limit above 800 is set. The hand cursor marks the label as clickable for
      // the explanation.
      alertLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      alertLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
      alertLabel.setName("alertLabel"); // NOI18N
      alertLabel.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent evt) {
            alertLabelMouseClicked(evt);
         }
      });

      javax.swing.GroupLayout imagePanelLayout = new javax.swing.GroupLayout(imagePanel);
      imagePanel.setLayout(imagePanelLayout);
      imagePanelLayout.setHorizontalGroup(
         imagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(imagePanelLayout.createSequentialGroup()
            .addGap(28, 28, 28)
            .addComponent(keepCheck)
            .addGap(18, 18, 18)
            .addComponent(fitCheck)
            .addGap(31, 31, 31)
            .addComponent(jLabel24)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(limitSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jLabel25)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(alertLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addContainerGap(33, Short.MAX_VALUE))
      );
      imagePanelLayout.setVerticalGroup(
         imagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(imagePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(keepCheck)
            .addComponent(fitCheck)
            .addComponent(jLabel24)
            .addComponent(limitSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel25)
            .addComponent(alertLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

      jLabel23.setText("Background Color:"); // NOI18N
      jLabel23.setName("jLabel23"); // NOI18N

      // Not focusable, like the other two swatch buttons. Clicking opens the colour chooser.
      backColorButton.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
      backColorButton.setFocusable(false);
      backColorButton.setName("backColorButton"); // NOI18N
      backColorButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            backColorButtonActionPerformed(evt);
         }
      });

      sameColorItem.setText("Same as Canvas Color"); // NOI18N
      sameColorItem.setName("sameColorItem"); // NOI18N
      sameColorItem.setOpaque(false);
      sameColorItem.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            sameColorItemItemStateChanged(evt);
         }
      });

      opaqueItem.setText("Transparent"); // NOI18N
      opaqueItem.setName("opaqueItem"); // NOI18N
      opaqueItem.setOpaque(false);
      opaqueItem.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            opaqueItemItemStateChanged(evt);
         }
      });

      javax.swing.GroupLayout boxPanelLayout = new javax.swing.GroupLayout(boxPanel);
      boxPanel.setLayout(boxPanelLayout);
      boxPanelLayout.setHorizontalGroup(
         boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addComponent(jSeparator2, javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
         .addGroup(boxPanelLayout.createSequentialGroup()
            .addGap(27, 27, 27)
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jLabel7)
               .addComponent(jLabel10))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
               .addComponent(bHeightSpinner, javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(bWidthSpinner, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 68, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jLabel8)
               .addComponent(jLabel9))
            .addGap(18, 18, 18)
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
               .addComponent(jLabel13, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(jLabel23, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
               .addComponent(backColorButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(brdrColorButton, javax.swing.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE))
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(boxPanelLayout.createSequentialGroup()
                  .addGap(31, 31, 31)
                  .addComponent(jLabel16)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(brdrWidthSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(jLabel17))
               .addGroup(boxPanelLayout.createSequentialGroup()
                  .addGap(18, 18, 18)
                  .addComponent(sameColorItem)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(opaqueItem)))
            .addContainerGap(10, Short.MAX_VALUE))
         .addGroup(boxPanelLayout.createSequentialGroup()
            .addGap(49, 49, 49)
            .addComponent(jLabel11)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(yesCheck)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(noCheck)
            .addContainerGap(272, Short.MAX_VALUE))
         .addGroup(boxPanelLayout.createSequentialGroup()
            .addGap(19, 19, 19)
            .addComponent(imagePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addContainerGap(14, Short.MAX_VALUE))
      );
      boxPanelLayout.setVerticalGroup(
         boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(boxPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(boxPanelLayout.createSequentialGroup()
                  .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                     .addComponent(jLabel13)
                     .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel16)
                        .addComponent(brdrWidthSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel17))
                     .addComponent(brdrColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                     .addComponent(jLabel23)
                     .addComponent(backColorButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                     .addComponent(sameColorItem)
                     .addComponent(opaqueItem)))
               .addGroup(boxPanelLayout.createSequentialGroup()
                  .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                     .addComponent(jLabel7)
                     .addComponent(bWidthSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                     .addComponent(jLabel8))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                     .addComponent(bHeightSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                     .addComponent(jLabel9)
                     .addComponent(jLabel10))))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(boxPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel11)
               .addComponent(yesCheck)
               .addComponent(noCheck))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(imagePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 1, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

      exportPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
         javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1), 
         "Export / Print Settings", javax.swing.border.TitledBorder.LEADING, 
         javax.swing.border.TitledBorder.TOP, new java.awt.Font("Tahoma", java.awt.Font.BOLD, 
         11),  new java.awt.Color(0, 0, 0))); // NOI18N
      exportPanel.setName("exportPanel"); // NOI18N
      exportPanel.setOpaque(false);

      putCheck.setText("Put a line between Box data"); // NOI18N
      putCheck.setName("putCheck"); // NOI18N
      putCheck.setOpaque(false);
      putCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            putCheckItemStateChanged(evt);
         }
      });

      lastUsedCheck.setText("Open last used template"); // NOI18N
      lastUsedCheck.setName("lastUsedCheck"); // NOI18N
      lastUsedCheck.setOpaque(false);
      lastUsedCheck.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            lastUsedCheckItemStateChanged(evt);
         }
      });

      jLabel14.setLabelFor(pathText);
      jLabel14.setText("Default Template Folder:"); // NOI18N
      jLabel14.setName("jLabel14"); // NOI18N

      // Not editable, so the browse buttons are the only way to change either path field.
      pathText.setBackground(new java.awt.Color(255, 255, 255));
      pathText.setEditable(false);
      pathText.setName("pathText"); // NOI18N

      pathBrowseButton.setText("Browse"); // NOI18N
      pathBrowseButton.setName("pathBrowseButton"); // NOI18N
      pathBrowseButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            pathBrowseButtonActionPerformed(evt);
         }
      });

      jLabel18.setLabelFor(savePathText);
      jLabel18.setText("Default Save Folder:"); // NOI18N
      jLabel18.setName("jLabel18"); // NOI18N

      savePathText.setBackground(new java.awt.Color(255, 255, 255));
      savePathText.setEditable(false);
      savePathText.setName("savePathText"); // NOI18N

      saveBrowseButton.setText("Browse"); // NOI18N
      saveBrowseButton.setName("saveBrowseButton"); // NOI18N
      saveBrowseButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            saveBrowseButtonActionPerformed(evt);
         }
      });

      jSeparator4.setBackground(new java.awt.Color(0, 0, 0));
      jSeparator4.setForeground(new java.awt.Color(0, 0, 0));
      jSeparator4.setName("jSeparator4"); // NOI18N

      javax.swing.GroupLayout exportPanelLayout = new javax.swing.GroupLayout(exportPanel);
      exportPanel.setLayout(exportPanelLayout);
      exportPanelLayout.setHorizontalGroup(
         exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(exportPanelLayout.createSequentialGroup()
            .addGap(36, 36, 36)
            .addGroup(exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(exportPanelLayout.createSequentialGroup()
                  .addComponent(putCheck)
                  .addGap(42, 42, 42)
                  .addComponent(lastUsedCheck))
               .addGroup(exportPanelLayout.createSequentialGroup()
                  .addGroup(exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addComponent(jLabel14)
                     .addComponent(jLabel18))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                     .addComponent(savePathText, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE)
                     .addComponent(pathText, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE))
                  .addGroup(exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addGroup(exportPanelLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pathBrowseButton))
                     .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, exportPanelLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveBrowseButton)))))
            .addContainerGap(96, Short.MAX_VALUE))
         .addComponent(jSeparator4, javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE)
      );
      exportPanelLayout.setVerticalGroup(
         exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(exportPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(putCheck)
               .addComponent(lastUsedCheck))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel14)
               .addComponent(pathText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(pathBrowseButton))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(exportPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel18)
               .addComponent(saveBrowseButton)
               .addComponent(savePathText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
            .addComponent(jSeparator4, javax.swing.GroupLayout.PREFERRED_SIZE, 1, javax.swing.GroupLayout.PREFERRED_SIZE))
      );

      buttonPanel.setName("buttonPanel"); // NOI18N
      buttonPanel.setOpaque(false);

      // Alt+S triggers Save and Alt+C triggers Cancel, through the mnemonics set here.
      okButton.setMnemonic('S');
      okButton.setText("Save"); // NOI18N
      okButton.setName("okButton"); // NOI18N
      okButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            okButtonActionPerformed(evt);
         }
      });

      cancelButton.setMnemonic('C');
      cancelButton.setText("Cancel"); // NOI18N
      cancelButton.setName("cancelButton"); // NOI18N
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cancelButtonActionPerformed(evt);
         }
      });

      javax.swing.GroupLayout buttonPanelLayout = new javax.swing.GroupLayout(buttonPanel);
      buttonPanel.setLayout(buttonPanelLayout);
      buttonPanelLayout.setHorizontalGroup(
         buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, buttonPanelLayout.createSequentialGroup()
            .addContainerGap(473, Short.MAX_VALUE)
            .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(39, 39, 39))
      );
      buttonPanelLayout.setVerticalGroup(
         buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(buttonPanelLayout.createSequentialGroup()
            .addGroup(buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(cancelButton)
               .addComponent(okButton))
            .addContainerGap(20, Short.MAX_VALUE))
      );

      // The main layout stacks the four section panels top to bottom, each stretching to the full
      // width. The button panel sits last and absorbs any extra height.
      javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
      mainPanel.setLayout(mainPanelLayout);
      mainPanelLayout.setHorizontalGroup(
         mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
            .addGap(18, 18, 18)
            .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
               .addComponent(exportPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(boxPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(canvasPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(appPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGap(20, 20, 20))
         .addComponent(buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      );
      mainPanelLayout.setVerticalGroup(
         mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(mainPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(appPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(canvasPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(boxPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(exportPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(buttonPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      // pack sizes the dialog from the preferred sizes above, and setResizable(false) keeps that
      // size.
      getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

      pack();
   }// </editor-fold>//GEN-END:initComponents

   /**
    * Each colour button retitles the shared chooser and seeds it with the current colour. A null
    * result, taken here as no choice, keeps the existing colour.
    */
   private void bColorButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bColorButtonActionPerformed
      colorChooser.setTitle("Select Story Background Color");
      colorChooser.setInitialColor(storyBackground);
      
      Color c = colorChooser.getSelectedColor();
      if(c != null){
         storyBackground = c;
      }
   }//GEN-LAST:event_bColorButtonActionPerformed

   /**
    * Part of the close-box route described above: the dialog closes without saving.
    */
   private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
      doClose(CANCEL_OPTION);
   }//GEN-LAST:event_formWindowClosing

   private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
      doClose(CANCEL_OPTION);
   }//GEN-LAST:event_cancelButtonActionPerformed

   private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
      // Save always goes through the Yes/No/Cancel confirmation in doClose.
      doClose(SAVE_OPTION);
   }//GEN-LAST:event_okButtonActionPerformed

   /**
    * The spinner is enabled only while auto save is ticked, and ticking takes its value; the off
    * state is written as -1 by Save.
    */
   private void autoSaveCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_autoSaveCheckItemStateChanged
      // Also runs when initialize calls setSelected with a changed state. That is why initialize
      // sets the spinner before the check box.
      autoSave = (evt.getStateChange() == ItemEvent.SELECTED);
      autoSaveSpinner.setEnabled(autoSave);
      if(autoSave)
         autoSaveSec = (Integer) autoSaveSpinner.getValue();
   }//GEN-LAST:event_autoSaveCheckItemStateChanged

   private void autoSaveSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_autoSaveSpinnerStateChanged
      // Also fires on initialize's setValue, not only on user edits. While the spinner is
      // disabled, only such programmatic changes reach here.
      autoSaveSec = (Integer) autoSaveSpinner.getValue();
   }//GEN-LAST:event_autoSaveSpinnerStateChanged

   private void widthSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_widthSpinnerStateChanged
      // The cast holds because the width model was built with Integer values.
      appWidth = (Integer) widthSpinner.getValue();
   }//GEN-LAST:event_widthSpinnerStateChanged

   private void heightSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_heightSpinnerStateChanged
      appHeight = (Integer) heightSpinner.getValue();
   }//GEN-LAST:event_heightSpinnerStateChanged

   private void saveZoomCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_saveZoomCheckItemStateChanged
      saveZoom = (evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_saveZoomCheckItemStateChanged

   private void saveSizeCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_saveSizeCheckItemStateChanged
      saveWindowSize = (evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_saveSizeCheckItemStateChanged

   private void bWidthSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_bWidthSpinnerStateChanged
      bWidth = (Integer) bWidthSpinner.getValue();
   }//GEN-LAST:event_bWidthSpinnerStateChanged

   private void bHeightSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_bHeightSpinnerStateChanged
      bHeight = (Integer) bHeightSpinner.getValue();
   }//GEN-LAST:event_bHeightSpinnerStateChanged

   private void yesCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_yesCheckItemStateChanged
      // Handles DESELECTED as well, which the button group fires when "No" is picked. That keeps
      // autoSelect false in that case.
      autoSelect = (evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_yesCheckItemStateChanged

   private void putCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_putCheckItemStateChanged
      putLine = (evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_putCheckItemStateChanged

   private void maxCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_maxCheckItemStateChanged
      startMaximized = (evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_maxCheckItemStateChanged

   private void lastUsedCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_lastUsedCheckItemStateChanged
      lastUsed = (evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_lastUsedCheckItemStateChanged

   private void boxMidCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_boxMidCheckItemStateChanged
      // Only SELECTED is acted on. The group also fires DESELECTED on the previously chosen box,
      // and ignoring it keeps zoomType equal to the latest selection.
      if(evt.getStateChange() == ItemEvent.SELECTED){
         zoomType = CanvasPanel.BOX_MID;
      }
   }//GEN-LAST:event_boxMidCheckItemStateChanged

   private void centerCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_centerCheckItemStateChanged
      if(evt.getStateChange() == ItemEvent.SELECTED){
         zoomType = CanvasPanel.CANVAS_MID;
      }
   }//GEN-LAST:event_centerCheckItemStateChanged

   private void leftTopCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_leftTopCheckItemStateChanged
      if(evt.getStateChange() == ItemEvent.SELECTED){
         zoomType = CanvasPanel.LEFT_TOP;
      }
   }//GEN-LAST:event_leftTopCheckItemStateChanged

   private void brdrColorButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_brdrColorButtonActionPerformed
      colorChooser.setTitle("Select Border Color");
      colorChooser.setInitialColor(borderColor);
      
      Color c = colorChooser.getSelectedColor();
      if(c != null){
         borderColor = c;
      }
   }//GEN-LAST:event_brdrColorButtonActionPerformed

   private void pathBrowseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pathBrowseButtonActionPerformed
      browseForTemplateDir();
   }//GEN-LAST:event_pathBrowseButtonActionPerformed

   private void scrollComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_scrollComboItemStateChanged
      // The combo also fires DESELECTED for the old item. Filtering on SELECTED records only the
      // new index.
      if(evt.getStateChange() == ItemEvent.SELECTED)
         scrollType = scrollCombo.getSelectedIndex();
   }//GEN-LAST:event_scrollComboItemStateChanged

   private void brdrWidthSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_brdrWidthSpinnerStateChanged
      // The model limits the value to 0 or 1, so the field cannot exceed the clamp used by
      // initialize.
      borderWidth = (Integer) brdrWidthSpinner.getValue();
   }//GEN-LAST:event_brdrWidthSpinnerStateChanged

   private void saveBrowseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveBrowseButtonActionPerformed
      browseForSaveDir();
   }//GEN-LAST:event_saveBrowseButtonActionPerformed

   private void enableHelpCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_enableHelpCheckItemStateChanged
      enableHelp = (evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_enableHelpCheckItemStateChanged

   private void cWidthSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_cWidthSpinnerStateChanged
      canvasWidth = (Integer) cWidthSpinner.getValue();
   }//GEN-LAST:event_cWidthSpinnerStateChanged

   private void cHeightSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_cHeightSpinnerStateChanged
      canvasHeight = (Integer) cHeightSpinner.getValue();
   }//GEN-LAST:event_cHeightSpinnerStateChanged

   private void backColorButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_backColorButtonActionPerformed
      colorChooser.setTitle("Select Background Color");
      // Seeds the chooser with the box background colour. A null result keeps the old colour.
      colorChooser.setInitialColor(backgroundColor);
      
      Color c = colorChooser.getSelectedColor();
      if(c != null){
         backgroundColor = c;
      }
   }//GEN-LAST:event_backColorButtonActionPerformed

   private void sameColorItemItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_sameColorItemItemStateChanged
      
   }//GEN-LAST:event_sameColorItemItemStateChanged

   private void keepCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_keepCheckItemStateChanged
      
   }//GEN-LAST:event_keepCheckItemStateChanged

   private void fitCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_fitCheckItemStateChanged
      
   }//GEN-LAST:event_fitCheckItemStateChanged

   private void limitSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_limitSpinnerStateChanged
      // Fires on user edits and on initialize's setValue. The threshold is strict: 801 shows the
      // icon, 800 clears it.
      int val = (Integer) limitSpinner.getValue();
      alertLabel.setIcon(val > 800 ? alertIcon : null);
   }//GEN-LAST:event_limitSpinnerStateChanged

   private void rescaleCheckItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rescaleCheckItemStateChanged
      // Unticking warns about full-size images and disables the limit spinner. Ticking again
      // re-enables it without a message.
      if(evt.getStateChange() == ItemEvent.DESELECTED){
         JOptionPane.showMessageDialog(PrefAllDlg.this, 
                                       "Full size photo images can be very large and affect performance.", 
                                       GdMatApp.getMessageTitle(), 
                                       JOptionPane.WARNING_MESSAGE);
      }
      limitSpinner.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
   }//GEN-LAST:event_rescaleCheckItemStateChanged

   private void alertLabelMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_alertLabelMouseClicked
      // Explains the alert icon, which limitSpinnerStateChanged shows for limits above 800.
      JOptionPane.showMessageDialog(PrefAllDlg.this, 
                                    "Setting rescaling width/height over 800 pixels may cause performance to slow down.", 
                                    GdMatApp.getMessageTitle(), 
                                    JOptionPane.WARNING_MESSAGE);
   }//GEN-LAST:event_alertLabelMouseClicked

   private void opaqueItemItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_opaqueItemItemStateChanged
      
   }//GEN-LAST:event_opaqueItemItemStateChanged

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JLabel alertLabel;
   private javax.swing.JPanel appPanel;
   private javax.swing.JCheckBox autoSaveCheck;
   private javax.swing.JSpinner autoSaveSpinner;
   /**
    * Makes "Yes" and "No" exclusive, which is how a "No" selection reaches autoSelect through
    * yesCheck's DESELECTED event.
    */
   private javax.swing.ButtonGroup autoSelectGroup;
   private javax.swing.JButton bColorButton;
   private javax.swing.JSpinner bHeightSpinner;
   private javax.swing.JSpinner bWidthSpinner;
   private javax.swing.JButton backColorButton;
   private javax.swing.JCheckBox boxMidCheck;
   private javax.swing.JPanel boxPanel;
   private javax.swing.JButton brdrColorButton;
   private javax.swing.JSpinner brdrWidthSpinner;
   private javax.swing.JPanel buttonPanel;
   private javax.swing.JSpinner cHeightSpinner;
   private javax.swing.JSpinner cWidthSpinner;
   private javax.swing.JButton cancelButton;
   private javax.swing.JPanel canvasPanel;
   private javax.swing.JCheckBox centerCheck;
   private javax.swing.JCheckBox enableHelpCheck;
   private javax.swing.JPanel exportPanel;
   private javax.swing.JCheckBox fitCheck;
   private javax.swing.JSpinner heightSpinner;
   private javax.swing.JPanel imagePanel;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel10;
   private javax.swing.JLabel jLabel11;
   private javax.swing.JLabel jLabel12;
   private javax.swing.JLabel jLabel13;
   private javax.swing.JLabel jLabel14;
   private javax.swing.JLabel jLabel15;
   private javax.swing.JLabel jLabel16;
   private javax.swing.JLabel jLabel17;
   private javax.swing.JLabel jLabel18;
   private javax.swing.JLabel jLabel19;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JLabel jLabel20;
   private javax.swing.JLabel jLabel21;
   private javax.swing.JLabel jLabel22;
   private javax.swing.JLabel jLabel23;
   private javax.swing.JLabel jLabel24;
   private javax.swing.JLabel jLabel25;
   private javax.swing.JLabel jLabel3;
   private javax.swing.JLabel jLabel4;
   private javax.swing.JLabel jLabel5;
   private javax.swing.JLabel jLabel6;
   private javax.swing.JLabel jLabel7;
   private javax.swing.JLabel jLabel8;
   private javax.swing.JLabel jLabel9;
   private javax.swing.JSeparator jSeparator1;
   private javax.swing.JSeparator jSeparator2;
   private javax.swing.JSeparator jSeparator3;
   private javax.swing.JSeparator jSeparator4;
   private javax.swing.JCheckBox keepCheck;
   private javax.swing.JCheckBox lastUsedCheck;
   private javax.swing.JCheckBox leftTopCheck;
   private javax.swing.JSpinner limitSpinner;
   private javax.swing.JPanel mainPanel;
   private javax.swing.JCheckBox maxCheck;
   private javax.swing.JCheckBox noCheck;
   private javax.swing.JButton okButton;
   private javax.swing.JCheckBox opaqueItem;
   private javax.swing.JButton pathBrowseButton;
   /**
    * Holds the template folder path that Save writes as box.new.template.dir. Only initialize and
    * browseForTemplateDir change it.
    */
   private javax.swing.JTextField pathText;
   private javax.swing.JCheckBox putCheck;
   private javax.swing.JCheckBox rescaleCheck;
   private javax.swing.JCheckBox sameColorItem;
   private javax.swing.JButton saveBrowseButton;
   /**
    * Holds the save folder path that Save writes as document.save.dir. Only initialize and
    * browseForSaveDir change it.
    */
   private javax.swing.JTextField savePathText;
   private javax.swing.JCheckBox saveSizeCheck;
   private javax.swing.JCheckBox saveZoomCheck;
   private javax.swing.JComboBox scrollCombo;
   private javax.swing.JSpinner widthSpinner;
   private javax.swing.JCheckBox yesCheck;
   /**
    * Makes the zoom radio boxes exclusive, so selecting one deselects the previous one and its
    * listener sets zoomType.
    */
   private javax.swing.ButtonGroup zoomGroup;
   // End of variables declaration//GEN-END:variables
}
