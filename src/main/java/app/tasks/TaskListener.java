package app.tasks;

/**
 * A listener on a task: source is its lock (or, for a success continuation, the continuation) and
 * callback the listener to tell (or the TaskOutcome that the next task's outcome goes to).
 */
public class TaskListener implements SuccessListener, FailureListener, CanceledListener {
    public final Object source;
    /**
     * The field is not final, so the target can be replaced after construction.
     */
    public Object callback;

    public TaskListener(Object source, Object callback) {
        this.source = source;
        this.callback = callback;
    }

    /**
     * The cast is unchecked; a callback that is not a TaskOutcome throws ClassCastException here.
     */
    @Override
    public void onSuccess(Object result) {
        ((TaskOutcome) callback).setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        ((TaskOutcome) callback).setException(exception);
    }

    @Override
    public void onCanceled() {
        ((TaskOutcome) callback).cancel();
    }
}
