package app.runner

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import logging.Logger2

/**
 * Delivers notifications that ask for the side channel (message 0 with a [NotifyTask]) on its own
 * thread. Only notifications built below API 20 ask for it, so no side-channel listener is bound
 * here and a task is dropped, as it is when no listener is enabled.
 */
class SideChannelManager(val context: Context) : Handler.Callback {
    /**
     * The thread is started at construction so its looper exists before the handler below is made.
     */
    private val thread = HandlerThread("NotificationManagerCompat").apply { start() }

    val handler = Handler(thread.looper, this)

    override fun handleMessage(msg: Message): Boolean {
        // Returning false leaves other message codes to the Handler's own handleMessage.
        if (msg.what != 0) return false
        val task = msg.obj as NotifyTask
        Logger2.log(arrayOf(), "SideChannelManager] no side-channel listener for ${task.packageName}")
        return true
    }
}
