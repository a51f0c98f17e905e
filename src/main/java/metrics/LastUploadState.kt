package metrics

/** The time window since the last metrics upload, in milliseconds. */
class LastUploadState(val startMs: Long, val endMs: Long)
