/*
 * Copies an image's pixels, replaces each pixel's alpha byte with one caller-given value, and
 * builds a new alpha-processed image of the same size; the source image is only read.
 */
import javax.microedition.lcdui.Image;

// AlphaMasker.java -- Apply alpha channel to image
final class AlphaMasker {
    private static int transparentColor = 0xCAFEBABE;

    public static Image applyAlpha(Image image, int alpha) {
        // Only the low eight bits of alpha survive the shift, e.g. 0x80 gives 0x80000000.
        int alphaBits = alpha << 24;

        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        for (int i = 0; i < pixels.length; ++i) {
            int rgb = pixels[i] & 0xFFFFFF; // strip alpha
            if (rgb == transparentColor) {
                rgb = 0; // fully transparent
            } else {
                rgb = alphaBits | rgb;
            }
            pixels[i] = rgb;
        }

        return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }
}
