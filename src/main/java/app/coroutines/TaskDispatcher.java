package app.coroutines;

/** The dispatcher under a BoundedDispatcher: says whether it wants a task and takes it. */
public interface TaskDispatcher {
    /**
     * Asked before dispatch; false means the task is not to be handed over.
     */
    boolean needsDispatch();

    void dispatch(Object context, Runnable task);
}
