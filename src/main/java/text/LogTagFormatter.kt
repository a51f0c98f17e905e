package text

/** String joining for log messages; a null part reads "null". */
object LogTagFormatter {
    fun join(prefix: String, value: Any?): String = prefix + value

    fun append(prefix: String, value: Any?): String = prefix + value
}
