/*
 * Runs a complete brick-breaking game on a full-screen GameCanvas, with every screen drawn from a
 * single long static method on the canvas's own thread. Key events only record the latest key code
 * in a volatile field; the game thread polls that field in busy-wait loops and in its fixed-rate
 * frame loop. runGame asks once about sound, then loops forever through four stages: read the best
 * score, show a splash, pick a difficulty, and play frames until lives or bricks run out, then
 * save the best score. All drawing goes into a shared back buffer that paint copies to the screen
 * when repaint and serviceRepaints are called.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public final class GameMidlet extends GameCanvas implements Runnable {

    /**
     * Static so the static runGame can call repaint, serviceRepaints and getGameAction; it must
     * refer to a live instance before run starts.
     */
    public static GameMidlet canvas;

    // Double buffering (using static fields)
    public static Image backBuffer;
    /**
     * Each screen and frame is drawn through graphics into backBuffer, and paint only copies
     * backBuffer; both must be set before run starts, since runGame uses them directly.
     */
    public static Graphics graphics;

    private static int[][] backgroundOffsets;  // background scroll offsets [layer][x,y]
    /**
     * The first index is the column (horizontal) and the second is the row; each cell starts at 1,
     * 2 or 3 and counts down to 0.
     */
    private static int[][] brickGrid;        // brick grid (value = brick hits remaining)
    /**
     * Row 0 holds x, row 1 holds y and row 2 holds the image stage for up to four slots; cell
     * [2][4] is the count of slots in use, cycling 1..4, and chooses the next slot to overwrite.
     */
    private static int[][] fallingItems;     // falling particle pool (coords & life)
    /**
     * Directions 1 and 8 are steep upward (right and left), 2 and 7 diagonal upward, 3 and 6
     * diagonal downward, 4 and 5 steep downward.
     */
    private static int[] ballState;          // ball x, y and direction (1-8)
    /**
     * Index 0 is the paddle and index 1 the ball; each counts down by one per frame, and the lit
     * image is drawn while it is above zero.
     */
    private static int[] effectTimers;       // flash timers for paddle and ball
    /**
     * Index 0 holds the frame start time, index 1 the end time and index 2 their difference in
     * milliseconds.
     */
    private static int[] frameTimes;         // frame timing buffer

    // Image resources
    private static Image background;
    private static Image[] ballImages;     // [0] ball, [1] ball_l (flash)
    private static Image[] deskImages;     // [0] desk, [1] desk_l (for flash)
    private static Image[][] blockImages;  // block images [strength][0=large, 1=medium, 2=small]
    private static Image[] particleImages; // particle stages

    // Random number generator
    private static Random random;

    // Game state fields
    private static RecordStore recordStore;
    /**
     * 0, 1 or 2 from the difficulty menu; it scales every ball step and adds to the points per
     * brick hit.
     */
    private static int speedLevel;
    /**
     * Horizontal centre of the paddle; movement keeps it roughly between 30 and the screen width
     * minus 30.
     */
    private static int paddleX;

    private static int score;
    private static int bestScore;
    private static int lives;
    /**
     * Total brick hits still needed, the sum of all grid cells; reaching 0 either refills the grid
     * or ends the game when no lives remain.
     */
    private static int left;

    /**
     * Highlighted difficulty row, kept in 1..3 with wrap-around.
     */
    private static int menuSelection;

    private static int row;
    /**
     * row and col are shared loop counters reused by several loops; col also briefly holds the
     * result of addRecord.
     */
    private static int col;

    /**
     * Key code copied from lastKey, then often replaced by its game action, so its meaning changes
     * within a frame.
     */
    private static int key;
    /**
     * Volatile because the event thread writes it and the game thread spins reading it.
     */
    private static volatile int lastKey;
    public static int soundEnabled;
    /**
     * Index 0 and 1 are the scaled background width and height (1.5 times the screen), 2 and 3 the
     * brick cell width and height, and 4 the divisor for the background's vertical shift. For a
     * 240x320 screen: 360, 480, 40, 24 and 10.
     */
    private static int[] blockSizes;


    /**
     * false keeps key events flowing to keyPressed and keyReleased, which the game relies on
     * instead of polling getKeyState.
     */
    public GameMidlet() {
        super(false);
        setFullScreenMode(true);
    }

    /**
     * Only copies the finished back buffer; no game state is read here.
     */
    public final void paint(Graphics g) {
        // Draw backBuffer image to screen
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Any exception thrown by runGame ends this method, and with it the game thread, without being
     * reported.
     */
    public final void run() {
        try {


            runGame();

        } catch (Exception e) {
        }
    }

    /**
     * Only the most recent key is kept; the game thread sees just what is in lastKey when it next
     * reads it.
     */
    public final void keyPressed(int keyCode) {
        // Store key press in lastKey (overwriting any previous key).
        lastKey = keyCode;
    }

    /**
     * Any release clears lastKey, even while another key is still held down.
     */
    public final void keyReleased(int keyCode) {
        lastKey = 0;
    }

    /**
     * Never returns normally. Arrays get 1x1 placeholder images so no slot is null before the real
     * images are loaded at the start of each game.
     */
    private static void runGame() throws Exception {
        // Initialize random generator and default values
        random = new Random();
        soundEnabled = 0;
        lastKey = 0;
        ballImages = new Image[2];
        for (int i = 0; i <= 1; i++) {
            ballImages[i] = Image.createImage(1, 1);
        }
        deskImages = new Image[2];
        for (int i = 0; i <= 1; i++) {
            deskImages[i] = Image.createImage(1, 1);
        }
        backgroundOffsets = new int[2][2];
        brickGrid = new int[5][5];
        ballState = new int[3];
        frameTimes = new int[3];
        blockSizes = new int[5];
        effectTimers = new int[2];
        blockImages = new Image[3][3];
        for (int i = 0; i <= 2; i++) {
            for (int j = 0; j <= 2; j++) {
                blockImages[i][j] = Image.createImage(1, 1);
            }
        }
        fallingItems = new int[3][5];
        particleImages = new Image[4];
        for (int i = 0; i <= 3; i++) {
            particleImages[i] = Image.createImage(1, 1);
        }
        key = 0;
        paddleX = 0;
        row = 0;
        col = 0;
        speedLevel = 0;
        left = 0;
        score = 0;
        menuSelection = 0;
        lives = 0;
        bestScore = 0;
        background = Image.createImage(1, 1);
        // The font must be set up before the first measureWidth or drawText call on the sound
        // prompt below.
        BitmapFont.init(1);
        BitmapFont.reset(0);
        BitmapFont.loadFont("Arial_9");

        // Show sound choice screen
        graphics.drawImage(ImageScaler.scale(Image.createImage("/back2.png"), backBuffer.getWidth(), backBuffer.getHeight()), 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 255);
        // The box is sized from a fixed wide sample string rather than the prompt, and the two
        // small rectangles at the bottom corners back the two answer labels.
        graphics.fillRect((backBuffer.getWidth() - BitmapFont.measureWidth("Score 999999999")) / 2 - 10, 70, BitmapFont.measureWidth("Score 999999999") + 20, 35);
        graphics.fillRect(0, backBuffer.getHeight() - 16, 30, 16);
        graphics.fillRect(backBuffer.getWidth() - 30, backBuffer.getHeight() - 16, 30, 16);
        graphics.setColor(255, 255, 0);
        BitmapFont.drawText("Включить звук?", (backBuffer.getWidth() - BitmapFont.measureWidth("Включить звук?")) / 2, 78);
        BitmapFont.drawText("ДА", 7, backBuffer.getHeight() - 16);
        BitmapFont.drawText("НЕТ", backBuffer.getWidth() - 2 - BitmapFont.measureWidth("НЕТ"), backBuffer.getHeight() - 16);
        canvas.repaint();
        canvas.serviceRepaints();
        // Busy-waits until key *, key #, or key code -6 or -7 is pressed; the code that ends the
        // wait is kept in key.
        while (!((key = lastKey) == KEY_STAR | key == KEY_POUND | key == -6 | key == -7)) {

        }
        // Key * or code -6 selects the left-hand answer and runs the three SoundPlayer calls in
        // order: load, then looping, then start, each result compared with -1.
        if (key == KEY_STAR | key == -6) {
            if (SoundPlayer.load("/back.mid", "audio/midi") != -1) {

                FW.instance.destroyApp(true);

                Thread.currentThread().join();
                Thread.sleep(1000L);

            }
            if (SoundPlayer.setLooping(-1) != -1) {

                FW.instance.destroyApp(true);

                Thread.currentThread().join();
                Thread.sleep(1000L);

            }
            if (SoundPlayer.start() != -1) {

                FW.instance.destroyApp(true);

                Thread.currentThread().join();
                Thread.sleep(1000L);

            }
        }
        while (true) {

            // Open or create record store and read best score
            if (RecordStoreHelper.getNextRecordId(recordStore = RecordStoreHelper.open("Arkanoid")) == 1) {
                col = RecordStoreHelper.addRecord(recordStore, "0");
            } else {
                bestScore = NumberParser.parseInt(RecordStoreHelper.getRecord(recordStore, 1));
            }
            RecordStoreHelper.close(recordStore);


            // Only the per-game counters are cleared; bestScore carries over between games within
            // one run.
            left = 0;
            score = 0;


            graphics.drawImage(ImageScaler.scale(Image.createImage("/splash.png"), backBuffer.getWidth(), backBuffer.getHeight()), 0, 0, Graphics.TOP | Graphics.LEFT);
            canvas.repaint();
            canvas.serviceRepaints();

            // The pause before the wait below keeps a key still held from the previous screen from
            // skipping the splash at once.
            Thread.sleep(1000L);

            while (lastKey == 0) {

            }

            // Setup misc. resources
            particleImages[0] = AlphaMasker.applyAlpha(Image.createImage("/yel.png"), 1);
            particleImages[1] = Image.createImage("/par3.png");
            particleImages[2] = Image.createImage("/par2.png");
            particleImages[3] = Image.createImage("/par1.png");
            // Worked example for a 240x320 buffer: 360 and 480 for the background, then (240 - 40)
            // / 5 = 40 and (160 - 40) / 5 = 24 for each brick cell, so five columns and rows fill
            // the area between a 20-pixel margin and half the height.
            blockSizes[0] = backBuffer.getWidth() * 3 / 2;
            blockSizes[1] = backBuffer.getHeight() * 3 / 2;
            blockSizes[2] = (backBuffer.getWidth() - 2 * 20) / 5;
            blockSizes[3] = (backBuffer.getHeight() / 2 - 2 * 20) / 5;
            // Create block graphics for different tiers
            blockImages[0][0] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/grn.png"), blockSizes[2], blockSizes[3]), 64);
            blockImages[0][1] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/grn.png"), blockSizes[2] - 2, blockSizes[3] - 2), 64);
            blockImages[0][2] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/grn.png"), blockSizes[2] - 4, blockSizes[3] - 4), 64);
            blockImages[1][0] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/yel.png"), blockSizes[2], blockSizes[3]), 64);
            blockImages[1][1] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/yel.png"), blockSizes[2] - 2, blockSizes[3] - 2), 64);
            blockImages[1][2] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/yel.png"), blockSizes[2] - 4, blockSizes[3] - 4), 64);
            blockImages[2][0] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/red.png"), blockSizes[2], blockSizes[3]), 64);
            blockImages[2][1] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/red.png"), blockSizes[2] - 2, blockSizes[3] - 2), 64);
            blockImages[2][2] = AlphaMasker.applyAlpha(ImageScaler.scale(Image.createImage("/red.png"), blockSizes[2] - 4, blockSizes[3] - 4), 64);
            // Choose random background and load paddle and ball images
            random = new Random();
            // Masking off the sign bit makes the remainder non-negative, so the path ends in 1 or
            // 2.
            String bgPath = "/back" + ((random.nextInt() & 0x7FFFFFFF) % 2 + 1);
            background = ImageScaler.scale(Image.createImage(bgPath + ".png"), blockSizes[0], blockSizes[1]);
            ballImages[0] = Image.createImage("/ball.png");
            ballImages[1] = Image.createImage("/ball_l.png");
            deskImages[0] = Image.createImage("/desk.png");
            deskImages[1] = Image.createImage("/desk_l.png");
            blockSizes[4] = 10;
            // Both horizontal offsets start at width minus 1.5 width, for example -120 on a
            // 240-wide screen, so the wider background is centred.
            backgroundOffsets[0][0] = backBuffer.getWidth() - blockSizes[0];
            backgroundOffsets[1][0] = backBuffer.getWidth() - blockSizes[0];
            paddleX = backBuffer.getWidth() / 2;
            ballState[0] = paddleX;
            // The ball starts 30 pixels above the bottom, just above the paddle hit band that
            // begins below that height, moving in direction 1.
            ballState[1] = backBuffer.getHeight() - 30;
            ballState[2] = 1;
            // Randomize brick grid levels
            for (col = 1; col <= 5; col++) {
                for (row = 1; row <= 5; row++) {
                    // Each of the 25 cells gets strength 1 to 3, and left sums them, so a new grid
                    // needs between 25 and 75 hits.
                    brickGrid[col - 1][row - 1] = (random.nextInt() & 0x7FFFFFFF) % 3 + 1;
                    left += brickGrid[col - 1][row - 1];
                }
            }

            menuSelection = 1;
            do {
                // Draw menu background and options
                graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 255);
                // The highlight's y is 15 per step plus 41, so selection 1 puts it at 56, just
                // under the "Легко" text drawn at 55.
                graphics.fillRect((backBuffer.getWidth() - BitmapFont.measureWidth("Тяжело")) / 2 - 10, menuSelection * 15 + 41, BitmapFont.measureWidth("Тяжело") + 20, 15);
                graphics.setColor(255, 255, 0);
                BitmapFont.drawText("СЛОЖНОСТЬ", (backBuffer.getWidth() - BitmapFont.measureWidth("СЛОЖНОСТЬ")) / 2, 30);
                BitmapFont.drawText("Легко", (backBuffer.getWidth() - BitmapFont.measureWidth("Легко")) / 2, 55);
                BitmapFont.drawText("Средне", (backBuffer.getWidth() - BitmapFont.measureWidth("Средне")) / 2, 70);
                BitmapFont.drawText("Тяжело", (backBuffer.getWidth() - BitmapFont.measureWidth("Тяжело")) / 2, 85);
                canvas.repaint();
                canvas.serviceRepaints();
                // lastKey stays set while a key is held, so this delay is what limits how fast a
                // held key moves the selection.
                Thread.sleep(128L);
                while (lastKey == 0) {

                }
                key = lastKey;
                // Raw codes are mapped to game actions so both arrow keys and their keypad
                // equivalents move the selection.
                key = key != 0 ? canvas.getGameAction(key) : 0;
                if (key == UP) {
                    menuSelection--;
                }
                if (menuSelection <= 0) {
                    menuSelection = 3;
                }
                if (key == DOWN) {
                    menuSelection++;
                }
                if (menuSelection > 3) {
                    menuSelection = 1;
                }
            } while (key != FIRE);
            // Selections 1, 2 and 3 become speedLevel 0, 1 and 2.
            speedLevel = menuSelection - 1; // set difficulty
            lives = 3;
            while (true) {

                // Casting to int can wrap, but the difference taken later stays correct in two's
                // complement for any gap under about 24 days.
                frameTimes[0] = (int) System.currentTimeMillis();
                if (effectTimers[0] > 0) {
                    effectTimers[0]--;
                }
                if (effectTimers[1] > 0) {
                    effectTimers[1]--;
                }
                // Pause is triggered by key * or code -6. It first waits for release so the same
                // press cannot end the pause, then waits for a FIRE game action.
                if ((key = lastKey) == KEY_STAR | key == -6) {

                    graphics.setColor(0, 0, 255);
                    graphics.fillRect((backBuffer.getWidth() - BitmapFont.measureWidth("Score 9999")) / 2 - 10, 70, BitmapFont.measureWidth("Score 9999") + 20, 35);
                    graphics.setColor(255, 255, 0);
                    BitmapFont.drawText("Пауза", (backBuffer.getWidth() - BitmapFont.measureWidth("Пауза")) / 2, 78);
                    canvas.repaint();
                    canvas.serviceRepaints();
                    while (lastKey != 0) {
                    }
                    int pressedKey;
                    do {
                        pressedKey = lastKey;
                    } while ((pressedKey != 0 ? canvas.getGameAction(pressedKey) : 0) != FIRE);
                }
                // & evaluates both sides; the paddle steps 3 or 4 pixels, chosen at random each
                // frame, and layer 1's offset grows while layer 0's is below zero.
                if ((key = key != 0 ? canvas.getGameAction(key) : 0) == LEFT & paddleX > 30) {
                    // Only layer 1's offsets are used for drawing; layer 0's horizontal offset
                    // acts as a bounded counter that decides when layer 1 moves.
                    if (backgroundOffsets[0][0] > backBuffer.getWidth() - blockSizes[0]) {
                        backgroundOffsets[0][0]--;
                    }
                    paddleX -= 3 + (random.nextInt() & 0x7FFFFFFF) % 2;
                    if (backgroundOffsets[0][0] < 0) {
                        backgroundOffsets[1][0]++;
                    }
                }
                if (key == RIGHT & paddleX < backBuffer.getWidth() - 30) {
                    if (backgroundOffsets[0][0] < 0) {
                        backgroundOffsets[0][0]++;
                    }
                    paddleX += 3 + (random.nextInt() & 0x7FFFFFFF) % 2;
                    if (backgroundOffsets[1][0] > backBuffer.getWidth() - blockSizes[0]) {
                        backgroundOffsets[1][0]--;
                    }
                }
                // Move ball based on direction
                if (ballState[2] == 1) {
                    ballState[0] += 1 + speedLevel;
                    ballState[1] -= 3 + 3 * speedLevel;
                }
                if (ballState[2] == 2) {
                    ballState[0] += 2 + 2 * speedLevel;
                    ballState[1] -= 2 + 2 * speedLevel;
                }
                if (ballState[2] == 3) {
                    ballState[0] += 2 + 2 * speedLevel;
                    ballState[1] += 2 + 2 * speedLevel;
                }
                if (ballState[2] == 4) {
                    ballState[0] += 1 + speedLevel;
                    ballState[1] += 3 + 3 * speedLevel;
                }
                if (ballState[2] == 5) {
                    ballState[0] = ballState[0] - 1 - speedLevel;
                    ballState[1] += 3 + 3 * speedLevel;
                }
                if (ballState[2] == 6) {
                    ballState[0] = ballState[0] - 2 - 2 * speedLevel;
                    ballState[1] += 2 + 2 * speedLevel;
                }
                if (ballState[2] == 7) {
                    ballState[0] = ballState[0] - 2 - 2 * speedLevel;
                    ballState[1] = ballState[1] - 2 - 2 * speedLevel;
                }
                if (ballState[2] == 8) {
                    ballState[0] = ballState[0] - 1 - speedLevel;
                    ballState[1] -= 3 + 3 * speedLevel;
                }
                // Collision with bricks
                for (row = 1; row <= 5; row++) {
                    // A row's band runs from 15 + h*(row-1) to 25 + h*row, which is the drawn
                    // brick top at 20 + h*(row-1) widened by 5 pixels above and below; with h =
                    // 24, row 1 spans y 16..48.
                    if (ballState[1] < 25 + blockSizes[3] * row & ballState[1] > 15 + blockSizes[3] * (row - 1)) {
                        for (col = 1; col <= 5; col++) {
                            // The ball's 5-pixel half-width must overlap the column span 20 +
                            // w*(col-1) to 20 + w*col, and only bricks with hits remaining count.
                            if ((ballState[0] + 5 > (col - 1) * blockSizes[2] + 20 & ballState[0] - 5 < col * blockSizes[2] + 20) && brickGrid[col - 1][row - 1] > 0) {
                                brickGrid[col - 1][row - 1]--;
                                // Slot choice cycles 1, 2, 3, 4, 1, so at most four particles
                                // exist and the oldest is overwritten.
                                if (fallingItems[2][4] < 4) {
                                    fallingItems[2][4]++;
                                } else {
                                    fallingItems[2][4] = 1;
                                }
                                fallingItems[0][fallingItems[2][4] - 1] = ballState[0] - 10;
                                fallingItems[1][fallingItems[2][4] - 1] = ballState[1] - 10;
                                fallingItems[2][fallingItems[2][4] - 1] = 3;
                                VibrationHelper.vibrate(40);
                                left--;
                                score = score + 1 + speedLevel;
                                effectTimers[1] = 3;
                                // Bounce ball based on direction
                                if (ballState[2] == 1) {
                                    ballState[2] = 4;
                                    continue;
                                }
                                if (ballState[2] == 2) {
                                    ballState[2] = 3;
                                    continue;
                                }
                                if (ballState[2] == 3) {
                                    ballState[2] = 2;
                                    continue;
                                }
                                if (ballState[2] == 4) {
                                    ballState[2] = 1;
                                    continue;
                                }
                                if (ballState[2] == 5) {
                                    ballState[2] = 8;
                                    continue;
                                }
                                if (ballState[2] == 6) {
                                    ballState[2] = 7;
                                    continue;
                                }
                                if (ballState[2] == 7) {
                                    ballState[2] = 6;
                                    continue;
                                }
                                if (ballState[2] == 8) {
                                    ballState[2] = 5;
                                }
                            }
                        }
                    }
                }
                // Collision with top boundary
                if (ballState[1] < 9) {
                    effectTimers[1] = 5;
                    VibrationHelper.vibrate(40);
                    if (ballState[2] == 1) {
                        ballState[2] = 4;
                    } else if (ballState[2] == 2) {
                        ballState[2] = 3;
                    } else if (ballState[2] == 7) {
                        ballState[2] = 6;
                    } else if (ballState[2] == 8) {
                        ballState[2] = 5;
                    }
                }
                // Collision with right boundary
                if (ballState[0] > backBuffer.getWidth() - 9) {
                    effectTimers[1] = 5;
                    VibrationHelper.vibrate(40);
                    if (ballState[2] == 1) {
                        ballState[2] = 8;
                    } else if (ballState[2] == 2) {
                        ballState[2] = 7;
                    } else if (ballState[2] == 3) {
                        ballState[2] = 6;
                    } else if (ballState[2] == 4) {
                        ballState[2] = 5;
                    }
                }
                // Collision with left boundary
                if (ballState[0] < 9) {
                    effectTimers[1] = 5;
                    VibrationHelper.vibrate(40);
                    if (ballState[2] == 5) {
                        ballState[2] = 4;
                    } else if (ballState[2] == 6) {
                        ballState[2] = 3;
                    } else if (ballState[2] == 7) {
                        ballState[2] = 2;
                    } else if (ballState[2] == 8) {
                        ballState[2] = 1;
                    }
                }
                // Collision with paddle
                if (ballState[1] > backBuffer.getHeight() - 30 & ballState[1] < backBuffer.getHeight() - 10 & ballState[0] - paddleX <= 30 & ballState[0] - paddleX >= -25) {
                    effectTimers[0] = 7;
                    effectTimers[1] = 5;
                    VibrationHelper.vibrate(40);

                    if (ballState[0] - paddleX <= 30 & ballState[0] - paddleX > 10) {
                        ballState[2] = 2;
                    } else if (ballState[0] - paddleX <= 10 & ballState[0] - paddleX > 0) {
                        ballState[2] = 1;
                    } else if (ballState[0] - paddleX <= 0 & ballState[0] - paddleX > -10) {
                        ballState[2] = 8;
                    } else if (ballState[0] - paddleX <= -10 & ballState[0] - paddleX >= -25) {
                        ballState[2] = 7;
                    }
                }
                // Ball fell below bottom
                if (ballState[1] > backBuffer.getHeight() + 8) {
                    lives--;
                    VibrationHelper.vibrate(500);
                    // Setting left to 0 with no lives makes the refill check fail and the break at
                    // the end of this frame leave the play loop.
                    if (lives == 0) {
                        left = 0;
                    }

                    paddleX = backBuffer.getWidth() / 2;
                    ballState[0] = paddleX;
                    ballState[1] = backBuffer.getHeight() - 30;
                    ballState[2] = 1;
                }
                // Clamp vertical background offsets
                if (backgroundOffsets[0][1] > 0) {
                    backgroundOffsets[0][1] = 0;
                }
                if (backgroundOffsets[1][1] > 0) {
                    backgroundOffsets[1][1] = 0;
                }
                if (backgroundOffsets[0][1] < backBuffer.getHeight() - blockSizes[1]) {
                    backgroundOffsets[0][1] = backBuffer.getHeight() - blockSizes[1];
                }
                if (backgroundOffsets[1][1] < backBuffer.getHeight() - blockSizes[1]) {
                    backgroundOffsets[1][1] = backBuffer.getHeight() - blockSizes[1];
                }
                // Draw background and bricks
                graphics.drawImage(background, backgroundOffsets[1][0], backgroundOffsets[1][1] - ballState[1] / blockSizes[4], Graphics.TOP | Graphics.LEFT);
                for (col = 0; col <= 4; col++) {
                    for (row = 0; row <= 4; row++) {
                        if (brickGrid[col][row] <= 0) {
                            continue;
                        }
                        // Draw brick with outline
                        graphics.drawImage(blockImages[brickGrid[col][row] - 1][0], col * blockSizes[2] + 20, row * blockSizes[3] + 20, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(blockImages[brickGrid[col][row] - 1][1], col * blockSizes[2] + 20 + 2, row * blockSizes[3] + 20 + 1, Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(blockImages[brickGrid[col][row] - 1][2], col * blockSizes[2] + 20 + 4, row * blockSizes[3] + 20 + 2, Graphics.TOP | Graphics.LEFT);
                        if (brickGrid[col][row] == 3) {
                            graphics.setColor(196, 0, 0);
                        } else if (brickGrid[col][row] == 2) {
                            graphics.setColor(196, 196, 0);
                        } else if (brickGrid[col][row] == 1) {
                            graphics.setColor(0, 196, 0);
                        }
                        // Three rectangles, each narrower than the last and tinted darker to
                        // lighter, are drawn in the strength's colour over the images.
                        graphics.fillRect(col * blockSizes[2] + 20 + 6, row * blockSizes[3] + 20 + 3, blockSizes[2] - 8, blockSizes[3] - 6);
                        if (brickGrid[col][row] == 3) {
                            graphics.setColor(226, 0, 0);
                        } else if (brickGrid[col][row] == 2) {
                            graphics.setColor(226, 226, 0);
                        } else if (brickGrid[col][row] == 1) {
                            graphics.setColor(0, 226, 0);
                        }
                        graphics.fillRect(col * blockSizes[2] + 20 + 7, row * blockSizes[3] + 20 + 3, blockSizes[2] - 14, blockSizes[3] - 9);
                        if (brickGrid[col][row] == 3) {
                            graphics.setColor(255, 0, 0);
                        } else if (brickGrid[col][row] == 2) {
                            graphics.setColor(255, 255, 0);
                        } else if (brickGrid[col][row] == 1) {
                            graphics.setColor(0, 255, 0);
                        }
                        graphics.fillRect(col * blockSizes[2] + 20 + 8, row * blockSizes[3] + 20 + 3, blockSizes[2] - 19, blockSizes[3] - 12);
                    }
                }
                // All bricks destroyed with lives left? Prepare next level
                if (left == 0 & lives > 0) {
                    random = new Random();
                    String nextBgPath = "/back" + ((random.nextInt() & 0x7FFFFFFF) % 2 + 1);
                    background = ImageScaler.scale(Image.createImage(nextBgPath + ".png"), blockSizes[0], blockSizes[1]);
                    paddleX = backBuffer.getWidth() / 2;
                    ballState[0] = paddleX;
                    ballState[1] = backBuffer.getHeight() - 30;
                    ballState[2] = 1;
                    for (col = 1; col <= 5; col++) {
                        for (row = 1; row <= 5; row++) {
                            brickGrid[col - 1][row - 1] = (random.nextInt() & 0x7FFFFFFF) % 3 + 1;
                            left += brickGrid[col - 1][row - 1];
                        }
                    }
                }
                // Draw paddle (flash if hit)
                if (effectTimers[0] == 0) {
                    graphics.drawImage(deskImages[0], paddleX - 28, backBuffer.getHeight() - 24, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(deskImages[1], paddleX - 28, backBuffer.getHeight() - 24, Graphics.TOP | Graphics.LEFT);
                }
                // Draw ball (flash if hit)
                if (effectTimers[1] == 0) {
                    graphics.drawImage(ballImages[0], ballState[0] - 8, ballState[1] - 5, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawImage(ballImages[1], ballState[0] - 8, ballState[1] - 5, Graphics.TOP | Graphics.LEFT);
                }
                // Draw falling particles
                for (col = 1; col <= fallingItems[2][4]; col++) {
                    // Stage values 3, 2, 1 and 0 pick images par1, par2, par3 and the masked
                    // yellow image, counting down one per frame; a slot at stage 0 stays drawn at
                    // its position until it is reused.
                    graphics.drawImage(particleImages[fallingItems[2][col - 1]], fallingItems[0][col - 1], fallingItems[1][col - 1], Graphics.TOP | Graphics.LEFT);
                    if (fallingItems[2][col - 1] <= 0) {
                        continue;
                    }
                    fallingItems[2][col - 1]--;
                }
                // HUD: lives and score
                BitmapFont.drawText("LIVES " + lives, 2, 0);
                BitmapFont.drawText("SCORE " + score, backBuffer.getWidth() - 2 - BitmapFont.measureWidth("SCORE " + score), 0);
                // Marks the key that opens the pause screen.
                BitmapFont.drawText("*", 2, backBuffer.getHeight() - 16);
                // Present frame and cap at ~25 FPS
                canvas.repaint();
                canvas.serviceRepaints();
                frameTimes[1] = (int) System.currentTimeMillis();
                frameTimes[2] = frameTimes[1] - frameTimes[0];
                // Each frame is stretched to at least 40 ms, capping play at about 25 frames per
                // second; slower frames are not slowed further.
                if (frameTimes[2] < 40) {
                    Thread.sleep(40 - frameTimes[2]);
                }
                if (left == 0) {
                    break;
                }
            }

            // Game over - show score and save best score
            graphics.setColor(255, 255, 0);
            // The best score is rewritten to record 1 after every game, even when it has not
            // changed.
            if (score > bestScore) {
                bestScore = score;
            }
            RecordStoreHelper.setRecord(recordStore = RecordStoreHelper.open("Arkanoid"), String.valueOf(bestScore), 1);
            graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 0, 255);
            graphics.fillRect((backBuffer.getWidth() - BitmapFont.measureWidth("Score 9999")) / 2 - 10, 70, BitmapFont.measureWidth("Score 9999") + 20, 35);
            graphics.setColor(255, 255, 0);
            BitmapFont.drawText("Score " + score, (backBuffer.getWidth() - BitmapFont.measureWidth("Score " + score)) / 2, 75);
            BitmapFont.drawText("Best " + bestScore, (backBuffer.getWidth() - BitmapFont.measureWidth("Best " + bestScore)) / 2, 85);
            canvas.repaint();
            canvas.serviceRepaints();
            Thread.sleep(1000L);
            RecordStoreHelper.close(recordStore);
            // Busy-waits for any key, then the outer loop starts a fresh game beginning with the
            // record read and splash.
            while (lastKey == 0) {

            }
        }
    }
}
