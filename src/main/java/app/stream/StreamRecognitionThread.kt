package app.stream

import app.handler.ScriptActionRunnable
import java.io.IOException
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import logging.Logger2
import org.json.JSONObject

/**
 * Reads the service's stream in 0.2 s chunks into the vosk recognizer, collects the recognized
 * text in the activity's voskResultText and, at the end of the stream, hands the feedback to the
 * page (the vosk job's asynchronous feedback, action 12).
 */
class StreamRecognitionThread(
    private val service: StreamRecognitionService,
    private val activity: WebviewActivity,
) : Thread() {

    override fun run() {
        val recognizer = service.recognizer
        // 16-bit samples: 0.2 s is sampleRate * 0.2 * 2 bytes.
        val buffer = ByteArray((activity.sampleRate * 0.4).toInt())
        try {
            while (!isInterrupted) {
                val nread = service.inputStream.read(buffer, 0, buffer.size)
                // -1 marks the end of the stream; a read of 0 bytes just loops again.
                if (nread < 0) break
                if (recognizer.acceptWaveForm(buffer, nread)) {
                    appendText(recognizer.result)
                }
            }
            // This flushes text still held in the recognizer after end of stream or interruption.
            appendText(recognizer.finalResult)
        } catch (e: IOException) {
            Logger2.log(arrayOf<Any>(), "AOS_MAX] vosk recognition $e")
        } finally {
            // The service's recognizer is closed on every path, including IOException.
            recognizer.close()
            service.recognizerThread = null
        }
        Logger2.log(arrayOf<Any>(), "AOS_MAX] vosk result " + activity.voskResultText)

        // This also runs after an IOException, so the page always gets action 12 with whatever
        // text was collected.
        activity.getMainHandler().post {
            activity.feedbackJSON.put("result_string", activity.voskResultText)
            ScriptActionRunnable(activity, 12).run()
        }
    }

    // vosk answers with JSON such as {"text": "toms well known"}.
    private fun appendText(result: String) {
        val text = JSONObject(result).optString("text")
        if (text.isNotEmpty()) {
            // Pieces are joined by one space, and trim removes whitespace at either end.
            activity.voskResultText = (activity.voskResultText + " " + text).trim()
        }
    }
}
