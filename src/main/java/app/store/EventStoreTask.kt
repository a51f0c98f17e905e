/*
 * Persists transport events into SQLite, and reads events and drop metrics back out, choosing its
 * job by the kind code given at construction. storeEvent runs a kind 1 insert inside the store's
 * transaction, then asks the work scheduler to run for the event's transport context. Through
 * apply, kind 2 turns an events cursor into PersistedEvent objects, rejoining payloads that were
 * split across event_payloads rows. Any other kind folds a dropped-event cursor into a
 * MetricsSnapshot. The same class also handles a token task result for a web activity.
 */
package app.store

import app.model.ValueHolder

import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.EventInternal

import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import persistence.EventStore
import persistence.StoreFunction as EventStoreCallback
import persistence.StoreConfig
import persistence.TimeWindowReader

import synchronization.EventWriter

import com.google.android.datatransport.Encoding

import tasks.TokenListener
import tasks.TokenTask

import metrics.EventDropCount
import metrics.FailureReason
import metrics.GlobalMetricsState
import metrics.LastUploadState
import metrics.LogEventDropped
import metrics.MetricsRecord
import metrics.MetricsSnapshot

import builders.MetricsBuilder

import com.google.android.datatransport.runtime.util.PriorityMapping

import com.google.android.datatransport.runtime.logging.Logging

import logging.Logger2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap

import kotlin.math.ceil
import kotlin.math.min

import kr.velvitia.speakingmax.ad.web.WebviewActivity

import org.json.JSONObject

/**
 * The four untyped values are cast differently per kind. For kinds 1 and 2, owner is the
 * EventStore and context a TransportContext; payload is the EventInternal for kind 1 and the
 * output list for kind 2. For other apply kinds, context is a map of backend name to drop counts
 * and payload a MetricsBuilder. onTokenTask reads owner as the activity, context as a ValueHolder
 * and payload as a URL string.
 */
