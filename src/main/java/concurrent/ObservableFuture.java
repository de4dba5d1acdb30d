package concurrent;

import java.util.concurrent.Future;

/**
 * A future whose result can be waited for or observed once it completes.
 */
public interface ObservableFuture extends Future<Object> {
}
