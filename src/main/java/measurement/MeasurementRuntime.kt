package measurement

/** Runs measurement calls on the scion's worker; the scion is null until measurement starts. */
class MeasurementRuntime(val scion: MeasurementScion?) {
    /**
     * Throws NullPointerException while scion is null, before measurement starts.
     */
    fun scheduler(): MeasurementScion.Worker = scion!!.worker
}
