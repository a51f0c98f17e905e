/*
 * Robolectric tests of the page's playback calls. snePlayRec is expected to write the recording
 * stored under its key to an audio track, which the WrittenAudioTrack shadow collects. sneLoadDat
 * is expected to prepare the reference mp3 in a MediaPlayer, and the tests follow that player's
 * shadow state through play, stop, completion and replay. The static WrittenAudioTrack.written
 * list is shared across tests and is emptied before each one.
 */
package playback

import android.os.Looper
import com.allelor.stt.eng.audio.WrittenAudioTrack
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.WebScreen.param
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Job 7: the page plays the learner's recording (AudioOut) and the reference mp3 (MediaPlayer). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WrittenAudioTrack::class])
class PlaybackTest {
    /**
     * Clearing the shared list stops samples left from an earlier test from counting in this
     * test's sums.
     */
    @Before fun clear() = WrittenAudioTrack.written.clear()

    @Test
    fun playRecPlaysTheStoredRecordingOfItsKey() {
        val s = WebScreen.open()
        // A sawtooth from -100 to 99 repeating every 200 samples (index 0 gives -100, 199 gives
        // 99, 200 gives -100 again), so reordered chunks would fail the flattened comparison.
        val recording = ShortArray(1600) { (it % 200 - 100).toShort() }
        s.activity.userRecords[4] = recording     // as JOB_END keeps it for key 4
        s.page.snePlayRec(param("key" to 9))      // nothing recorded under 9
        // The condition never holds, so this waits out the whole limit and gives a key-9 write
        // time to appear before the emptiness check.
        s.waitFor(1) { false }
        assertTrue(WrittenAudioTrack.written.isEmpty())

        s.page.snePlayRec(param("key" to 4))
        // Sizes are summed because the track may be written in several chunks; the flattened list
        // below then checks the order of the samples.
        assertTrue(s.waitFor(5) { WrittenAudioTrack.written.sumOf { it.size } == 1600 })
        assertEquals(recording.toList(), WrittenAudioTrack.written.flatMap { it.toList() })
    }

    @Test
    fun referenceMp3PlaysStopsAndPlaysAgainAfterItEnds() {
        val s = WebScreen.open()
        val mp3 = "http://127.0.0.1:9/ref/hello.mp3"   // prepared by the shadow, never fetched
        // Registers a 1000 ms duration with no preparation delay, so the shadow prepares the
        // source at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), ShadowMediaPlayer.MediaInfo(1000, 0))
        s.page.sneLoadDat(param("callback" to "cbDat", "url" to "", "urlmp3" to mp3))
        val player = shadowOf(s.activity.standardPlayer!!)
        assertEquals(State.PREPARED, player.state)

        s.page.snePlayStandard()
        assertEquals(State.STARTED, player.state)
        // Advancing the main looper 300 ms moves the shadow's position past zero, so the rewind
        // check below means something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        s.page.sneStopStandard()
        assertEquals(State.PAUSED, player.state)
        // Runs pending main-looper tasks, so a rewind posted by the stop has happened before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("rewound", 0, player.currentPositionRaw)

        s.page.snePlayStandard()
        // With the 1000 ms duration, completion comes within the wait.
        assertTrue("reaches its end", s.waitFor(3) { player.state == State.PLAYBACK_COMPLETED })
        assertFalse(s.activity.isStandardPlaying)   // MediaCompletionListener
        s.page.snePlayStandard()
        assertEquals("a finished reference plays again", State.STARTED, player.state)

        s.page.sneStopRec()                          // the page's stop-all also stops the reference
        assertEquals(State.PAUSED, player.state)
        assertFalse(s.activity.isStandardPlaying)
    }

    @Test
    fun stopStandardBeforeAnyReferenceIsLoadedDoesNothing() {
        val s = WebScreen.open()
        // No sneLoadDat ran, so no reference player is set up, and this call must not throw.
        s.page.sneStopStandard()
        assertFalse(s.activity.isStandardPlaying)
    }
}
