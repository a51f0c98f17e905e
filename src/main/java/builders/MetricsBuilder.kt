/*
 * Plain mutable holder for a snapshot's parts: each is set or appended separately, with no check
 * on what is missing.
 */
package builders

import metrics.LastUploadState
import metrics.LogEventDropped
import metrics.MetricsRecord

/** Collects the parts of a MetricsSnapshot. */
class MetricsBuilder {
    var lastUpload: LastUploadState? = null
    var droppedLogs: ArrayList<LogEventDropped> = ArrayList()
    var metricsRecord: MetricsRecord? = null
    var namespace: String? = null
}
