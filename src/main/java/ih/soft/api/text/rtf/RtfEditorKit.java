package ih.soft.api.text.rtf;

import ih.soft.api.text.rtf.element.RTFComponent;
import ih.soft.api.text.rtf.element.RTFImage;
import ih.soft.app.gdmat.log.IHLogger;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The project's RTF kit. Beside styled text it writes inline images (icon attributes) as PNG
 * picture groups and RTFComponents as their own RTF, and reads picture groups back into inline
 * images. It also writes and reads strikethrough, superscript and subscript, which the superclass
 * leaves out. The written RTF is 7-bit ASCII without '<', '>' or '&', so it can sit raw in XML.
 */
public class RtfEditorKit extends javax.swing.text.rtf.RTFEditorKit {

    private static final Pattern PICT_START = Pattern.compile("\\{\\\\pict(?![a-zA-Z])");
    /** Control words (with their delimiters) at the start of a picture group, then the hex data. */
    private static final Pattern PICT = Pattern.compile("((?:\\s*\\\\[a-zA-Z]+-?\\d*)*)(.*)", Pattern.DOTALL);
    /** A control word with its parameter and delimiting space. */
    private static final Pattern KEYWORD = Pattern.compile("\\\\([a-zA-Z]+)(-?\\d*) ?");
    /** The superclass reads \strike under this name. */
    private static final String STRIKE = "strike";

