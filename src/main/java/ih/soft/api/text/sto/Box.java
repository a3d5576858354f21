/*
 * Defines what a box on a zoomable canvas must provide: its type code, geometry, original position
 * and size, background, border, z-order, flips, rotation, transparency and selection. It also
 * nests the Swing text actions that edit a box's styled text. Each formatting action looks up a
 * CompoundUndoManager among the document's undoable-edit listeners and makes its attribute changes
 * between two endEdit calls while the manager's merge flag is set. HyperlinkAction also stores a
 * Range-to-URL entry in the editor's "link-table" client property, recording the change through a
 * StateEdit on "link-state". Range and Links are the value types it uses.
 */
package ih.soft.api.text.sto;

import ih.soft.api.text.undo.CompoundUndoManager;
import ih.soft.app.gui.component.BoxGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

public interface Box {
    public static final int MINIMUM_ZOOM = 2;
    public static final int MAXIMUM_ZOOM = 400;
    /**
     * The type codes run consecutively from 1000 to 1008, so each one is distinct from the others.
     */
    public static final int TEXT_TYPE = 1000;
    public static final int IMAGE_TYPE = 1001;
    public static final int TABLE_TYPE = 1002;
    public static final int CHART_TYPE = 1003;
    public static final int AUDIO_TYPE = 1004;
    public static final int VIDEO_TYPE = 1005;
    public static final int ANIM_TYPE = 1006;
    public static final int FLASH_TYPE = 1007;
    public static final int OBJECT_TYPE = 1008;

    public void setBackgroundColor(Color color);

    public Color getBackgroundColor();

    public void setSameBackgroundToCanvas(boolean e);

    public boolean isSameBackgroundToCanvas();

    public void setSameAsItem(boolean e);

    public void setBackgroundImage(BufferedImage image);

    public BufferedImage getBackgroundImage();

    public void setBorderColor(Color color);

    public Color getBorderColor();

    public void setBorderWidth(int width);

    public int getBorderWidth();

    public void setZIndex(int z);

    public int getZIndex();

    public int getBoxX();

    public int getBoxY();

    public int getBoxWidth();

    public int getBoxHeight();

    public int getBoxCenterX();

    public int getBoxCenterY();

    public int getBoxMidX();

    public int getBoxMidY();

    public void setLinkTable(Hashtable table);

    public Hashtable getLinkTable();

    public JEditorPane getEditorPane();

    public void zoom(int factor, int type);

    public int getZoomAmount();

    public void setZoomFactor(float factor);

    public float getZoomFactor();

    public boolean isSelected();

    public void setSelected(boolean e);

    public void setBoxGroup(BoxGroup grp);

    public BoxGroup getBoxGroup();

    public void setGroup(Group g);

    public Group getGroup();

    public void setName(String n);

    public String getName();

    public void setOriginalLocation(Point p);

    public Point getOriginalLocation();

    public void setOriginalX(int x);

    public int getOriginalX();

    public void setOriginalY(int y);

    public int getOriginalY();

    public void setOriginalDimension(Dimension dim);

    public Dimension getOriginalDimension();

    public void setOriginalWidth(int w);

    public int getOriginalWidth();

    public void setOriginalHeight(int h);

    public int getOriginalHeight();

    public void cleanup();

    public Box cloneBox();

    public boolean isSaveNeeded();

    public void setBoxIndex(int idx);

    public int getBoxIndex();

    public Rectangle getCanvasArea();

    public int getCanvasCenterX();

    public int getCanvasCenterY();

    public int getCanvasVisibleWidth();

    public int getCanvasVisibleHeight();

    public int getCanvasWidth();

    public int getCanvasHeight();

    public int getCanvasX();

    public int getCanvasY();

    public void locateBoxOnCanvas();

    public void locateBoxOnCanvas(int idx);

    public void setHorizontallyFlip(boolean e);

    public boolean isHorizontallyFlip();

    public void setVerticallyFlip(boolean e);

    public boolean isVerticallyFlip();

    public void setRotation(double angle);

    public double getRotation();

    public void set90Clockwise(boolean e);

    public boolean is90Clockwise();

    public void set90CounterClockwise(boolean e);

    public boolean is90CounterClockwise();

    public void setTransparency(int t);

    public int getTransparency();

    public void setIndex(int idx);

    public int getIndex();

    public int getBoxType();

