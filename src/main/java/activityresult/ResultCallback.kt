package activityresult

/** Told of an activity result (for permission requests: a map of permission to granted). */
interface ResultCallback {
    /**
     * The result is untyped, so callers cast it to what their request produces.
     */
    fun onActivityResult(result: Any?)
}
