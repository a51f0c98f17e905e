package app.delegate

import android.speech.tts.TextToSpeech
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * A small multi-kind helper of the web screen, like the other kind-numbered classes:
 * kind 9 is the TTS manager built in `WebviewActivity.onCreate`, kind 15 builds a multipart
 * request body (OkHttp's `MultipartBody.Builder`).
 */
class EventFilterBuilder(val host: Any?, val kind: Int) {
    constructor(kind: Int) : this(null, kind)

    // Kind 9: the TextToSpeech engine and the id of the utterance being spoken.
    var tts: TextToSpeech? = null
    val textToSpeech: Any? get() = tts
    var utteranceId: Any? = null

    fun stop() {
        tts?.stop()
    }

    // Kind 9: an utterance ended (TtsProgressListener); the page's last named callback gets the
    // result and the utterance's key.
    fun onUtteranceEnd(utteranceId: String?, result: String) {
        val activity = host as WebviewActivity
        val resultObj = JSONObject()
        resultObj.put("result", result)
        resultObj.put("key", utteranceId)
        activity.sendCallback(activity.callbackName, resultObj.toString())
    }

    // Kind 15: the multipart body.
    private val multipart by lazy { MultipartBody.Builder() }

    fun setType(type: MediaType) = apply { multipart.setType(type) }

    fun addFormDataPart(name: String, filename: String?, body: RequestBody) =
        apply { multipart.addFormDataPart(name, filename, body) }

    fun build(): MultipartBody = multipart.build()
}
