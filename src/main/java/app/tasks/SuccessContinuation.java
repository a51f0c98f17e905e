package app.tasks;

/** Turns the result of a task that succeeded into the next task. */
public interface SuccessContinuation {
    /**
     * This may throw any exception instead of returning a task.
     */
    PendingTask then(Object result) throws Exception;
}
