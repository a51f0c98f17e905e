package app.tasks;

/** Carries the exception that made a task fail through code that cannot throw it. */
public class WrappedExecutionException extends RuntimeException {
    public WrappedExecutionException(Throwable cause) {
        // Unchecked, so it can pass through Runnable and other methods that declare no exceptions.
        super(cause);
    }
}
