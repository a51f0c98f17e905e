package tasks

import reports.Result

/** Completes a pending result with a value or an error. */
interface ResultCallback {
    /**
     * Either call completes the pending result; the exception is non-null.
     */
    fun setError(exception: Exception)
    fun setResult(result: Result)
}
