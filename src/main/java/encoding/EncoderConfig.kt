package encoding

/**
 * The encoders of a JSON data encoder: object encoders write a value's fields into an object,
 * value encoders write a value itself; the fallback takes any other type.
 */
class EncoderConfig(
    val objectEncoders: Map<Class<*>, (Any, JsonStreamEncoder) -> Unit>,
    val valueEncoders: Map<Class<*>, (Any, JsonStreamEncoder) -> Unit>,
    val fallbackEncoder: (Any, JsonStreamEncoder) -> Unit,
    val ignoreNullValues: Boolean
)
