package metrics

/** Why events were dropped; number is the value stored in log_event_dropped.reason. */
enum class FailureReason(val number: Int) {
    /**
     * Keep these numbers fixed: stored rows hold them as their reason.
     */
    REASON_UNKNOWN(0),
    MESSAGE_TOO_OLD(1),
    CACHE_FULL(2),
    PAYLOAD_TOO_BIG(3),
    MAX_RETRIES_REACHED(4),
    INVALID_PAYLOD(5),
    SERVER_ERROR(6)
}
