/*
 * A Node implementation with no members of its own.
 */
package nodes;

public class AttrNode implements Node {
}
