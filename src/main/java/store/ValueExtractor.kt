package store

import android.content.Context

/** Reads one piece of device or app information from the context. */
interface ValueExtractor {
    /**
     * Declared non-null: an implementation must not return null.
     */
    fun getDeviceInfo(context: Context): String
}
