/*
 * A marker interface with no methods.
 */
package nodes;

public interface Node {
}