    public int getWordCount();

    /**
     * Inserts an image into the text as an icon attribute carried by a single space character.
     */
    class InsertImageAction extends StyledEditorKit.StyledTextAction {
        private BufferedImage image = null;

        public InsertImageAction(BufferedImage img) {
            super("insert-image");

            image = img;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getEditor returns null when no JEditorPane is the target of the event, and the
            // action then does nothing.
            JEditorPane editor = getEditor(e);

            if (editor != null) {
                StyledEditorKit kit = getStyledEditorKit(editor);
                MutableAttributeSet attr = kit.getInputAttributes();
                SimpleAttributeSet sas = new SimpleAttributeSet();
                // setCharacterAttributes puts the icon on any selected text and into the kit's
                // input attributes. replaceSelection then inserts one space with those input
                // attributes, so the icon is drawn in place of that space and replaces any
                // selected text.
                StyleConstants.setIcon(sas, new ImageIcon(image));
                setCharacterAttributes(editor, sas, false);
                editor.replaceSelection(" ");
            }
        }
    }

    /**
     * Turns a range into a hyperlink. It inserts the action command text at the range end,
     * underlines the range and colors it blue, and records the URL in the editor's link table.
     */
    class HyperlinkAction extends StyledEditorKit.StyledTextAction {
        private Links link = null;

        public HyperlinkAction(Links link) throws MalformedURLException {
            super("hyperlink");

            this.link = link;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JEditorPane editor = getEditor(e);

            if (editor != null) {
                int end = link.getRange().getEnd();
                SimpleAttributeSet sas = new SimpleAttributeSet();
                // The style comes from the character just before end, or from position 0 when end
                // is 0. Logical style, paragraph attributes and character attributes are layered
                // so that the inserted text matches its neighbour; for end 12, all three come from
                // offset 11.
                sas.addAttributes(getStyledDocument(editor).getLogicalStyle(end > 0 ? end - 1 : end));
                sas.addAttributes(getStyledDocument(editor).getParagraphElement(end > 0 ? end - 1 : end).getAttributes());
                sas.addAttributes(getStyledDocument(editor).getCharacterElement(end > 0 ? end - 1 : end).getAttributes());

                try {
                    // The inserted text is the event's action command. If the insertion fails, the
                    // error is printed and the remaining steps still run.
                    editor.getDocument().insertString(end, e.getActionCommand(), sas);
                } catch (Throwable te) {
                    te.printStackTrace();
                }

                // The first CompoundUndoManager registered on the document is used. Without one,
                // the merge bracketing and the undo record for the link table are skipped, but the
                // edits themselves still happen.
                javax.swing.event.UndoableEditListener[] ls = ((javax.swing.text.AbstractDocument) editor.getDocument()).getUndoableEditListeners();
                CompoundUndoManager mngr = null;

                for (int i = 0; ls != null && i < ls.length; i++) {
                    if ((ls[i] != null) && (ls[i] instanceof CompoundUndoManager)) {
                        mngr = (CompoundUndoManager) ls[i];

                        break;
                    }
                }

                // A merge that is already in progress is left open rather than ended here. In
                // every case the flag is cleared and the edit is ended at the bottom.
                if ((mngr != null) && !mngr.isMerging()) {
                    mngr.endEdit();
                    mngr.setMergeFlag(true);
                }

                // Selecting exactly start to end makes both setCharacterAttributes calls apply to
                // the link range. Strikethrough is cleared first, so this action never leaves the
                // link both struck through and underlined.
                editor.select(link.getRange().getStart(), link.getRange().getEnd());
                sas = new SimpleAttributeSet();
                StyleConstants.setStrikeThrough(sas, false);
                setCharacterAttributes(editor, sas, false);
                sas = new SimpleAttributeSet();
                StyleConstants.setUnderline(sas, true);
                StyleConstants.setForeground(sas, Color.BLUE);
                setCharacterAttributes(editor, sas, false);
                try {
                    // end + 1 can lie past the document end, for example when empty text was
                    // inserted at the end of the document. The IllegalArgumentException is then
                    // printed and the caret stays where the selection left it.
                    editor.setCaretPosition(end + 1);
                } catch (Throwable te) {
                    te.printStackTrace();
                }

                // StateEdit takes a snapshot of the link state when it is created and another at
                // end(), so undoing it hands the pre-put snapshot back to that StateEditable. The
                // put must therefore sit between the two snapshots.
                javax.swing.undo.StateEdit uEdit = new javax.swing.undo.StateEdit((javax.swing.undo.StateEditable) editor.getClientProperty("link-state"));
                ((Hashtable) editor.getClientProperty("link-table")).put(link.getRange(), link.getUrl());
                uEdit.end();
                if (mngr != null) {
                    mngr.undoableEditHappened(new javax.swing.event.UndoableEditEvent(editor, uEdit));
                }

                if (mngr != null) {
                    mngr.setMergeFlag(false);
                    mngr.endEdit();
                }
            }
        }
    }

