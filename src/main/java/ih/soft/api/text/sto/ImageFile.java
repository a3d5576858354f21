/*
 * Recognizes PNG, JPEG and GIF files by their leading bytes. isValid and getType each read up to
 * five bytes and compare them with the same signature tables. isValid answers true or false and
 * swallows read errors. getType maps a match to JPEG, PNG or GIF and throws the unchecked
 * UnsupportedImageException for anything else, including a file that could not be read.
 */
package ih.soft.api.text.sto;

import java.io.File;
import java.io.FileInputStream;

public class ImageFile {
    public static final int JPEG = 101;
    public static final int PNG = 102;
    public static final int GIF = 103;

    /**
     * Positions left unread stay 0 when the file is shorter than five bytes. A short file
     * therefore fails unless the missing bytes lie beyond the length of the chosen signature.
     */
    public static boolean isValid(File f) {
        FileInputStream ins = null;
        int[] b = null;

        try {
            ins = new FileInputStream(f);
            b = new int[5];

            for (int i = 0; i < b.length; i++) {
                int c = ins.read();

                if (c == -1)
                    break;
                else
                    b[i] = c;
            }

            return headerMatched(b);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The close swallows any Throwable, including the case where the stream was never
            // opened and ins is still null, so a missing file yields false.
            try {
                ins.close();
            } catch (Throwable th) {
            }

            ins = null;
        }

        return false;
    }

    /**
     * Only the first byte picks the format, and the remaining bytes must then all match. A GIF
     * matches on "GIF8", so both GIF87a and GIF89a are taken.
     */
    private static final int[] PNG_HEADER = { 0x89, 'P', 'N', 'G', 0x0D };
    private static final int[] GIF_HEADER = { 'G', 'I', 'F', '8' };
    private static final int[] JPG_HEADER = { 0xFF, 0xD8, 0xFF };

    /**
     * Only as many bytes as the chosen signature holds are compared. A JPEG match needs just the
     * first three, so b[3] and b[4] are ignored.
     */
    private static boolean headerMatched(int[] b) {
        if (b[0] == PNG_HEADER[0]) {
            for (int i = 1; i < PNG_HEADER.length; i++) {
                if (b[i] != PNG_HEADER[i]) {
                    return false;
                }
            }
        } else if (b[0] == JPG_HEADER[0]) {
            for (int i = 1; i < JPG_HEADER.length; i++) {
                if (b[i] != JPG_HEADER[i]) {
                    return false;
                }
            }
        } else if (b[0] == GIF_HEADER[0]) {
            for (int i = 1; i < GIF_HEADER.length; i++) {
                if (b[i] != GIF_HEADER[i]) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns the five leading bytes, filled with 0 past end of file. It returns the one-element
     * array {-1} when the file cannot be opened or read; that value matches no signature's first
     * byte, so getType then throws.
     */
    private static int[] getHeaderBytes(File f) {
        FileInputStream ins = null;

        try {
            ins = new FileInputStream(f);

            int[] b = new int[5];

            for (int i = 0; i < b.length; i++) {
                int c = ins.read();

                if (c == -1)
                    break;
                else
                    b[i] = c;
            }

            return b;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                ins.close();
            } catch (Throwable th) {
            }

            ins = null;
        }

        return new int[] { -1 };
    }

    /**
     * Runs the same comparisons as headerMatched but reports which signature matched instead of a
     * boolean.
     */
    public static final int getType(File f) {
        int[] b = getHeaderBytes(f);

        if (b[0] == PNG_HEADER[0]) {
            for (int i = 1; i < PNG_HEADER.length; i++) {
                if (b[i] != PNG_HEADER[i]) {
                    throw new UnsupportedImageException();
                }
            }

            return PNG;
        } else if (b[0] == JPG_HEADER[0]) {
            for (int i = 1; i < JPG_HEADER.length; i++) {
                if (b[i] != JPG_HEADER[i]) {
                    throw new UnsupportedImageException();
                }
            }

            return JPEG;
        } else if (b[0] == GIF_HEADER[0]) {
            for (int i = 1; i < GIF_HEADER.length; i++) {
                if (b[i] != GIF_HEADER[i]) {
                    throw new UnsupportedImageException();
                }
            }

            return GIF;
        } else {
            throw new UnsupportedImageException();
        }
    }
}
