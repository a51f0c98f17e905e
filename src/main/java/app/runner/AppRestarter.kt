package app.runner

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Closes every activity of the task before the app starts the splash again. */
object AppRestarter {
    @JvmStatic
    fun closeAll(activity: Activity) = ActivityCompat.finishAffinity(activity)

    /**
     * This only finishes the task's activities and starts nothing.
     */
    @JvmStatic
    fun restart(activity: Activity) = closeAll(activity)
}
