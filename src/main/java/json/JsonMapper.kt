package json

import com.google.gson.Gson

/** The shared Gson instance. */
object JsonMapper {
    /**
     * Gson is thread-safe, so this one instance is shared by all callers.
     */
    @JvmField
    val base = Gson()
}
