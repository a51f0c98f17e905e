package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import app.common.PendingBroadcast

/**
 * An in-process broadcast dispatcher: broadcasts queued in [pendingBroadcasts] are delivered to
 * their receivers by the dispatcher's WebviewMessageHandler (mode 2). [receivers] is also the lock
 * that guards the queue.
 */
class BroadcastDispatcher(val appContext: Context) {
    val receivers = HashMap<BroadcastReceiver, ArrayList<ReceiverEntry>>()
    /**
     * Touch this only while holding the receivers lock, because both collections are plain and
     * unsynchronized.
     */
    val pendingBroadcasts = ArrayList<PendingBroadcast>()
}
