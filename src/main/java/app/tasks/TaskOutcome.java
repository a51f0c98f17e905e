/*
 * Holds a task's single outcome under its monitor: the first of setResult, setException or cancel
 * completes it.
 */
package app.tasks;

/** The outcome of a task, set once: a result, an exception, or canceled. */
public class TaskOutcome {
    private boolean complete;
    private boolean canceled;
    private Object result;
    private Exception exception;

    public synchronized void setResult(Object result) {
        checkNotComplete();
        this.result = result;
        complete = true;
    }

    public synchronized void setException(Exception exception) {
        checkNotComplete();
        this.exception = exception;
        complete = true;
    }

    /**
     * Unlike the setters, a late cancel does not throw; it returns false and keeps the earlier
     * outcome, while a second setResult throws IllegalStateException.
     */
    public synchronized boolean cancel() {
        if (complete) {
            return false;
        }
        canceled = true;
        complete = true;
        return true;
    }

    private void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
