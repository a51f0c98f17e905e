package app.tasks;

/** Completes its task with a result, or (through task) with an exception. */
public class ResultCallback {
    public final TaskOutcome task = new TaskOutcome();

    public void complete(Object result) {
        // This throws if the task was already completed or canceled.
        task.setResult(result);
    }
}
