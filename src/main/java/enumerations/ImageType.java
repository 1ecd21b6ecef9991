/*
 * Describes each image the device sends (source ID, file path, pixel size and gray-to-color
 * converter) and turns a raw byte stream into a BufferedImage of that size. The default
 * getBufferedImage reads one byte per pixel in row order, top-left first, and colors it with the
 * constant's converter. Constants with bodies override it to do one of three things: fill pixels
 * from the bottom-right backwards, read four bytes per pixel, or remap a camera image through the
 * left or right look-up tables held by ControlModule. Several constants share a source ID and file
 * path and differ only in how the same data is decoded. getErrorImage gives a placeholder of the
 * same size when no stream is available.
 */
package enumerations;

import control.ControlModule;
import control.Debug;
import control.GrayToColorConverter;
import control.LookUpTables;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * This enum gives an overview of all image types that are transferred from the device.
 * All relevant information for the images is stored here so the data handling can be done using this enum.
 *
 */
public enum ImageType {
    /**
     * Original image provided by right camera.
     */
    ORIGINAL_RIGHT((byte) 0x00, "/Counter/img/image.pgm", 320, 240),
    /**
     * Original image provided by left camera.
     */
    ORIGINAL_LEFT((byte) 0x01, "/Counter/img/image.pgm", 320, 240),
    /**
     * Rectified image provided by right camera.
     */
    RECT_MEAN_RIGHT((byte) 0x02, "/Counter/img/image.pgm", 320, 240),
    /**
     * Rectified image provided by left camera.
     */
    RECT_MEAN_LEFT((byte) 0x03, "/Counter/img/image.pgm", 320, 240),
    /**
     * The disparity image, colored by its {@link GrayToColorConverter}.
     */
    DISPARITY_MAP_COLORED((byte) 0x04, "/Counter/img/image.pgm", 320, 240, 255),
    /**
     * The disparity image in gray values.
     */
    DISPARITY_MAP_GRAY((byte) 0x04, "/Counter/img/image.pgm", 320, 240),
    /**
     * ELEVATION_MAP_COUNT_0 shares source ID 0x05 and file with ELEVATION_MAP_COUNT_180, but fills
     * its 64 × 64 image from the last pixel backwards. The first stream byte lands at (63, 63),
     * the 64th at (0, 63) and the 65th at (63, 62), which is the default stream order turned by
     * 180 degrees.
     */
    ELEVATION_MAP_COUNT_0((byte) 0x05, "/Counter/img/elevmap.pgm", 64, 64, 128) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            // Both loops count down, so rows and columns are filled in reverse of the default
            // order; the number of reads, 4096, is the same.
            for(int y = originalHeight - 1 ; y >= 0; y--)
                for(int x = originalWidth - 1 ; x >= 0; x--)
                    image.setRGB(x, y, converter.convert(getNextGray(dis)));
            return image;
        }
    },
    /**
     * No body, so this constant uses the default top-left-first reading of the same 0x05 data.
     */
    ELEVATION_MAP_COUNT_180((byte) 0x05, "/Counter/img/elevmap.pgm", 64, 64, 128),
    /**
     * Same reversed reading as ELEVATION_MAP_COUNT_0, here for source ID 0x06;
     * ELEVATION_MAP_CZM_INPUT_180 reads that data in default order.
     */
    ELEVATION_MAP_CZM_INPUT_0((byte) 0x06, "/Counter/img/elevmap.pgm", 64, 64, 128) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            for(int y = originalHeight - 1 ; y >= 0; y--)
                for(int x = originalWidth - 1 ; x >= 0; x--)
                    image.setRGB(x, y, converter.convert(getNextGray(dis)));
            return image;
        }
    },
    ELEVATION_MAP_CZM_INPUT_180((byte) 0x06, "/Counter/img/elevmap.pgm", 64, 64, 128),
    /**
     * Same reversed reading for source ID 0x07; ELEVATION_MAP_CZM_RESULT_180 reads that data in
     * default order.
     */
    ELEVATION_MAP_CZM_RESULT_0((byte) 0x07, "/Counter/img/elevmap.pgm", 64, 64, 128) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            for(int y = originalHeight - 1 ; y >= 0; y--)
                for(int x = originalWidth - 1 ; x >= 0; x--)
                    image.setRGB(x, y, converter.convert(getNextGray(dis)));
            return image;
        }
    },
    ELEVATION_MAP_CZM_RESULT_180((byte) 0x07, "/Counter/img/elevmap.pgm", 64, 64, 128),

    /**
     * Uses the same source ID 0x01 as ORIGINAL_LEFT, but remaps the raw image pixel by pixel
     * through the left camera's offset tables before returning it.
     */
    ORIGINAL_RECT_LEFT((byte) 0x01, "/Counter/img/image.pgm", 320, 240) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            // src image
            if (dis == null)
                return null;
            // src receives the raw image in stream order, 76,800 bytes for 320 × 240. dst starts
            // all black because a new TYPE_INT_RGB image holds zeros.
            BufferedImage src = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            // dst image
            BufferedImage dst = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            for(int y = 0; y < originalHeight; y++)
                for(int x = 0; x < originalWidth; x++)
                    src.setRGB(x, y, converter.convert(getNextGray(dis)));

            // The tables are fetched on every call, so tables loaded after startup take effect
            // from the next image on.
            LookUpTables lut = ControlModule.getLookupTables();
            // Without loaded tables no remap is done: the error is traced and dst is returned all
            // black, not the raw src.
            if (lut.isLoaded()) {
                int dX = 0;
                int xx, yy;
                // i is the row and j the column. Offsets are looked up as (column, row) and are
                // relative, so each destination pixel pulls from src at (j + xx, i + yy).
                for (int i = 0; i < originalHeight; i++) {
                    for (int j = 0; j < originalWidth; j++) {
                        xx = lut.getLeftXoffset(j, i);
                        yy = lut.getLeftYoffset(j, i);

                        // A pixel is copied only when both offsets are valid; if either equals the
                        // table's invalid marker, that pixel is set to black.
                        if (xx != lut.getValueInvalid() && yy != lut.getValueInvalid()) {
                            // Example: at (10, 20) with xx = 3 and yy = -2 the color comes from
                            // src (13, 18). Offsets must keep the source inside 0..319 and 0..239,
                            // since getRGB may throw for coordinates out of bounds.
                            dst.setRGB(j, i, src.getRGB(j + xx, i + yy));
                        } else {
                            dst.setRGB(j, i, 0x000000);
                        }
                    }
                }
            }
            else {
                Debug.traceError("ImageType: Left Image look-up table missing here");
            }
            return dst;
        }
    },

    /**
     * Same steps as ORIGINAL_RECT_LEFT, but with source ID 0x00 and the right camera's offset
     * tables.
     */
    ORIGINAL_RECT_RIGHT((byte) 0x00, "/Counter/img/image.pgm", 320, 240) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage src = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            BufferedImage dst = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            for(int y = 0; y < originalHeight; y++)
                for(int x = 0; x < originalWidth; x++)
                    src.setRGB(x, y, converter.convert(getNextGray(dis)));

            LookUpTables lut = ControlModule.getLookupTables();
            if (lut.isLoaded()) {
                int dX = 0;
                int xx, yy;
                for (int i = 0; i < originalHeight; i++) {
                    for (int j = 0; j < originalWidth; j++) {
                        xx = lut.getRightXoffset(j, i);
                        yy = lut.getRightYoffset(j, i);

                        if (xx != lut.getValueInvalid() && yy != lut.getValueInvalid()) {
                            dst.setRGB(j, i, src.getRGB(j + xx, i + yy));
                        } else {
                            dst.setRGB(j, i, 0x000000);
                        }
                    }
                }
            }
            else {
                Debug.traceError("ImageType: Right Image look-up table missing here");
            }
            return dst;
        }
    },

    /**
     * The four CZM reference image constants share source ID 0xF0 and one file. Each pixel takes
     * four stream bytes, so a 128 × 128 image reads 65,536 bytes and a 64 × 64 image reads 16,384.
     */
    CZM_REFERENCE_IMAGE_128X128_0((byte) 0xF0, "/Counter/czm_reference_image.data", 128, 128, 128) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            // Reversed fill as in the elevation maps: the first 4-byte value goes to (127, 127).
            for(int y = originalHeight - 1 ; y >= 0; y--)
                for(int x = originalWidth - 1 ; x >= 0; x--)
                    image.setRGB(x, y, converter.convert(getNextGray32Bit(dis)));
            return image;
        }
    },
    /**
     * Reads the same data top-left first; only the fill order differs from
     * CZM_REFERENCE_IMAGE_128X128_0.
     */
    CZM_REFERENCE_IMAGE_128X128_180((byte) 0xF0, "/Counter/czm_reference_image.data", 128, 128, 128) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            for(int y = 0; y < originalHeight; y++)
                for(int x = 0; x < originalWidth ; x++)
                    image.setRGB(x, y, converter.convert(getNextGray32Bit(dis)));
            return image;
        }
    },
    /**
     * The 64 × 64 pair mirrors the 128 × 128 pair: this constant fills backwards from (63, 63),
     * while the _180 constant fills forwards.
     */
    CZM_REFERENCE_IMAGE_64X64_0((byte) 0xF0, "/Counter/czm_reference_image.data", 64, 64, 128) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            for(int y = originalHeight - 1 ; y >= 0; y--)
                for(int x = originalWidth - 1 ; x >= 0; x--)
                    image.setRGB(x, y, converter.convert(getNextGray32Bit(dis)));
            return image;
        }
    },
    CZM_REFERENCE_IMAGE_64X64_180((byte) 0xF0, "/Counter/czm_reference_image.data", 64, 64, 128) {
        @Override
        public BufferedImage getBufferedImage(InputStream dis) throws IOException {
            if (dis == null)
                return null;
            BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
            for(int y = 0; y < originalHeight; y++)
                for(int x = 0; x < originalWidth; x++)
                    image.setRGB(x, y, converter.convert(getNextGray32Bit(dis)));
            return image;
        }
    },

    /**
     * The reference image.
     */
    REFERENCE_IMAGE((byte) 0xff, "/Counter/refimg.pgm", 320, 240);

    /**
     * Constructor for constants that pass their own converter type: 255 for the colored disparity
     * map, 128 for the elevation maps and CZM reference images.
     */
    ImageType(byte sourceID, String filePath, int originalWidth, int originalHeight, int grayConverterType) {
        this.sourceID = sourceID;
        this.filePath = filePath;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        converter = new GrayToColorConverter(grayConverterType);
    }

    /**
     * Constructor for the remaining constants, each of which gets converter type 0.
     */
    ImageType(byte sourceID, String filePath, int originalWidth, int originalHeight) {
        this.sourceID = sourceID;
        this.filePath = filePath;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        converter = new GrayToColorConverter(0);
    }

    /**
     * The ID of the image source. Several image types may share the same source ID.
     */
    public final byte sourceID;
    /**
     * Path of the image file.
     */
    public final String filePath;
    /**
     * Pixel size of the image built from the stream; the read loops and getErrorImage both depend
     * on it.
     */
    public final int originalWidth;
    public final int originalHeight;
    /**
     * Maps a gray value to the RGB int passed to setRGB; each constant creates its own instance.
     */
    public final GrayToColorConverter converter;

    /**
     * Returns the next gray value from the input stream for the BufferedImage.
     *
     * @param dis InputStream containing the byte values.
     * @return The next gray value in the InputStream.
     * @throws IOException
     */
    public int getNextGray(InputStream dis)  throws IOException{
         // Returns one unsigned byte, 0 to 255, or -1 once the stream is exhausted; that value
         // reaches the converter unchanged.
         return dis.read();
    }

    // Reads a 4-byte value and uses its second byte as gray value.
    public int getNextGray32Bit(InputStream dis)  throws IOException{
        // Example: for bytes 10, 200, 30, 40 the gray value is 200. All four bytes are consumed so
        // that the next call starts on the next 4-byte value.
        dis.read();     // skip
        int result = dis.read();
        dis.read();     // skip
        dis.read();     // skip
        return result;
    }

    /**
     * The default creation method for BufferedImage instances using the given InputStream.
     * Image types whose values need other reading or processing override this method.
     *
     * @param dis The input stream containing the single elements of the BufferedImage.
     * @return The BufferedImage or null if source data is null.
     * @throws IOException
     */
    public BufferedImage getBufferedImage(InputStream dis) throws IOException {
        // A null stream yields null instead of an exception; the overrides check for null the same
        // way.
        if (dis == null)
            return null;
        BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
        // Row-major, top-left first: zero-based byte n goes to (n % width, n / width). For
        // example, byte 321 of a 320-wide image lands at (1, 1).
        for(int y = 0; y < originalHeight; y++)
            for(int x = 0; x < originalWidth; x++) {
                int pixel = getNextGray(dis);
                image.setRGB(x, y, converter.convert(pixel));
            }
        return image;
    }

    /**
     * Creates a {@link BufferedImage} which is used if the the corresponding stream
     * source image ({@link #getBufferedImage(InputStream)}) is not available.
     * @return A white image containing a red cross, and text for images at least 320 pixels wide.
     */
    public BufferedImage getErrorImage() {
        BufferedImage image = new BufferedImage(originalWidth, originalHeight, BufferedImage.TYPE_INT_RGB);
        // The cross starts a quarter of the width in from the edges: for 320 × 240 this gives left
        // 80, right 240, top 80 and bottom 160. top is also derived from the width, so for 64 × 64
        // the four values are 16, 48, 16 and 48.
        int left = originalWidth >> 2;
        int right = originalWidth - left;
        int top = left;
        int bottom = originalHeight - top;
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The background color only takes effect through clearRect, which turns the initially
        // black image white.
        g2d.setBackground(Color.WHITE);
        g2d.clearRect(0, 0, originalWidth, originalHeight);
        g2d.setColor(Color.RED);
        // Smaller images, such as the 64 × 64 maps, get no text and keep the default 1-pixel
        // stroke. The text baseline at (110, 200) fits a 320 × 240 image.
        if (originalWidth >= 320) {
            g2d.drawString("Image not available", 110, 200);
            g2d.setStroke(new BasicStroke(3f));
        }
        // Two diagonals of the inner rectangle form the cross, drawn with the 3-pixel stroke on
        // wide images.
        g2d.drawLine(left, top, right, bottom);
        g2d.drawLine(left, bottom, right, top);
        return image;
    }
}
