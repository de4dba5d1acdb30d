/*
 * count starts at 1 for the handle that takes the reference. addRef and release are
 * package-private, so only code in refs, such as RefHandle, changes the count. At 0 the value is
 * dropped, and get returns null.
 */
package refs;

/**
 * A value shared by several handles; it is let go of when the last handle closes.
 */
public class SharedReference {
    private Object value;
    private int count = 1;

    public SharedReference(Object value) {
        this.value = value;
    }

    public synchronized Object get() {
        return value;
    }

    synchronized void addRef() {
        count++;
    }

    synchronized void release() {
        if (--count == 0) {
            value = null;
        }
    }
}
