package app.tasks;

import java.util.concurrent.Executor;

/** An asynchronous result that listeners are added to (run on the given executor). */
public abstract class PendingTask {
    public abstract boolean isCanceled();

    public abstract Object getResult();

    public abstract Exception getException();

    /**
     * Each add returns a PendingTask, so listener calls can be chained.
     */
    public abstract PendingTask addOnSuccess(Executor executor, SuccessListener listener);

    public abstract PendingTask addOnFailure(Executor executor, FailureListener listener);

    public abstract PendingTask addOnCanceled(Executor executor, CanceledListener listener);
}
