package delivery

/** Told when an event has been scheduled, with the exception when it could not be. */
interface ScheduleCallback {
    /**
     * exception is null when scheduling worked, so check it before treating this as a failure.
     */
    fun onFailure(exception: Exception?)
}
