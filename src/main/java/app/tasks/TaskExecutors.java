package app.tasks;

/** Shared executors for task listeners. */
public final class TaskExecutors {
    /**
     * Listeners on this executor run on whichever thread completes the task.
     */
    public static final ImmediateExecutor immediate = new ImmediateExecutor();

    private TaskExecutors() {
    }
}
