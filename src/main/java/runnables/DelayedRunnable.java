/*
 * Wraps a TaskRunnable with a latch, so a thread waiting on the latch learns when the task has
 * finished. Only kind 2 is handled, and the kind is checked when run is called, not at
 * construction.
 */
package runnables;

import java.util.concurrent.CountDownLatch;

import actions.TaskRunnable;

public class DelayedRunnable implements Runnable {
    public final int kind;
    public final TaskRunnable task;
    public final CountDownLatch latch;

    public DelayedRunnable(int kind, TaskRunnable task, CountDownLatch latch) {
        this.kind = kind;
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void run() {
        switch (kind) {
            // The latch is released even when the task throws, so the waiting thread goes on.
            case 2 -> {
                try {
                    task.run();
                } finally {
                    latch.countDown();
                }
            }
            default -> throw new IllegalArgumentException("No runnable of kind " + kind);
        }
    }
}
