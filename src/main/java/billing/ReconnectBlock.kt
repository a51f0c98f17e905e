package billing

import app.delegate.TaggedDelegate

/** Reconnects the billing client after it was disconnected, with the same state listener. */
class ReconnectBlock(val manager: BillingHelper, val continuation: Any?) : Runnable {
    override fun run() {
        // startConnection returns at once; the setup outcome arrives later on the TaggedDelegate.
        manager.billingClient.startConnection(TaggedDelegate(10, manager))
    }
}
