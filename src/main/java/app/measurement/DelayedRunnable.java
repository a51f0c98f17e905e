package app.measurement;

/**
 * Work run on the measurement worker after a delay; scheduledTime is 0 when nothing is
 * scheduled (SwitchTask kind 4 runs it).
 */
public abstract class DelayedRunnable {
    /**
     * Volatile so a cancel from another thread is seen by the worker at once.
     */
    public volatile long scheduledTime;

    public abstract void execute();

    public void cancel() {
        scheduledTime = 0;
    }
}
