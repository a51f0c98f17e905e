package app.speech

import android.speech.tts.TextToSpeech
import java.util.Locale
import logging.Logger2

/** Init callback of the TTS manager's TextToSpeech: once the engine is up it speaks US English. */
class TtsInitListener(private val ttsManager: TtsManager) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        Logger2.log(arrayOf<Any>(), "TTSManager onInit $status")
        if (status == TextToSpeech.SUCCESS) {
            // If tts is null this is skipped, and a failed init leaves the engine's default
            // language.
            ttsManager.tts?.language = Locale.US
        }
    }
}
