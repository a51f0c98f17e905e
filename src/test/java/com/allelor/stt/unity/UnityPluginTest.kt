/*
 * Drives ALLELOR_EDU_ENG as a host would, over an engine that refuses to run, and records each
 * event the plugin passes to its listener as a pair of message JSON and object text. Events arrive
 * only after idle runs the main looper. The third test posts messages to the plugin's own handler
 * directly.
 */
package com.allelor.stt.unity

import android.os.Handler
import android.os.Looper
import com.allelor.stt.EduEng.RecognitionResult
import com.allelor.stt.eng.audio.Recorder
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Unity plug-in class as a Unity host drives it, over the refusing engine. */
@RunWith(RobolectricTestRunner::class)
class UnityPluginTest {
    private val events = mutableListOf<Pair<String, String?>>()
    private val plugin = ALLELOR_EDU_ENG().apply { eduSetAllelorEventListener { m, o -> events += m to o } }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun unhook() = plugin.eduSetAllelorEventListener(null)

    @Test
    fun refusedEngineIsReportedToTheListener() {
        assertEquals(0, plugin.eduCheckLicense("any key"))
        assertEquals(-1, plugin.eduCreate("/data/STTENG/"))
        assertEquals(-1, plugin.eduRecognitionStart())
        assertEquals(-1, plugin.eduRecordStart())
        assertNull(plugin.eduGetScore())
        assertEquals("null", plugin.eduGetAssessmentResult())

        // Batch and assessment are the calls that report their failure. Batch gives event 1005
        // with arg1 and arg2 of -1, and assessment gives 1006 with -1 and 0, both with empty text.
        assertEquals(-1, plugin.eduRecognitionBatch(ShortArray(1600)))
        val result = Gson().toJson(RecognitionResult())
        assertEquals(-1, plugin.eduAssessment(result, ShortArray(160), result, ShortArray(160)))
        idle()
        assertEquals(
            listOf("""{"what":1005,"arg1":-1,"arg2":-1}""" to "", """{"what":1006,"arg1":-1,"arg2":0}""" to ""),
            events
        )
    }

    @Test
    fun callsThatCannotRunSendNoEvent() {
        // Batch is refused while the recorder runs.
        val rec = Recorder.getIntance()
        // The recorder is a singleton, so the finally stops it and waits up to 3 s for it to
        // finish.
        assertEquals(1, rec.Start(Handler(Looper.getMainLooper()) { true }, false))
        try {
            // 0, rather than -1, marks a call that did not run, and such calls send no event.
            assertEquals(0, plugin.eduRecognitionBatch(ShortArray(1600)))
        } finally {
            rec.Stop()
            val end = System.currentTimeMillis() + 3000
            while (rec.IsRecording() && System.currentTimeMillis() < end) Thread.sleep(10)
        }
        // Unreadable result text from the host.
        assertEquals(0, plugin.eduAssessment("{not json", ShortArray(1), "{}", ShortArray(1)))
        // No listener, no event.
        plugin.eduSetAllelorEventListener(null)
        assertEquals(-1, plugin.eduRecognitionBatch(ShortArray(1600)))
        idle()
        assertTrue(events.toString(), events.isEmpty())
    }

    @Test
    fun eachRecordingStartsItsChunkListAfresh() {
        // Events as the API forwards them from a licensed engine: start, chunks, stop, start again.
        fun send(what: Int, obj: Any? = null) = plugin.mHandler.sendMessage(plugin.mHandler.obtainMessage(what, 1, 1, obj))
        send(1101); send(1002, ShortArray(160)); send(1002, ShortArray(160)); send(1102)
        send(1101); send(1002, ShortArray(80))
        idle()
        assertEquals(6, events.size)
        // The second 1101 starts the chunk list afresh: the first recording's 320 samples are
        // dropped, leaving one chunk of 80.
        assertEquals(1, plugin.total_buf.size)
        assertEquals(80, plugin.totalSamplesize)
    }
}
