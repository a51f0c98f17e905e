package app.worker

/** Marks the screen whose vosk model a [VoskModelLoader] loads (WebviewActivity). */
interface ResultListener
