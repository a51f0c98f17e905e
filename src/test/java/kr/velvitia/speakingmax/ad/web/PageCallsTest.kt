package kr.velvitia.speakingmax.ad.web

import kr.velvitia.speakingmax.ad.WebScreen
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageCallsTest {
    @Test
    fun getAppInfoAnswersThePageCallback() {
        val screen = WebScreen.open()
        screen.page.sneGetAppInfo(JSONObject().put("data", JSONObject().put("callback", "cbInfo")).toString())
        val call = screen.callback("cbInfo")
        assertNotNull(screen.loaded.toString(), call)
        assertTrue(call!!, call.contains("AppName"))
    }
}
