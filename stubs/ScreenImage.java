import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the promotion service's full-screen image (screen 1000); draws the stand-in's page.
 */
public final class ScreenImage {
    static void paint(Graphics g) {
        Screen.paint(g);
    }
}
