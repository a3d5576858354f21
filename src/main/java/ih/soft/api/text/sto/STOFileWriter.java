/*
 * Writes a story document, meaning its boxes and its canvas and window settings, to an STO XML
 * file, to HTML or to RTF; the PDF entry point only throws. For STO, generateSTO builds the whole
 * text in memory through writeHeader, writeBoxNodes (one writeBoxNode per box) and
 * writeTrailingNodes, then closes the root element and writes UTF-8 bytes. Element nesting is
 * tracked by the static tagStack: writeSTONode pushes each non-empty opening tag and closeSTONode
 * pops it, so these calls must stay in matched pairs. The HTML and RTF exporters walk the sorted
 * box list instead. Each exporter reports a 0 to 100 percentage to the document's PROGRESS
 * listeners after every box.
 */
package ih.soft.api.text.sto;

import ih.soft.api.text.rtf.RtfEditorKit;
import ih.soft.app.gdmat.GdMatApp;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.ImageEditorBox;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

/**
 * Class for writing a story document to
 * STO, HTML and RTF files.
 */
class STOFileWriter {

    /**
     * Holds the stack of currently open tags
     * until their end tags are written.
     */
    static Vector<String> tagStack = null;

    /**
     * Generates a GdMatStory based on current
     * story document data.
     * @param sDoc
     * @throws java.io.IOException
     */
    static void generateSTO(File file, STODocument sDoc) throws
            IOException, STODocumentException {

        // A null document writes nothing and creates no file.
        if (sDoc == null) {
            return;
        }

        OutputStream os = null;
        // The document is built fully in the buffer before the file is opened, so a
        // STODocumentException from any writer below leaves no file created or truncated.
        try {
            StringBuffer buffer = new StringBuffer(new String(("").
                    getBytes("utf-8"), "utf-8"));

            // Write header details
            writeHeader(buffer, sDoc);

            // Write all boxes
            writeBoxNodes(buffer, sDoc);

            // Write linking & grouping node data
            writeTrailingNodes(buffer, sDoc);

            // Finish and write all to file
            closeSTONode(buffer, sDoc.getTypeString());
            // Encoding as UTF-8 matches the encoding declared in the XML prolog by writeHeader.
            byte[] bytes = buffer.toString().getBytes("utf-8");
            os = new FileOutputStream(file);
            os.write(bytes, 0, bytes.length);
        } finally {
            // The stream is only non-null once the file was opened, so a failure while building
            // the buffer skips this cleanup.
            if (os != null) {
                os.flush();
                os.close();
            }
        }
    }

