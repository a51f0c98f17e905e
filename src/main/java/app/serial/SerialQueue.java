package app.serial;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs queued tasks one after another on an executor; SwitchTask kind 13 runs a task and then
 * starts the next.
 */
public class SerialQueue {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;

    public SerialQueue(Executor executor) {
        this.executor = executor;
    }

    /**
     * Synchronized, so two callers never take the same task. An empty queue does nothing.
     */
    public synchronized void scheduleNext() {
        Runnable next = tasks.poll();
        if (next != null) {
            executor.execute(next);
        }
    }
}
