package billing

import app.delegate.TaggedDelegate
import billing.BillingHelper as BillingManager

/** Reconnects the billing client after it was disconnected, with the same state listener. */
class ReconnectBlock(val manager: BillingManager, val continuation: Any?) : Runnable {
    override fun run() {
        manager.billingClient.startConnection(TaggedDelegate(10, manager))
    }
}
