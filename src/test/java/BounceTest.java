import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BounceTest {
    @Test
    public void aBallFallingOntoABrickBouncesBackUp() {
        Phone.toMenu();
        // Set up while the menu waits: the ball above the top brick of the middle column, falling right
        int[] ball = (int[]) Phone.field(GameMidlet.class, "ballState");
        int[][] bricks = (int[][]) Phone.field(GameMidlet.class, "brickGrid");
        // Three hits left, so one bounce leaves 2.
        bricks[2][0] = 3;
        ball[0] = Phone.w / 2;
        ball[1] = 12;
        ball[2] = 4;
        Phone.press(Phone.action(Canvas.FIRE), "play", Phone::playing);
        // Direction 1 means going up, set by the bounce off that brick.
        Phone.waitFor("the ball going up", 30, () -> ball[2] == 1);
        assertEquals(2, bricks[2][0]);
    }
}
