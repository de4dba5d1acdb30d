/*
 * Holds a kind code plus a payload, and attach starts the work chosen by kind; that work ends by
 * completing the future passed in. FutureAdapter.create calls attach and turns anything attach
 * throws into a failed future, whether the kind is unknown or the payload has the wrong type.
 */
package base;

import java.util.concurrent.CompletableFuture;

import camera.CameraHost;
import com.google.common.util.concurrent.SettableFuture;

public class DelayedTask {
    public final int kind;
    public final Object value;

    public DelayedTask(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    // Starts the task's work, which completes the given future.
    public void attach(SettableFuture<Object> result) {
        switch (kind) {
            // Shuts the host down: its worker is stopped and the future completes once that thread has ended.
            case 10 -> {
                var host = (CameraHost) value;
                // The worker is told to quit first so the thread can end; otherwise join would
                // wait on a looper that never stops.
                CameraHost.stopWorker(host.worker);
                // The join runs on the common pool, so attach returns at once instead of blocking
                // until the worker ends.
                CompletableFuture.runAsync(() -> {
                    try {
                        host.worker.join();
                        result.set(null);
                    } catch (InterruptedException e) {
                        // An interrupt while waiting fails the future with that
                        // InterruptedException.
                        result.setException(e);
                    }
                });
            }
            default -> throw new IllegalArgumentException("Task of kind " + kind + " completes no future");
        }
    }
}
