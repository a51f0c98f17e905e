package providers

/** Hands out the activity result registry a fragment registers its launchers with. */
interface ValueSource {
    /**
     * Typed Any: callers cast it to the registry type they need.
     */
    fun getActivityResultRegistry(): Any
}
