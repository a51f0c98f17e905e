/*
 * Runs posted tasks one at a time on one executor thread and remembers that thread, so components
 * can assert they run on it.
 */
package app.measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The measurement worker thread: components post work to it and check they run on it. */
public class MeasurementWorker extends ScopedComponent {
    private volatile Thread thread;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        // Until the first post makes this thread, the field is null, so checkOnWorkerThread fails
        // on every thread.
        thread = new Thread(runnable, "Measurement Worker");
        return thread;
    });

    public MeasurementWorker(MeasurementHost host) {
        super(host);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void checkOnWorkerThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
