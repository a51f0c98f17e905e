package model

import java.nio.charset.Charset

/** A crash report: its top-level JSON values by name. */
class Report(val values: Map<String, Any?>) {
    companion object {
        @JvmField
        val CHARSET: Charset = Charset.forName("UTF-8")
    }
}
