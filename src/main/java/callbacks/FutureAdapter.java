/*
 * Turns a DelayedTask into a ListenableFuture: it creates a SettableFuture, hands it to the task
 * and returns it at once.
 */
package callbacks;

import base.DelayedTask;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public final class FutureAdapter {
    private FutureAdapter() {
    }

    // A task that fails to start fails its future.
    public static ListenableFuture<Object> create(DelayedTask task) {
        var result = SettableFuture.<Object>create();
        try {
            task.attach(result);
        } catch (RuntimeException e) {
            result.setException(e);
        }
        // Returned without waiting; the task's later work completes it.
        return result;
    }
}
