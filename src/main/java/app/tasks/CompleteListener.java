package app.tasks;

/** Told when a task completes, whatever its outcome. */
public interface CompleteListener {
    /**
     * The finished task is passed so the listener can read its outcome.
     */
    void onComplete(PendingTask task);
}
