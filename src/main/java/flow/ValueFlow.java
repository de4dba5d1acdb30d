/*
 * A source whose collect pushes values into a collector.
 */
package flow;

import coroutines.Resumable;

public interface ValueFlow {
    Object collect(ValueCollector collector, Resumable continuation);
}
