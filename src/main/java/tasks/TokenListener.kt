package tasks

/** Told when a token request finishes. */
interface TokenListener {
    /**
     * The task may have failed: check isSuccessful before reading result.
     */
    fun onTokenTask(token: TokenTask)
}
