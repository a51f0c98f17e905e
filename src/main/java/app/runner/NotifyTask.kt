package app.runner

import android.app.Notification

/** A notification of a package to be posted through the side channel. */
class NotifyTask(val packageName: String, val notification: Notification)
