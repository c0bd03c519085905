import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

// Phone.java -- Runs FW in MicroEmulator's Headless host in this JVM, presses its keys and reads its screen
final class Phone {
    /**
     * Key codes are the ASCII codes of *, # and 0.
     */
    static final int STAR = 42, POUND = 35, ZERO = 48;
    static final int BLUE = 0x0000FF, WHITE = 0xFFFFFF, SPLASH = 0x602000;
    static final int BACK1 = 0x103050, BACK2 = 0x105030, DESK = 0x808080, DESK_LIGHT = 0xC8C8C8;

    static int w, h;

    static int rgb(int x, int y) {
        int[] pixel = new int[1];
        GameMidlet.backBuffer.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Drops alpha so colours compare as 0xRRGGBB.
        return pixel[0] & 0xFFFFFF;
    }

    static int[] pixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    /**
     * Polls every 2 ms; fail throws past the deadline; an interrupt returns without the condition
     * met.
     */
    static void waitFor(String what, long seconds, BooleanSupplier shown) {
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (!shown.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("not shown: " + what);
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // Holds the key until the game shows what it leads to
    static void press(int keyCode, String what, BooleanSupplier shown) {
        // The release only comes after the result shows, so a slow frame loop still sees the key
        // down.
        GameMidlet.canvas.keyPressed(keyCode);
        waitFor(what, 30, shown);
        GameMidlet.canvas.keyReleased(keyCode);
    }

    static int action(int gameAction) {
        return GameMidlet.canvas.getKeyCode(gameAction);
    }

    // The game's state where the blank font can't show it
    static Object field(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            // Reads private static fields; the null receiver works only for statics.
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int state(String name) {
        // Unboxes to int; a field of another type throws ClassCastException.
        return (Integer) field(GameMidlet.class, name);
    }

    static boolean question() {
        // The question screen is blue at the top middle and both bottom corners.
        return rgb(w / 2, 72) == BLUE && rgb(1, h - 1) == BLUE && rgb(w - 1, h - 1) == BLUE;
    }

    static boolean splash() {
        return rgb(w / 2, h / 2) == SPLASH;
    }

    // The blue bar behind item 1..3 of the difficulty menu
    static boolean menuBar(int item) {
        // Item 1's bar is at y 58, item 3's at y 88; on a 176-wide screen x is 65.
        return rgb((w - 30) / 2 - 8, item * 15 + 43) == BLUE;
    }

    static boolean playing() {
        return rgb(3, 3) == WHITE && rgb(3, h - 12) == WHITE && !box();
    }

    // The box of Пауза and of the game over screen; the HUD shows only while paused
    static boolean box() {
        return rgb((w - 50) / 2 - 8, 100) == BLUE;
    }

    static boolean gameOver() {
        // Pause shows the same box, but game over has no white HUD at (3,3).
        return box() && (rgb(3, 3) == BACK1 || rgb(3, 3) == BACK2);
    }

    // Hits left in each brick, read off its colour: green 1, yellow 2, red 3
    static int[] bricks() {
        int[] hits = new int[25];
        for (int i = 0; i < 25; i++) {
            // Brick i is column i/5, row i%5; with w 176 the columns are 27 pixels apart, starting
            // at x 29.
            int color = rgb(i / 5 * ((w - 40) / 5) + 29, i % 5 * ((h / 2 - 40) / 5) + 23);
            // Any other colour, including a broken brick, counts as 0.
            hits[i] = color == 0x00FF00 ? 1 : color == 0xFFFF00 ? 2 : color == 0xFF0000 ? 3 : 0;
        }
        return hits;
    }

    static int paddleLeft() {
        for (int x = 0; x < w; x++) {
            if (rgb(x, h - 20) == DESK || rgb(x, h - 20) == DESK_LIGHT) {
                return x;
            }
        }
        // w when no paddle pixel is on that row.
        return w;
    }

    static void start() {
        // Runs FW in this JVM, so its static fields are the ones read here.
        Headless.main(new String[] {"--usesystemclassloader", "FW"});
        // backBuffer stays null until the game has drawn its first screen.
        waitFor("start", 30, () -> GameMidlet.backBuffer != null);
        w = GameMidlet.backBuffer.getWidth();
        h = GameMidlet.backBuffer.getHeight();
        waitFor("sound question", 30, Phone::question);
    }

    static void toMenu() {
        start();
        press(POUND, "splash", Phone::splash);
        press(ZERO, "menu", () -> menuBar(1));
    }

    // Starts a round at difficulty 1 (Легко) or 3 (Тяжело)
    static void play(int item) {
        toMenu();
        // Only 1 and 3 are handled: up from 1 wraps to 3.
        if (item == 3) {
            press(action(Canvas.UP), "Тяжело", () -> menuBar(3));
        }
        press(action(Canvas.FIRE), "play", Phone::playing);
    }

    // Тяжело with the paddle held at the left: the ball is lost three times
    static void loseRound() {
        play(3);
        int left = action(Canvas.LEFT);
        // Held until game over so the paddle stays at the left edge.
        GameMidlet.canvas.keyPressed(left);
        // 120 seconds leaves time for three lost balls.
        waitFor("game over", 120, Phone::gameOver);
        GameMidlet.canvas.keyReleased(left);
    }
}
