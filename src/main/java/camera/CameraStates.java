/*
 * The codes run from 1 to 5, and indexOf maps them to 0 to 4. For example, INITIALIZED (4) gives
 * 3, and any number outside 1 to 5 throws IllegalArgumentException.
 */
package camera;

// The CameraHost.state codes, and their index in a shutdown decision.
public final class CameraStates {
    public static final int UNINITIALIZED = 1;
    public static final int INITIALIZING = 2;
    public static final int INITIALIZING_ERROR = 3;
    public static final int INITIALIZED = 4;
    public static final int SHUTDOWN = 5;

    private CameraStates() {
    }

    public static int indexOf(int state) {
        if (state < UNINITIALIZED || state > SHUTDOWN) {
            throw new IllegalArgumentException("Unknown camera state " + state);
        }
        return state - UNINITIALIZED;
    }
}
