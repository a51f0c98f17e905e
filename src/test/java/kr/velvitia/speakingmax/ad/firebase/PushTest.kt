/*
 * Checks that MyFirebaseMessagingService turns a received RemoteMessage into one notification on
 * the speakingmax_push channel. The notification's content intent opens SplashActivity with the
 * push's deeplink and pushparam values. receive calls onMessageReceived on a Robolectric-built
 * service directly, and opened reads back the intent saved in the notification's PendingIntent.
 */
package kr.velvitia.speakingmax.ad.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: a received push shows a notification that opens the splash with the push's values. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val manager get() = WebScreen.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun receive(message: RemoteMessage) {
        WebScreen.boot()
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
    }

    private fun opened(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    @Test
    fun pushShowsNotificationOpeningSplashWithItsValues() {
        // The gcm.n keys are the ones RemoteMessage reads as its notification part, and they
        // supply the title and body.
        receive(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Lesson")
            putString("gcm.n.body", "Time to speak")
            putString("deeplink", "speakingmax://episode?id=7")
            putString("pushparam1", "p1")
            putString("pushparam2", "p2")
        }))
        val n = shadowOf(manager).allNotifications.single()
        assertEquals("speakingmax_push", n.channelId)
        // The channel itself exists after the first push.
        assertNotNull(manager.getNotificationChannel("speakingmax_push"))
        assertEquals("Lesson", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Time to speak", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(n.flags and Notification.FLAG_AUTO_CANCEL != 0)
        val intent = opened(n)
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.ACTION_MAIN, intent.action)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals("speakingmax://episode?id=7", intent.getStringExtra("deeplink"))
        assertEquals("p1", intent.getStringExtra("pushparam1"))
        assertEquals("p2", intent.getStringExtra("pushparam2"))
    }

    @Test
    fun absentValuesAreNotPassedAndALaterPushReplacesTheNotification() {
        // A data-only message that carries none of the values still shows a notification.
        receive(RemoteMessage.Builder("to").addData("other", "x").build())
        val intent = opened(shadowOf(manager).allNotifications.single())
        // deeplink is put even when absent, as a null extra, while missing pushparam values are
        // left out.
        assertTrue(intent.hasExtra("deeplink"))
        assertNull(intent.getStringExtra("deeplink"))
        assertFalse(intent.hasExtra("pushparam1"))
        assertFalse(intent.hasExtra("pushparam2"))
        receive(RemoteMessage.Builder("to").addData("pushparam1", "second").build())
        // The second push leaves a single notification, and it carries the new value.
        assertEquals(1, shadowOf(manager).allNotifications.size)
        assertEquals("second", opened(shadowOf(manager).allNotifications.single()).getStringExtra("pushparam1"))
    }
}
