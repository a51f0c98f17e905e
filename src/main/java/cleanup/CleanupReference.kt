package cleanup

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

/**
 * A phantom reference that carries the clean-up work for its object. Once the object is collected
 * the reference lands in the queue of a [ReferenceCleaner], and the drain loop (BackgroundThread
 * mode 1) calls [clean].
 */
class CleanupReference(
    referent: Any,
    queue: ReferenceQueue<Any>,
    private val cleanupTask: Runnable
) : PhantomReference<Any>(referent, queue) {

    fun clean() {
        // The task must not reference the referent, or it is never collected and this never runs.
        cleanupTask.run()
    }
}