class EventStoreTask(
    val owner: Any?,
    val context: Any?,
    val payload: Any?,
    val kind: Int
) : EventWriter, EventStoreCallback, TokenListener {

    // Used for the insert transaction started by storeEvent.
    constructor(owner: EventStore, payload: Any?, context: TransportContext, kind: Int) :
        this(owner, context, payload, kind)

    /**
     * Needs owner to be an EventScheduler. The insert task goes through the secondary constructor,
     * which puts the event into payload and the context into context, where apply kind 1 reads
     * them.
     */
    override fun storeEvent(): Any? {
        val scheduler = this.owner as EventScheduler
        val store = scheduler.eventStore as EventStore
        val transportContext = this.context as TransportContext
        val event = this.payload as EventInternal
        val priority = transportContext.priority
        val transportName = event.transportName
        Logging.d("SQLiteEventStore", "Storing event with priority=%s, name=%s for destination %s", priority, transportName, transportContext.backendName)
        val insertEventReturnId = store.inTransaction(EventStoreTask(store, event, transportContext, 1)) as Long
        // Scheduling runs after the transaction returns, even when the insert was refused with -1
        // because storage was full.
        scheduler.workScheduler.schedule(transportContext, 1, false)
        return null
    }

    /**
     * Receives the open SQLiteDatabase for kind 1 and a Cursor for every other kind.
     */
    override fun apply(o: Any?): Any? {
        when (this.kind) {
            1 -> {
                val db = o as SQLiteDatabase
                val store = this.owner as EventStore
                val insertEventReturnId: Long
                // Database size is page_count times page_size; e.g. 2000 pages of 4096 bytes gives
                // 8,192,000 bytes, which is checked against the configured maximum.
                val pageCount = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val pageSize = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong()
                // When storage is full, nothing is written: one drop is recorded under CACHE_FULL
                // for this transport name, and -1 is returned instead of a row id.
                if (pageCount * pageSize >= store.config.maxStorageBytes) {
                    store.recordLogEventDropped(1L, FailureReason.CACHE_FULL, (this.payload as EventInternal).transportName)
                    insertEventReturnId = -1L
                } else {
                    val context = this.context as TransportContext
                    // An existing matching transport_contexts row is reused; otherwise a new one
                    // is inserted with next_request_ms 0, and its row id is used.
                    var contextId: Long? = EventStore.getTransportContextId(db, context)
                    if (contextId == null) {
                        val contentValues = ContentValues()
                        contentValues.put("backend_name", context.backendName)
                        contentValues.put("priority", PriorityMapping.toInt(context.priority))
                        contentValues.put("next_request_ms", 0)
                        val extras = context.extras
                        if (extras != null) {
                            // Extras are stored as Base64 text with default flags; the column
                            // stays unset when the context has no extras.
                            contentValues.put("extras", Base64.encodeToString(extras, 0))
                        }
                        contextId = db.insert("transport_contexts", null as String?, contentValues)
                    }
                    val payload = this.payload as EventInternal
                    val encodedPayload = payload.encodedPayload
                    val bytes = encodedPayload.bytes
                    val payloadLength = bytes.size
                    var defaultMaxByteSizePerRow = store.config.maxBytesPerRow
                    // A payload of up to maxBytesPerRow bytes, inclusive, goes straight into the
                    // events row; a larger one leaves an empty payload there and is split into
                    // event_payloads rows.
                    val isInline = payloadLength <= defaultMaxByteSizePerRow
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", payload.transportName)
                    values.put("timestamp_ms", payload.eventMillis)
                    values.put("uptime_ms", payload.uptimeMillis)
                    values.put("payload_encoding", encodedPayload.encoding.name)
                    values.put("code", payload.code)
                    values.put("num_attempts", 0)
                    values.put("inline", isInline)
                    values.put("payload", if (isInline) bytes else ByteArray(0))
                    insertEventReturnId = db.insert("events", null as String?, values)
                    if (!isInline) {
                        // The chunk count is the ceiling of size divided by the row limit; e.g.
                        // 2500 bytes with a 1000-byte limit gives 3 chunks: [0,1000), [1000,2000)
                        // and [2000,2500), with the last one cut short by min.
                        for (i in 1..ceil(bytes.size.toDouble() / defaultMaxByteSizePerRow).toInt()) {
                            val arraySize = bytes.size
                            val end = min(i * defaultMaxByteSizePerRow, arraySize)
                            val copyOfRange = Arrays.copyOfRange(bytes, (i - 1) * defaultMaxByteSizePerRow, end)
                            val contentValues2 = ContentValues()
                            contentValues2.put("event_id", insertEventReturnId)
                            // sequence_num starts at 1 and rises with the byte offset; kind 2
                            // reassembles the chunks in this order.
                            contentValues2.put("sequence_num", i)
                            contentValues2.put("bytes", copyOfRange)
                            db.insert("event_payloads", null as String?, contentValues2)
                        }
                    }
                    // Each metadata entry becomes its own event_metadata row; keys and values are
                    // cast to String.
                    for (entry in Collections.unmodifiableMap(payload.metadata).entries) {
                        val contentValues3 = ContentValues()
                        contentValues3.put("event_id", insertEventReturnId)
                        contentValues3.put("name", entry.key as String)
                        contentValues3.put("value", entry.value as String)
                        db.insert("event_metadata", null as String?, contentValues3)
                    }
                }
                return java.lang.Long.valueOf(insertEventReturnId)
            }
            // The events cursor columns must be in this order: 0 id, 1 transport_name, 2
            // timestamp_ms, 3 uptime_ms, 4 payload_encoding, 5 payload, 6 code, 7 inline.
            2 -> {
                val cursor = o as Cursor
                val store = this.owner as EventStore
                while (cursor.moveToNext()) {
                    val existsInline = cursor.getInt(7) != 0
                    // Builder
                    val builder = EventInternal.builder().apply {
                        // A null transport name throws and stops reading the rest of the cursor; a
                        // null code is left unset rather than read as 0.
                        setTransportName(cursor.getString(1) ?: throw NullPointerException("Null transportName"))
                        if (!cursor.isNull(6)) {
                            setCode(cursor.getInt(6))
                        }
                        setEventMillis(cursor.getLong(2))
                        setUptimeMillis(cursor.getLong(3))
                    }
                    if (existsInline) {
                        val str = cursor.getString(4)
                        val encoding = if (str == null) EventStore.DEFAULT_ENCODING else Encoding.of(str)
                        builder.setEncodedPayload(EncodedPayload(encoding, cursor.getBlob(5)))
                    } else {
                        val str = cursor.getString(4)
                        val encoding = if (str == null) EventStore.DEFAULT_ENCODING else Encoding.of(str)
                        // Split payloads are fetched per event, sorted by sequence_num so the
                        // chunks rejoin in the order they were written.
                        val query = store.database().query(
                            "event_payloads",
                            arrayOf("bytes"),
                            "event_id = ?",
                            arrayOf(cursor.getLong(0).toString()),
                            null as String?,
                            null as String?,
                            "sequence_num"
                        )
                        // The chunks are joined in two passes: first their sizes are summed to
                        // size the array exactly, then each is copied at the running offset. E.g.
                        // chunks of 1000, 1000 and 500 bytes land at offsets 0, 1000 and 2000. The
                        // chunk cursor is closed even if reading fails.
                        val payloadBytes = try {
                            val arrayList = ArrayList<ByteArray>()
                            var totalSize = 0
                            while (query.moveToNext()) {
                                val getBlob = query.getBlob(0)
                                arrayList.add(getBlob)
                                totalSize += getBlob.size
                            }
                            val joinedBytes = ByteArray(totalSize)
                            var readCount = 0
                            for (pos in 0 until arrayList.size) {
                                val src = arrayList[pos]
                                System.arraycopy(src, 0, joinedBytes, readCount, src.size)
                                val sz = src.size
                                readCount += sz
                            }
                            joinedBytes
                        } finally {
                            query.close()
                        }
                        builder.setEncodedPayload(EncodedPayload(encoding, payloadBytes))
                    }
                    // The row id from column 0 becomes the PersistedEvent id, and every event is
                    // tagged with this task's transport context rather than one read from the row.
                    val event = PersistedEvent.create(
                        cursor.getLong(0),
                        this.context as TransportContext,
                        builder.build()
                    )
                    (this.payload as MutableList<Any?>).add(event)
                }
                return null
            }
            else -> {
                // Each cursor row holds a backend name, a numeric drop reason and a count; rows
                // are grouped by backend in the map passed as context.
                val cursor = o as Cursor
                val store = this.owner as EventStore
                val result = this.context as MutableMap<String, MutableList<EventDropCount>>
                while (cursor.moveToNext()) {
                    val backendName = cursor.getString(0)
                    val reasonInt = cursor.getInt(1)
                    // Codes outside 0 to 6 are logged as a warning and counted as REASON_UNKNOWN
                    // rather than failing.
                    val dropReason = when (reasonInt) {
                        0 -> FailureReason.REASON_UNKNOWN
                        1 -> FailureReason.MESSAGE_TOO_OLD
                        2 -> FailureReason.CACHE_FULL
                        3 -> FailureReason.PAYLOAD_TOO_BIG
                        4 -> FailureReason.MAX_RETRIES_REACHED
                        5 -> FailureReason.INVALID_PAYLOD
                        6 -> FailureReason.SERVER_ERROR
                        else -> {
                            Logging.w(
                                "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                reasonInt
                            )
                            FailureReason.REASON_UNKNOWN
                        }
                    }
                    val droppedCounts = cursor.getLong(2)
                    // The first row for a backend creates its list, and later rows append to it,
                    // so one backend can carry several reason counts.
                    val list = if (!result.containsKey(backendName)) {
                        ArrayList<EventDropCount>().also { result[backendName] = it }
                    } else {
                        result[backendName]!!
                    }
                    list.add(EventDropCount(droppedCounts, dropReason))
                }
                // Every entry in the map, including any it held before this call, is added to the
                // builder's dropped-log list as an unmodifiable view.
                for (item in result.entries) {
                    val logEventDropped = LogEventDropped(item.key, Collections.unmodifiableList(item.value))
                    ((this.payload as MetricsBuilder).droppedLogs as ArrayList<LogEventDropped>).add(logEventDropped)
                }
                val now = store.clock.now()
                val sqDb = store.database()
                // The last-upload read runs in its own transaction; the finally block ends that
                // transaction whether or not the read succeeds.
                sqDb.beginTransaction()
                val lastUpload: LastUploadState
                try {
                    val lastUploadCursor = sqDb.rawQuery(
                        "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>()
                    )
                    // TimeWindowReader gets the clock time read just above, and its result becomes
                    // the builder's lastUpload.
                    lastUpload = EventStore.tryWithCursor(lastUploadCursor, TimeWindowReader(now)) as LastUploadState
                    sqDb.setTransactionSuccessful()
                } finally {
                    sqDb.endTransaction()
                }
                val builder = this.payload as MetricsBuilder
                builder.lastUpload = lastUpload
                val pageCount2 = store.database().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val pageSize2 = store.database().compileStatement("PRAGMA page_size").simpleQueryForLong()
                val maxStorage = StoreConfig.DEFAULT.maxStorageBytes
                // Current usage is page_count times page_size, paired with the maximum from
                // StoreConfig.DEFAULT.
                val globalState = GlobalMetricsState(pageCount2 * pageSize2, maxStorage)
                val record = MetricsRecord(globalState)
                builder.metricsRecord = record
                builder.namespace = store.namespaceProvider.get() as String
                return MetricsSnapshot(
                    builder.lastUpload as LastUploadState,
                    Collections.unmodifiableList(builder.droppedLogs as ArrayList<LogEventDropped>),
                    builder.metricsRecord as MetricsRecord,
                    builder.namespace as String
                )
            }
        }
    }

    /**
     * An incomplete task only logs and returns; a complete but unsuccessful one only logs.
     */
    override fun onTokenTask(token: TokenTask) {
        val activity = this.owner as WebviewActivity
        val tokenJson = this.context as ValueHolder
        if (!token.isComplete()) {
            Logger2.log(arrayOf<Any>(), "WebviewActivity] Fetching FCM registration token failed " + token.exception())
            return
        }
        Logger2.log(arrayOf<Any>(), "WebviewActivity] Fetching FCM registration token successed " + token.exception())
        Logger2.log(arrayOf<Any>(), "WebviewActivity] Fetching FCM registration token successed " + token.isSuccessful())
        // On success, the token is saved on the activity and put under "token" in the JSON held by
        // context before loadUrlWithParams runs with the payload string, which must not be null.
        val successful = token.isSuccessful()
        if (successful) {
            activity.token = token.result() as String?
            Logger2.log(arrayOf<Any>(), "WebviewActivity] token received")
            (tokenJson.value as JSONObject).put("token", token.result())
            activity.loadUrlWithParams((this.payload as String?)!!)
        }
    }
}
