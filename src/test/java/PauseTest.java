import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class PauseTest {
    static int[] frame() {
        int[] pixels = new int[Phone.w * Phone.h];
        GameMidlet.backBuffer.getRGB(pixels, 0, Phone.w, 0, 0, Phone.w, Phone.h);
        return pixels;
    }

    @Test
    public void starPausesTheGameUntilFire() throws Exception {
        Phone.play(1);
        Phone.press(Phone.STAR, "Пауза", () -> Phone.box() && Phone.rgb(3, 3) == Phone.WHITE);
        int[] paused = frame();
        Thread.sleep(500);
        assertArrayEquals("frozen", paused, frame());
        Phone.press(Phone.action(Canvas.FIRE), "play again", () -> Phone.playing() && !Arrays.equals(paused, frame()));
    }
}