    /**
     * Writes doc[pos, pos+len). Images and RTFComponents are written by the superclass as unique
     * markers in a copy of the document; the markers are then replaced by their RTF.
     */
    @Override
    public void write(OutputStream out, Document doc, int pos, int len) throws IOException, BadLocationException {
        StyledDocument src = (StyledDocument) doc;
        DefaultStyledDocument copy = new DefaultStyledDocument();
        String tag = newTag();
        List<String> objects = new ArrayList<String>();
        for (int p = pos, end = pos + len; p < end;) {
            Element para = src.getParagraphElement(p);
            int start = copy.getLength();
            for (int paraEnd = Math.min(para.getEndOffset(), end); p < paraEnd;) {
                Element run = src.getCharacterElement(p);
                AttributeSet attr = run.getAttributes();
                String rtf = objectRTF(attr);
                int next = rtf == null ? Math.min(run.getEndOffset(), paraEnd) : p + 1;
                String text = src.getText(p, next - p);
                // The superclass never resets a colour or font that a run leaves out, so every run
                // gets both, else they would spread to the following runs on reading.
                SimpleAttributeSet sas = new SimpleAttributeSet(attr);
                StyleConstants.setForeground(sas, StyleConstants.getForeground(attr));
                StyleConstants.setFontFamily(sas, StyleConstants.getFontFamily(attr));
                if (StyleConstants.isStrikeThrough(attr)) {
                    sas.addAttribute(STRIKE, Boolean.TRUE);
                }
                if (rtf != null) {
                    sas.removeAttribute(StyleConstants.IconAttribute);
                    sas.removeAttribute(StyleConstants.ComponentAttribute);
                    text = tag + objects.size() + "Z";
                    objects.add(rtf);
                }
                String script = StyleConstants.isSuperscript(attr) ? "{\\super " : StyleConstants.isSubscript(attr) ? "{\\sub " : null;
                int textEnd = text.endsWith("\n") ? text.length() - 1 : text.length();
                if (script != null && textEnd > 0) {
                    // Superscript and subscript runs become groups, as markers around the text.
                    text = tag + objects.size() + "Z" + text.substring(0, textEnd) + tag + (objects.size() + 1) + "Z" + text.substring(textEnd);
                    objects.add(script);
                    objects.add("}");
                }
                copy.insertString(copy.getLength(), text, sas);
                p = next;
            }
            copy.setParagraphAttributes(start, copy.getLength() - start, para.getAttributes(), true);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        super.write(bos, copy, 0, copy.getLength());
        String rtf = bos.toString(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < objects.size(); i++) {
            rtf = rtf.replace(tag + i + "Z", objects.get(i));
        }
        StringBuilder sb = new StringBuilder(rtf.length());
        for (char c : rtf.toCharArray()) {
            if (c == '<' || c == '>' || c == '&') {
                sb.append("\\'").append(Integer.toHexString(c));
            } else if (c > 127) {
                sb.append("\\u").append((short) c).append('?');
            } else {
                sb.append(c);
            }
        }
        out.write(sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** The RTF of an RTFComponent or of an ImageIcon in attr, or null for anything else. */
    private static String objectRTF(AttributeSet attr) throws IOException {
        Component comp = StyleConstants.getComponent(attr);
        if (comp instanceof RTFComponent) {
            return ((RTFComponent) comp).getRTFContent();
        }
        if (!(StyleConstants.getIcon(attr) instanceof ImageIcon)) {
            return null;
        }
        Image img = ((ImageIcon) StyleConstants.getIcon(attr)).getImage();
        int w = img.getWidth(null), h = img.getHeight(null);
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", png);
        // Goal sizes are in twips, 15 to a pixel at 96 dpi.
        return "{\\pict\\pngblip\\picw" + w + "\\pich" + h + "\\picwgoal" + (w * 15) + "\\pichgoal" + (h * 15)
                + " " + HexFormat.of().formatHex(png.toByteArray()) + "}";
    }

    /**
     * Reads RTF to the end of doc (as the superclass does). Each picture group is replaced by a
     * marker group before the superclass reads, and each marker then by a space holding the image.
     */
    @Override
    public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
        String rtf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        String tag = newTag();
        List<ImageIcon> images = new ArrayList<ImageIcon>();
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Matcher m = PICT_START.matcher(rtf); m.find(from);) {
            int end = groupEnd(rtf, m.start());
            if (end < 0) {
                break;
            }
            sb.append(rtf, from, m.start()).append('{').append(tag).append(images.size()).append("Z}");
            images.add(readImage(rtf.substring(m.end(), end)));
            from = end + 1;
        }
        sb.append(rtf, from, rtf.length());
        String script = newTag();
        int start = doc.getLength();
        super.read(new ByteArrayInputStream(markScripts(sb.toString(), script).getBytes(StandardCharsets.ISO_8859_1)), doc, pos);
        // The writer ends the last paragraph with \par too; drop its newline so text round-trips.
        if (doc.getLength() > start && doc.getText(doc.getLength() - 1, 1).equals("\n")) {
            doc.remove(doc.getLength() - 1, 1);
        }
        readScripts((StyledDocument) doc, start, script);
        for (int i = 0; i < images.size(); i++) {
            String marker = tag + i + "Z";
            int at = doc.getText(0, doc.getLength()).indexOf(marker);
            if (at < 0) {
                continue;
            }
            SimpleAttributeSet sas = new SimpleAttributeSet(((StyledDocument) doc).getCharacterElement(at).getAttributes());
            doc.remove(at, marker.length());
            if (images.get(i) != null) {
                StyleConstants.setIcon(sas, images.get(i));
                doc.insertString(at, " ", sas);
            }
        }
    }

    /**
     * Marks where superscript and subscript, which the superclass does not read, change: after
     * \super, \sub, \nosupersub or \plain, and after a group that ends one, goes the text
     * tag + 'u' (up), 'd' (down) or 'n' (neither) + 'Z'.
     */
    private static String markScripts(String rtf, String tag) {
        StringBuilder sb = new StringBuilder(rtf.length());
        ArrayDeque<Character> groups = new ArrayDeque<Character>();
        char state = 'n';
        Matcher m = KEYWORD.matcher(rtf);
        for (int i = 0; i < rtf.length(); i++) {
            char c = rtf.charAt(i);
            if (c == '\\' && m.region(i, rtf.length()).lookingAt()) {
                String word = m.group(1);
                char now = word.equals("super") ? 'u' : word.equals("sub") ? 'd'
                        : word.equals("nosupersub") || word.equals("plain") ? 'n' : state;
                sb.append('\\').append(word).append(m.group(2)).append(' ');
                if (now != state) {
                    sb.append(tag).append(now).append('Z');
                    state = now;
                }
                i = m.end() - 1;
                continue;
            } else if (c == '\\' && i + 1 < rtf.length()) {
                sb.append(c);
                c = rtf.charAt(++i);
            } else if (c == '{') {
                groups.push(state);
            } else if (c == '}' && !groups.isEmpty()) {
                char outer = groups.pop();
                if (outer != state && !groups.isEmpty()) {
                    sb.append(c).append(tag).append(outer).append('Z');
                    state = outer;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Takes out the marks of markScripts after start, setting superscript and subscript
     * between them, and sets strikethrough where the superclass read \strike.
     */
    private static void readScripts(StyledDocument doc, int start, String tag) throws BadLocationException {
        for (int at; (at = doc.getText(0, doc.getLength()).indexOf(tag, start)) >= 0;) {
            char state = doc.getText(at + tag.length(), 1).charAt(0);
            doc.remove(at, tag.length() + 2);
            int next = doc.getText(0, doc.getLength()).indexOf(tag, at);
            SimpleAttributeSet sas = new SimpleAttributeSet();
            StyleConstants.setSuperscript(sas, state == 'u');
            StyleConstants.setSubscript(sas, state == 'd');
            if (state != 'n') {
                doc.setCharacterAttributes(at, (next < 0 ? doc.getLength() : next) - at, sas, false);
            }
        }
        for (int p = start; p < doc.getLength();) {
            Element run = doc.getCharacterElement(p);
            if (run.getAttributes().isDefined(STRIKE)) {
                SimpleAttributeSet sas = new SimpleAttributeSet(run.getAttributes());
                StyleConstants.setStrikeThrough(sas, Boolean.TRUE.equals(sas.getAttribute(STRIKE)));
                sas.removeAttribute(STRIKE);
                doc.setCharacterAttributes(p, run.getEndOffset() - p, sas, true);
            }
            p = run.getEndOffset();
        }
    }

    /** Index of the brace closing the group opened at start, or -1. */
    private static int groupEnd(String rtf, int start) {
        int depth = 0;
        for (int i = start; i < rtf.length(); i++) {
            char c = rtf.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Decodes the body of a picture group (after "\pict"), or logs and returns null. */
    private ImageIcon readImage(String body) {
        try {
            Matcher m = PICT.matcher(body.replaceAll("\\{[^{}]*\\}", ""));
            m.matches();
            RTFImage img = new RTFImage("\\pict" + m.group(1).replaceAll("\\s", ""), m.group(2).replaceAll("\\s", ""));
            return img.getImage() == null ? null : new ImageIcon(img.getImage());
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
            return null;
        }
    }

    private static String newTag() {
        return "RtfKit" + UUID.randomUUID().toString().replace("-", "");
    }
}
