/*
 * Keeps one shared Player loaded from a resource: load replaces any previous player and readies
 * it, after which start and setLooping act on it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// SoundPlayer.java -- Play MIDI/audio
public final class SoundPlayer {
    private static Player player = null;

    // Returns -1 on success, 0 on failure
    public static int load(String resourcePath, String mimeType) {
        try {
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(FW.instance.getClass().getResourceAsStream(resourcePath), mimeType);
            // Realizing and prefetching here leaves start with less work before sound begins.
            player.realize();
            player.prefetch();
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int start() {
        try {
            if (player == null) {
                return 0;
            }
            player.start();
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int setLooping(int looping) {
        try {
            if (player != null) {
                // setLoopCount may not be called on a started player, so this reports failure
                // first; the argument is ignored and -1 asks for endless looping.
                if (player.getState() == Player.STARTED) {
                    return 0;
                }
                player.setLoopCount(-1);
                return -1;
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
