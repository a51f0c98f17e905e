package metrics

/** How many events were dropped for one reason. */
class EventDropCount(val eventsDroppedCount: Long, val reason: FailureReason)
