package measurement

/** Measurement feature flags with their default values. */
object FeatureFlags {
    /**
     * Only a default; MeasurementScion.Settings returns it as the flag's value.
     */
    class Flag(val defaultValue: Boolean)

    /** Add _aib to the session start event. */
    @JvmField
    val logAibOnSessionStart = Flag(false)

    /** Log _ssr with the stored value at session start. */
    @JvmField
    val logSsrOnSessionStart = Flag(false)
}
