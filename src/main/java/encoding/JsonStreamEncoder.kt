/*
 * Writes values as JSON through android.util.JsonWriter. add writes null, strings, booleans and
 * numbers directly and passes any other value to an encoder chosen by its class; that encoder may
 * call add again for nested values. close only flushes and leaves the writer open.
 */
package encoding

import android.util.JsonWriter
import java.io.Writer

/** Writes values as JSON through the configured encoders. */
class JsonStreamEncoder(
    out: Writer,
    private val objectEncoders: Map<Class<*>, (Any, JsonStreamEncoder) -> Unit>,
    private val valueEncoders: Map<Class<*>, (Any, JsonStreamEncoder) -> Unit>,
    private val fallbackEncoder: (Any, JsonStreamEncoder) -> Unit,
    val ignoreNullValues: Boolean
) {
    val jsonWriter = JsonWriter(out)

    fun add(value: Any?): JsonStreamEncoder {
        when (value) {
            null -> jsonWriter.nullValue()
            is String -> jsonWriter.value(value)
            is Boolean -> jsonWriter.value(value)
            is Number -> jsonWriter.value(value)
            else -> {
                // Lookup uses the exact runtime class, so a subclass or an interface type goes to
                // the fallback encoder.
                val objectEncoder = objectEncoders[value.javaClass]
                val valueEncoder = valueEncoders[value.javaClass]
                // When both maps hold the class, the object encoder wins and writes only the
                // fields between these braces.
                if (objectEncoder != null) {
                    jsonWriter.beginObject()
                    objectEncoder(value, this)
                    jsonWriter.endObject()
                } else if (valueEncoder != null) {
                    valueEncoder(value, this)
                } else {
                    fallbackEncoder(value, this)
                }
            }
        }
        return this
    }

    fun close() {
        jsonWriter.flush()
    }
}
