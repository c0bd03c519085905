/*
 * Answering with pound reaches the menu without ever creating a sound player.
 */
import org.junit.Test;

import static org.junit.Assert.assertNull;

public class NoSoundTest {
    @Test
    public void noGoesOnSilentlyThroughTheSplashToTheMenu() {
        Phone.toMenu();
        assertNull(Phone.field(SoundPlayer.class, "player"));
    }
}
