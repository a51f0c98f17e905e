package kr.velvitia.speakingmax.ad.web

import android.content.Context
import android.os.Vibrator
import android.util.Log
import kr.velvitia.speakingmax.ad.WebScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TwebProbe {
    @Test
    fun probe() {
        ShadowLog.setLoggable("FA", Log.VERBOSE); ShadowLog.setLoggable("FA-SVC", Log.VERBOSE)
        val s = WebScreen.open()
        s.waitFor { s.loaded.any { !it.startsWith("javascript:") } }
        println("loaded " + s.loaded)
        val v = shadowOf(s.activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        for (p in listOf("{\"data\":{}}", "{\"data\":{\"type\":\"error\"}}", "{\"data\":{\"time\":\"120\"}}")) {
            s.page.sneRingHaptic(p); println("VIB $p ${v.isVibrating} ${v.milliseconds} ${v.pattern?.toList()}")
        }
        ShadowLog.clear()
        s.page.sneSetLogEvent("{\"data\":{\"event\":\"probe_ev\",\"bundle\":{\"s\":\"v\",\"i\":3,\"d\":1.5}}}")
        s.waitFor(3) { false }
        ShadowLog.getLogs().filter { it.tag != "SpeakingMax" }.forEach { println("LOG " + it.tag + " " + it.msg) }
    }
}
