/*
 * Runs the page-driven speech jobs under Robolectric, where the scoring engine's licence check
 * fails, and checks what still reaches the page. Each test first waits in engineSetUp until set-up
 * has logged the engine creation error, so later page calls meet an engine that refused to start.
 * Results are read from the javascript: URLs the activity loaded: sneFeedback calls carry job
 * progress and results, and named callbacks carry direct answers. A MockWebServer serves reference
 * downloads and receives the AI-chat upload, and is shut down after each test. Other tests post
 * engine messages straight to engineCallback to check mic levels, chunk keeping and Bluetooth
 * routing.
 */
package app.handler

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Message
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.WebScreen.param
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/** Job 6: speech scoring driven by the page, run up to and through the engine's licence refusal. */
@RunWith(RobolectricTestRunner::class)
class SpeechScoringTest {
    /**
     * One server per test instance; each test queues its responses before opening the screen.
     */
    private val server = MockWebServer()

    @After fun stop() = server.shutdown()

    /**
     * True if any message logged under the SpeakingMax tag contains the text.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("SpeakingMax").any { text in it.msg }

    /** The web screen once BackgroundThread mode 0 has set up (and failed to create) the engine. */
    private fun engineSetUp(): WebScreen.Opened =
        WebScreen.open().also { assertTrue("engine set-up", it.waitFor { logged("initEngine CreatePath Error") }) }

    /**
     * sneFeedback calls in load order; in these tests a job's first one has type 1 and its result
     * has type 2.
     */
    private fun feedbacks(s: WebScreen.Opened) = s.loaded.filter { it.startsWith("javascript:sneFeedback(") }

    @Test
    fun scoringRunsThroughTheLicenceRefusalToAnEmptyResult() {
        val s = engineSetUp()
        assertTrue(logged("initEngine License Error"))
        // The engine's resource folder is unpacked even though the engine itself was refused.
        assertTrue(File(s.activity.SELVYSTT_EDU_ENG_API_RESOURCE_PATH, "eng_resource/README.txt").isFile)

        // key 3 is the slot in userRecords where this recording is stored, as the last assertion
        // reads it back.
        s.page.sneStartRec(param("callback" to "cbRec", "type" to "F_ENG_SENTENCE", "text" to "Hello world",
            "timelimit" to 5000, "key" to 3))
        // The direct callback only confirms the start; the scoring result arrives later through
        // sneFeedback.
        assertTrue(s.argument(s.callback("cbRec(")!!).contains("SUCCESS"))
        assertTrue(s.waitFor { feedbacks(s).size >= 2 })
        assertEquals("javascript:sneFeedback('{\"type\":1}')", feedbacks(s)[0])
        val result = JSONObject(s.argument(feedbacks(s)[1]))
        assertEquals(2, result.getInt("type"))
        assertEquals("", result.getString("rcgRst"))
        assertEquals("", result.getString("assRst"))
        // Nothing was captured, so time is 0, the recording stored under key 3 is empty and all
        // 100 graph points are 0.
        assertEquals(0.0, result.getDouble("time"), 0.0)
        val graph = result.getJSONArray("graph")
        assertEquals(100, graph.length())
        assertTrue((0 until 100).all { graph.getInt(it) == 0 })
        assertArrayEquals(ShortArray(0), s.activity.userRecords[3])
    }

    /** A reference DAT: the RecognitionResult fields in order, then EPD_sample_cnt samples. */
    private fun dat(): ByteArray = ByteArrayOutputStream().also { bytes ->
        DataOutputStream(bytes).run {
            // The leading header fields, then szInputText, which the answer reports as Hello
            // world.
            listOf(1, 7, 1200, 1).forEach { writeInt(it) }; writeUTF("Hello world")
            writeInt(1); writeInt(1); writeUTF("hello world")          // result_cnt, result_string
            writeInt(1); writeInt(88); writeInt(88)                    // result_score, total_score
            writeInt(2); writeUTF("hello"); writeUTF("world"); writeInt(2) // word, word_cnt
            writeInt(2); writeInt(80); writeInt(96)                    // word_score
            // Each -1 is read back as a null array, and null fields are left out of refRcg.
            repeat(5) { writeInt(-1) }                                 // word_position .. phoneme_position: null
            // EPD_sample_cnt of 4 matches the four samples written at the end.
            writeInt(1); writeInt(4); writeInt(20)                     // bEPD, EPD_sample_cnt, nSNR
            writeInt(-1); writeInt(-1); writeInt(120)                  // EPD_position, word_stress, wpm
            listOf(1, -2, 3, -4).forEach { writeShort(it) }
        }
    }.toByteArray()

