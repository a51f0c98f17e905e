package measurement

import android.os.Bundle

/** Logs an app event with its parameters. */
interface EventLogger {
    /**
     * Both may be null; implementations must allow a missing bundle or action.
     */
    fun logEvent(bundle: Bundle?, action: String?)
}
