package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs a block as a coroutine in the scope. */
object CoroutineLauncher {
    /**
     * Returns at once; block runs later on the scope's dispatcher.
     */
    fun launch(scope: CoroutineScope, block: Runnable): Job = scope.launch { block.run() }
}
