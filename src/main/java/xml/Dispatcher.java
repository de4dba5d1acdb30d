/*
 * A dispatcher contract with one method, parseProlog, that takes and returns a boolean.
 */
package xml;

public interface Dispatcher {
    boolean parseProlog(boolean complete);
}
