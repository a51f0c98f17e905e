/*
 * Exercises the engine SDK's singleton API in a run where the native licence check returns
 * INVALID_KEY. With Create refused, the calls tested answer ERROR_LICENSE, a FAIL state or null,
 * apart from RecognitionStop, and no message reaches the registered handler. The registration is
 * cleared after each test. Assessment checks its wrappers before reaching the engine. The result
 * types are checked for reading back buffers, printing, parcelling and loading reference lists
 * from a folder of .dat files.
 */
package com.allelor.stt.EduEng

import android.os.Handler
import android.os.Looper
import android.os.Parcel
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.VALUES_LICENSE_RETURN
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.VALUES_RECOG_STATE
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.VALUES_RETURN
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.VALUES_TEXT_FORMATS
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import kotlin.io.path.createTempDirectory

/** The SDK's public API over the native engine, whose licence check refuses. */
@RunWith(RobolectricTestRunner::class)
class EngineApiTest {
    /**
     * One shared instance across tests, so its handler is unregistered after each.
     */
    private val api = SELVYSTT_EDU_ENG_API.getInstance()

    @After
    fun unhook() = api.RegisterCallback(null)

    @Test
    fun refusedLicenceLeavesEveryCallAnsweringTheLicenceError() {
        val sent = mutableListOf<Int>()
        // Records each message code; returning true marks the message handled.
        api.RegisterCallback(Handler(Looper.getMainLooper()) { sent += it.what; true })

        assertEquals(VALUES_LICENSE_RETURN.INVALID_KEY, api.CheckLicense("any key"))
        assertEquals(VALUES_RETURN.ERROR_LICENSE, api.Create("/data/STTENG/"))
        // Not created: neither recognition nor plain recording starts, and there is no buffer.
        assertEquals(VALUES_RETURN.ERROR_LICENSE, api.RecognitionStart())
        assertEquals(VALUES_RETURN.ERROR_LICENSE, api.RecordStart())
        assertFalse(api.IsRecording())
        assertNull(api.RecordGetBuffer())
        assertEquals(VALUES_RETURN.ERROR_LICENSE, api.SetText(VALUES_TEXT_FORMATS.LIST, "hello world"))
        assertNull(api.GetScore())
        assertNull(api.GetAssessmentResult())

        val samples = shortArrayOf(100, -200, 300)
        val wrapper = AllelorSTT_pWrapper()
        assertEquals(VALUES_RETURN.ERROR_LICENSE, api.Batch(samples, wrapper))
        // Batch reports the recognition state through the wrapper's intVal.
        assertEquals(VALUES_RECOG_STATE.FAIL, wrapper.intVal)
        val state = IntArray(1)
        assertEquals(VALUES_RETURN.ERROR_LICENSE, api.RecognitionFrame(samples, true, state))
        // RecognitionFrame reports its state through the one-element array.
        assertEquals(VALUES_RECOG_STATE.FAIL, state[0])
        // The caller's samples are left unchanged.
        assertArrayEquals(shortArrayOf(100, -200, 300), samples)
        // Stop succeeds even though nothing was started.
        assertEquals(VALUES_RETURN.SUCCESS, api.RecognitionStop())

        // Idling the looper delivers any posted message before the list is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("nothing recorded, nothing reported: $sent", sent.isEmpty())
    }

    @Test
    fun assessmentOfWrappersChecksItsInputsBeforeTheEngine() {
        // samples counts 16-bit samples, so 160 samples take 320 bytes; the buffer is positioned
        // at its end, and null leaves no buffer at all.
        fun wrapper(result: Any?, samples: Int?) = AllelorSTT_pWrapper().apply {
            setObject(result)
            if (samples != null) setBufEPD(ByteBuffer.allocate(samples * 2).apply { position(samples * 2) })
        }
        val good = wrapper(RecognitionResult(), 160)
        // A missing buffer on either side gives ERROR_LIMITS.
        assertEquals(VALUES_RETURN.ERROR_LIMITS, api.Assessment(wrapper(RecognitionResult(), null), good))
        assertEquals(VALUES_RETURN.ERROR_LIMITS, api.Assessment(good, wrapper(RecognitionResult(), null)))
        // A holder of the wrong kind fails plainly rather than reaching the engine.
        assertEquals(VALUES_RETURN.FAIL, api.Assessment(wrapper("not a result", 160), good))
        // Well-formed inputs reach the engine, which answers unlicensed; the buffers stay readable.
        val user = wrapper(RecognitionResult(), 80)
        assertEquals(VALUES_RETURN.ERROR_LICENSE, api.Assessment(good, user))
        // good's buffer position is unchanged at 320 bytes after the engine call.
        assertEquals(320, good.bufEPD.position())
        // bufShortEPD reads the 160-byte user buffer as 80 samples.
        assertEquals(80, user.bufShortEPD.size)
    }

    @Test
    fun resultsReadBackPrintAndParcelWhatTheyHold() {
        assertArrayEquals(shortArrayOf(100, -200, 300), AllelorSTT_pWrapper().apply { setBufEPD(shortArrayOf(100, -200, 300)) }.bufShortEPD)
        // The unlicensed engine fills in nothing: the word scores stay null.
        assertTrue(api.OTF_GetResult().toString().contains("WordScore : \n"))
        val parcel = Parcel.obtain()
        // word_position is an array of int arrays; the parcel round trip keeps it and wpm and
        // leaves unset fields null.
        RecognitionResult().apply { word_position = arrayOf(intArrayOf(0, 12)); wpm = 90 }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = RecognitionResult.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertArrayEquals(intArrayOf(0, 12), back.word_position[0])
        assertNull(back.phoneme_score_in_word)
        assertEquals(90, back.wpm)
    }

    @Test
    fun referenceListsLoadEveryEntryTheyCount() {
        val dir = createTempDirectory().toFile()
        File(dir, "pos.dat").writeBytes(byteArrayOf(1, 0, 1, 0, 1, 0, 0, 0)) // three entries, little-endian
        File(dir, "ListA.dat").writeText("hello world\ngood day\n") // one line short
        File(dir, "ListB.dat").writeText("hello world\ngood day\n")
        File(dir, "location.dat").writeText("0 12 30\n0 12\n") // "good day" lacks its end
        File(dir, "ene.dat").writeText("")
        File(dir, "pit.dat").writeText("")
        val refs = RecognitionResult.loadingRefFromDB(dir.path + "/")
        // pos.dat's count of three sets the size, even though the lists hold only two lines.
        assertEquals(3, refs.size)
        assertArrayEquals(intArrayOf(12, 30), refs[0].word_position[1])
        assertNull(refs[1].word_position)
        // The third entry has no list line, so word stays null.
        assertNull(refs[2].word)
    }
}
