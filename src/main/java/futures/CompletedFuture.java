package futures;

import future.SettableResult;

/**
 * A future that is complete from the start.
 */
public class CompletedFuture extends SettableResult {
    public static final CompletedFuture EMPTY = new CompletedFuture(null);

    public CompletedFuture(Object value) {
        set(value);
    }
}
