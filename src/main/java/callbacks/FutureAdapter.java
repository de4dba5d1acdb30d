package callbacks;

import base.DelayedTask;
import concurrent.ObservableFuture;
import future.SettableResult;

public final class FutureAdapter {
    private FutureAdapter() {
    }

    // A task that fails to start fails its future.
    public static ObservableFuture create(DelayedTask task) {
        var result = new SettableResult();
        try {
            task.attach(result);
        } catch (RuntimeException e) {
            result.setException(e);
        }
        return result;
    }
}
