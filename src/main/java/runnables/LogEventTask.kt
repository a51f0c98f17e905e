/*
 * Logs the action as an app-origin event stamped with the current wall-clock time, using an empty
 * Bundle when none was given.
 */
package runnables

import android.os.Bundle
import app.delegate.TaggedDelegate
import measurement.MeasurementRuntime

/** Logs an app event on the measurement worker. */
class LogEventTask(val delegate: TaggedDelegate, val action: String?, val bundle: Bundle?) : Runnable {
    override fun run() {
        // Nothing is logged while the runtime has no scion.
        val scion = (delegate.target as MeasurementRuntime).scion ?: return
        scion.frontend.logEvent(System.currentTimeMillis(), bundle ?: Bundle(), "app", action!!)
    }
}
