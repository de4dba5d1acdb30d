/*
 * The constructor reads the source once, and current keeps that value until refresh reads the
 * source again. current is volatile, so a refresh on one thread is seen by readers on others.
 * pending is separate, and neither method changes it.
 */
package camera;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntSupplier;

// A value read from a source, with a pending value announced by a listener; refresh() reads the source again.
public class Counter {
    public final AtomicReference<Integer> pending = new AtomicReference<>();
    private final IntSupplier source;
    private volatile int current;

    public Counter(IntSupplier source) {
        this.source = source;
        current = source.getAsInt();
    }

    public int current() {
        return current;
    }

    public void refresh() {
        current = source.getAsInt();
    }
}
