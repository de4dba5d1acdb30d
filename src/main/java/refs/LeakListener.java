/*
 * Called with a SharedReference and a Throwable carrying a stack trace.
 */
package refs;

public interface LeakListener {
    void onLeak(SharedReference reference, Throwable stackTrace);
}
