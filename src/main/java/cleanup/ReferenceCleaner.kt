package cleanup

import java.lang.ref.ReferenceQueue

/**
 * Holds the queue that collected objects' [CleanupReference]s are enqueued on; BackgroundThread
 * mode 1 drains it.
 */
class ReferenceCleaner {
    /**
     * Only references created with this queue are drained by BackgroundThread mode 1.
     */
    val referenceQueue = ReferenceQueue<Any>()
}
