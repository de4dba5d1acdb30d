/*
 * collectValues emits the current value once and returns. value is volatile, so a write made on
 * another thread is seen.
 */
package flow;

import coroutines.Resumable;

/**
 * A flow holding a current value, which collecting emits.
 */
public class StateValueFlow {
    public volatile Object value;

    public StateValueFlow(Object value) {
        this.value = value;
    }

    public void collectValues(ValueCollector collector, Resumable continuation) {
        collector.emit(value);
    }
}
