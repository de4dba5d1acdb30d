/*
 * A class with no members; it carries no state.
 */
package leaktrace;

public class LeakLogger {
}
