/*
 * Drives the page's AI-chat recording end to end under Robolectric. A ShadowAudioRecord source
 * feeds the microphone bytes of value 7, and a MockWebServer receives the multipart upload and
 * returns the reply. Each test opens a WebScreen, calls sneStartRecMaxAIChat with JSON built by
 * startParam, and reads what the page was given through screen.callback or screen.loaded. The
 * source is set before each test; after it, the source is cleared and the server shut down.
 */
package app.handler

import android.Manifest
import kr.velvitia.speakingmax.ad.WebScreen
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

/** Job 10: the page's AI-chat recording is uploaded to its apiURL and the answer handed back. */
@RunWith(RobolectricTestRunner::class)
class AiChatTest {
    /**
     * Queued responses answer uploads in order; the server is shut down in stop after every test.
     */
    private val server = MockWebServer()

    /**
     * Each test starts with a microphone that fills every read in full; a test may replace it by
     * calling feed again.
     */
    @Before fun microphone() = feed { it }

    /** A microphone that gives a steady tone and takes a little time per read, as a real one does; [read] is how many of the asked bytes a read gives. */
    private fun feed(read: (Int) -> Int) = ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        // Writes n bytes of 7 from the offset; 7 is the byte the tests later look for in the
        // uploaded body.
        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            Thread.sleep(10)
            val n = read(sizeInBytes)
            for (i in offsetInBytes until offsetInBytes + n) audioData[i] = 7
            return n
        }
    })

    @After fun stop() { ShadowAudioRecord.clearSource(); server.shutdown() }

    /**
     * Each level is nested as a JSON string: apiInfo is a string inside data, and data is a string
     * inside the outer object.
     */
    private fun startParam(url: String, timelimit: String = "25000") = JSONObject().put("data", JSONObject()
        .put("callback", "cbStart").put("endCallback", "cbChat").put("timelimit", timelimit)
        .put("apiInfo", JSONObject().put("apiURL", url).put("token", "tok1").put("model", "whisper-1")
            .put("language", "en").put("prompt", "say hi").toString())
        .toString()).toString()

    /** The page's answer: the callback argument decoded once, as the page's decodeURIComponent does. */
    private fun answer(call: String): JSONObject =
        JSONObject(URLDecoder.decode(call.substringAfter("cbChat(\"").substringBeforeLast("\")"), "UTF-8"))

    @Test
    fun recordingIsUploadedAndTheAnswerReachesThePage() {
        // The upload gets this reply, whose text field is what the page should receive.
        server.enqueue(MockResponse().setBody("""{"text":"hello there"}"""))
        val screen = WebScreen.open()
        screen.page.sneStartRecMaxAIChat(startParam(server.url("/chat").toString()))
        // Lets the recording collect reads before the page ends it.
        Thread.sleep(300)
        screen.page.sneEndRecMaxAIChat("{}")

        // takeRequest waits up to 5 seconds and returns null when nothing was uploaded, which the
        // next assert reports.
        val req = server.takeRequest(5, TimeUnit.SECONDS)
        assertNotNull("no upload", req)
        assertEquals("/chat", req!!.path)
        assertEquals("Bearer tok1", req.getHeader("Authorization"))
        val body = req.body.readByteArray().toString(Charsets.ISO_8859_1)
        assertTrue(body, body.contains("name=\"file\"; filename=\"final_record.wav\""))
        assertTrue(body.contains("Content-Type: audio/wav"))
        assertTrue("wav header", body.contains("RIFF") && body.contains("WAVEfmt "))
        // A run of 64 sevens shows recorded samples were sent, not just a WAV header.
        assertTrue("recorded samples", body.contains("data") && body.contains("\u0007".repeat(64)))
        for ((k, v) in listOf("model" to "whisper-1", "language" to "en", "prompt" to "say hi"))
            // Each form field must carry its length and value, e.g. language gives Content-Length:
            // 2 followed by en.
            assertTrue(k, body.contains("name=\"$k\"\r\nContent-Length: ${v.length}\r\n\r\n$v"))

        val call = screen.callback("cbChat")
        assertNotNull(screen.loaded.toString(), call)
        // The cbChat argument is decoded once here, and the text inside it is decoded once more.
        val result = answer(call!!)
        assertEquals("SUCCESS", result.getString("result"))
        assertEquals("hello there", URLDecoder.decode(result.getJSONArray("text").getString(0), "UTF-8"))
        // The reported time is in seconds, so the 300 ms recording must fall between 0.1 and 10.
        assertTrue("time in seconds", result.getDouble("time") in 0.1..10.0)
    }

    @Test
    fun timeLimitEndsTheRecordingAndUploadsWithoutThePage() {
        server.enqueue(MockResponse().setBody("""{"text":"ok"}"""))
        val screen = WebScreen.open()
        // With a limit of 200 the recording ends by itself; the page never calls
        // sneEndRecMaxAIChat, yet the upload must arrive.
        screen.page.sneStartRecMaxAIChat(startParam(server.url("/chat").toString(), timelimit = "200"))
        val req = server.takeRequest(5, TimeUnit.SECONDS)
        assertNotNull("time limit did not upload", req)
        assertTrue(req!!.body.readUtf8().contains("final_record.wav"))
        assertNotNull(screen.callback("cbChat"))
        // After the limit, recording has stopped and the activity's audioRecord is cleared.
        assertFalse(screen.activity.maxAIChat.isRecording)
        assertNull(screen.activity.maxAIChat.audioRecord)
    }

    @Test
    fun withoutMicrophonePermissionNothingRecords() {
        val screen = WebScreen.open()
        // Permission is denied before the start call, so the start must create no recorder.
        shadowOf(WebScreen.app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        screen.page.sneStartRecMaxAIChat(startParam(server.url("/chat").toString()))
        assertFalse(screen.activity.maxAIChat.isRecording)
        assertNull(screen.activity.maxAIChat.audioRecord)
    }

    @Test
    fun serverErrorsReachThePageAsFail() {
        // HTTP 500: status and the server's body are handed to the page.
        server.enqueue(MockResponse().setResponseCode(500).setBody("boom now"))
        val screen = WebScreen.open()
        screen.page.sneStartRecMaxAIChat(startParam(server.url("/chat").toString(), timelimit = "100"))
        val call = screen.callback("cbChat")
        assertNotNull(screen.loaded.toString(), call)
        val failed = answer(call!!)
        assertEquals("FAIL", failed.getString("result"))
        assertEquals("Status Code : 500", failed.getString("errorMsg"))
        assertEquals(500, failed.getInt("statusCode"))
        assertEquals("boom now", URLDecoder.decode(failed.getString("errorObj"), "UTF-8"))

        // Unreachable server: a FAIL with no status or body.
        val gone = MockWebServer().apply { start(); shutdown() }
        // Only answers added after this index count, so the earlier FAIL from the 500 reply is not
        // taken for this one.
        val before = screen.loaded.size
        // The gone server was started and then shut down, so nothing listens at its URL and the
        // upload fails before any status exists.
        screen.page.sneStartRecMaxAIChat(startParam(gone.url("/chat").toString(), timelimit = "100"))
        assertTrue(screen.waitFor { screen.loaded.drop(before).any { "cbChat" in it } })
        val down = answer(screen.loaded.drop(before).last { "cbChat" in it })
        assertEquals("FAIL", down.getString("result"))
        assertEquals("통신중 에러 : ", down.getString("errorMsg"))
        // With no response, statusCode and errorObj still arrive, as empty strings.
        assertEquals("", down.getString("statusCode"))
        assertEquals("", down.getString("errorObj"))
    }

    @Test
    fun shortReadsSaveOnlyTheBytesReadAndAReplyWithoutTextIsAFail() {
        // Replaces the source set in microphone, so each read gives half the asked bytes.
        feed { it / 2 } // a microphone that fills only half of each read
        // A reply body with no text field, which the page must receive as FAIL.
        server.enqueue(MockResponse().setBody("<html>busy</html>"))
        val screen = WebScreen.open()
        screen.page.sneStartRecMaxAIChat(startParam(server.url("/chat").toString(), timelimit = "200"))
        val body = server.takeRequest(5, TimeUnit.SECONDS)!!.body.readByteArray()
        // The data chunk starts 44 bytes after RIFF, the length of the canonical WAV header, and
        // its size is the little-endian int in the 4 bytes just before it.
        val at = String(body, Charsets.ISO_8859_1).indexOf("RIFF") + 44
        val size = ByteBuffer.wrap(body, at - 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
        // A positive size whose bytes are all 7 shows the saved data holds only the bytes the
        // reads gave.
        assertTrue("recorded bytes only", size > 0 && (at until at + size).all { body[it] == 7.toByte() })
        val failed = answer(screen.callback("cbChat")!!)
        assertEquals("FAIL", failed.getString("result"))
        assertEquals("통신중 에러 : ", failed.getString("errorMsg"))
    }

    @Test
    fun allelorStartWithoutTimeLimitTakesTheDefault() {
        val screen = WebScreen.open()
        // The start data has recordType allelor and no timelimit.
        val data = JSONObject(JSONObject(startParam(server.url("/chat").toString())).getString("data"))
            .put("recordType", "allelor").put("type", "F_ENG_LIST").put("text", "hello there").apply { remove("timelimit") }
        screen.page.sneStartRecMaxAIChat(JSONObject().put("data", data.toString()).toString())
        // With no timelimit, the activity's timeLimit takes 25.
        assertEquals(25, screen.activity.timeLimit)
        // A call to cbStart shows recognition began.
        assertNotNull("recognition started", screen.callback("cbStart("))
    }
}
