/*
 * Holds one story, book or blog document in memory: an ordered list of Box editors plus document
 * type, template details, title, description and author, canvas background colour, zoom settings,
 * the backing file and backup files. The static isValid method checks an XML file before loading
 * by parsing it and looking at its root and child tags. Loading goes through the static read
 * methods into STOFileReader, and saving and export to HTML, RTF and PDF go through STOFileWriter
 * with this document as source. Property change listeners are kept in one PropertyChangeSupport
 * created by the constructor.
 */
package ih.soft.api.text.sto;

import ih.soft.api.sort.BubbleSort;
import ih.soft.app.gui.MainFrame;
import ih.soft.app.gui.component.CanvasPanel;
import ih.soft.app.gui.component.EditorBox;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class STODocument
{
    /**
     * Returns true only when the root tag is Story, Book or Blog and at least one direct child
     * element is named Boxes; any other root, or a root with no children, gives false, and any
     * parse or I/O failure is rethrown as STODocumentException.
     */
    static public boolean isValid (File f) throws STODocumentException
    {
        boolean     valid       = false;
        // XML manipulation
        NodeList    nList       = null;
        Node        node        = null;
        Element     elem        = null;
        // Row 0 lists the accepted root tag names and row 1 the child tag that must be present.
        String tagList[][]      =
        {
            {"Story","Book","Blog"},
            {"Boxes"},
            {"Box"},
            {"RTF"}
        };
        
        try
        {
            DocumentBuilderFactory  dbf         = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder         db          = dbf.newDocumentBuilder();
            Document                doc         = db.parse(f);
            String                  name        = null;
            
            // Normalizing merges adjacent text nodes, so the child list checked below is in a
            // consistent form.
            doc.getDocumentElement().normalize();
            elem    = doc.getDocumentElement();
            name    = elem.getTagName();
            // Check document root
            if
            (
                name == null 
                ||
                !   
                (
                        name.equals(tagList[0][0]) 
                    ||
                        name.equals(tagList[0][1])
                    ||
                        name.equals(tagList[0][2])
                )
            )
            {
                return  false;
            }
            // The child list also holds whitespace text and comment nodes, not just elements.
            nList   = elem.getChildNodes();
            if (nList == null || nList.getLength() == 0)
                return  false;
            // Check for a Boxes node
            for (int i = 0;i < nList.getLength();i++)
            {
                node    = nList.item(i);                
                // Only element children are compared, so text between tags is skipped, and a Boxes
                // element nested deeper than one level is not found.
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element e   = (Element)node;
                    if (e.getTagName().equals(tagList[1][0]))
                    {
                        // One matching child is enough; the rest are not examined.
                        valid   = true;
                        break;
                    }
                }                    
            }
        }
        catch(Exception ex)
        {
            // The stack trace is printed before wrapping, and the wrapped message may be null if
            // the cause had none.
            ex.printStackTrace();
            throw new STODocumentException(ex.getMessage());
        }
        catch(Error err)
        {
            // Errors such as a factory configuration error from DocumentBuilderFactory are wrapped
            // too, so callers only need to handle STODocumentException.
            throw new STODocumentException(err.getMessage());
        }
        // Stays false when the root is accepted but no Boxes child was found.
        return  valid;
    }
    // Documents types
    static public final int STORY_DOCUMENT  = 100;
    /**
     * The three type codes are consecutive, 100 to 102, which the range checks in setDocumentType
     * and setType depend on.
     */
    static public final int BOOK_DOCUMENT   = 101;
    static public final int BLOG_DOCUMENT   = 102;
    // Image types
    static public final int IMAGE_JPEG      = 200;
    static public final int IMAGE_GIF       = 201;
    static public final int IMAGE_PNG       = 202;

    /**
     * Stays -1 until a type is set, and getTypeString then returns an empty string.
     */
    protected int               type                = -1;
    private String              templateName        = null;
    private String              templateVersion     = null;
    private boolean             isTemplate          = false;
    protected Vector <Box>      boxList             = null;
    protected CanvasInterface   canvas              = null;
    /**
     * The constructor sets this to 0, and addBox and removeBox reset it to the list size; the int
     * constructor may set a count that differs from the list until the next add or remove.
     */
    private int                 numberOfBox         = -1;
    // Meta data
    private String          title               = ""; // The title of this document
    private String          description         = ""; // The description of this document
    private String          author              = ""; // The authors name

    private String              name;    
    private PropertyChangeSupport   pSupport        = null;
    // Canvas background    
    private int             background_red      = 176;
    /**
     * The background starts at red 176, green 196, blue 222; the setters accept any int without
     * range checks.
     */
    private int             background_green    = 196;
    private int             background_blue     = 222;
    // Zoom
    private int             zoom                = 100;
    private int             zoomType            = CanvasPanel.CANVAS_MID;
    // File and filesystem specific
    private File        file            = null;
    private Vector <File>       backupFiles     = null;
    // Application zone
    private MainFrame   mainFrame       = null;

    /**
     * Parsed by getMajorVersion and getMinorVersion, which split it at the first dot.
     */
    private static final String VERSION         = "2.0";

    /**
     * Every instance starts with an empty box list, a count of zero and a change support whose
     * event source is this document.
     */
    public STODocument ()
    {
        // Instantiate boxList
        this.boxList        = new Vector <Box> ();
        this.numberOfBox    = 0;
        this.pSupport       = new PropertyChangeSupport (this);
    }

    public STODocument (int number_of_box)
    {
        // Calling this() first ensures the list and change support exist before the count is
        // overridden.
        this ();
        this.numberOfBox    = number_of_box;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        // Null listeners are ignored rather than passed to the change support.
        if (l == null)  return;
        this.pSupport.addPropertyChangeListener(l);
    }

    void firePropertyChange(String name, Object oldVal, Object newVal)
    {
        if (this.pSupport != null)
            this.pSupport.firePropertyChange(name, oldVal, newVal);
    }
    // Methods
    public void addBox(EditorBox b) throws STODocumentException
    {
        // The EditorBox must also be a Box, because the list holds Box; null or any other
        // EditorBox raises the exception, and the same box may be added twice.
        if (b == null || !(b instanceof Box))
            throw    new STODocumentException ("Only box instances can be added in a STO Document.");            
        // Instantiate vector
        if (boxList == null)
        {            
            boxList = new Vector <Box>();
        }
        this.boxList.add(b);
        this.numberOfBox    = boxList.size ();
    }

    public void removeBox(EditorBox b) throws STODocumentException
    {
        // Uses the same check and message as addBox; removing a box that is not in the list
        // changes nothing, and only the first equal entry is removed.
        if (b == null || !(b instanceof Box))
            throw    new STODocumentException ("Only box instances can be added in a STO Document.");            
        if (boxList == null)
        {            
            return;
        }
        this.boxList.remove(b);
        this.numberOfBox    = boxList.size ();
    }

    public void setDocumentType(int type) throws STODocumentException
    {
        // Accepts only 100 to 102; setType applies the same rule with a different message.
        if (type < STORY_DOCUMENT || type > BLOG_DOCUMENT)
            throw    new STODocumentException ("Illegal STO document type.");
        this.type   = type;
    }

    public int getDocumentType()
    {
        return  this.type;
    }

    public void setTemplateName (String name)
    {
        this.templateName   = name;
    }

    public String getTemplateName ()
    {
        return  this.templateName;
    }

    public void setTemplateVersion (String version)
    {
        this.templateVersion    = version;
    }

    public String getTemplateVersion ()
    {
        return  this.templateVersion;
    }

    public boolean isTemplate ()
    {
        return  isTemplate;
    }

    public String getDocumentVersion()
    {
        return  VERSION;
    }

    public String getMajorVersion()
    {
        // For "2.0" the text before the first dot gives "2".
        return  VERSION.substring(0, VERSION.indexOf('.'));
    }

    public String getMinorVersion()
    {
        // For "2.0", index is 2 and no second dot exists, so end is -1 and "0" is returned; for
        // "2.1.3" the result would be "1".
        int index   = (VERSION.indexOf('.')) + 1;
        int end     = VERSION.indexOf('.', index);
        // No further dot: the minor part runs to the end
        if (end < 0)
            return  VERSION.substring(index);
        return  VERSION.substring(index, end);
    }

    public final static void read (File f,STODocument doc) throws IOException, STODocumentException
    {
        // A missing file fails here with FileNotFoundException, an IOException, before the reader
        // is called.
        read (new FileInputStream(f), doc);
    }

    public final static void read (InputStream ins,STODocument doc) throws IOException, STODocumentException
    {
        STOFileReader.read(ins, doc);
    }

    public  void write (File f) throws IOException, STODocumentException
    {
        STOFileWriter.generateSTO(f, this);
    }

    public void close ()
    {
    
    }

    public  void setType (int type) throws STODocumentException {
        if (type < STORY_DOCUMENT || type > BLOG_DOCUMENT)
            throw new STODocumentException ("Invalid document type.");
        this.type   = type;
    }

    public  int getType ()
    {
        return  this.type;
    }

    public  String getTypeString ()
    {
        // The returned names match the root tags isValid accepts.
        switch (type) {
            case    STORY_DOCUMENT      :   return  "Story";
            case    BOOK_DOCUMENT       :   return  "Book";
            case    BLOG_DOCUMENT       :   return  "Blog";
            default                     :   return  "";
        }
    }

    public  Box[] getEditors ()
    {
        // Each call returns a new array, so reordering it leaves the box list unchanged, though
        // the Box objects are shared.
        return  boxList.toArray(new Box [0]);
    }

    public  void setMainframe(MainFrame frm)
    {
        this.mainFrame  = frm;
    }

    public  MainFrame getMainframe()
    {
        return  mainFrame;
    }

    public  void setCanvas (CanvasInterface canvas)
    {
        this.canvas = canvas;
    }

    public  CanvasInterface getCanvas ()
    {
        return  this.canvas;
    }

    public void setTitle(String title)
    {
        this.title = title;        
    }

    public String getTitle()
    {
        return this.title;
    }
    public void setDescription(String desc)
    {
            this.description    = desc;                        
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setAuthor(String auth)
    {
        this.author = auth;
    }

    public String getAuthor()
    {
        return  this.author;
    }

    public  void setBackground_R (int r)
    {
        this.background_red = r;
    }

    public  int getBackground_R ()
    {
        return  this.background_red;
    }

    public  void setBackground_G (int g)
    {
        this.background_green   = g;
    }

    public  int getBackground_G ()
    {
        return  this.background_green;
    }

    public  void setBackground_B (int b)
    {
        this.background_blue    = b;
    }

    public  int getBackground_B ()
    {
        return  this.background_blue;
    }

    public  void setZoomAmount(int zoom)
    {
        this.zoom   = zoom;
    }

    public  int getZoomAmount()
    {
        return  this.zoom;
    }

    public  void setZoomType(int type)
    {
        this.zoomType   = type;
    }

    public  int getZoomType()
    {
        return  this.zoomType;
    }

    public void writeHTML(File to) throws IOException
    {
        STOFileWriter.generateHTML(to, this);
    }

    public void writeRTF(File to) throws IOException, BadLocationException
    {
        STOFileWriter.generateRTF(to, this);
    }

    public void writePDF(File to) throws IOException
    {
        STOFileWriter.generatePDF(to, this);
    }

    public void setDocumentName (String name)
    {
        this.name   = name;
    }

    public String getDocumentName ()
    {
        return  name;
    }

    public void setFile(File f)
    {
        this.file   = f;
    }

    public File getFile()
    {
        return  this.file;
    }

    public void setBackupFile(File f)
    {
        // Creates the list on first use; entries are appended without checks for null or
        // duplicates.
        if (this.backupFiles == null)
            this.backupFiles    = new Vector <File> ();
        this.backupFiles.add(f);
    }

    public Vector <File> getBackupFile()
    {
        // Returns the live list, so changes made by the caller change this document's backup
        // files.
        if (this.backupFiles == null)
            this.backupFiles    = new Vector <File> ();
        return this.backupFiles;
    }

    public void removeBackupFile (File f)
    {
        // Removes only the first equal entry.
        if (this.backupFiles == null || f == null)
            return;
        this.backupFiles.remove(f);
    }

    public void appendBoxes (Vector <EditorBox> boxes)
    {
        if (boxes == null)  return; 
        // Iterating backwards while inserting at index 0 keeps the input order at the front: with
        // [A,B] added to [C], B gives [B,C] and A gives [A,B,C]. An element that is not a Box
        // throws ClassCastException, and numberOfBox is not updated.
        for (int i = boxes.size()-1;i >= 0; i--)
        {
            this.boxList.insertElementAt((Box)boxes.elementAt(i),0);
        }
    }

    public EditorBox[] getSortedBoxList()
    {
        EditorBox[]     sorted      = null;
        BubbleSort      bSort       = null;
            
        // Sorting works on a copied array, so boxList keeps its order; the order of the result is
        // whatever BubbleSort returns from getSortedBoxes.
        sorted  = this.boxList.toArray(new EditorBox [0]);
        // Sort the boxes
        bSort   = new BubbleSort ();
        bSort.sort(sorted);
        return  bSort.getSortedBoxes();
    }
}
