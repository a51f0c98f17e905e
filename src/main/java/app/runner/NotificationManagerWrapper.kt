package app.runner

import android.app.NotificationManager
import android.content.Context

/**
 * The system notification manager of a context, and the side-channel manager shared by all
 * notifications (created lazily under [sideChannelLock]).
 */
class NotificationManagerWrapper(context: Context) {
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        @JvmField
        val sideChannelLock = Any()

        /**
         * One instance is shared by all wrappers; create and read it while holding
         * sideChannelLock.
         */
        @JvmField
        var sideChannelManager: SideChannelManager? = null
    }
}
