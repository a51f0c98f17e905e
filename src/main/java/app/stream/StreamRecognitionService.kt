package app.stream

import java.io.InputStream
import org.vosk.Recognizer

/**
 * Feeds a recorded stream to a vosk [Recognizer] on its own [StreamRecognitionThread]; at most one
 * thread runs per service.
 */
class StreamRecognitionService(val recognizer: Recognizer, val inputStream: InputStream) {
    /**
     * The thread clears this itself when it ends, so non-null means one is running.
     */
    var recognizerThread: StreamRecognitionThread? = null
}
