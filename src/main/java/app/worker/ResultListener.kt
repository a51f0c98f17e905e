package app.worker

/** Marks the screen whose vosk model a [ResultWorker] loads (WebviewActivity). */
interface ResultListener
