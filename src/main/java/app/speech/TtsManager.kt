package app.speech

import android.speech.tts.TextToSpeech
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.json.JSONObject

/**
 * The TTS manager of the web screen, built in `WebviewActivity.onCreate`: the TextToSpeech engine
 * and the id of the utterance being spoken.
 */
class TtsManager(private val activity: WebviewActivity) {
    var tts: TextToSpeech? = null
    var utteranceId: String? = null

    fun stop() {
        tts?.stop()
    }

    // An utterance ended (TtsProgressListener); the page's last named callback gets the result and
    // the utterance's key.
    fun onUtteranceEnd(utteranceId: String?, result: String) {
        val resultObj = JSONObject()
        resultObj.put("result", result)
        // With a null id, put removes the key, so the page gets only the result.
        resultObj.put("key", utteranceId)
        // This uses the callback name the activity holds now, not the one set when speaking began.
        activity.sendCallback(activity.callbackName, resultObj.toString())
    }
}
