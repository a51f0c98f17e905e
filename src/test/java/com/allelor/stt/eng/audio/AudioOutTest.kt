/*
 * Checks the SDK's AudioOut against a shadow AudioTrack that keeps each written chunk in
 * WrittenAudioTrack.written, which is cleared before every test. PlayBuffer writes a whole array.
 * Play writes a range of a ShortBuffer in chunks and reports play, write and stop to a callback
 * run on the main looper. PlayFile reads little-endian 16-bit PCM from a file in chunks of up to
 * 2048 samples. After each call in these tests, isPlaying is false.
 */
package com.allelor.stt.eng.audio

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ShortBuffer
import java.nio.file.Files

/** The SDK's AudioOut over Robolectric's AudioTrack ([WrittenAudioTrack] keeps what it is given). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WrittenAudioTrack::class])
class AudioOutTest {
    /**
     * All written chunks joined into one sample list.
     */
    private val written get() = WrittenAudioTrack.written.flatMap { it.toList() }

    @Before
    fun clear() = WrittenAudioTrack.written.clear()

    @Test
    fun playsARecordingBuffer() {
        val out = AudioOut()
        val pcm = ShortArray(1600) { (it - 800).toShort() }
        out.PlayBuffer(pcm)
        assertEquals(pcm.toList(), written)
        assertFalse(out.isPlaying)
        // A null buffer writes nothing.
        out.PlayBuffer(null as ShortArray?)
        assertEquals(1600, written.size)
    }

    @Test
    fun playOfARangeReportsProgressInSourcePositions() {
        val out = AudioOut()
        val events = mutableListOf<String>()
        val cb = object : AudioOut.PlayBackCallback {
            override fun onPlay() { events += "play" }
            override fun onAudioTrackWrite(pos: Int, len: Int) { events += "write $pos $len" }
            override fun onStop() { events += "stop" }
        }
        val pcm = ShortBuffer.wrap(ShortArray(1000) { it.toShort() })
        out.Play(pcm, 900, 200, cb) // past the end: refused
        // Callbacks run on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.isEmpty() && written.isEmpty())

        out.Play(pcm, 500, 400, cb)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((500 until 900).map { it.toShort() }, written)
        // The 400 samples go out as 160, 160 and 80, the last chunk holding the rest.
        assertEquals(listOf(160, 160, 80), WrittenAudioTrack.written.map { it.size })
        assertEquals("play", events.first())
        // Progress positions count from the source buffer, so the first write starts at 500, not
        // 0.
        assertEquals("write 500 160", events[1])
        assertEquals("stop", events.last())
        // The buffer's own position is left where it was.
        assertEquals(0, pcm.position())
        assertFalse(out.isPlaying)
    }

    @Test
    fun playFileReadsLittleEndianPcmToTheLastSample() {
        val f = File.createTempFile("rec", ".pcm")
        // 5000 samples of value 0x0102 play as 2048, 2048 and 904.
        Files.write(f.toPath(), ByteArray(10000) { if (it % 2 == 0) 2 else 1 })
        val out = AudioOut()
        out.PlayFile(f.path, 0)
        // 5000 = 2048 + 2048 + 904; the last chunk holds what remains.
        assertEquals(listOf(2048, 2048, 904), WrittenAudioTrack.written.map { it.size })
        assertTrue(written.all { it == 0x0102.toShort() })
        assertFalse(out.isPlaying)

        Files.write(f.toPath(), ByteArray(200) { 1 }) // a clip shorter than one chunk
        out.PlayFile(f.path, 0)
        // 200 bytes are 100 more samples, bringing the total to 5100.
        assertEquals(5100, written.size)
        out.PlayFile(File(f.parent, "missing.pcm").path, 0) // fails quietly, not left playing
        assertEquals(5100, written.size)
        assertFalse(out.isPlaying)
        f.delete()
    }
}
