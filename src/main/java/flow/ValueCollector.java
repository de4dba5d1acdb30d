/*
 * Receives each value a flow emits, one call per value.
 */
package flow;

public interface ValueCollector {
    void emit(Object value);
}
