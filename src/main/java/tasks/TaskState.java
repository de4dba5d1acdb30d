/*
 * trySetResult and trySetCanceled succeed only on the first completion and return false
 * afterwards, so a result that arrives after a cancel is dropped. Listeners run on the completing
 * thread while lock is held.
 */
package tasks;

import java.util.ArrayList;

/**
 * A task's outcome, set once under lock: a result, an error or a cancellation. Completing it wakes
 * the threads waiting on lock and runs the listeners.
 */
public class TaskState {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;
    public final ArrayList<Runnable> listeners = new ArrayList<>();

    public void notifyListeners() {
        // Monitors are reentrant, so finish can call this while it already holds lock. Every
        // listener in the list runs on each call.
        synchronized (lock) {
            for (var listener : listeners) {
                listener.run();
            }
        }
    }

    public boolean trySetResult(Object value) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            result = value;
            return finish();
        }
    }

    public boolean trySetCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            canceled = true;
            return finish();
        }
    }

    private boolean finish() {
        complete = true;
        // notifyAll must run with lock held, and both callers of finish already hold it.
        lock.notifyAll();
        notifyListeners();
        return true;
    }
}
