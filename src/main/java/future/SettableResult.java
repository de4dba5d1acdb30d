package future;

import concurrent.ObservableFuture;

import java.util.concurrent.CompletableFuture;

/**
 * A future completed from outside, once, with a value or an error.
 */
public class SettableResult extends CompletableFuture<Object> implements ObservableFuture {
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }
}
