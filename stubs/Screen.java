import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the outside promotion service behind main-menu items 7 and 8 (not part of this game, not
 * available here). It is always available; its page only says that it is a stand-in, and its Back command
 * returns to the screen that was showing when it opened.
 */
public final class Screen {
    static Display display;
    static int pageWidth = 128;
    static int pageHeight = 160;
    static int page;
    static Displayable previous;
    static Page shown;
    static final Command BACK = new Command("Back", Command.BACK, 1);

    static boolean isAvailable() {
        return true;
    }

    static boolean isEnabled() {
        return true;
    }

    static void setViewport(MIDlet midlet, Display d, int width, int height) {
        display = d;
        pageWidth = width;
        pageHeight = height;
    }

    /** Shows the service's page in place of the current screen. */
    static void open() {
        if (display == null) {
            return;
        }
        previous = display.getCurrent();
        shown = new Page();
        shown.addCommand(BACK);
        shown.setCommandListener(shown);
        display.setCurrent(shown);
    }

    static void setPage(int p) {
        page = p;
        if (shown != null) {
            shown.repaint();
        }
    }

    /** Draws the page: a box that says what this is. */
    static void paint(Graphics g, int width, int height) {
        g.setColor(0x202040);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        int x = (width - pageWidth) / 2;
        int y = (height - pageHeight) / 2;
        g.drawRect(x, y, pageWidth - 1, pageHeight - 1);
        g.drawString("Stand-in page " + page, width / 2, y + 10, Graphics.TOP | Graphics.HCENTER);
        g.drawString("(no service here)", width / 2, y + 30, Graphics.TOP | Graphics.HCENTER);
    }

    static void paint(Graphics g) {
        paint(g, g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight());
    }

    /** The page the stand-in shows; Back returns to what was showing. */
    static final class Page extends Canvas implements CommandListener {
        protected void paint(Graphics g) {
            Screen.paint(g, getWidth(), getHeight());
        }

        public void commandAction(Command c, Displayable d) {
            display.setCurrent(previous);
            shown = null;
        }
    }
}
