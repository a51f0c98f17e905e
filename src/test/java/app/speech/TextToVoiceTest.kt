/*
 * Checks that snePlayTextToVoice speaks the page's text through the activity's TTS manager at the
 * requested volume, and answers the callback with SUCCESS and the key when the utterance ends. It
 * also checks that sneStopTextToVoice stops the engine and answers STOP. Robolectric's
 * TextToSpeech shadow reads what was spoken and fires the init and stop events.
 */
package app.speech

import android.speech.tts.TextToSpeech
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.WebScreen.param
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

/** Job 8: the page's text is spoken by the TTS manager and the utterance's end is handed back. */
@RunWith(RobolectricTestRunner::class)
class TextToVoiceTest {
    @Test
    fun textIsSpokenAndItsEndOrStopReachesThePage() {
        val s = WebScreen.open()
        val tts = shadowOf(s.activity.ttsManager.tts!!)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)          // the engine is up (TtsInitListener)
        // US English is set once the init listener reports success, before any text is spoken.
        assertEquals(Locale.US, tts.currentLanguage)

        s.page.snePlayTextToVoice(param("callback" to "cbTts", "text" to "Nice to meet you", "language" to "en-US",
            "speed" to "0.8", "volume" to "0.5", "key" to "u7"))
        assertEquals("Nice to meet you", tts.lastSpokenText)
        // The page's volume 0.5 reaches the engine as KEY_PARAM_VOLUME.
        assertEquals(0.5f, ShadowTextToSpeech.getLastParams()!!.getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f)
        val done = JSONObject(s.answer("cbTts")!!)               // TtsProgressListener.onDone
        assertEquals("SUCCESS", done.getString("result"))
        assertEquals("u7", done.getString("key"))

        s.page.sneStopTextToVoice(param("callback" to "cbStop"))
        assertTrue(tts.isStopped)
        tts.utteranceProgressListener.onStop("u7", true)          // what the engine reports for a stopped utterance
        // The stop answer goes to the stop call's own callback, cbStop, and carries the utterance
        // key u7.
        assertEquals("""{"result":"STOP","key":"u7"}""", s.answer("cbStop"))
    }
}
