/**
 * Device flags.
 */
public final class Config {
    /** Draw into a full-screen back buffer and blit it. */
    static final boolean doubleBuffer = false;
    /** Call System.gc() where the code frees memory. */
    static final boolean gcEnabled = true;
    /** The device's left and right soft keys are the other way round. */
    static final boolean swapSoftKeys = true;
    /** The device can vibrate. */
    static final boolean vibrationSupported = true;
}
