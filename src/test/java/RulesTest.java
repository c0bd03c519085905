import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class RulesTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    // Widths.dat gives each glyph as many pixels as its Windows-1251 code less 31; it has no final newline
    @Test(timeout = 10000)
    public void bitmapFontMapsCyrillicToWindows1251() {
        BitmapFont.loadFont("Widths");
        try {
            String text = "AzАяЁёЄєІіЇїҐґ";
            int[] codes = {0x41, 0x7A, 0xC0, 0xFF, 0xA8, 0xB8, 0xAA, 0xBA, 0xB2, 0xB3, 0xAF, 0xBF, 0xA5, 0xB4};
            int total = 0;
            for (int i = 0; i < codes.length; i++) {
                assertEquals(text.substring(i, i + 1), codes[i] - 31, BitmapFont.measureWidth(text.substring(i, i + 1)));
                total += codes[i] - 31;
            }
            assertEquals(total, BitmapFont.measureWidth(text));
            // NUL and what maps outside the table take no room
            assertEquals(total, BitmapFont.measureWidth(text + "\u0000€Ā"));
        } finally {
            BitmapFont.loadFont("Arial_9");
        }
    }

    // Arial_9 glyphs are 5 pixels wide; the space is left blank, € and Ā are not in the table
    @Test
    public void bitmapFontDrawsEachGlyphInItsOwnCell() {
        GameMidlet.graphics.setColor(0);
        GameMidlet.graphics.fillRect(0, 150, 30, 11);
        BitmapFont.drawText("Д €ĀЖ", 0, 150);
        int[] row = new int[30];
        GameMidlet.backBuffer.getRGB(row, 0, 30, 0, 155, 30, 1);
        for (int x = 0; x < 30; x++) {
            assertEquals("x " + x, x < 5 || x >= 10 && x < 15 ? 0xFFFFFFFF : 0xFF000000, row[x]);
        }
        assertEquals(15, BitmapFont.measureWidth("Д €ĀЖ"));
    }

    @Test
    public void imageScalerTakesTheNearestPixel() {
        int r = 0xFFFF0000, g = 0xFF00FF00, b = 0xFF0000FF, w = 0xFFFFFFFF;
        Image source = Image.createRGBImage(new int[] {r, g, b, w}, 2, 2, true);
        assertArrayEquals(new int[] {r, r, g, g, r, r, g, g, b, b, w, w, b, b, w, w}, Phone.pixels(ImageScaler.scale(source, 4, 4)));
        assertArrayEquals(new int[] {r, r, g}, Phone.pixels(ImageScaler.scale(source, 3, 1)));
    }

    @Test
    public void alphaMaskerSetsTheAlphaOfEveryPixel() {
        Image source = Image.createRGBImage(new int[] {0xFF123456, 0x00000000}, 2, 1, true);
        assertArrayEquals(new int[] {0x40123456, 0x40000000}, Phone.pixels(AlphaMasker.applyAlpha(source, 64)));
    }
}
