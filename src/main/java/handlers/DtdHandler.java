/*
 * A marker interface with no methods.
 */
package handlers;

public interface DtdHandler {
}
