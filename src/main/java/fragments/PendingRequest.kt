package fragments

/** A permission request: the requesting fragment's internal id and its request code. */
class PendingRequest(val who: String, val requestCode: Int)
