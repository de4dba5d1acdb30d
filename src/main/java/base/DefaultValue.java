/*
 * A class with no members; it carries no state or behaviour.
 */
package base;

public class DefaultValue {
}