    /**
     * Toggles underline on the selection and in the input attributes, clearing strikethrough
     * whenever underline is turned on.
     */
    class UnderlineAction extends StyledEditorKit.StyledTextAction {
        public UnderlineAction() {
            super("font-underline");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JEditorPane editor = getEditor(e);

            if (editor != null) {
                javax.swing.event.UndoableEditListener[] ls = ((javax.swing.text.AbstractDocument) editor.getDocument()).getUndoableEditListeners();
                CompoundUndoManager mngr = null;

                for (int i = 0; ls != null && i < ls.length; i++) {
                    if ((ls[i] != null) && (ls[i] instanceof CompoundUndoManager)) {
                        mngr = (CompoundUndoManager) ls[i];

                        break;
                    }
                }

                if (mngr != null) {
                    mngr.endEdit();
                    mngr.setMergeFlag(true);
                }

                StyledEditorKit kit = getStyledEditorKit(editor);
                MutableAttributeSet attr = kit.getInputAttributes();
                // The new state is the opposite of the kit's input attributes, which track the
                // caret position, not of the selected text. If input underline is false,
                // strikethrough is cleared and then underline is set. If it is true, only
                // underline is cleared.
                boolean underline = !StyleConstants.isUnderline(attr);

                if (underline) {
                    SimpleAttributeSet sas = new SimpleAttributeSet();
                    StyleConstants.setStrikeThrough(sas, false);
                    setCharacterAttributes(editor, sas, false);
                }

                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setUnderline(sas, underline);
                setCharacterAttributes(editor, sas, false);

                if (mngr != null) {
                    mngr.setMergeFlag(false);
                    mngr.endEdit();
                }
            }
        }
    }

    /**
     * Mirror of UnderlineAction: turning strikethrough on clears underline first, so these two
     * actions keep the two styles from being set together.
     */
    class StrikethroughAction extends StyledEditorKit.StyledTextAction {
        public StrikethroughAction() {
            super("font-strikethrough");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JEditorPane editor = getEditor(e);

            if (editor != null) {
                javax.swing.event.UndoableEditListener[] ls = ((javax.swing.text.AbstractDocument) editor.getDocument()).getUndoableEditListeners();
                CompoundUndoManager mngr = null;

                for (int i = 0; ls != null && i < ls.length; i++) {
                    if ((ls[i] != null) && (ls[i] instanceof CompoundUndoManager)) {
                        mngr = (CompoundUndoManager) ls[i];

                        break;
                    }
                }

                if (mngr != null) {
                    mngr.endEdit();
                    mngr.setMergeFlag(true);
                }

                StyledEditorKit kit = getStyledEditorKit(editor);
                MutableAttributeSet attr = kit.getInputAttributes();
                // As in UnderlineAction, turning strikethrough off touches nothing but
                // strikethrough.
                boolean strikethrough = !StyleConstants.isStrikeThrough(attr);

                if (strikethrough) {
                    SimpleAttributeSet sas = new SimpleAttributeSet();
                    StyleConstants.setUnderline(sas, false);
                    setCharacterAttributes(editor, sas, false);
                }

                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setStrikeThrough(sas, strikethrough);
                setCharacterAttributes(editor, sas, false);

                if (mngr != null) {
                    mngr.setMergeFlag(false);
                    mngr.endEdit();
                }
            }
        }
    }

