/*
 * Tests for sneSpeechToText. While no activity handles ACTION_RECOGNIZE_SPEECH, nothing is
 * started. Once a recognizer is registered, the screen starts it for result with request code 100
 * and the language "en-US". A cancelled result sends nothing to the page, and an OK result sends
 * the first entry of EXTRA_RESULTS to the callback named in callbackName.
 */
package kr.velvitia.speakingmax.ad.web

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.speech.RecognizerIntent
import kr.velvitia.speakingmax.ad.WebScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: sneSpeechToText asks Android's recognizer and hands its best result to the page. */
@RunWith(RobolectricTestRunner::class)
class SpeechToTextTest {
    @Test
    fun recognizedTextReachesThePageCallback() {
        val s = WebScreen.open()
        val screen = shadowOf(s.activity)
        s.page.sneSpeechToText()
        assertNull("no recognizer installed: nothing is started", screen.nextStartedActivityForResult)

        val recognizer = ComponentName("com.example.voice", "com.example.voice.Recognize")
        // Registers a dummy activity with a DEFAULT-category filter, so that intent resolution
        // finds a recognizer.
        shadowOf(s.activity.packageManager).apply {
            addActivityIfNotPresent(recognizer)
            addIntentFilterForActivity(recognizer, IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        s.activity.callbackName = "cbStt"      // the page's last named callback
        s.page.sneSpeechToText()
        val asked = screen.nextStartedActivityForResult
        assertEquals(100, asked.requestCode)
        assertEquals("en-US", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        screen.receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        // Because the condition never holds, waitFor runs out its whole wait. That gives any stray
        // answer time to arrive before the count.
        s.waitFor(1) { false }
        assertEquals("a cancelled recognition is not reported", 0, s.loaded.count { "cbStt(" in it })

        s.page.sneSpeechToText()
        // Of the two recognised phrases, only the first, the best one, should reach the page.
        screen.receiveResult(screen.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("I'm fine, thanks", "I am fine")))
        assertEquals("I'm fine, thanks", s.answer("cbStt"))
    }
}
