/*
 * Three notifications, each one receiving the affected object.
 */
package events;

public interface EventCallback {
    void onAdded(Object o);

    void onRemoved(Object o);

    void onDisposed(Object o);
}
