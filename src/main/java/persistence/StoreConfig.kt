package persistence

/** Limits of the event store: whole database size, payload bytes kept inline per row, events loaded per batch. */
class StoreConfig(val maxStorageBytes: Long, val maxBytesPerRow: Int, val loadBatchSize: Int = 200) {
    companion object {
        /**
         * Default: 10 MiB of storage, 80 KiB inline per row, 200 per batch.
         */
        @JvmField
        val DEFAULT = StoreConfig(10L * 1024 * 1024, 80 * 1024)
    }
}
