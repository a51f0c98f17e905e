/*
 * One shared scope on the Default dispatcher; its SupervisorJob keeps one child's failure from
 * cancelling the others.
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The application-wide coroutine scope. */
object AppScope {
    @JvmField
    val instance: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