    /**
     * Toggles subscript. Turning it on clears superscript first, because StyleConstants keeps the
     * two as separate attributes that could otherwise both be true.
     */
    class SubscriptAction extends StyledEditorKit.StyledTextAction {
        public SubscriptAction() {
            super("font-subscript");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JEditorPane editor = getEditor(e);

            if (editor != null) {
                javax.swing.event.UndoableEditListener[] ls = ((javax.swing.text.AbstractDocument) editor.getDocument()).getUndoableEditListeners();
                CompoundUndoManager mngr = null;

                for (int i = 0; ls != null && i < ls.length; i++) {
                    if ((ls[i] != null) && (ls[i] instanceof CompoundUndoManager)) {
                        mngr = (CompoundUndoManager) ls[i];

                        break;
                    }
                }

                if (mngr != null) {
                    mngr.endEdit();
                    mngr.setMergeFlag(true);
                }

                StyledEditorKit kit = getStyledEditorKit(editor);
                MutableAttributeSet attr = kit.getInputAttributes();
                boolean subscript = !StyleConstants.isSubscript(attr);

                if (subscript) {
                    SimpleAttributeSet sas = new SimpleAttributeSet();
                    StyleConstants.setSuperscript(sas, false);
                    setCharacterAttributes(editor, sas, false);
                }

                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setSubscript(sas, subscript);
                setCharacterAttributes(editor, sas, false);

                if (mngr != null) {
                    mngr.setMergeFlag(false);
                    mngr.endEdit();
                }
            }
        }
    }

    /**
     * Same toggle as SubscriptAction with the roles swapped; turning superscript off leaves
     * subscript untouched.
     */
    class SuperscriptAction extends StyledEditorKit.StyledTextAction {
        public SuperscriptAction() {
            super("font-superscript");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JEditorPane editor = getEditor(e);

            if (editor != null) {
                javax.swing.event.UndoableEditListener[] ls = ((javax.swing.text.AbstractDocument) editor.getDocument()).getUndoableEditListeners();
                CompoundUndoManager mngr = null;

                for (int i = 0; ls != null && i < ls.length; i++) {
                    if ((ls[i] != null) && (ls[i] instanceof CompoundUndoManager)) {
                        mngr = (CompoundUndoManager) ls[i];

                        break;
                    }
                }

                if (mngr != null) {
                    mngr.endEdit();
                    mngr.setMergeFlag(true);
                }

                StyledEditorKit kit = getStyledEditorKit(editor);
                MutableAttributeSet attr = kit.getInputAttributes();
                boolean superscript = !StyleConstants.isSuperscript(attr);

                if (superscript) {
                    SimpleAttributeSet sas = new SimpleAttributeSet();
                    StyleConstants.setSubscript(sas, false);
                    setCharacterAttributes(editor, sas, false);
                }

                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setSuperscript(sas, superscript);
                setCharacterAttributes(editor, sas, false);

                if (mngr != null) {
                    mngr.setMergeFlag(false);
                    mngr.endEdit();
                }
            }
        }
    }

    /**
     * Offset span used as the key in the link table. The -1 field defaults are always overwritten
     * by the constructor, so every Range that is built holds the values it was given.
     */
    class Range {
        private int start = -1;
        private int end = -1;

        public Range(int s, int e) {
            start = s;
            end = e;
        }

        public void setStart(int s) {
            start = s;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int e) {
            end = e;
        }

        public int getEnd() {
            return end;
        }

        /**
         * Two Ranges are equal when both offsets match. Any other object falls through to
         * Object.equals, which is false for null and for objects that are not Ranges.
         */
        public boolean equals(Object obj) {
            if (obj instanceof Range) {
                Range r = (Range) obj;

                return (start == r.start) && (end == r.end);
            }

            return super.equals(obj);
        }

        /**
         * Combines the offsets with 7 and 67: Range(2, 5) gives 67*7+2 = 471, then 67*471+5 =
         * 31562. Changing start or end of a Range already used as a Hashtable key changes this
         * hash, so equal keys can no longer find that entry.
         */
        public int hashCode() {
            int hash = 7;
            hash = 67 * hash + this.start;
            hash = 67 * hash + this.end;
            return hash;
        }
    }

    /**
     * Pairs a Range with its URL string. HyperlinkAction formats the range and stores the URL
     * under it.
     */
    class Links {
        private Range range = null;
        private String url = null;

        public Links(Range r, String u) {
            range = r;
            url = u;
        }

        public void setRange(Range r) {
            range = r;
        }

        public Range getRange() {
            return range;
        }

        public void setUrl(String u) {
            url = u;
        }

        public String getUrl() {
            return url;
        }
    }
}
