/*
 * Checks that the difficulty menu wraps both ways and that fire starts the highlighted level.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest {
    @Test
    public void upAndDownWrapAroundAndFireStartsThatLevel() {
        Phone.toMenu();
        // The menu opens on item 1, so up from the top wraps to item 3.
        Phone.press(Phone.action(Canvas.UP), "wrap to Тяжело", () -> Phone.menuBar(3) && !Phone.menuBar(1));
        Phone.press(Phone.action(Canvas.DOWN), "wrap to Легко", () -> Phone.menuBar(1) && !Phone.menuBar(3));
        Phone.press(Phone.action(Canvas.DOWN), "Средне", () -> Phone.menuBar(2) && !Phone.menuBar(1));
        Phone.press(Phone.action(Canvas.FIRE), "play", Phone::playing);
        // The second item, Средне, gives speedLevel 1.
        assertEquals(1, Phone.state("speedLevel"));
    }
}
