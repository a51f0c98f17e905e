package app.common

import android.content.Intent
import app.broadcast.ReceiverEntry

/** A broadcast queued by a BroadcastDispatcher with the receivers that are to get it. */
class PendingBroadcast(val intent: Intent, val receivers: ArrayList<ReceiverEntry>)
