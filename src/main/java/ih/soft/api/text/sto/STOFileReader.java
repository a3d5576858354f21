/*
 * Rebuilds a STODocument from its XML form. The stream is parsed with external entities and
 * external DTD loading turned off, the root tag picks the document type, each Box element becomes
 * an EditorBox added to the document, and the root's own values are set after the boxes. Every
 * value is found through children, which looks only at direct children. It is then read through
 * text, num, flag or color, which return the current value when the element is absent. Parser,
 * document, number and colour-range errors leave as STODocumentException, stream errors pass
 * through as IOException, and an unreadable picture is only logged.
 */
package ih.soft.api.text.sto;

import static ih.soft.api.text.sto.STOParameter.*;

import ih.soft.api.text.rtf.RtfEditorKit;
import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.component.EditorBox;
import ih.soft.app.gui.component.EditorCanvas;
import ih.soft.app.gui.component.ImageEditorBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a story written by STOFileWriter.generateSTO into a document. Values are taken only from
 * the direct children of the root and of each Box, as the trailing nodes reuse box names (Width,
 * Height, Top, Left). A missing element keeps the default.
 */
class STOFileReader {

    /**
     * Values are applied as they are read, so a failure part way leaves the document type, boxes
     * and values set before it in doc.
     */
    static void read(InputStream in, STODocument doc) throws IOException, STODocumentException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // An IOException from the stream is not in the catch list below, so it reaches the
            // caller as it is rather than as STODocumentException.
            Element root = dbf.newDocumentBuilder().parse(in).getDocumentElement();
            String name = root.getTagName();
            // Any other root gives -1, which setDocumentType rejects.
            doc.setDocumentType(name.equals(DOCUMENT_ELEMENT_STORY) ? STODocument.STORY_DOCUMENT
                    : name.equals(DOCUMENT_ELEMENT_BOOK) ? STODocument.BOOK_DOCUMENT
                    : name.equals(DOCUMENT_ELEMENT_BLOG) ? STODocument.BLOG_DOCUMENT : -1);
            // Only Boxes elements directly under the root are read, and only Box elements directly
            // under them, so a nested Box elsewhere is ignored; boxes are added in file order.
            for (Element boxes : children(root, BOXES_ELEMENT)) {
                for (Element e : children(boxes, BOX_ELEMENT)) {
                    doc.addBox(readBox(e, doc));
                }
            }
            // Each getter's value is passed as the default, so an absent element leaves that value
            // unchanged; with no Title child, for example, the title stays what it was.
            doc.setTitle(text(root, TITLE_ELEMENT, doc.getTitle()));
            doc.setDescription(text(root, DESCRIPTION_ELEMENT, doc.getDescription()));
            doc.setAuthor(text(root, AUTHOR_ELEMENT, doc.getAuthor()));
            doc.setZoomAmount(num(root, ZOOM_ELEMENT, doc.getZoomAmount()));
            doc.setZoomType(num(root, ZOOM_TYPE, doc.getZoomType()));
            doc.setBackground_R(num(root, STORY_BACK_COLOR_R_ELEMENT, doc.getBackground_R()));
            doc.setBackground_G(num(root, STORY_BACK_COLOR_G_ELEMENT, doc.getBackground_G()));
            doc.setBackground_B(num(root, STORY_BACK_COLOR_B_ELEMENT, doc.getBackground_B()));
            // With no canvas, the width, height and grid spacing in the file are skipped.
            CanvasInterface canvas = doc.getCanvas();
            if (canvas != null) {
                // Width and height fall back separately, so a file with only Width changes the
                // width and keeps the current height.
                canvas.setOriginalSize(new Dimension(num(root, WIDTH_ELEMENT, canvas.getOriginalWidth()),
                        num(root, HEIGHT_ELEMENT, canvas.getOriginalHeight())));
                canvas.setGridSpacing(num(root, GRID_SPACE, canvas.getGridSpacing()));
            }
        } catch (ParserConfigurationException | SAXException | BadLocationException | IllegalArgumentException ex) {
            // IllegalArgumentException covers malformed numbers and colour parts out of range.
            throw new STODocumentException(ex.getMessage());
        }
    }

    /**
     * Builds one box of the saved type and returns it without adding it anywhere; read adds it to
     * the document.
     */
    private static EditorBox readBox(Element e, STODocument doc)
            throws IOException, BadLocationException, STODocumentException {
        EditorBox box;
        EditorCanvas canvas = null;
        // Both default to 0 when absent and serve twice: as the size of a new image box and as the
        // box's original dimension below.
        int width = num(e, BOX_DIMENSION_WIDTH_ELEMENT, 0), height = num(e, BOX_DIMENSION_HEIGHT_ELEMENT, 0);
        // An absent type is read as TEXT_TYPE, and any number other than IMAGE_TYPE also gives a
        // text box.
        if (num(e, BOX_TYPE, Box.TEXT_TYPE) == Box.IMAGE_TYPE) {
            ImageEditorBox image = new ImageEditorBox(doc.getMainframe(), width, height);
            File f = new File(text(e, IMAGE_FILE_PATH, ""));
            try {
                // ImageIO.read returns null when no registered reader takes the file; turning that
                // into an IOException lets it share the catch with a file that cannot be read.
                BufferedImage img = ImageIO.read(f);
                if (img == null) {
                    throw new IOException("No reader for the picture " + f);
                }
                image.setImage(f, img);
            } catch (IOException ex) {
                // The box stays, without its picture.
                IHLogger.getLogger().logStackTrace(STOFileReader.class, ex);
                // The box still gets the file, only with no picture, so the rest of its settings
                // are read as for any image box.
                image.setImage(f, null);
            }
            // The canvas is kept so the alignment and picture-size steps can run later, after the
            // box bounds are set.
            canvas = (EditorCanvas) image.getEditorPane();
            canvas.setKeepRatio(flag(e, IMAGE_KEEP_RATIO, canvas.isKeepRatio()));
            canvas.setFitToScreen(flag(e, IMAGE_FIT_TO_BOX, canvas.isFitToScreen()));
            image.setAltText(text(e, IMAGE_ALT_TEXT, image.getAltText()));
            box = image;
        } else {
            box = new EditorBox(doc.getMainframe());
            // An absent RTF element leaves the text box empty, since read is then not called.
            String rtf = text(e, BOX_RTF_ELEMENT, null);
            if (rtf != null) {
                // RtfEditorKit writes 7-bit ASCII, so decoding the text as US-ASCII loses nothing
                // for RTF it wrote; reading at 0 fills the box's new document.
                new RtfEditorKit().read(new ByteArrayInputStream(rtf.getBytes("US-ASCII")),
                        box.getEditorPane().getDocument(), 0);
            }
        }
        // The 90 degree flags come before the angle, which reads them; setImage and setRotation
        // resize the box, so the saved bounds are set after them.
        box.setHorizontallyFlip(flag(e, IMAGE_HORIZ_FLIP, box.isHorizontallyFlip()));
        box.setVerticallyFlip(flag(e, IMAGE_VERT_FLIP, box.isVerticallyFlip()));
        box.set90Clockwise(flag(e, IMAGE_90_CLOCKWISE, box.is90Clockwise()));
        box.set90CounterClockwise(flag(e, IMAGE_90_COUNTER_CLOCKWISE, box.is90CounterClockwise()));
        String angle = text(e, IMAGE_ROTATE_ANGLE, null);
        if (angle != null) {
            // Only a present angle is applied; a malformed one throws NumberFormatException, an
            // IllegalArgumentException, which read turns into STODocumentException.
            box.setRotation(Double.parseDouble(angle.trim()));
        }
        box.setOriginalDimension(new Dimension(width, height));
        box.setOriginalLocation(new Point(num(e, BOX_DIMENSION_LEFT_ELEMENT, 0), num(e, BOX_DIMENSION_TOP_ELEMENT, 0)));
        if (canvas != null) {
            // The alignments place the picture in the box's original size.
            canvas.setHorizAlign(num(e, IMAGE_HORIZ_ALIGN, canvas.getHorizAlign()));
            canvas.setVertAlign(num(e, IMAGE_VERT_ALIGN, canvas.getVertAlign()));
            if (!canvas.isFitToScreen()) {
                // A picture not fitted to its box keeps the size it was saved with, and so its scale.
                canvas.setCurrentWidth(num(e, BOX_WIDTH_ELEMENT, canvas.getCurrentWidth()));
                canvas.setCurrentHeight(num(e, BOX_HEIGHT_ELEMENT, canvas.getCurrentHeight()));
                canvas.calculateScalingX();
                canvas.calculateScalingY();
            }
        }
        // Each colour part falls back to the same part of the current colour, so a partial colour
        // mixes saved and current parts: with only R=255 saved and a current black, the result is
        // (255, 0, 0).
        box.setBackgroundColor(color(e, BOX_BACK_COLOR_R_ELEMENT, BOX_BACK_COLOR_G_ELEMENT, BOX_BACK_COLOR_B_ELEMENT,
                box.getBackgroundColor()));
        box.setBorderColor(color(e, BOX_BORDER_COLOR_R_ELEMENT, BOX_BORDER_COLOR_G_ELEMENT, BOX_BORDER_COLOR_B_ELEMENT,
                box.getBorderColor()));
        box.setBorderWidth(num(e, BOX_BORDER_WIDTH_ELEMENT, box.getBorderWidth()));
        box.setOpaque(flag(e, BOX_OPAQUE, box.isOpaque()));
        box.setSameBackgroundToCanvas(flag(e, BOX_CANVAS_BG_SAME, box.isSameBackgroundToCanvas()));
        box.setZIndex(num(e, BOX_Z_INDEX, box.getZIndex()));
        box.setName(text(e, BOX_CONTROL_NAME_ELEMENT, box.getName()));
        Group group = box.getGroup();
        group.setGroupID(num(e, BOX_GROUP_ID_ELEMENT, group.getGroupID()));
        group.setLinkID(num(e, BOX_LINK_ID_ELEMENT, group.getLinkID()));
        group.setLinkPosition(num(e, BOX_LINK_POSITION_ELEMENT, group.getLinkPosition()));
        // Each Link gives its URL to every Range under it; a Link with no URL is skipped with its
        // ranges, and a missing start or end reads as 0.
        for (Element links : children(e, BOX_HYPERLINK_ELEMENT)) {
            for (Element link : children(links, BOX_LINK_ELEMENT)) {
                String url = text(link, BOX_LINK_URL_ELEMENT, null);
                for (Element range : children(link, BOX_RANGE_ELEMENT)) {
                    if (url != null) {
                        box.getLinkTable().put(new Box.Range(num(range, BOX_RANGE_START_ELEMENT, 0),
                                num(range, BOX_RANGE_END_ELEMENT, 0)), url);
                    }
                }
            }
        }
        // This comes last, after the RTF inserts and setters have run, so the loaded state leaves
        // no undo steps and the box starts unedited.
        box.setEdited(false);
        box.getUndoMngr().discardAllEdits();
        return box;
    }

    /**
     * The direct element children of parent with the given name.
     */
    private static List<Element> children(Element parent, String name) {
        // Holds only element nodes whose tag name matches exactly, in document order;
        // grandchildren are never looked at, and no match gives an empty list.
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTagName().equals(name)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    /**
     * The text of the first direct child of that name, or def when there is none.
     */
    private static String text(Element parent, String name, String def) {
        List<Element> list = children(parent, name);
        // Only the first match counts, and getTextContent joins the text of its descendants too.
        return list.isEmpty() ? def : list.get(0).getTextContent();
    }

    /**
     * A malformed number throws NumberFormatException, which read turns into
     * STODocumentException.
     */
    private static int num(Element parent, String name, int def) {
        String s = text(parent, name, null);
        // Surrounding whitespace is trimmed first, so " 12 " reads as 12.
        return s == null ? def : Integer.parseInt(s.trim());
    }

    private static boolean flag(Element parent, String name, boolean def) {
        String s = text(parent, name, null);
        // Only "true", in any case, gives true; "yes", "1" or any other text gives false rather
        // than an error.
        return s == null ? def : Boolean.parseBoolean(s.trim());
    }

    private static Color color(Element parent, String r, String g, String b, Color def) {
        // Each part is checked as it is read; Color throws IllegalArgumentException for a part
        // outside 0 to 255, e.g. 300, and read reports it as STODocumentException.
        return new Color(num(parent, r, def.getRed()), num(parent, g, def.getGreen()), num(parent, b, def.getBlue()));
    }
}
