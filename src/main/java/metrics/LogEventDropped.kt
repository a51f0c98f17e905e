package metrics

/** The dropped-event counts of one log source. */
class LogEventDropped(val logSource: String, val logEventDropped: List<EventDropCount>)
