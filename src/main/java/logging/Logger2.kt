package logging

import android.util.Log

/**
 * The app's one logger. The files import it as `logging.Logger2`, some under the aliases
 * `Logger`, `AppLogger` and `SdkErrorLog`.
 */
object Logger2 {
    private const val TAG = "SpeakingMax"

    @JvmStatic
    fun log(tag: Any?) {
        // Throwables log at error level with their stack trace; anything else, null included, at
        // debug as text.
        if (tag is Throwable) Log.e(TAG, tag.toString(), tag) else Log.d(TAG, tag.toString())
    }

    @JvmStatic
    fun log(args: Array<out Any?>, tag: String?) {
        // No args: the tag alone, null printing as "null". Otherwise log(arrayOf(1, 2), "x") gives
        // "x 1, 2".
        Log.d(TAG, if (args.isEmpty()) tag.toString() else "$tag ${args.joinToString()}")
    }

    @JvmStatic
    fun debug(log: Any?) = log(log)

    @JvmStatic
    fun debug(args: Array<out Any?>, log: String?) = log(args, log)

    @JvmStatic
    fun logError(e: Throwable) = Log.e(TAG, e.toString(), e)

    @JvmStatic
    fun logException(e: Throwable) = Log.w(TAG, e.toString(), e)
}
