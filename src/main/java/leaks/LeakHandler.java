/*
 * A class with no fields or methods of its own.
 */
package leaks;

public class LeakHandler {
}
