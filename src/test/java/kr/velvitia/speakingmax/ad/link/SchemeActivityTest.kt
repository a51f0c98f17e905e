package kr.velvitia.speakingmax.ad.link

import android.content.Intent
import android.net.Uri
import android.os.Looper
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {
    private val app get() = WebScreen.app
    private val link = Uri.parse("speakingmax://open?apiType=QA&SNC=77")

    /**
     * setIsTaskRoot must come before create, since the routing is decided during creation. true
     * stands for a start with no other screen of the app open.
     */
    private fun follow(taskRoot: Boolean): Intent {
        WebScreen.boot()
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link))
        shadowOf(scheme.get()).setIsTaskRoot(taskRoot)
        scheme.create()
        assertTrue(scheme.get().isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun linkOnAColdStartGoesThroughTheSplashToTheWebScreen() {
        val toSplash = follow(taskRoot = true)
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)
        assertEquals(link, toSplash.data)
        Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup()
        // 1100 ms of looper time lets the splash's delayed start run. The link's apiType and SNC
        // query values then come out as the apiType and apiSNC extras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals("QA", web.getStringExtra("apiType"))
        assertEquals("77", web.getStringExtra("apiSNC"))
    }

    @Test
    fun linkWhileTheAppRunsGoesStraightToTheWebScreen() {
        val toWeb = follow(taskRoot = false)
        assertEquals(WebviewActivity::class.java.name, toWeb.component!!.className)
        assertEquals(link, toWeb.data)
    }
}
