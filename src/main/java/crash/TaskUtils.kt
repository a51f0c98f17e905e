package crash

import java.util.concurrent.Future

/** Waits for a crash task to finish. */
object TaskUtils {
    /**
     * Blocks the caller until done; a task failure is rethrown wrapped in ExecutionException.
     */
    fun await(task: Future<Any?>): Any? = task.get()
}
