/*
 * Checks that a lost round ends at zero lives and that zero returns to the splash.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GameOverTest {
    @Test
    public void theThirdLostBallEndsTheRoundAndAKeyGoesBackToTheSplash() {
        Phone.loseRound();
        assertEquals(0, Phone.state("lives"));
        Phone.press(Phone.ZERO, "splash", Phone::splash);
    }
}
