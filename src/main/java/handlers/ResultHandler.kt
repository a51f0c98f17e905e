package handlers

/** Told when a result is ready. */
interface ResultHandler {
    /**
     * Called with a non-null source to read the ready result from.
     */
    fun onResult(source: ResultSource)
}
