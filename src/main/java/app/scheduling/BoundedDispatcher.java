package app.scheduling;

import app.coroutines.TaskDispatcher;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues tasks for a run on its underlying dispatcher; SwitchTask kind 26 drains the queue and
 * hands back to the dispatcher after 16 tasks when it asks for them.
 */
public class BoundedDispatcher {
    public final TaskDispatcher dispatcher;
    /**
     * The lock-free queue lets tasks be added from any thread while a drain runs.
     */
    public final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public BoundedDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Runnable nextTask() {
        // This returns null once the queue is empty.
        return queue.poll();
    }
}
