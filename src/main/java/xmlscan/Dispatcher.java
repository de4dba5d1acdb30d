/*
 * Contract for a single dispatch step that takes and returns a boolean and may throw IOException.
 */
package xmlscan;

import java.io.IOException;

public interface Dispatcher {
    boolean dispatch(boolean complete) throws IOException;
}
