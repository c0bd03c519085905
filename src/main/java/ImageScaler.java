import javax.microedition.lcdui.Image;

// ImageScaler.java -- Scale an image to new dimensions (nearest neighbour)
public final class ImageScaler {
    public static Image scale(Image source, int newWidth, int newHeight) {
        int[] srcPixels = new int[source.getWidth() * source.getHeight()];
        source.getRGB(srcPixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

        int width = source.getWidth();
        int height = source.getHeight();

        int dstHeight = newHeight;
        int dstWidth = newWidth;
        int srcHeight = height;
        int srcWidth = width;
        int[] src = srcPixels;
        int[] scaledPixels = new int[dstHeight * dstWidth];

        for (int y = 0; y < dstHeight; ++y) {
            int srcY = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; ++x) {
                scaledPixels[y * dstWidth + x] = src[srcY * srcWidth + x * srcWidth / dstWidth];
            }
        }

        return Image.createRGBImage(scaledPixels, newWidth, newHeight, true);
    }
}
