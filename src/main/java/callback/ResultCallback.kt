package callback

/** Error callback of the vosk model loader: told of the failure that stopped the unpacking. */
interface ResultCallback {
    /**
     * Typed Any, so the failure arrives as whatever object the loader reports.
     */
    fun accept(exception: Any)
}
