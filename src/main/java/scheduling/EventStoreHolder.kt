package scheduling

/** Holds the event store and the store that counts dropped events (often the same store). */
class EventStoreHolder(val eventStore: Any?, val metricsCounter: Any?)
