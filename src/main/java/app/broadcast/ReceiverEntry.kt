package app.broadcast

import android.content.BroadcastReceiver

/**
 * One registered receiver of a [BroadcastDispatcher]. An entry flagged dead has been unregistered
 * and gets no further broadcasts.
 */
class ReceiverEntry(val receiver: BroadcastReceiver) {
    /**
     * Volatile so a dispatch on another thread sees an unregistration without taking the lock.
     */
    @Volatile
    var dead = false
}