    /**
     * Registers the MP3 with the media player shadow as a 1500 ms clip with no preparation delay,
     * so urlmp3 can be prepared. It then calls sneLoadDat and returns the parsed argument of the
     * latest cbDat answer.
     */
    private fun loadDat(s: WebScreen.Opened, url: String): JSONObject {
        val mp3 = server.url("/ref/hello.mp3").toString()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), ShadowMediaPlayer.MediaInfo(1500, 0))
        // Only answers loaded after this call count, which lets one screen be reused across
        // several loads.
        val before = s.loaded.size
        s.page.sneLoadDat(param("callback" to "cbDat", "url" to url, "urlmp3" to mp3))
        assertTrue("no answer for $url", s.waitFor { s.loaded.drop(before).any { it.startsWith("javascript:cbDat(") } })
        return JSONObject(s.argument(s.loaded.last { it.startsWith("javascript:cbDat(") }))
    }

    @Test
    fun loadDatDownloadsTheReferenceAndAnswersWithItsResult() {
        val bytes = dat()
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        val s = engineSetUp()
        val answer = loadDat(s, server.url("/ref/hello.dat").toString())
        // takeRequest waits up to a second; the !! fails the test if the reference was never
        // requested.
        assertEquals("/ref/hello.dat", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        // time is the downloaded byte count over 32000, the same byte rate the WAV header below
        // declares; a 32000-byte file would give 1.0.
        assertEquals(bytes.size / 32000.0, answer.getDouble("time"), 1e-9)
        val ref = answer.getJSONObject("refRcg")
        assertEquals("Hello world", ref.getString("szInputText"))
        assertEquals("hello world", ref.getJSONArray("result_string").getString(0))
        assertEquals(88, ref.getInt("total_score"))
        assertEquals("world", ref.getJSONArray("word").getString(1))
        assertEquals(4, ref.getInt("EPD_sample_cnt"))
        assertFalse("null fields are left out", ref.has("word_position"))
        assertFalse("read reference is removed", File(s.activity.REFERENCE_RESOURCE_PATH, "hello.dat").exists())
    }

    @Test
    fun failedDownloadsAnswerThePageWithAnEmptyReference() {
        server.enqueue(MockResponse().setResponseCode(404))
        val s = engineSetUp()
        // Starting and then stopping a server leaves a port nothing listens on, so that download
        // cannot connect.
        val gone = MockWebServer().apply { start(); shutdown() }
        // Three failures: a 404, a refused connection, and a file name of .. that would point
        // outside the reference folder.
        for (url in listOf(server.url("/ref/missing.dat").toString(), gone.url("/ref/x.dat").toString(),
                "http://127.0.0.1:${server.port}/ref/..")) {
            val answer = loadDat(s, url)
            // url is the assertion message, naming the failing case; both fields are empty strings
            // rather than missing.
            assertEquals(url, "", answer.getString("refRcg"))
            assertEquals(url, "", answer.getString("time"))
        }
        // Only the 404 reached the server; the .. name is turned down before any request is made.
        assertEquals("the escaping name is never fetched", 1, server.requestCount)
        // No failed download leaves a file in the reference folder.
        assertTrue(File(s.activity.REFERENCE_RESOURCE_PATH).list()!!.isEmpty())
    }

    @Test
    fun recordingFramesFeedTheMicLevelAndJobStartClearsThem() {
        val s = engineSetUp()
        val handler = s.activity.engineCallback
        // Message 1002 carries one frame of alternating +100 and -100 samples; the short wait lets
        // the handler take it before the next frame.
        fun frame(size: Int) { handler.sendMessage(Message.obtain(handler, 1002, ShortArray(size) { if (it % 2 == 0) 100 else -100 })); s.waitFor(1) { false } }
        frame(800)
        frame(400)   // level only: partial chunks are not kept
        // Only the 800-sample frame was kept.
        assertEquals(800, s.activity.recordedChunks.size())
        // At the same amplitude the level follows frame length: 4000 for 800 samples, 2000 for
        // 400.
        assertEquals(listOf("{\"value\":4000}", "{\"value\":2000}"),
            s.loaded.filter { "sneSetMicVolume(" in it }.map { s.argument(it) })

        s.activity.recognizerType = "allelor"   // the AI-chat recognizer keeps chunks but shows no level
        frame(800)
        assertEquals(1600, s.activity.recordedChunks.size())
        assertEquals(2, s.loaded.count { "sneSetMicVolume(" in it })

        // 1101 starts a job, which empties recordedChunks.
        handler.sendEmptyMessage(1101)
        assertTrue(s.waitFor(2) { s.activity.recordedChunks.size() == 0 })

        // In the background an AI-chat job ends without answering the page.
        s.controller.pause()
        // 1102 ends the job while the activity is paused.
        handler.sendEmptyMessage(1102)
        s.waitFor(1) { false }
        assertTrue(feedbacks(s).isEmpty())
    }

    @Test
    fun bluetoothMicRoutesScoWhileAJobRuns() {
        val s = engineSetUp()
        val am = s.activity.getSystemService(AudioManager::class.java)!!
        // Only an A2DP output is present; SCO is used only while a job runs and the page allows
        // it.
        shadowOf(am).setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()))
        s.activity.engineCallback.sendEmptyMessage(1101)
        s.waitFor(1) { false }
        assertFalse("not allowed by the page", am.isBluetoothScoOn)

        // Once the page allows it, a job start turns SCO on and the job end turns it off again.
        s.page.sneAllowBluetoothMic(param("isAllow" to true))
        s.activity.engineCallback.sendEmptyMessage(1101)
        assertTrue(s.waitFor(2) { am.isBluetoothScoOn })
        s.activity.engineCallback.sendEmptyMessage(1102)
        assertTrue(s.waitFor(2) { !am.isBluetoothScoOn })
    }

    @Test
    fun speechRecordingEndsAtOnceAndStopAnswersThePage() {
        val s = engineSetUp()
        s.page.sneStartRecSpeech(param("callback" to "cbSpeech"))
        assertTrue(s.argument(s.callback("cbSpeech(")!!).contains("SUCCESS"))
        assertTrue(s.waitFor { feedbacks(s).size >= 2 })
        // Speech recordings are stored under key -1.
        assertArrayEquals(ShortArray(0), s.activity.userRecords[-1])

        s.page.sneStopRecSpeech("")          // no parameter: nothing more for the page
        s.waitFor(1) { false }
        assertEquals(2, feedbacks(s).size)
        s.page.sneStopRecSpeech("{}")
        assertTrue(s.waitFor { feedbacks(s).size == 3 })
        assertEquals(2, JSONObject(s.argument(feedbacks(s)[2])).getInt("type"))
    }

    @Test
    fun aiChatRecordingIsWrittenAsA16BitMonoWav() {
        server.enqueue(MockResponse().setBody("""{"text":""}"""))
        val s = engineSetUp()
        s.page.sneStartRecMaxAIChat(param("callback" to "cbStart", "recordType" to "allelor", "type" to "F_ENG_SENTENCE",
            "text" to "Hi", "timelimit" to "5000", "apiInfo" to JSONObject().put("apiURL", server.url("/chat").toString())
                .put("token", "t").put("model", "m").put("language", "en").put("prompt", "p").toString()))
        // waitFor polls until the recording has been uploaded.
        assertTrue("no upload", s.waitFor { server.requestCount > 0 })
        val body = server.takeRequest()!!.body.readByteArray()
        // The WAV sits inside the request body, so its start is found by the RIFF tag; ISO-8859-1
        // maps each byte to one char, so the index is a byte offset.
        val at = String(body, Charsets.ISO_8859_1).indexOf("RIFF")
        // A 44-byte little-endian view of the standard header; the offsets below are counted from
        // RIFF.
        val wav = ByteBuffer.wrap(body, at, 44).slice().order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("WAVEfmt ", String(body, at + 8, 8, Charsets.ISO_8859_1))
        assertEquals(1, wav.getShort(22).toInt())      // mono
        assertEquals(16000, wav.getInt(24))
        // Byte rate 32000 = 16000 samples a second × 1 channel × 2 bytes.
        assertEquals(32000, wav.getInt(28))
        assertEquals("block align of 16-bit mono", 2, wav.getShort(32).toInt())
        assertEquals(16, wav.getShort(34).toInt())
        // The RIFF size at offset 4 is the data size at offset 40 plus 36, so the header agrees
        // with the samples that follow.
        assertEquals(wav.getInt(40) + 36, wav.getInt(4))
    }
}
