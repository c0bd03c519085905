/*
 * MIDlet that on its first start creates the game canvas and a back buffer of the canvas's size,
 * whose Graphics is shared through GameMidlet's static fields, then shows the canvas and runs it
 * on a new thread; later starts only repaint it. The static instance and currentDisplayable are
 * read elsewhere for resources and screen size, so they are set only between startApp and
 * destroyApp.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

// Entry point
public class FW extends MIDlet implements CommandListener {
    private boolean started = false;
    private GameMidlet canvas = null;

    public static FW instance = null;

    public Display display;
    public static Displayable currentDisplayable;

    private static Form form;

    public void startApp() {
        display = Display.getDisplay(this);
        instance = this;

        if (canvas == null) {
            canvas = new GameMidlet();
            GameMidlet.canvas = canvas;
            // Sized once to the canvas at creation; it is not rebuilt on later starts.
            GameMidlet.backBuffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
            GameMidlet.graphics = GameMidlet.backBuffer.getGraphics();

            // Pre-create UI objects
            new TextBox("", "", 2, TextField.ANY);
            new Alert("", "", null, AlertType.INFO);
            new List("", List.IMPLICIT);

            display.setCurrent(canvas);
            currentDisplayable = canvas;

            try {
                canvas.setCommandListener(this);
            } catch (Exception e) {}

            form = new Form("");
            form.setCommandListener(this);
        } else {
            canvas.repaint();
            canvas.serviceRepaints();
        }

        // The flag keeps later startApp calls from starting a second canvas thread.
        if (!started) {
            new Thread(canvas).start();
            started = true;
        }
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        // Clearing the shared statics drops the references they hold to the canvas, buffer and
        // form before notifyDestroyed.
        canvas = null;
        GameMidlet.backBuffer = null;
        GameMidlet.graphics = null;
        currentDisplayable = null;
        form = null;
        instance = null;
        notifyDestroyed();
    }

    public void commandAction(Command command, Displayable displayable) {
    }
}
