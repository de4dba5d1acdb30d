/*
 * A function from three untyped arguments to one untyped result.
 */
package core;

public interface TripleFunction {
    Object apply(Object first, Object second, Object third);
}
