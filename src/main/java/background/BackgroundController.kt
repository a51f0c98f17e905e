package background

import component.LazyValue
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/** Runs background work; its storage (a transport factory) is created on first use. */
class BackgroundController {
    /**
     * Null until assigned; its LazyValue builds the transport factory only on first read.
     */
    var storage: LazyValue<Any?>? = null

    companion object {
        @JvmField
        val THREAD_FACTORY: ThreadFactory = Executors.defaultThreadFactory()
    }
}
