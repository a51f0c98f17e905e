package metrics

/** Metrics of the whole store. */
class MetricsRecord(val storageMetrics: GlobalMetricsState)
