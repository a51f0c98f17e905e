/*
 * Keeps transport events and per-reason dropped-event counters in SQLite. Each multi-step change
 * runs through inTransaction, which commits only when its StoreFunction returns without throwing.
 * Every query goes through tryWithCursor, which hands the cursor to a StoreFunction and closes it
 * afterwards. loadEvents first resolves the transport context's row id with getTransportContextId,
 * then lets EventStoreTask fill the list from the events cursor. recordLogEventDropped keeps one
 * counter row per log source and reason, adding to it on each call.
 */
package persistence

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping
import metrics.FailureReason
import app.store.EventStoreTask
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import java.util.function.Supplier

/** The SQLite store of transport events; its steps run as StoreFunctions. */
class EventStore(
    private val db: SQLiteDatabase,
    val config: StoreConfig,
    val clock: Clock,
    val namespaceProvider: Supplier<String>
) {
    fun interface Clock {
        fun now(): Long
    }

    fun database(): SQLiteDatabase = db

    /** Runs the function on the database in one transaction and returns its result. */
    fun inTransaction(function: StoreFunction): Any? {
        // The transaction is begun before the try, so the finally's endTransaction runs only for a
        // transaction that actually started.
        db.beginTransaction()
        try {
            val result = function.apply(db)
            // Success is marked only after apply returns, so an exception skips it and
            // endTransaction rolls back every change the function made.
            db.setTransactionSuccessful()
            return result
        } finally {
            // endTransaction commits when success was marked and rolls back otherwise.
            db.endTransaction()
        }
    }

    /** Adds count to the dropped events of this log source and reason. */
    fun recordLogEventDropped(count: Long, reason: FailureReason, logSource: String) {
        inTransaction(object : StoreFunction {
            override fun apply(o: Any?): Any? {
                // The reason is stored by its number, passed here as text because rawQuery takes
                // string arguments.
                val args = arrayOf(logSource, reason.number.toString())
                // The existence check keeps a single counter per log source and reason; e.g. drops
                // of 3 and then 5 for CACHE_FULL leave one row with 8, not two rows.
                val exists = tryWithCursor(
                    db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args),
                    object : StoreFunction {
                        override fun apply(o: Any?) = (o as Cursor).count > 0
                    }
                ) as Boolean
                if (exists) {
                    db.execSQL(
                        "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        arrayOf(count, logSource, reason.number)
                    )
                } else {
                    // This is the first drop for this pair, so a new row starts at count.
                    val values = ContentValues()
                    values.put("log_source", logSource)
                    values.put("reason", reason.number)
                    values.put("events_dropped_count", count)
                    db.insert("log_event_dropped", null, values)
                }
                // Recording a drop has no result to hand back.
                return null
            }
        })
    }

    /** Up to limit stored events of this transport context; EventStoreTask kind 2 reads the rows. */
    fun loadEvents(db: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<PersistedEvent> {
        val events = ArrayList<PersistedEvent>()
        // A context with no row in transport_contexts has no events, so the empty list is returned
        // without querying events.
        val contextId = getTransportContextId(db, context) ?: return events
        // The limit becomes the query's LIMIT clause, and tryWithCursor closes the cursor after
        // EventStoreTask has read the rows.
        tryWithCursor(
            db.query(
                "events",
                arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"),
                "context_id = ?", arrayOf(contextId.toString()), null, null, null, limit.toString()
            ),
            EventStoreTask(this, context, events, 2)
        )
        return events
    }

    companion object {
        @JvmField
        val DEFAULT_ENCODING: Encoding = Encoding.of("proto")

        /** The ids as an SQL list, e.g. "(1,2,3)". */
        @JvmStatic
        fun toInList(ids: Iterable<*>): String = ids.joinToString(",", "(", ")")

        /** The row id of this transport context, or null when it has none yet. */
        @JvmStatic
        fun getTransportContextId(db: SQLiteDatabase, context: TransportContext): Long? {
            // Priority is matched by its PriorityMapping integer and extras by their Base64 text,
            // the forms the columns are compared in.
            val selection = StringBuilder("backend_name = ? and priority = ?")
            val args = arrayListOf(context.backendName, PriorityMapping.toInt(context.priority).toString())
            val extras = context.extras
            // Null extras need "is null", because "= ?" never matches a NULL column in SQL.
            if (extras != null) {
                selection.append(" and extras = ?")
                // Flag 0 is Base64.DEFAULT.
                args.add(Base64.encodeToString(extras, 0))
            } else {
                selection.append(" and extras is null")
            }
            return tryWithCursor(
                db.query("transport_contexts", arrayOf("_id"), selection.toString(), args.toTypedArray(), null, null, null),
                object : StoreFunction {
                    override fun apply(o: Any?): Any? {
                        val cursor = o as Cursor
                        // Only the first matching row is read; with no row the id is null, which
                        // loadEvents takes as no events.
                        return if (cursor.moveToNext()) cursor.getLong(0) else null
                    }
                }
            ) as Long?
        }

        /** Runs the function on the cursor and closes the cursor. */
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, function: StoreFunction): Any? {
            // The finally closes the cursor even when the function throws, and only after the
            // function has produced its result.
            try {
                return function.apply(cursor)
            } finally {
                cursor.close()
            }
        }
    }
}
