/*
 * Checks that star shows the Пауза box and that the back buffer then stays unchanged for half a
 * second. It also checks that fire resumes play.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class PauseTest {
    @Test
    public void starPausesTheGameUntilFire() throws Exception {
        Phone.play(1);
        Phone.press(Phone.STAR, "Пауза", () -> Phone.box() && Phone.rgb(3, 3) == Phone.WHITE);
        int[] paused = Phone.pixels(GameMidlet.backBuffer);
        Thread.sleep(500);
        assertArrayEquals("frozen", paused, Phone.pixels(GameMidlet.backBuffer));
        // Play counts as resumed only once the frame differs from the paused one.
        Phone.press(Phone.action(Canvas.FIRE), "play again", () -> Phone.playing() && !Arrays.equals(paused, Phone.pixels(GameMidlet.backBuffer)));
    }
}
