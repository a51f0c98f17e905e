package tasks

/** A finished token request: whether it completed and succeeded, its result or its exception. */
interface TokenTask {
    fun isComplete(): Boolean
    fun isSuccessful(): Boolean
    /**
     * Meaningful when isSuccessful; exception holds the failure otherwise.
     */
    fun result(): Any?
    fun exception(): Exception?
}
