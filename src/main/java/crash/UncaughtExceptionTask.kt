package crash

import android.util.Log
import settings.CrashSettingsSource
import java.util.concurrent.Callable

/** Records one uncaught exception with the time and thread it happened on. */
class UncaughtExceptionTask(
    val controller: CrashController,
    val timestamp: Long,
    val e: Throwable?,
    val thread: Thread,
    val settings: CrashSettingsSource?
) : Callable<Any?> {
    override fun call(): Any? {
        // e may be null, then only the message is logged. Always returns null.
        Log.e("FirebaseCrashlytics", "Fatal exception at $timestamp on thread ${thread.name}", e)
        return null
    }
}
