/*
 * Creates one GameCanvas on the first startApp, keeps it, the display and the MIDlet in static
 * fields, shows the canvas and runs it on its own thread. Later startApp calls resume the game if
 * the canvas is showing, or show it again; pauseApp pauses the game.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the GameCanvas, shows it and starts its thread.
 */
public class GloftMPL3 extends MIDlet {
    static GloftMPL3 midlet;
    static GloftMPL3 instance;
    static GameCanvas canvas;
    static Display display;
    static PlayerListener playerListener;

    protected void startApp() {
        // A null canvas marks the first start, so the canvas thread starts only once.
        if (canvas == null) {
            midlet = this;
            instance = this;
            display = Display.getDisplay(this);
            canvas = new GameCanvas();
            playerListener = canvas;
            display.setCurrent(canvas);
            new Thread(canvas).start();
        } else if (display.getCurrent() == canvas) {
            GameCanvas.resumeGame();
        } else {
            display.setCurrent(canvas);
        }
    }

    protected void pauseApp() {
        GameCanvas.pauseGame();
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
