/**
 * STAND-IN for the promotion service's platform check: the stand-in service is always there.
 */
public final class Platform {
    static boolean isSupported() {
        return true;
    }
}
