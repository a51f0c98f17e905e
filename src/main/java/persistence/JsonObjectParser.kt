package persistence

import android.util.JsonReader
import java.io.IOException

/** Reads one value from a JSON stream. */
interface JsonObjectParser {
    @Throws(IOException::class)
    fun parse(value: JsonReader): Any?
}
