/*
 * Writes crash reports to JSON through JsonMapper and reads them back from a streaming JsonReader.
 * parseReport reads the whole top-level value generically with the recursive readValue and casts
 * it to a Report's map. parseArray instead hands each array element to the caller's parser and
 * wraps the results in a FrameList.
 */
package serialization

import android.util.JsonReader
import android.util.JsonToken
import json.JsonMapper
import model.FrameList
import model.Report
import persistence.JsonObjectParser

/** Crash reports to and from JSON. */
object ReportJson {

    @JvmField
    val ENCODER = Encoder()

    class Encoder {
        fun encode(report: Report): String = JsonMapper.base.toJson(report.values)
    }

    /** A JSON array, each element read by the parser. */
    fun parseArray(reader: JsonReader, parser: JsonObjectParser): FrameList {
        val items = ArrayList<Any?>()
        reader.beginArray()
        while (reader.hasNext()) {
            items.add(parser.parse(reader))
        }
        reader.endArray()
        return FrameList(items)
    }

    /** A report object; its values are kept by name as maps, lists, strings, numbers, booleans. */
    fun parseReport(reader: JsonReader): Any? {
        @Suppress("UNCHECKED_CAST")
        return Report(readValue(reader) as Map<String, Any?>)
    }

    /**
     * Peeks at the next token without consuming it; each branch then consumes exactly one complete
     * value, leaving the reader just past it.
     */
    private fun readValue(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) {
                // Keys keep their document order; a repeated key keeps its last value.
                map[reader.nextName()] = readValue(reader)
            }
            reader.endObject()
            map
        }
        JsonToken.BEGIN_ARRAY -> {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                list.add(readValue(reader))
            }
            reader.endArray()
            list
        }
        // Every number becomes a Double, so 3 reads back as 3.0.
        JsonToken.NUMBER -> reader.nextDouble()
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> reader.nextString()
    }
}
