package crash

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Handles uncaught exceptions; its worker runs the handling tasks one at a time. */
class CrashController {
    val worker = Worker()

    class Worker {
        // One thread, so tasks run in submission order, never two at once.
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()

        // Call get on the Future to wait for this task.
        fun submitTask(task: Callable<Any?>): Future<Any?> = executor.submit(task)
    }
}
