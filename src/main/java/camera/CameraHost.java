/*
 * The constructor starts the worker thread and builds a Handler on that thread's looper, so posted
 * work runs on the worker. DelayedTask kind 10 stops the worker and waits for it to end. state
 * begins as UNINITIALIZED, and shutdownFuture begins as an already completed future.
 */
package camera;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import registry.Registry;

// A camera's shared state: its registrations, its worker thread and where its start or shutdown stands.
public class CameraHost {
    public final Registry registry = new Registry();
    public final Object lock = new Object();
    public final HandlerThread worker = new HandlerThread("CameraX-worker");
    public final Handler handler;
    public int state = CameraStates.UNINITIALIZED;
    public ListenableFuture<Object> shutdownFuture = Futures.immediateFuture(null);

    public CameraHost() {
        // This must come before getLooper, which returns null for a thread not yet started and
        // otherwise waits until the looper exists.
        worker.start();
        handler = new Handler(worker.getLooper());
    }

    // The worker ends once the messages already queued have run.
    public static void stopWorker(HandlerThread worker) {
        worker.quitSafely();
    }
}
