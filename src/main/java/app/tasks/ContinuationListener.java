package app.tasks;

import java.util.function.Function;

/**
 * Applies a continuation to a finished task and passes what the resulting task yields on to its
 * outcome (SwitchTask kinds 14 and 15).
 */
public class ContinuationListener implements SuccessListener, FailureListener, CanceledListener {
    public final Function<PendingTask, Object> continuation;
    public final TaskOutcome outcome;

    public ContinuationListener(Function<PendingTask, Object> continuation, TaskOutcome outcome) {
        this.continuation = continuation;
        this.outcome = outcome;
    }

    @Override
    public void onSuccess(Object result) {
        // setResult and setException throw if outcome is already complete, whereas cancel just
        // returns false.
        outcome.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        outcome.setException(exception);
    }

    @Override
    public void onCanceled() {
        outcome.cancel();
    }
}
