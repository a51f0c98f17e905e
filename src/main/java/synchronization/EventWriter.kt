package synchronization

/** Work run while the event store is held: stores one event. */
interface EventWriter {
    /**
     * Returns Any?: callers cast the result and must accept null.
     */
    fun storeEvent(): Any?
}