    /**
     * Generates and adds story header to buffer.
     * @param buffer
     */
    private static void
            writeHeader(StringBuffer buffer, STODocument sDoc) throws STODocumentException {

        if (buffer == null) {
            throw new STODocumentException("NULL buffer.");
        }

        // The prolog and root tag are appended directly rather than through writeSTONode, because
        // the root carries namespace attributes that writeSTONode cannot emit.
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        newLine(buffer);
        buffer.append("<" + sDoc.getTypeString() + " " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        newLine(buffer);
        buffer.append("<Version>" + sDoc.getDocumentVersion() + "</Version>");
        newLine(buffer);

        // The stack is created lazily because closeSTONode and writeSTONode may also be the first
        // to touch it.
        if (tagStack == null) {
            tagStack = new Vector<String>();
        }
        // The root is tracked on the stack under its type string, which the closeSTONode call in
        // generateSTO closes.
        tagStack.add(sDoc.getTypeString());
    }

    /**
     * Generates and adds all box data to this
     * STO file.
     * @param buffer
     */
    private static void writeBoxNodes(StringBuffer buffer, STODocument sDoc) throws STODocumentException {

        if (buffer == null) {
            throw new STODocumentException("NULL buffer.");
        }

        // The node form depends on the box count. With no boxes a self-closing "<Boxes />" is
        // written and nothing is pushed, so the matching close below must be skipped.
        int len = sDoc.boxList.size();
        boolean empty = len == 0;
        writeSTONode(buffer, "Boxes", empty);
        // For a non-empty list this line break follows "<Boxes>". After an empty node it adds a
        // blank line, because writeSTONode already ended the line.
        newLine(buffer);

        for (int i = 0; i < len; i++) {
            writeBoxNode(buffer, i + 1, sDoc.boxList.elementAt(i));
            // Progress uses integer division on the completed count. With 3 boxes the listeners
            // see 33, 66 and 100, and the last box always reports exactly 100.
            sDoc.firePropertyChange("PROGRESS", -1, (((i + 1) * 100) / len));
        }

        if (!empty) {
            closeSTONode(buffer, "Boxes");
        }
    }

    /**
     * Writes this as the data of a box in
     * an STO file.
     * @param box
     */
    private static void writeBoxNode(StringBuffer buffer, int i, Box box) throws STODocumentException {

        // Only EditorBox instances can be serialised. Any other Box aborts the whole save at this
        // point.
        if (!(box instanceof EditorBox)) {
            throw new STODocumentException("Invalid instance.");
        }

        EditorBox eBox = (EditorBox) box;

        writeSTONode(buffer, "Box", false);
        newLine(buffer);

        writeSTONode(buffer, "GroupID", false);
        // The three group values place the box within its group and link chain and are read back
        // as plain text between the tags.
        buffer.append(eBox.getGroup().getGroupID());
        closeSTONode(buffer, "GroupID");

        writeSTONode(buffer, "LinkID", false);
        buffer.append(eBox.getGroup().getLinkID());
        closeSTONode(buffer, "LinkID");

        writeSTONode(buffer, "LinkPosition", false);
        buffer.append(eBox.getGroup().getLinkPosition());
        closeSTONode(buffer, "LinkPosition");

        int left = eBox.getBoxX(), top = eBox.getBoxY();
        int orgLeft = eBox.getOriginalX(), orgTop = eBox.getOriginalY();
        int visibleWidth = eBox.getCanvasVisibleWidth();
        int visibleHeight = eBox.getCanvasVisibleHeight();
        Rectangle rect = eBox.getCanvasArea();
        // The centre point is the middle of the visible canvas area shifted by the canvas origin.
        // For example, visibleWidth 800 and rect.x -100 give xCenter 400 + 100 = 500.
        int xCenter = (visibleWidth / 2) - rect.x;
        int yCenter = (visibleHeight / 2) - rect.y;
        // The x offset grows to the right of the centre, but the y offset is centre minus top, so
        // it is positive above the centre. For example, yCenter 300 and top 250 give 50, while top
        // 350 gives -50.
        int xFromCenter = left - xCenter;
        int yFromCenter = yCenter - top;

        writeSTONode(buffer, "Left", false);
        buffer.append(left);
        closeSTONode(buffer, "Left");

        writeSTONode(buffer, "Top", false);
        buffer.append(top);
        closeSTONode(buffer, "Top");

        writeSTONode(buffer, "LEFT_FromCenterPoint", false);
        buffer.append(xFromCenter);
        closeSTONode(buffer, "LEFT_FromCenterPoint");

        writeSTONode(buffer, "TOP_FromCenterPoint", false);
        buffer.append(yFromCenter);
        closeSTONode(buffer, "TOP_FromCenterPoint");

        writeSTONode(buffer, "Width", false);
        buffer.append(eBox.getBoxWidth());
        closeSTONode(buffer, "Width");

        writeSTONode(buffer, "Height", false);
        buffer.append(eBox.getBoxHeight());
        closeSTONode(buffer, "Height");

        writeSTONode(buffer, "DimensionLeft", false);
        buffer.append(orgLeft);
        closeSTONode(buffer, "DimensionLeft");

        writeSTONode(buffer, "DimensionTop", false);
        buffer.append(orgTop);
        closeSTONode(buffer, "DimensionTop");

        writeSTONode(buffer, "DimensionWidth", false);
        buffer.append(eBox.getOriginalWidth());
        closeSTONode(buffer, "DimensionWidth");

        writeSTONode(buffer, "DimensionHeight", false);
        buffer.append(eBox.getOriginalHeight());
        closeSTONode(buffer, "DimensionHeight");

        writeSTONode(buffer, "Focussed", false);
        buffer.append(eBox.isSelected());
        closeSTONode(buffer, "Focussed");

        // Written as a self-closing node. The following close call then finds "Box" on top of the
        // stack and does nothing.
        writeSTONode(buffer, "TagColor", true);
        closeSTONode(buffer, "TagColor");

        writeSTONode(buffer, "BoxBackColor_R", false);
        buffer.append(eBox.getBackgroundColor().getRed());
        closeSTONode(buffer, "BoxBackColor_R");

        writeSTONode(buffer, "BoxBackColor_G", false);
        buffer.append(eBox.getBackgroundColor().getGreen());
        closeSTONode(buffer, "BoxBackColor_G");

        writeSTONode(buffer, "BoxBackColor_B", false);
        buffer.append(eBox.getBackgroundColor().getBlue());
        closeSTONode(buffer, "BoxBackColor_B");

        writeSTONode(buffer, "TextHighlight", false);
        buffer.append(eBox.isHighlightDone());
        closeSTONode(buffer, "TextHighlight");

        writeSTONode(buffer, "SameCanvasBg", false);
        buffer.append(eBox.isSameBackgroundToCanvas());
        closeSTONode(buffer, "SameCanvasBg");

        // The image-only fields are written just for ImageEditorBox, so a reader must treat them
        // as optional within a Box. The file path and alt text pass through escapeMarkup because
        // they are free text.
        if (eBox instanceof ImageEditorBox) {
            writeSTONode(buffer, "ImageFilePath", false);
            buffer.append(escapeMarkup(((ImageEditorBox) eBox).getImageFile().getAbsolutePath()));
            closeSTONode(buffer, "ImageFilePath");

            writeSTONode(buffer, "ImageOrigWidth", false);
            buffer.append(((ImageEditorBox) eBox).getImageOriginalWidth());
            closeSTONode(buffer, "ImageOrigWidth");

            writeSTONode(buffer, "ImageOrigHeight", false);
            buffer.append(((ImageEditorBox) eBox).getImageOriginalHeight());
            closeSTONode(buffer, "ImageOrigHeight");

            writeSTONode(buffer, "FitToBox", false);
            buffer.append(((ImageEditorBox) eBox).isFitToBox());
            closeSTONode(buffer, "FitToBox");

            writeSTONode(buffer, "KeepRatio", false);
            buffer.append(((ImageEditorBox) eBox).isKeepRatio());
            closeSTONode(buffer, "KeepRatio");

            writeSTONode(buffer, "HAlign", false);
            buffer.append(((ImageEditorBox) eBox).getHorizAlign());
            closeSTONode(buffer, "HAlign");

            writeSTONode(buffer, "VAlign", false);
            buffer.append(((ImageEditorBox) eBox).getVertAlign());
            closeSTONode(buffer, "VAlign");

            writeSTONode(buffer, "AltText", false);
            buffer.append(escapeMarkup(((ImageEditorBox) eBox).getAltText()));
            closeSTONode(buffer, "AltText");
        }

        writeSTONode(buffer, "HFlip", false);
        buffer.append(eBox.isHorizontallyFlip());
        closeSTONode(buffer, "HFlip");

        writeSTONode(buffer, "VFlip", false);
        buffer.append(eBox.isVerticallyFlip());
        closeSTONode(buffer, "VFlip");

        writeSTONode(buffer, "Clkwise90", false);
        buffer.append(eBox.is90Clockwise());
        closeSTONode(buffer, "Clkwise90");

        writeSTONode(buffer, "CntrClkwise90", false);
        buffer.append(eBox.is90CounterClockwise());
        closeSTONode(buffer, "CntrClkwise90");

        writeSTONode(buffer, "Angle", false);
        buffer.append(eBox.getRotation());
        closeSTONode(buffer, "Angle");

        writeSTONode(buffer, "IsOpaque", false);
        buffer.append(eBox.isOpaque());
        closeSTONode(buffer, "IsOpaque");

        writeSTONode(buffer, "ZIndex", false);
        buffer.append(eBox.getZIndex());
        closeSTONode(buffer, "ZIndex");

        writeSTONode(buffer, "BoxBorderColor_R", false);
        buffer.append(eBox.getBorderColor().getRed());
        closeSTONode(buffer, "BoxBorderColor_R");

        writeSTONode(buffer, "BoxBorderColor_G", false);
        buffer.append(eBox.getBorderColor().getGreen());
        closeSTONode(buffer, "BoxBorderColor_G");

        writeSTONode(buffer, "BoxBorderColor_B", false);
        buffer.append(eBox.getBorderColor().getBlue());
        closeSTONode(buffer, "BoxBorderColor_B");

        writeSTONode(buffer, "BoxBorderWidth", false);
        buffer.append(eBox.getBorderWidth());
        closeSTONode(buffer, "BoxBorderWidth");

        writeSTONode(buffer, "ControlName", false);
        buffer.append(box.getName());
        closeSTONode(buffer, "ControlName");

        writeSTONode(buffer, "BoxType", false);
        buffer.append(eBox.getBoxType());
        closeSTONode(buffer, "BoxType");

        writeSTONode(buffer, "RTF", false);
        buffer.append(eBox.getEditorContent());
        closeSTONode(buffer, "RTF");

        writeSTONode(buffer, "Hyperlink", false);

        // One Link element is written per entry of the box's link table, in the order its entry
        // set iterates. An empty table yields "<Hyperlink></Hyperlink>" with no children.
        Set<Map.Entry<Box.Range, String>> set = eBox.getLinkTable().entrySet();
        Iterator<Map.Entry<Box.Range, String>> itr = set.iterator();

        while (itr.hasNext()) {
            writeSTONode(buffer, "Link", false);

            Map.Entry<Box.Range, String> entry = itr.next();

            writeSTONode(buffer, "Range", false);

            writeSTONode(buffer, "StartPosition", false);
            buffer.append(entry.getKey().getStart());
            closeSTONode(buffer, "StartPosition");

            writeSTONode(buffer, "EndPosition", false);
            buffer.append(entry.getKey().getEnd());
            closeSTONode(buffer, "EndPosition");

            // Range is closed before Url opens, so each Link holds the pair Range then Url as
            // siblings.
            closeSTONode(buffer, "Range");

            writeSTONode(buffer, "Url", false);
            buffer.append(escapeMarkup(entry.getValue()));
            closeSTONode(buffer, "Url");

            closeSTONode(buffer, "Link");
        }

        closeSTONode(buffer, "Hyperlink");

        // Closing Box here pops the element pushed at the start of this method, leaving the stack
        // as it was before the call.
        closeSTONode(buffer, "Box");
    }

    /**
     * Writes trailing non-box node data
     * to buffer.
     * @param buffer
     */
    private static void writeTrailingNodes(StringBuffer buffer, STODocument sDoc) {

        @SuppressWarnings("unused")
        String[][] attrib = {
            {"groups", "Groups"},
            {"links", "Links"},
            {"zoomFactor", "ZoomIndex"},
            {"description", "Description"},
            {"author", "Author"},
            {"prevZoomFactor", "PrevZoomIndex"},
            {"center_x", "X_CenterPoint"},
            {"center_y", "Y_CenterPoint"},
            {"visibleHeight", "VisibleHeight"},
            {"visibleWidth", "VisibleWidth"},
            {"width", "Width"},
            {"height", "Height"},
            {"windowWidth", "WindowWidth"},
            {"windowHeight", "WindowHeight"},
            {"top", "Top"},
            {"left", "Left"},};



        // Groups and Links are always emitted as self-closing placeholders, so their close calls
        // do not change the stack.
        writeSTONode(buffer, "Groups", true);
        closeSTONode(buffer, "Groups");

        writeSTONode(buffer, "Links", true);
        closeSTONode(buffer, "Links");

        // The zoom is only stored when this system property is the string "true"
        // (case-insensitive); otherwise the file records 100.
        boolean saveZoom = Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.save.zoom"));

        //Write Zoom factor
        writeSTONode(buffer, "ZoomIndex", false);
        if (saveZoom) {
            // The factor is scaled to a percentage and truncated, not rounded, so a factor of
            // 1.255 is stored as 125.
            buffer.append((int) (sDoc.getCanvas().getZoomFactor() * 100));
        } else {
            buffer.append("100");
        }
        closeSTONode(buffer, "ZoomIndex");

        writeSTONode(buffer, "ZoomType", false);
        buffer.append(sDoc.getCanvas().getZoomType());
        closeSTONode(buffer, "ZoomType");

        //Write Title
        writeSTONode(buffer, "Title", sDoc.getTitle() == null);
        if (sDoc.getTitle() != null) {
            buffer.append(escapeMarkup(sDoc.getTitle()));
        }
        closeSTONode(buffer, "Title");

        //Write Description
        writeSTONode(buffer, "Description", sDoc.getDescription() == null);
        if (sDoc.getDescription() != null) {
            buffer.append(escapeMarkup(sDoc.getDescription()));
        }
        closeSTONode(buffer, "Description");

        //Write Author
        writeSTONode(buffer, "Author", sDoc.getAuthor() == null);
        if (sDoc.getAuthor() != null) {
            buffer.append(escapeMarkup(sDoc.getAuthor()));
        }
        closeSTONode(buffer, "Author");

        //Write prevZoom factor
        writeSTONode(buffer, "PrevZoomIndex", false);
        // Unlike ZoomIndex, this value always records the current zoom, whatever the save.zoom
        // property says.
        buffer.append((int) (sDoc.getCanvas().getZoomFactor() * 100));
        closeSTONode(buffer, "PrevZoomIndex");

        //Write centre co-ordinates
        Rectangle rect = sDoc.getCanvas().getCanvasArea();
        int visibleWidth = sDoc.getCanvas().getVisibleWidth();
        int visibleHeight = sDoc.getCanvas().getVisibleHeight();
        // This uses the same centre formula as writeBoxNode, so the stored centre is the reference
        // point for each box's FromCenterPoint offsets.
        int xCenter = (visibleWidth / 2) - rect.x;
        int yCenter = (visibleHeight / 2) - rect.y;
        writeSTONode(buffer, "X_CenterPoint", false);
        buffer.append(xCenter);
        closeSTONode(buffer, "X_CenterPoint");

        writeSTONode(buffer, "Y_CenterPoint", false);
        buffer.append(yCenter);
        closeSTONode(buffer, "Y_CenterPoint");

        //Write visible height
        writeSTONode(buffer, "VisibleHeight", false);
        buffer.append(visibleHeight);
        closeSTONode(buffer, "VisibleHeight");

        //Write visible width
        writeSTONode(buffer, "VisibleWidth", false);
        buffer.append(visibleWidth);
        closeSTONode(buffer, "VisibleWidth");

        //Write Width
        writeSTONode(buffer, "Width", false);
        buffer.append(sDoc.getCanvas().getOriginalWidth());
        closeSTONode(buffer, "Width");

        //Write Height
        writeSTONode(buffer, "Height", false);
        buffer.append(sDoc.getCanvas().getOriginalHeight());
        closeSTONode(buffer, "Height");

        //Write window width
        writeSTONode(buffer, "WindowWidth", false);
        buffer.append(sDoc.getMainframe().getWidth());
        closeSTONode(buffer, "WindowWidth");

        //Write window height
        writeSTONode(buffer, "WindowHeight", false);
        buffer.append(sDoc.getMainframe().getHeight());
        closeSTONode(buffer, "WindowHeight");

        //Write starting top position
        writeSTONode(buffer, "Top", false);
        // The starting top and left positions are always written as 0.
        buffer.append(0);
        closeSTONode(buffer, "Top");

        //Write starting left position
        writeSTONode(buffer, "Left", false);
        buffer.append(0);
        closeSTONode(buffer, "Left");

        writeSTONode(buffer, "GridSpace", false);
        buffer.append(sDoc.getCanvas().getGridSpacing());
        closeSTONode(buffer, "GridSpace");

        writeSTONode(buffer, "StoryBackColor_R", false);
        buffer.append(sDoc.getCanvas().getBackground().getRed());
        closeSTONode(buffer, "StoryBackColor_R");

        writeSTONode(buffer, "StoryBackColor_G", false);
        buffer.append(sDoc.getCanvas().getBackground().getGreen());
        closeSTONode(buffer, "StoryBackColor_G");

        writeSTONode(buffer, "StoryBackColor_B", false);
        buffer.append(sDoc.getCanvas().getBackground().getBlue());
        closeSTONode(buffer, "StoryBackColor_B");
    }

    /**
     * Adds a new line character to the
     * supplied buffer.
     * @param buffer
     */
    private static void newLine(StringBuffer buffer) {
        if (buffer != null) {
            // Windows-style CRLF line endings are used in all STO and HTML output.
            buffer.append("\r\n");
        }
    }

    /**
     * Replaces characters with special meaning in
     * XML and HTML by their character references.
     * @param text
     */
    private static String escapeMarkup(String text) {
        // A null input yields null rather than an empty string.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // This is one pass over the original characters, so the '&' of an inserted reference
            // is never escaped again. For example, "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes an opening STO node, or a complete
     * empty node. This method will NOT check for
     * valid XML characters; content appended after
     * it must not contain characters that are not
     * XML-compliant, e.g. '<', '>' or '&'.
     * @param buffer
     * @param name
     * @param empty
     */
    private static void writeSTONode(StringBuffer buffer, String name, boolean empty) {

        // A non-empty node leaves the line open so the value sits on the same line. For example,
        // "Left" followed by 12 and a close gives "<Left>12</Left>" and then CRLF.
        buffer.append("<" + name + (!empty ? ">" : " />"));
        if (!empty) {

            if (tagStack == null) {
                tagStack = new Vector<String>();
            }

            // Only opened, non-empty nodes are pushed, which is why closeSTONode can match them by
            // name later.
            tagStack.add(name);
        } else {
            newLine(buffer);
        }
    }

    /**
     * Closes the last open STO node if it
     * has the given name.
     * @param name
     */
    private static void closeSTONode(StringBuffer buffer, String name) {

        if (tagStack == null) {
            tagStack = new Vector<String>();
        }

        // With nothing open, a close request is ignored instead of failing.
        if (tagStack.size() <= 0) {
            return;
        }

        String last = tagStack.lastElement();
        // A close only takes effect when the name matches the innermost open node. A mismatched
        // name is silently ignored and leaves the buffer and stack unchanged.
        if (last.equals(name)) {
            buffer.append("</" + last + ">");
            newLine(buffer);
            tagStack.remove(tagStack.size() - 1);
        }
    }

    /**
     * Generates an HTML version of the content of all
     * boxes and writes it to the specified file.
     * @param file
     * @param sDoc
     * @throws java.io.IOException
     */
    static void generateHTML(File file, STODocument sDoc) throws IOException {

        String baseName = file.getName();
        // The extension check is case-insensitive, so "Story.HTML" gives the base name "Story".
        // Other names are used whole.
        if (baseName.toLowerCase().endsWith(".html")) {
            baseName = baseName.substring(0, baseName.toLowerCase().lastIndexOf(".html"));
        }
        if (baseName == null) {
            baseName = "" + System.currentTimeMillis();
        }
        // The base name is published through GdMatApp for the length of the export and reset to an
        // empty string in the finally block, even when writing fails.
        GdMatApp.setExportBaseName(baseName);
        FileOutputStream os = new FileOutputStream(file);
        StringBuffer buffer = new StringBuffer();

        try {
            @SuppressWarnings("unused")
            boolean putLine = Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.data.put.line"));
            prepareHTMLHeader(buffer, sDoc);
            EditorBox[] boxes = sDoc.getSortedBoxList();

            // Boxes are emitted in the order returned by getSortedBoxList. Each box renders its
            // own HTML, given the folder of the output file.
            for (int i = 0; i < sDoc.boxList.size(); i++) {
                buffer.append(boxes[i].getEditorContentInHTML(file.getParentFile()));
                sDoc.firePropertyChange("PROGRESS", -1, (((i + 1) * 100) / boxes.length));
            }

            finalizeHTML(buffer);
            // getBytes() uses the platform default charset, while the header declares the charset
            // named by the file.encoding property.
            os.write(buffer.toString().getBytes());
            os.flush();
            os.close();
        } finally {
            // Closing again here covers failures before the normal close. Exceptions from this
            // second flush and close are swallowed so they cannot hide the original error.
            try {
                os.flush();
                os.close();
            } catch (Exception ex) {
            }
            GdMatApp.setExportBaseName("");
        }
    }

    /**
     * Writes the HTML document head and the
     * opening body tag to buffer.
     */
    private static void prepareHTMLHeader(StringBuffer buffer, STODocument sDoc) {

        String title = sDoc.getTitle();
        // An empty or missing title falls back to the application title plus " Export" for the
        // title element. The Story-Title meta tag still depends only on a non-null title.
        if (title == null || title.equals("")) {
            title = GdMatApp.getApplicationTitle() + " Export";
        }

        // Every user-supplied string goes through escapeMarkup because it lands inside
        // double-quoted attributes or the title element, and the body background comes from the
        // canvas colour as a hex code.
        buffer.append(("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n<html>\r\n<head>\r\n" + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=") + java.lang.System.getProperty("file.encoding").toUpperCase() + "\" />\r\n" + (sDoc.getTitle() != null ? "<meta http-equiv=\"Story-Title\" content=\"" + escapeMarkup(sDoc.getTitle()) + "\" />\r\n" : "") + (sDoc.getAuthor() != null ? "<meta http-equiv=\"Story-Author\" content=\"" + escapeMarkup(sDoc.getAuthor()) + "\" />\r\n" : "") + (sDoc.getDescription() != null ? "<meta http-equiv=\"Story-Description\" content=\"" + escapeMarkup(sDoc.getDescription()) + "\" />\r\n" : "") + "<title>" + escapeMarkup(title) + "" + "</title>\r\n" + "</head>\r\n" + "\r\n" + "<body style=\"background-color: " + GdMatApp.getHexCode(sDoc.getCanvas().getBackground()) + ";\">\r\n");
    }

    private static void finalizeHTML(StringBuffer buffer) {
        buffer.append("\r\n</body>\r\n</html>");
    }

    /**
     * Generates an RTF document and
     * writes to specified file.
     * @param file
     * @param sDoc
     * @throws javax.swing.text.BadLocationException
     * @throws java.io.IOException
     */
    static void generateRTF(File file, STODocument sDoc) throws BadLocationException, IOException {

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            // When this property is "true", a line of underscores separates boxes; otherwise boxes
            // are separated only by blank lines.
            boolean putLine = Boolean.parseBoolean(System.getProperty("ih.soft.api.gdmat.app.box.data.put.line"));
            EditorBox[] boxes = sDoc.getSortedBoxList();
            Vector<ImageEditorBox> imageBoxes = new Vector<ImageEditorBox>();
            StyledDocument doc = new DefaultStyledDocument();
            // offset is the end of the merged document so far, so each box's text is appended
            // after the previous one.
            int offset = 0;

            for (int i = 0; i < boxes.length; i++) {
                if (boxes[i] instanceof ImageEditorBox) {
                    // Image boxes get a placeholder that is replaced by their RTF after writing
                    StyledDocument temp = new DefaultStyledDocument();
                    // The marker includes the box index so that each image box can later be found
                    // again in the written RTF text.
                    temp.insertString(0, "[*-**_[~!!!!!!ImageEditorBox-" + boxes[i].getIndex() + "!!!!!!~]_**-*]", null);
                    if (putLine) {
                        temp.insertString(temp.getLength(),
                                "\r\n\r\n________________________________________________________________\r\n\r\n", null);
                    } else {
                        temp.insertString(temp.getLength(), "\r\n\r\n", null);
                    }
                    doc.insertString(offset, temp.getText(0, temp.getLength()), null);
                    offset += temp.getLength();
                    imageBoxes.add((ImageEditorBox) boxes[i]);
                } else {
                    StyledDocument temp = new DefaultStyledDocument();
                    StyledDocument boxDoc = (StyledDocument) boxes[i].getEditorPane().getDocument();
                    // The plain text is copied first. The loop then copies logical style,
                    // character attributes and paragraph attributes one character at a time, so
                    // formatting follows the text into the separate temp document.
                    temp.insertString(0, boxDoc.getText(0, boxDoc.getLength()), null);
                    for (int pos = 0; pos < boxDoc.getLength(); pos++) {
                        temp.setLogicalStyle(pos, boxDoc.getLogicalStyle(pos));
                        temp.setCharacterAttributes(pos, 1, boxDoc.getCharacterElement(pos).getAttributes(), false);
                        temp.setParagraphAttributes(pos, 1, boxDoc.getParagraphElement(pos).getAttributes(), false);
                    }
                    if (putLine) {
                        temp.insertString(temp.getLength(),
                                "\r\n\r\n________________________________________________________________\r\n\r\n", null);
                    } else {
                        temp.insertString(temp.getLength(), "\r\n\r\n", null);
                    }
                    // Only text can be inserted into the merged document. Its formatting is then
                    // copied character by character from temp, shifted by offset, which also
                    // covers the appended separator.
                    doc.insertString(offset, temp.getText(0, temp.getLength()), null);

                    for (int pos = 0; pos < temp.getLength(); pos++) {
                        doc.setLogicalStyle(offset + pos, temp.getLogicalStyle(pos));
                        doc.setCharacterAttributes(offset + pos, 1, temp.getCharacterElement(pos).getAttributes(), false);
                        doc.setParagraphAttributes(offset + pos, 1, temp.getParagraphElement(pos).getAttributes(), false);
                    }

                    offset += temp.getLength();
                }
                sDoc.firePropertyChange("PROGRESS", -1, (((i + 1) * 100) / boxes.length));
            }

            // All boxes are written as one RTF stream into memory, so the image markers can be
            // replaced as text before anything reaches the file.
            new RtfEditorKit().write(os, doc, 0, doc.getLength());
            os.flush();
            os.close();

            // The bytes are decoded with the platform default charset and re-encoded with it when
            // the file is written.
            String data = new String(os.toByteArray());

            for (int i = 0; i < imageBoxes.size(); i++) {

                ImageEditorBox imageBox = imageBoxes.get(i);
                String wc = "[*-**_[~!!!!!!ImageEditorBox-" + imageBox.getIndex() + "!!!!!!~]_**-*]";
                // Each marker is located by plain string search and replaced by the image box's
                // own RTF, one image box at a time in the order they were collected.
                int index = data.indexOf(wc);
                data = data.substring(0, index) + imageBox.getEditorContentInRTF() + data.substring(index + wc.length());
            }

            FileOutputStream outS = new FileOutputStream(file);
            outS.write(data.getBytes());
            outS.flush();
            outS.close();
            outS = null;
        } finally {
            try {
                os.flush();
                os.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Generates an PDF document and
     * writes to specified file.
     * TODO: This is currently not supported.
     * @param file
     * @param sDoc
     */
    static void generatePDF(File file, STODocument sDoc) {
        // Every call ends with an UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
