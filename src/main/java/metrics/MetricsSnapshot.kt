package metrics

/** The client metrics sent with an upload. */
class MetricsSnapshot(
    val window: LastUploadState,
    val logSourceMetrics: List<LogEventDropped>,
    val globalMetrics: MetricsRecord,
    val appNamespace: String
)
