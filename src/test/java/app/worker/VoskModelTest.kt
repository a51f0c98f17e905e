/*
 * Checks that when the vosk model asset cannot be unpacked at start, the failure is logged and
 * voskModel stays null. A recording job with returnStt Y must still run on the vosk recognizer. It
 * then sends the page a type 2 result with empty recognised text and a 100-point graph.
 */
package app.worker

import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.WebScreen.param
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Job 15: the vosk model is loaded by VoskModelLoader at start; without its asset the error path runs. */
@RunWith(RobolectricTestRunner::class)
class VoskModelTest {
    @Test
    fun missingModelTakesTheErrorPathAndVoskJobsStillAnswer() {
        val s = WebScreen.open()
        // Polled, because the model load is still running when the screen opens.
        assertTrue("MultiTaskAdapter(11) reports the failure", s.waitFor {
            ShadowLog.getLogsForTag("SpeakingMax").any { it.msg.startsWith("AOS_MAX] Failed to unpack the model") && "model-en-us" in it.msg }
        })
        assertNull(s.activity.voskModel)

        // returnStt Y selects the vosk recognizer, as the next assertion shows.
        s.page.sneStartRec(param("callback" to "cbRec", "type" to "F_ENG_SENTENCE", "text" to "Tom's well-known",
            "timelimit" to 5000, "key" to 2, "returnStt" to "Y"))
        assertEquals("vosk", s.activity.recognizerType)
        assertTrue(s.waitFor { s.loaded.any { it.startsWith("javascript:sneFeedback(") && "\"type\":2" in it } })
        val result = JSONObject(s.argument(s.loaded.last { it.startsWith("javascript:sneFeedback(") }))
        assertEquals("", result.getString("rcgRst"))
        assertEquals(100, result.getJSONArray("graph").length())
    }
}
