/*
 * Draws and measures text from one strip image whose glyphs sit side by side, using a table of
 * each glyph's right edge read from a companion text resource. init must run first to allocate the
 * tables, then loadFont fills slot current; drawText and measureWidth both map each character to a
 * byte index and take a glyph's width as its edge minus the previous character's edge. All state
 * is held in static fields, so one font is active at a time.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// BitmapFont.java -- Bitmap font loading and rendering
final class BitmapFont {
    /**
     * Indexed [character][slot]; entries below 32 are never loaded and stay 0, so those characters
     * have zero width.
     */
    private static short[][] glyphEnds;
    private static Image[] glyphImages;
    private static InputStream dataStream;
    private static int fontSlot;
    private static int current = 0;

    // Reads a line from the data stream (skipping newlines)
    private static String readLine() {
        StringBuffer sb = new StringBuffer();
        try {
            byte[] buf = new byte[2];
            boolean started = false;
            while (true) {
                // Reads one byte at a time; leading CR or LF bytes are skipped, and the next one
                // after some text ends the line, as does end of stream.
                if (dataStream.read(buf, 0, 1) < 1) break;
                if (buf[0] == '\n' || buf[0] == '\r') {
                    if (started) break;
                } else {
                    started = true;
                    sb.append((char) buf[0]);
                }
            }
        } catch (Exception e) {
            return sb.toString();
        }
        return sb.toString();
    }

    public static void init(int slot) {
        fontSlot = 0;
        FW.currentDisplayable.getWidth();
        FW.currentDisplayable.getHeight();
        int numSlots = 1;

        glyphEnds = new short[256][numSlots];
        glyphImages = new Image[numSlots];
        new Vector();
    }

    // Loads a font image (.png) and its glyph table (.dat) from resources
    public static void loadFont(String resourceName) {
        try {
            glyphImages[current] = Image.createImage(new StringBuffer().append("/").append(resourceName).append(".png").toString());
        } catch (Exception e) {}

        dataStream = FW.instance.getClass().getResourceAsStream(
            new StringBuffer().append("/").append(resourceName).append(".dat").toString());

        // Read where each glyph ends in the strip, for characters 32-255
        for (int i = 32; i < 256; ++i) {
            // Each of the 224 lines must parse as an integer; the edge stored for character c-1 is
            // glyph c's left edge.
            glyphEnds[i][current] = (short) Integer.parseInt(readLine());
        }

        try {
            dataStream.close();
        } catch (Exception e) {}
    }

    // Draws text at position (x, y)
    public static void drawText(String text, int x, int y) {
        int totalOffset = 0;
        short glyphStart = 0;

        int charCount = text.length();
        for (int i = 0; i < charCount; ++i) {
            int charIndex = mapCharIndex(text.charAt(i));

            if (charIndex >= 0 && charIndex < 256) {
                glyphStart = 0;
                // Character 32 and below are not drawn but still advance by their width; for 32
                // that is its own edge, since entry 31 is 0.
                if (charIndex > 32) {
                    glyphStart = glyphEnds[charIndex - 1][current];
                    // Clipping to the glyph's width and drawing the whole strip shifted left by
                    // the glyph's start shows just that glyph, e.g. edges 40 and 48 give an
                    // 8-pixel clip with the strip drawn at x+offset-40.
                    GameMidlet.graphics.setClip(x + totalOffset, y,
                        glyphEnds[charIndex][current] - glyphStart,
                        glyphImages[current].getHeight());
                    GameMidlet.graphics.drawImage(glyphImages[current],
                        x + totalOffset - glyphStart, y, Graphics.TOP | Graphics.LEFT);
                }
                totalOffset += glyphEnds[charIndex][current] - glyphStart;
            }
        }

        // Reset clip
        GameMidlet.graphics.setClip(0, 0,
            FW.currentDisplayable.getWidth(),
            FW.currentDisplayable.getHeight());
    }

    // Maps high Unicode characters to the single-byte range
    private static int mapCharIndex(int c) {
        switch (c) {
            case 1025: c = 168; break;
            case 1028: c = 170; break;
            case 1030: c = 178; break;
            case 1031: c = 175; break;
            case 1168: c = 165; break;
            case 1105: c = 184; break;
            case 1108: c = 186; break;
            case 1110: c = 179; break;
            case 1111: c = 191; break;
            case 1169: c = 180; break;
        }
        // Any other code point above 255 is shifted down by 848, e.g. 1040 becomes 192; results
        // still outside 0..255 are skipped by the callers' range checks.
        if (c > 0xFF) {
            c -= 848;
        }
        return c;
    }

    // Measures the pixel width of text
    public static int measureWidth(String text) {
        int totalWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            int charIndex = mapCharIndex(text.charAt(i));
            // Unlike drawText this excludes index 0, whose width would need entry -1.
            if (charIndex > 0 && charIndex < 256) {
                totalWidth += glyphEnds[charIndex][current] - glyphEnds[charIndex - 1][current];
            }
        }
        return totalWidth;
    }

    // Resets the current font slot
    public static void reset(int slotIndex) {
        current = 0;
    }
}
