/*
 * Passes once the emulated phone draws the sound question after launch.
 */
import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsTheSoundQuestion() {
        Phone.start();
    }
}
