/*
 * Nearest-neighbour resize: each destination pixel copies the source pixel at its proportionally
 * scaled coordinates.
 */
import javax.microedition.lcdui.Image;

// ImageScaler.java -- Scale an image to new dimensions (nearest neighbour)
public final class ImageScaler {
    public static Image scale(Image source, int newWidth, int newHeight) {
        int[] srcPixels = new int[source.getWidth() * source.getHeight()];
        source.getRGB(srcPixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        int width = source.getWidth();
        int height = source.getHeight();

        int[] scaledPixels = new int[newHeight * newWidth];

        for (int y = 0; y < newHeight; ++y) {
            // Integer division truncates, keeping indices in range; e.g. height 100 scaled to 50
            // maps y=10 to row 20, while enlarging repeats rows.
            int srcY = y * height / newHeight;
            for (int x = 0; x < newWidth; ++x) {
                scaledPixels[y * newWidth + x] = srcPixels[srcY * width + x * width / newWidth];
            }
        }

        return Image.createRGBImage(scaledPixels, newWidth, newHeight, true);
    }
}
