package ih.soft.app.gui.component;

import ih.soft.api.text.sto.Box;
import ih.soft.api.text.sto.ImageFile;
import ih.soft.app.gdmat.log.IHLogger;
import ih.soft.app.gui.MainFrame;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A box showing a picture through its EditorCanvas, which is its editor pane.
 */
public class ImageEditorBox extends EditorBox {

    private final EditorCanvas canvas;
    private File imageFile = null;
    private String altText = "";

    /**
     * An empty image box of the given original size, outside any main window.
     */
    public ImageEditorBox(int width, int height) {
        this(null, width, height);
    }

    public ImageEditorBox(MainFrame frm, int width, int height) {
        super(frm, new EditorCanvas());
        canvas = (EditorCanvas) editorPane;
        canvas.setBox(this);
        setOriginalDimension(new Dimension(width, height));
    }

    /**
     * Shows the picture read from f. EditorCanvas asks the main window for the import
     * preferences (IMAGE_PREFERENCE) and sizes the box to the picture about its centre; an
     * exception thrown by the listener, a cancelled import, leaves through here.
     */
    public void setImage(File f, BufferedImage image) {
        imageFile = f;
        // A picture that could not be read keeps its path, so the story can still be saved.
        if (image != null) {
            canvas.setImageType(ImageFile.getType(f));
            canvas.setImage(image);
        }
    }

    public File getImageFile() {
        return imageFile;
    }

    public int getImageOriginalWidth() {
        return canvas.getImageOriginalWidth();
    }

    public int getImageOriginalHeight() {
        return canvas.getImageOriginalHeight();
    }

    public boolean isFitToBox() {
        return canvas.isFitToScreen();
    }

    public boolean isKeepRatio() {
        return canvas.isKeepRatio();
    }

    public int getHorizAlign() {
        return canvas.getHorizAlign();
    }

    public int getVertAlign() {
        return canvas.getVertAlign();
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String s) {
        altText = s == null ? "" : s;
    }

    /**
     * Fits the picture to the box as the box is laid out, so it is painted at its fitted size
     * before the canvas hears of the resize.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        canvas.calculateParameters();
    }

    @Override
    public int getBoxType() {
        return IMAGE_TYPE;
    }

    @Override
    public int getWordCount() {
        return 0;
    }

    @Override
    public void setHorizontallyFlip(boolean e) {
        super.setHorizontallyFlip(e);
        canvas.setHorizontallyFlip(e);
    }

    @Override
    public void setVerticallyFlip(boolean e) {
        super.setVerticallyFlip(e);
        canvas.setVerticallyFlip(e);
    }

    @Override
    public void set90Clockwise(boolean e) {
        super.set90Clockwise(e);
        canvas.set90Clockwise(e);
    }

    @Override
    public void set90CounterClockwise(boolean e) {
        super.set90CounterClockwise(e);
        canvas.set90CounterClockwise(e);
    }

    /**
     * Rotates the picture; the box takes the rotated picture's size about its centre.
     */
    @Override
    public void setRotation(double angle) {
        super.setRotation(angle);
        if (canvas.getImage() != null) {
            canvas.setRotation(angle);
        }
    }

    @Override
    public void setTransparency(int t) {
        super.setTransparency(t);
        canvas.setTransparency(t);
    }

    @Override
    public void setBorderColor(java.awt.Color color) {
        super.setBorderColor(color);
        canvas.setBorderColor(color);
    }

    @Override
    public void setBorderWidth(int width) {
        super.setBorderWidth(width);
        canvas.setBorderWidth(width);
        revalidate();
    }

    /**
     * The picture as shown, as an RTF picture group.
     */
    public String getEditorContentInRTF() {
        BufferedImage img = getShownImage();
        if (img == null) {
            return "";
        }
        StringBuilder rtf = new StringBuilder("{\\pict\\pngblip\\picw").append(img.getWidth()).append("\\pich")
                .append(img.getHeight()).append("\\picwgoal").append(img.getWidth() * 15).append("\\pichgoal")
                .append(img.getHeight() * 15).append(" ");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            for (byte b : out.toByteArray()) {
                rtf.append(String.format("%02x", b & 0xFF));
            }
        } catch (Exception ex) {
            IHLogger.getLogger().logStackTrace(getClass(), ex);
        }
        return rtf.append("}").toString();
    }

    private BufferedImage getShownImage() {
        if (canvas.getCurrentImage() == null || canvas.getCurrentWidth() <= 0 || canvas.getCurrentHeight() <= 0) {
            return null;
        }
        BufferedImage img = new BufferedImage(canvas.getCurrentWidth(), canvas.getCurrentHeight(), BufferedImage.TYPE_INT_ARGB);
        img.getGraphics().drawImage(canvas.getCurrentImage(), 0, 0, img.getWidth(), img.getHeight(), null);
        return img;
    }

    @Override
    protected void appendContentInHTML(StringBuilder html, File dir) {
        BufferedImage img = getShownImage();
        if (img != null) {
            html.append(getImageInHTML(img, altText, dir)).append("\r\n");
        }
    }

    /**
     * A copy with the same picture and format; the copy does not ask for import preferences.
     */
    @Override
    public Box cloneBox() {
        ImageEditorBox box = new ImageEditorBox(getOriginalWidth(), getOriginalHeight());
        EditorCanvas c = (EditorCanvas) box.getEditorPane();
        c.setKeepRatio(isKeepRatio());
        c.setFitToScreen(isFitToBox());
        if (canvas.getImage() != null) {
            BufferedImage img = new BufferedImage(canvas.getImage().getWidth(null), canvas.getImage().getHeight(null), BufferedImage.TYPE_INT_ARGB);
            img.getGraphics().drawImage(canvas.getImage(), 0, 0, null);
            box.setImage(imageFile, img);
        }
        box.parentFrame = parentFrame;
        box.altText = altText;
        copyFormatTo(box);
        box.setRotation(getRotation());
        return box;
    }
}
