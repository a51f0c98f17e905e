package billing

import app.delegate.TaggedDelegate
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Run after the billing service disconnects: connects the manager's client again, with the same
 * state listener role as the first connection.
 */
class ReconnectBlock(val manager: BillingHelper, val completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.billingClient.startConnection(TaggedDelegate(10, manager))
    }
}
