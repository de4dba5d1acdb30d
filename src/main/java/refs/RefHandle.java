/*
 * The closed flag is guarded by this handle's monitor, so a clone cannot begin once close has
 * begun, and close gives its count back only once. For example: handle A holds the first count,
 * and cloning it gives B and a count of 2. Closing A twice leaves the count at 1. Closing B drops
 * it to 0 and clears the value.
 */
package refs;

/**
 * One owner's count on a SharedReference (a new handle takes over the reference's first count);
 * closing gives that count up once.
 */
public class RefHandle {
    private final SharedReference shared;
    private boolean closed;

    public RefHandle(SharedReference shared) {
        this.shared = shared;
    }

    // Null when there is no handle or it is closed.
    public static RefHandle cloneOf(RefHandle handle) {
        return handle == null ? null : handle.cloneOpen();
    }

    private synchronized RefHandle cloneOpen() {
        if (closed) {
            return null;
        }
        shared.addRef();
        return new RefHandle(shared);
    }

    public synchronized boolean isOpen() {
        return !closed;
    }

    public SharedReference target() {
        return shared;
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // release takes the SharedReference lock only after this handle's lock has been let go.
        shared.release();
    }

    public static void closeSafely(RefHandle handle) {
        if (handle != null) {
            handle.close();
        }
    }
}
