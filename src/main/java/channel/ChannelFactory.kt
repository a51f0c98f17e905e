package channel

import android.app.NotificationChannel
import android.app.NotificationManager

/** The app's push notification channel. */
object ChannelFactory {
    /** Nothing needs to be set up before [create]; kept for the caller's order. */
    @JvmStatic
    fun prepare() {
    }

    /** The channel for [channelId], named after it, at default importance. */
    @JvmStatic
    fun create(channelId: String): NotificationChannel =
        NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
}
