package listener

/** Told of a task's result or of the exception that ended it. */
interface ResultListener {
    /**
     * result wraps the task's value, which may be null.
     */
    fun onResult(result: TaskResult)
    fun onError(exception: Exception)
}
