/*
 * Turns each incoming push into a local notification whose tap opens SplashActivity as a new
 * launcher task, carrying the message's deeplink and optional pushparam1 and pushparam2 values as
 * extras. onMessageReceived logs the notification and data payloads and builds the PendingIntent
 * and notification on the default channel. It creates that channel on API 26 and above, then
 * either hands the notification to the shared side-channel manager or posts it with the fixed id
 * 1.
 */
package kr.velvitia.speakingmax.ad.firebase

import channel.ChannelFactory

import app.runner.NotifyTask
import app.runner.SideChannelManager
import app.runner.NotificationManagerWrapper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kr.velvitia.speakingmax.ad.R
import kr.velvitia.speakingmax.ad.splash.SplashActivity

import logging.Logger2

/**
 * 푸시 알림 서비스
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A new token is only logged; nothing here stores it or sends it anywhere.
     */
    override fun onNewToken(token: String) {
        Logger2.debug(log = "FirebaseMessagingService onNewToken")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Logger2.debug(log = "OnMessageReceived")

        Logger2.debug(log = "notification ${remoteMessage.notification}")

        // The notification part is null for data-only messages, so the title and text set below
        // may also be null.
        val notificationBody: RemoteMessage.Notification? = remoteMessage.notification
        if(notificationBody != null) {
            Logger2.debug(log = "FirebaseMessagingService Notification Body: ${notificationBody.body as String?}")
            Logger2.debug(log = "FirebaseMessagingService Notification Body: ${notificationBody.title as String?}")
            Logger2.debug(log = "FirebaseMessagingService Notification Body: ${notificationBody.titleLocalizationKey as String?}")
            Logger2.debug(log = "FirebaseMessagingService Notification Body: ${notificationBody.bodyLocalizationKey as String?}")
        }

        if (remoteMessage.data.isNotEmpty()) {
            Logger2.debug(log = "FirebaseMessagingService Data: ${remoteMessage.data}")
        }

        var intent: Intent

        intent = Intent(this, SplashActivity::class.java)

        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A missing deeplink key yields null, so this extra is always set, possibly to null, while
        // the pushparam extras below are added only when their keys are present.
        intent.putExtra("deeplink", remoteMessage.data.getOrDefault("deeplink", null) as String?)
        if (remoteMessage.data.isNotEmpty()) {
            remoteMessage.data.getOrDefault("pushparam1", null)?.let {
                intent.putExtra("pushparam1", it)
            }
            remoteMessage.data.getOrDefault("pushparam2", null)?.let {
                intent.putExtra("pushparam2", it)
            }
        }

        // FLAG_IMMUTABLE sets the mutability explicitly, which Android 12 and later require for
        // every PendingIntent; FLAG_UPDATE_CURRENT gives a later push its own extras.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The builder and the channel created below use the same string resource as the id, which
        // ties the notification to that channel on API 26 and above.
        val notificationBuilder = NotificationBuilder(this, getString(R.string.default_notification_channel_id))

        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true)

        notificationBuilder.setContentTitle(remoteMessage.notification?.title as String?)
        notificationBuilder.setContentText(remoteMessage.notification?.body as String?)

        val smallIconResId = R.drawable.ic_logo_push
        notificationBuilder.setSmallIcon(smallIconResId)

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelFactory.prepare()
            val mChannel = ChannelFactory.create(getString(R.string.default_notification_channel_id))
            notificationManager.createNotificationChannel(mChannel)

        }

        // With one fixed id, each new push replaces the previous notification instead of stacking.
        val notificationId = 1

        val notificationManagerCompat = NotificationManagerWrapper(this)
        Logger2.debug(log = "FirebaseMessagingService sendNotification notify")
        val notification: Notification = notificationBuilder.build()
        val extras: Bundle? = notification.extras
        // The side-channel flag is read from the built notification's extras; when it is set, the
        // notification is queued as a NotifyTask and any posted copy with the same id is
        // cancelled.
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            // Side-channel delivery: post the notification through the side channel and clear it locally
            val task = NotifyTask(packageName, notification)
            // The lock ensures the shared SideChannelManager is created at most once even when
            // pushes arrive concurrently.
            synchronized(NotificationManagerWrapper.sideChannelLock) {
                if (NotificationManagerWrapper.sideChannelManager == null) {
                    NotificationManagerWrapper.sideChannelManager = SideChannelManager(applicationContext)
                }
                NotificationManagerWrapper.sideChannelManager!!.handler.obtainMessage(0, task).sendToTarget()
            }
            notificationManagerCompat.notificationManager.cancel(null, notificationId)
        } else {
            notificationManagerCompat.notificationManager.notify(null, notificationId, notification)
        }

    }
}
