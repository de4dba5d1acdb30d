package futures;

import concurrent.ObservableFuture;

public final class FutureUtil {
    private FutureUtil() {
    }

    public static ObservableFuture wrap(Object value) {
        return new CompletedFuture(value);
    }
}
