package measurement

/** Starts measurement sessions for its owner, a MeasurementScion; runs on the worker thread. */
class SessionTracker(val owner: Any?) {
    var initialized = false

    /**
     * Fails on a null owner or on one that is not a MeasurementScion.
     */
    fun checkOnWorker() {
        (owner as MeasurementScion).worker.checkOnWorker()
    }

    fun checkInitialized() {
        if (!initialized) {
            throw IllegalStateException("Not initialized")
        }
    }
}
