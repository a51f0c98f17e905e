/*
 * Robolectric tests for the sheet activity that the splash screen opens, driven only by the "type"
 * extra. The open helper builds the activity and runs it through setup, and the tests then check
 * which bottom text it shows and what its button does. redWords reads the foreground-colour spans
 * of that text, asserts that each uses the same red, and reports each one as "start:covered text",
 * so a test can pin where a word is coloured and not only that it is. The restart test must
 * install a security manager before the click and remove it afterwards, because the button ends
 * the process.
 */
package kr.velvitia.speakingmax.ad.popup

import android.content.Intent
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import kr.velvitia.speakingmax.ad.R
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class CustomDialogActivityTest {
    /**
     * The intent is built against WebScreen.app, the application context. setup() carries the
     * activity through create, start and resume, so its views exist when a test looks them up.
     */
    private fun open(type: Int) = Robolectric.buildActivity(
        CustomDialogActivity::class.java, Intent(WebScreen.app, CustomDialogActivity::class.java).putExtra("type", type)
    ).setup().get()

    /** The red words of a sheet, as the text they cover. */
    private fun redWords(view: TextView): List<String> {
        val text = view.text as Spanned
        // Example: a span over offsets 18 to 24 covering "구글 플레이" yields "18:구글 플레이". Span order
        // is whatever Spanned returns, so callers compare the results as sets.
        return text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .onEach { assertEquals(Color.parseColor("#ef3f41"), it.foregroundColor) }
            .map { "${text.getSpanStart(it)}:" + text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
    }

    @Test
    fun eachTypeShowsItsSheetWithItsWordsInRed() {
        val guide = open(100).findViewById<TextView>(R.id.bottomText)!!
        assertTrue(guide.text.startsWith("앱을 원활하게 사용하기 위해서는 구글 플레이"))
        // "앱" colours the one after "구글 플레이", not the one at the very start.
        assertEquals(setOf("18:구글 플레이", "25:앱", "29:구글 크롬", "37:Android 시스템 Webview"), redWords(guide).toSet())

        val network = open(102).findViewById<TextView>(R.id.bottomText)!!
        assertTrue(network.text.startsWith("네트워크가 원활하지 않아"))
        // For this sheet only the coloured words are checked, so the offset prefix before ':' is
        // dropped.
        assertEquals(setOf("인터넷 연결상태를 확인 후", "확인 버튼"), redWords(network).map { it.substringAfter(':') }.toSet())

        // A type other than 100 or 102, here -1, inflates no bottomText view, so findViewById
        // returns null.
        assertNull("other types show nothing", open(-1).findViewById(R.id.bottomText))
    }

    /**
     * Carries the exit status out of checkExit, so the test can assert it after the click.
     */
    private class ExitStopped(val status: Int) : SecurityException()

    @Test
    fun restartButtonClosesTheTaskOpensTheSplashAndEndsTheProcess() {
        val sheet = open(102)
        // exitProcess(0) would end the test JVM: a security manager turns it into an exception.
        System.setSecurityManager(object : SecurityManager() {
            // Left empty so that every other permission check passes and only exits are
            // intercepted.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ExitStopped(status)
        })
        val thrown = try {
            sheet.findViewById<TextView>(R.id.checkbox_text)!!.performClick(); null
        } catch (e: Throwable) {
            // The ExitStopped may arrive wrapped by the click path, so the whole cause chain is
            // searched. Any other throwable yields null, and the status assertion then fails.
            generateSequence(e) { it.cause }.filterIsInstance<ExitStopped>().firstOrNull()
        } finally {
            // Runs in finally so that a failing click cannot leave the manager installed for later
            // tests.
            System.setSecurityManager(null)
        }
        assertEquals("the process ends with status 0", 0, thrown?.status)
        assertTrue("finishAffinity closed the task", sheet.isFinishing)
        /**
         * The splash start is read from the application's shadow, because the button starts it
         * after the task has been finished.
         */
        assertEquals(SplashActivity::class.java.name, shadowOf(WebScreen.app).nextStartedActivity.component!!.className)
    }
}
