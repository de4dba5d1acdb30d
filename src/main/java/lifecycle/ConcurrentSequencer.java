/*
 * A class with no fields, constructors or methods declared.
 */
package lifecycle;

public class ConcurrentSequencer {
}
