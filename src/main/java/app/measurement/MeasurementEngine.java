package app.measurement;

import java.util.List;

/** The service side of measurement: app metadata, conditional properties, queued work. */
public abstract class MeasurementEngine {
    /**
     * Null, not empty, when nothing is queued.
     */
    public List<Runnable> pendingTasks;
    public boolean initialized;

    public void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    /** Runs the queued tasks in order and empties the queue. */
    public void processPendingTasks() {
        // Must run on the worker thread, since the queue is not synchronized.
        getWorker().checkOnWorkerThread();
        if (pendingTasks == null) {
            return;
        }
        // Detached before running, so tasks queued during the loop go into a fresh list instead of
        // this one.
        List<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public abstract MeasurementWorker getWorker();

    public abstract AppMetadata loadAppMetadata(String appId);

    public abstract void setConditionalProperty(ConditionalProperty property, AppMetadata metadata);

    public abstract void clearConditionalProperty(ConditionalProperty property, AppMetadata metadata);
}
