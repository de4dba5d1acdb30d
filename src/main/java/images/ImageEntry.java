/*
 * Entries share one SharedReference through RefHandle clones. cloneOrNull gives each new entry its
 * own counted handle, and close releases this entry's count. detach only stops further use and
 * cloning.
 */
package images;

import refs.RefHandle;

/**
 * An encoded image held through a handle on its shared bytes.
 */
public class ImageEntry {
    public RefHandle byteRef;
    /**
     * volatile, so a detach on one thread is seen by isValid on another.
     */
    private volatile boolean detached;

    public ImageEntry(RefHandle byteRef) {
        this.byteRef = byteRef;
    }

    // Valid while not detached and its handle is open.
    public static boolean isValid(ImageEntry entry) {
        return !entry.detached && entry.byteRef != null && entry.byteRef.isOpen();
    }

    // A new entry on a clone of the handle, or null for an invalid entry.
    public static ImageEntry cloneOrNull(ImageEntry entry) {
        // cloneOf also returns null when the handle was closed between the check and the clone.
        var handle = isValid(entry) ? RefHandle.cloneOf(entry.byteRef) : null;
        return handle == null ? null : new ImageEntry(handle);
    }

    // Takes the entry out of use: no longer valid or clonable; close() still releases its handle.
    public void detach() {
        detached = true;
    }

    public void close() {
        RefHandle.closeSafely(byteRef);
    }
}
