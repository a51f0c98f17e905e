package app.tasks;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread. */
public final class ImmediateExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        // The task runs inline, so anything it throws reaches the caller of execute.
        command.run();
    }
}
