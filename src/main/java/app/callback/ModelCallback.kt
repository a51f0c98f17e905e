package app.callback

/** Gets the vosk model once VoskModelLoader has loaded it (PurchaseListener.onModelLoaded). */
interface ModelCallback {
    /**
     * The model is untyped and nullable, so implementations must cast and check it.
     */
    fun onModelLoaded(obj: Any?)
}
