/*
 * Starts an easy round and checks that every brick shows one to three hits. It then holds left and
 * waits for a brick hit that scores, then for the first lost ball.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest {
    /**
     * Sums the hits left across all bricks; a drop means some brick was hit.
     */
    static int sum(int[] hits) {
        int total = 0;
        for (int i = 0; i < hits.length; i++) {
            total += hits[i];
        }
        return total;
    }

    @Test
    public void theBallHitsBricksAndIsLostBesideThePaddle() {
        Phone.play(1);
        int[] bricks = Phone.bricks();
        for (int i = 0; i < bricks.length; i++) {
            assertTrue("brick " + i, bricks[i] >= 1 && bricks[i] <= 3);
        }
        int paddle = Phone.paddleLeft();
        GameMidlet.canvas.keyPressed(Phone.action(Canvas.LEFT));
        Phone.waitFor("paddle moved left", 30, () -> Phone.paddleLeft() < paddle);
        Phone.waitFor("a brick hit", 30, () -> sum(Phone.bricks()) < sum(bricks) && Phone.state("score") > 0);
        // All three lives are still left at the first scoring hit.
        assertEquals(3, Phone.state("lives"));
        Phone.waitFor("a life lost", 30, () -> Phone.state("lives") == 2);
    }
}
