package app.callback

/** Gets the vosk model once ResultWorker has loaded it (PurchaseListener.onModelLoaded). */
interface ResultCallback {
    fun onModelLoaded(obj: Any?)
}
