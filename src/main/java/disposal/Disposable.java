/*
 * Declares a single operation that takes no arguments and returns nothing.
 */
package disposal;

public interface Disposable {
    void unsupportedOp();
}
