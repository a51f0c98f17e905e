package persistence

import android.database.Cursor
import metrics.LastUploadState

/** Reads the last metrics upload time: the window runs from it (or from now if none) to now. */
class TimeWindowReader(private val now: Long) : StoreFunction {
    override fun apply(o: Any?): Any? {
        val cursor = o as Cursor
        // No stored upload time: start equals end, an empty window at now.
        val start = if (cursor.moveToNext()) cursor.getLong(0) else now
        return LastUploadState(start, now)
    }
}
