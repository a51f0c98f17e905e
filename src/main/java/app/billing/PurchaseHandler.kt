/*
 * Bundles several unrelated callbacks into one class; the constructor's type, first and second
 * decide what each method does. execute works as a guarded database step: type 1 deletes stored
 * events by id, and any other type records dropped-event counts. apply loads a batch of persisted
 * events for one transport context, fills the rest of the batch from the other priorities, and
 * then attaches their metadata rows. The remaining callbacks forward results to two handlers,
 * complete a result callback, build a VersionEntry, or report a consumed purchase to the web page.
 * Callers must pass first and second of the types the called method casts to, or a
 * ClassCastException is thrown.
 */
package app.billing

import com.google.android.datatransport.Priority
import delivery.ScheduleCallback

import scheduling.EventStoreHolder

import eventstore.DatabaseFunction
import eventstore.EventMetadata
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import persistence.EventStore

import com.google.android.datatransport.runtime.TransportContext

import metrics.FailureReason

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase

import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.ComponentContainer

import app.adapter.MultiTaskAdapter

import tasks.ResultCallback

import reports.Result

import handlers.ResultHandler
import handlers.ResultSource

import kr.velvitia.speakingmax.ad.web.WebviewActivity

import org.json.JSONObject

import logging.Logger2 as Logger

class PurchaseHandler(type: Int, first: Any, second: Any): ComponentFactory<Any>, SynchronizationGuard.CriticalSection<Any?>, DatabaseFunction<SQLiteDatabase, Any>, ConsumeResponseListener, ResultHandler, ScheduleCallback {
	/**
	 * Only execute reads this; 1 selects the delete branch and every other value selects the
	 * dropped-count branch.
	 */
	private val type = type
	private val first = first
	private val second = second

	override fun execute(): Any? {
		return when (this.type) {
			1 -> {
				val store = (this.first as EventStoreHolder).eventStore as EventStore
				val iterable = this.second as Iterable<*>
				// An empty id collection skips the statement entirely, so no DELETE runs.
				if (iterable.iterator().hasNext()) {
					val sql = "DELETE FROM events WHERE _id in " + EventStore.toInList(iterable)
					store.database().compileStatement(sql).execute()
				}
				null
			}
			else -> {
				val holder = this.first as EventStoreHolder
				// Each map entry is one log source and its dropped count; the count is read as an
				// Int and widened to Long.
				for ((key, value) in this.second as Map<*, *>) {
					(holder.metricsCounter as EventStore).recordLogEventDropped((value as Int).toLong(), FailureReason.INVALID_PAYLOD, key as String)
				}
				null
			}
		}
	}

	override fun apply(database: SQLiteDatabase): Any {
		val store = this.first as EventStore
		val config = store.config
		val limit = config.loadBatchSize
		val requested = this.second as TransportContext
		val records = store.loadEvents(database, requested, limit)
		// Fill the rest of the batch with events of the other delivery types
		for (candidate in Priority.values()) {
			if (candidate != requested.priority) {
				// This is recomputed on each pass, so the batch is topped up priority by priority.
				// With a batch size of 10 and 7 events for the requested priority, the next
				// priority may add up to 3. If it returns all 3, remaining reaches 0 and the loop
				// stops.
				val remaining = config.loadBatchSize - records.size
				if (remaining <= 0) {
					break
				}
				val builder: TransportContext.Builder = TransportContext.builder()
				builder.setBackendName(requested.backendName)
				builder.setPriority(candidate)
				builder.setExtras(requested.extras)
				records.addAll(store.loadEvents(database, builder.build(), remaining))
			}
		}
		val metadataByEvent = HashMap<Long, MutableSet<EventMetadata>>()
		// Builds a comma-separated id list, such as event_id IN (4,9,12), that covers every event
		// in the batch.
		val selection = StringBuilder("event_id IN (")
		for (i in records.indices) {
			selection.append(records[i].id)
			if (i < records.size - 1) {
				selection.append(',')
			}
		}
		selection.append(')')
		val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), selection.toString(), null, null, null, null)
		try {
			// Groups the metadata rows by event id, so one event can carry several name/value
			// pairs.
			while (cursor.moveToNext()) {
				val eventId = cursor.getLong(0)
				var metadata = metadataByEvent[eventId]
				if (metadata == null) {
					metadata = HashSet()
					metadataByEvent[eventId] = metadata
				}
				metadata.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
			}
		} finally {
			// The cursor is closed in finally, so it is released even if reading a row throws.
			cursor.close()
		}
		val listIterator = records.listIterator()
		while (listIterator.hasNext()) {
			val record = listIterator.next()
			// Events with no metadata rows stay in the list as they are.
			if (!metadataByEvent.containsKey(record.id)) continue
			val payloadBuilder = record.event.toBuilder()
			val id = record.id
			for (entry in metadataByEvent[id]!!) {
				payloadBuilder.addMetadata(entry.name, entry.value)
			}
			// Replacing the element through the iterator keeps the batch in its loaded order while
			// swapping in the event rebuilt with its metadata.
			listIterator.set(PersistedEvent.create(id, record.transportContext, payloadBuilder.build()))
		}
		return records
	}

	override fun onResult(source: ResultSource) {
		(this.first as ResultHandler).onResult(source)
		(this.second as ResultHandler).onResult(source)
	}

	override fun onFailure(exception: Exception?) {
		val callback = this.first as ResultCallback
		// A non-null exception completes the callback with an error; otherwise second is delivered
		// as the result.
		if (exception != null) { callback.setError(exception) } else { callback.setResult(this.second as Result) }
	}

	override fun create(container: ComponentContainer): Any {
		val context = container.get(Context::class.java)
		// The value is computed from the container's Context and paired with the name held in
		// first.
		val version = (this.second as MultiTaskAdapter).getDeviceInfo(context)
		return VersionEntry(this.first as String, version)
	}

	override fun onConsumeResponse(billingResult: BillingResult, outToken: String) {
		val activity = this.second as WebviewActivity
		// Both outcomes send JSON to the same snePurchaseCallback. Success carries SUCCESS and the
		// purchase's orderId, while any other response code sends FAIL with an empty orderId.
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
			val purchase = this.first as Purchase
			Logger.debug(arrayOf(), "WebviewActivity] BillingManager handlePurchase consume OK orderId : ${purchase.orderId}")
			val j = JSONObject()
			j.put("result", "SUCCESS")
			j.put("orderId", purchase.orderId)
			Logger.debug(arrayOf(), "WebviewActivity] j $j")
			activity.sendCallback("snePurchaseCallback", j.toString())
		} else {
			val j = JSONObject()
			j.put("result", "FAIL")
			j.put("orderId", "")
			Logger.debug(arrayOf(), "WebviewActivity] j $j")
			activity.sendCallback("snePurchaseCallback", j.toString())
		}
	}

}
