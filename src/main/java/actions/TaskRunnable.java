/*
 * Holds a kind code and a payload, and run picks the work by kind. DelayedRunnable runs one of
 * these and releases its latch afterwards, even when run throws. An unknown kind fails with
 * IllegalArgumentException.
 */
package actions;

import java.util.List;

import preconditions.Preconditions;
import threads.ThreadChecks;

public class TaskRunnable implements Runnable {
    public final int kind;
    public final Object value;

    public TaskRunnable(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            // Unbinds every use case the provider's cameras hold; only the main thread may do this.
            case 16 -> {
                // The check comes before the cast and the lock, so a call off the main thread
                // throws IllegalStateException before anything is cleared.
                Preconditions.checkState("Not in application's main thread", ThreadChecks.isMainThread());
                var provider = (com.google.android.material.datepicker.d_2) value;
                // Each list in g is cleared while the monitor of a is held.
                synchronized (provider.a) {
                    for (var useCases : provider.g.values()) {
                        ((List<?>) useCases).clear();
                    }
                }
            }
            default -> throw new IllegalArgumentException("No task of kind " + kind);
        }
    }
}
