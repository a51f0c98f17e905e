package metrics

/** Current and maximum size of the event store, in bytes. */
class GlobalMetricsState(val currentCacheSizeBytes: Long, val maxCacheSizeBytes: Long)
