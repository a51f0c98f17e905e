package actions

/** A deferred step run once. */
interface Action {
    /**
     * Gives back no result, so any outcome must be kept by the implementation.
     */
    fun execute()
}
