/*
 * Answers the sound question with star and waits until target/sound.raw holds a nonzero byte.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

public class MusicTest {
    static final File SOUND = new File("target/sound.raw");

    // Whether the sound card stand-in has received a sample that is not silence
    static boolean sounded() {
        byte[] buffer = new byte[65536];
        try (InputStream in = new FileInputStream(SOUND)) {
            for (int n; (n = in.read(buffer)) > 0;) {
                for (int i = 0; i < n; i++) {
                    if (buffer[i] != 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // A file that is not yet created or cannot be read counts as no sound, so waitFor
            // keeps polling.
            return false;
        }
        return false;
    }

    @Test
    public void yesPlaysTheMusicAndGoesOnToTheSplash() {
        // Deleting the file first keeps sound left over from an earlier test from passing this
        // one.
        SOUND.delete();
        Phone.start();
        Phone.press(Phone.STAR, "splash", Phone::splash);
        Phone.waitFor("music in " + SOUND, 30, MusicTest::sounded);
    }
}
