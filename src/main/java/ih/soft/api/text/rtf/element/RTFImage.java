/*
 * Rebuilds a picture from RTF picture data. The constructor turns a string of hex digits into
 * bytes, reads the picture size, goal size, scale and crop values from the control words, and then
 * decodes the bytes with ImageIO. The accessors expose those values afterwards and let callers
 * override any of them. The size and scale fields hold -1 until a matching control word or setter
 * supplies them, and the crop offsets default to 0.
 */
package ih.soft.api.text.rtf.element;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

public class RTFImage {
    private BufferedImage image;
    private int origWidth = -1;
    private int origHeight = -1;
    private int goalWidth = -1;
    private int goalHeight = -1;
    private float scaleX = -1;
    private float scaleY = -1;
    private int x = 0;
    private int y = 0;

    /**
     * imageData must hold an even number of hex digits, two per byte; for example "0a1f" yields
     * the bytes 10 and 31. An odd length makes substring throw, and a pair that is not hex makes
     * parseInt throw NumberFormatException. Control data is parsed before the image is decoded, so
     * a bad control word stops construction first. ImageIO.read returns null when no installed
     * reader recognizes the bytes, which leaves image null.
     */
    public RTFImage(String controlData, String imageData) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < imageData.length(); i += 2) {
            String c = imageData.substring(i, i + 2);
            baos.write(Integer.parseInt(c, 16));
        }
        baos.flush();
        baos.close();
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        baos.reset();
        baos = null;
        parseControlData(controlData);
        image = ImageIO.read(bais);
    }

    private void parseControlData(String controlData) {
        // Splitting on '{' and '\\' after lowercasing turns "{\\pict\\picw200\\pich100" into the
        // tokens "pict", "picw200" and "pich100". Each number must follow its keyword directly
        // with nothing after it, or parseInt throws.
        StringTokenizer sToken =
                new StringTokenizer(controlData.toLowerCase(), "{\\");
        String token;

        while (sToken.hasMoreTokens()) {
            token = sToken.nextToken();

            // picwgoal and pichgoal are tested before picw and pich because those shorter prefixes
            // also match them. In the reverse order, "picwgoal3000" would reach the picw branch
            // and fail to parse "goal3000".
            if (token.startsWith("picwgoal")) {
                goalWidth =
                        Integer.parseInt(token.substring("picwgoal".length()));
            } else if (token.startsWith("pichgoal")) {
                goalHeight =
                        Integer.parseInt(token.substring("pichgoal".length()));
            } else if (token.startsWith("picw")) {
                origWidth =
                        Integer.parseInt(token.substring("picw".length()));
            } else if (token.startsWith("pich")) {
                origHeight =
                        Integer.parseInt(token.substring("pich".length()));
            } else if (token.startsWith("picscalex")) {
                // Scale values are percentages, so picscalex50 stores 0.5f.
                scaleX = Integer.parseInt(
                        token.substring("picscalex".length())) / 100.0f;
            } else if (token.startsWith("picscaley")) {
                scaleY = Integer.parseInt(
                        token.substring("picscaley".length())) / 100.0f;
            } else if (token.startsWith("piccropl")) {
                // Only the left and top crop amounts are read, into x and y; tokens with any other
                // keyword are ignored.
                x = Integer.parseInt(token.substring("piccropl".length()));
            } else if (token.startsWith("piccropt")) {
                y = Integer.parseInt(token.substring("piccropt".length()));
            }
        }
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setOriginalWidth(int width) {
        this.origWidth = width;
    }

    public int getOriginalWidth() {
        return origWidth;
    }

    public void setOriginalHeight(int height) {
        this.origHeight = height;
    }

    public int getOriginalHeight() {
        return origHeight;
    }

    public void setGoalWidth(int width) {
        this.goalWidth = width;
    }

    public int getGoalWidth() {
        return goalWidth;
    }

    public void setGoalHeight(int height) {
        this.goalHeight = height;
    }

    public int getGoalHeight() {
        return goalHeight;
    }

    public void setImageX(int x) {
        this.x = x;
    }

    public int getImageX() {
        return x;
    }

    public void setImageY(int y) {
        this.y = y;
    }

    public int getImageY() {
        return y;
    }

    public void setScaleX(float x) {
        scaleX = x;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleY(float y) {
        scaleY = y;
    }

    public float getScaleY() {
        return scaleY;
    }

}
