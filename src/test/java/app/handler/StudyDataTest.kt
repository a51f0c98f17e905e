/*
 * Checks that sneSaveStudyData sends every study field from the page, plus an audio part, as a
 * multipart POST to the apiURL named in the data. Failed uploads are only logged. The page
 * argument is JSON whose data field is itself a JSON string, and save builds that nesting. A
 * MockWebServer receives the upload and is shut down after each test.
 */
package app.handler

import kr.velvitia.speakingmax.ad.WebScreen
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/** Job 11: sneSaveStudyData POSTs the page's study data and the recording to its apiURL. */
@RunWith(RobolectricTestRunner::class)
class StudyDataTest {
    private val server = MockWebServer()

    @After fun stop() = server.shutdown()

    /**
     * data holds a JSON string, not an object, so the payload is serialised twice.
     */
    private fun save(screen: WebScreen.Opened, url: String) = screen.page.sneSaveStudyData(JSONObject().put("data",
        JSONObject().put("apiURL", url).put("userId", "u-17").put("score", "88").put("memo", "첫 문장").toString()).toString())

    @Test
    fun studyDataAndAudioArriveAtTheServer() {
        server.enqueue(MockResponse().setBody("ok"))
        val screen = WebScreen.open()
        save(screen, server.url("/study").toString())

        // Waits up to five seconds for the upload; a null result means it never arrived.
        val req = server.takeRequest(5, TimeUnit.SECONDS)
        assertNotNull("no upload", req)
        assertEquals("POST", req!!.method)
        assertEquals("/study", req.path)
        assertTrue(req.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val body = req.body.readUtf8()
        for ((k, v) in listOf("userId" to "u-17", "score" to "88", "memo" to "첫 문장", "apiURL" to server.url("/study").toString()))
            // Each field must be its own part: the name line, any further header lines, a blank
            // line, then exactly the value, quoted with \Q..\E.
            assertTrue("$k in $body", Regex("name=\"$k\"\r\n(.*\r\n)*\r\n\\Q$v\\E\r\n").containsMatchIn(body))
        assertTrue(body, body.contains("name=\"audioData\"; filename=\"soundBlobName.mp3\"\r\nContent-Type: audio/mpeg"))
    }

    @Test
    fun failedUploadsAreLoggedAndDoNotBreakThePage() {
        val screen = WebScreen.open()
        server.enqueue(MockResponse().setResponseCode(500))
        save(screen, server.url("/study").toString())
        // The request has reached the server by the time save returns.
        assertEquals(1, server.requestCount)
        // A stopped server's port refuses the connection, which takes the exception path.
        val gone = MockWebServer().apply { start(); shutdown() }
        save(screen, gone.url("/study").toString())

        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(logs.toString(), logs.any { it.startsWith("WebviewActivity] sneSaveStudyData 실패") && "code=500" in it })
        assertTrue(logs.toString(), logs.any { it.startsWith("WebviewActivity] sneSaveStudyData uploadFileToServer thread Exception") })
    }
}
