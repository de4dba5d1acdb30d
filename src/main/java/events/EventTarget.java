/*
 * A class with no members; it holds no state.
 */
package events;

public class EventTarget {
}
