package tts

import android.speech.tts.UtteranceProgressListener
import app.speech.TtsManager

/** Progress of the utterance that snePlayTextToVoice started; its end is handed to the page. */
class TtsProgressListener(private val ttsManager: TtsManager) : UtteranceProgressListener() {
    /**
     * Nothing is reported at start; the page hears only how it ended.
     */
    override fun onStart(utteranceId: String?) {
    }

    override fun onDone(utteranceId: String?) {
        ttsManager.onUtteranceEnd(utteranceId, "SUCCESS")
    }

    // Called when sneStopTextToVoice stops the utterance.
    override fun onStop(utteranceId: String?, interrupted: Boolean) {
        ttsManager.onUtteranceEnd(utteranceId, "STOP")
    }

    /**
     * This abstract one-argument form must be overridden; errors report FAIL.
     */
    @Deprecated("Deprecated in Java")
    override fun onError(utteranceId: String?) {
        ttsManager.onUtteranceEnd(utteranceId, "FAIL")
    }
}
