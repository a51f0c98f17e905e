/*
 * Feeds Recorder from Robolectric's AudioRecord shadow and checks the messages it posts to a
 * main-looper Handler. In these tests 1101 comes first and 1102 comes last, 1002 messages carry
 * ShortArray frames, and 1001 appears only when a time limit ends the recording. Each test
 * installs a source with feed, starts a Recorder, polls with waitFor, and then inspects the
 * messages and GetBuffer.
 */
package com.allelor.stt.eng.audio

import android.media.AudioRecord
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The SDK's Recorder over Robolectric's AudioRecord, fed with samples 1, 2, 3, ... (or [sample]). */
@RunWith(RobolectricTestRunner::class)
class RecorderTest {
    /**
     * Holds copies made with Message.obtain, because the looper recycles each dispatched Message
     * once the callback returns.
     */
    private val got = mutableListOf<Message>()
    private val handler = Handler(Looper.getMainLooper()) { got += Message.obtain(it); true }
    private val frames get() = got.filter { it.what == 1002 }.map { it.obj as ShortArray }

    /**
     * sample gets the index within one read call, so every read starts again at sample(0). Each
     * value is written low byte first, so 0x0102 becomes the bytes 0x02, 0x01.
     */
    private fun feed(sample: ((Int) -> Int)) = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
            for (i in 0 until size / 2) {
                val s = sample(i)
                data[offset + 2 * i] = s.toByte(); data[offset + 2 * i + 1] = (s shr 8).toByte()
            }
            return size
        }
    })

    /**
     * Each pass advances the main looper by 20 ms and sleeps 10 ms of real time so the recording
     * thread can post. After 5 s the assert fails and lists the codes received.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10)
        }
        assertTrue("messages: ${got.map { it.what }}", done())
    }

    @After
    fun reset() {
        // The multiplier is held by the singleton API, so a value set in one test would otherwise
        // carry into the next.
        SELVYSTT_EDU_ENG_API.getInstance().ReSetParameterDefault(IParamSetter.OPT_DB_MULTIPLIER)
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun recordsFramesIntoTheHandlerUntilStopped() {
        feed { it + 1 }
        val rec = Recorder()
        assertEquals(1, rec.Start(handler, true))
        assertEquals("already recording", 2, rec.Start(handler, true))
        waitFor { frames.size >= 3 }
        rec.Stop()
        waitFor { got.any { it.what == 1102 } }

        assertEquals(1101, got.first().what)
        assertEquals(1102, got.last().what)
        // 50 ms frames of 16 kHz little-endian PCM.
        frames.forEach { assertEquals(800, it.size); assertEquals(1, it[0].toInt()); assertEquals(800, it[799].toInt()) }
        assertFalse(rec.IsRecording())
        // GetBuffer holds every frame that was posted, so its length is the frame count times 800.
        assertEquals(frames.size * 800, rec.GetBuffer().size)
        assertFalse(got.any { it.what == 1001 })
    }

    @Test
    fun aRecorderBuiltBeforeMicrophonePermissionRecordsOnceStarted() {
        feed { 5 }
        val rec = Recorder()
        // Built without the permission, AudioRecord's set-up fails and leaves it uninitialized.
        val audioIn = ReflectionHelpers.getField<Any>(rec, "mAudioIn")
        // Start must still get samples from this recorder: the first frame holding 5 shows it
        // reads despite the uninitialized AudioRecord left from construction.
        ReflectionHelpers.setField(ReflectionHelpers.getField<AudioRecord>(audioIn, "mAudioRecord"), "mState", AudioRecord.STATE_UNINITIALIZED)
        assertEquals(1, rec.Start(handler, false))
        waitFor { frames.isNotEmpty() }
        rec.Stop()
        waitFor { got.any { it.what == 1102 } }
        assertEquals(5, frames[0][0].toInt())
    }

    @Test
    fun timeLimitEndsTheRecordingAtTheLimit() {
        feed { 0 }
        val rec = Recorder()
        rec.SetTimeLimit(1) // 1 s = 20 chunks of 800 samples
        assertEquals(1, rec.Start(handler, true))
        waitFor { got.any { it.what == 1102 } }
        // With the first message (1101) dropped and frames filtered out, the limit gives 1001
        // followed by 1102. 16000 samples at 16 kHz make exactly 20 frames.
        assertEquals(listOf(1001, 1102), got.map { it.what }.filter { it != 1002 }.drop(1))
        assertEquals(20, frames.size)
        assertEquals(20 * 800, rec.GetBuffer().size)
    }

    @Test
    fun gainMultiplierIsLimitedToOneToEightAndClipsSamples() {
        val api = SELVYSTT_EDU_ENG_API.getInstance()
        // The out-of-range values 9 and 0 and the unknown id 99 are refused with 0 and leave the
        // default 1 in place; only 2 is accepted.
        assertEquals(0, api.SetParameter(IParamSetter.OPT_DB_MULTIPLIER, 9))
        assertEquals(0, api.SetParameter(IParamSetter.OPT_DB_MULTIPLIER, 0))
        assertEquals(1, api.GetParameter(IParamSetter.OPT_DB_MULTIPLIER))
        assertEquals(0, api.SetParameter(99, 3))
        assertEquals(1, api.SetParameter(IParamSetter.OPT_DB_MULTIPLIER, 2))
        assertEquals(2, api.GetParameter(IParamSetter.OPT_DB_MULTIPLIER))

        // With gain 2, 20000 becomes 40000 and clips to 32767, -20000 clips to -32768, and 100
        // becomes 200. Wrapping would have turned the first into -25536.
        feed { when (it) { 0 -> 20000; 1 -> -20000; else -> 100 } }
        val rec = Recorder()
        rec.Start(handler, false)
        waitFor { frames.isNotEmpty() }
        rec.Stop()
        waitFor { got.any { it.what == 1102 } }
        assertEquals(listOf<Short>(32767, -32768, 200), frames[0].take(3)) // clipped, not wrapped
    }
}
