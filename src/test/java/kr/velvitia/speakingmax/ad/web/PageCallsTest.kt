/*
 * Tests for the page's bridge calls on the web screen, the methods named sne. Each test opens a
 * screen with WebScreen.open() and calls s.page with a JSON string that wraps the arguments in
 * "data". It then checks either the Android effect (window flags and colours, orientation, started
 * intents, the vibrator, dialogs, analytics events) or the page callback found among s.loaded
 * through s.callback. Orientation calls answer only after a configuration change, which rotate
 * supplies. The last test installs a window shadow that rejects status-bar changes made off the
 * main looper, to show that sneSetBgColor applies its colour on the UI thread.
 */
package kr.velvitia.speakingmax.ad.web

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.WindowManager.LayoutParams
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.measurement.api.AppMeasurementSdk
import kr.velvitia.speakingmax.ad.WebScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPhoneWindow
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.CopyOnWriteArrayList

/** Job 5: the page's simple calls on SPEAKINGMAX, each checked by its Android effect or its callback. */
@RunWith(RobolectricTestRunner::class)
class PageCallsTest {
    /**
     * Example: data("mode" to "none") gives {"data":{"mode":"none"}}, the envelope that each
     * bridge call parses.
     */
    private fun data(vararg pairs: Pair<String, Any>) = JSONObject().put("data", JSONObject(pairs.toMap())).toString()

    /**
     * Copies the current configuration, changes only its orientation, and sends it through the
     * controller, as a device rotation would.
     */
    private fun WebScreen.Opened.rotate(orientation: Int) =
        controller.configurationChange(Configuration(activity.resources.configuration).also { it.orientation = orientation })

    @Test
    fun getAppInfoAnswersThePageCallback() {
        val screen = WebScreen.open()
        screen.page.sneGetAppInfo(JSONObject().put("data", JSONObject().put("callback", "cbInfo")).toString())
        val call = screen.callback("cbInfo")
        // The loaded list is the failure message, so a missing answer shows what the page received
        // instead.
        assertNotNull(screen.loaded.toString(), call)
        assertTrue(call!!, call.contains("AppName"))
    }

    @Test
    fun phoneReadyAndRotationCallsAnswerOnceTheScreenTurned() {
        val s = WebScreen.open()
        // sneSetReady shows the web view and hides the loading view.
        s.page.sneSetReady()
        assertEquals(View.VISIBLE, s.webView.visibility)
        assertEquals(View.GONE, s.activity.webviewBinding.loadingView.visibility)

        s.page.sneAllowLandscape(data("callback" to "cbAllow"))
        // In the default phone configuration, allowLandscape stays false even after the page
        // allows landscape.
        assertFalse("a phone stays upright", s.activity.allowLandscape)

        s.page.sneSetLandscape(data("callback" to "cbLand"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, s.activity.requestedOrientation)
        // Requesting landscape alone sends no answer. The callback waits for the configuration
        // change that follows.
        assertNull("no answer before the turn", s.loaded.firstOrNull { "cbLand" in it })
        s.rotate(Configuration.ORIENTATION_LANDSCAPE)
        assertTrue(s.callback("cbLand(")!!.contains("SUCCESS"))
        // In landscape, the status bar is hidden through SYSTEM_UI_FLAG_FULLSCREEN.
        assertTrue("status bar hidden", s.activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)

        s.page.sneSetPortrait(data("callback" to "cbPort"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.activity.requestedOrientation)
        s.rotate(Configuration.ORIENTATION_PORTRAIT)
        assertTrue(s.callback("cbPort(")!!.contains("SUCCESS"))
    }

    @Test
    @Config(qualifiers = "large")
    fun tabletTurnsFreelyOutsideEpisodes() {
        // The "large" qualifier makes this a tablet. There, allowLandscape becomes true and a
        // ready page turns freely with SENSOR; inside an episode, setPortrait locks portrait, and
        // after the episode closes it returns to SENSOR.
        val s = WebScreen.open()
        s.page.sneAllowLandscape(data("callback" to "cbAllow"))
        assertTrue(s.activity.allowLandscape)
        s.page.sneSetReady()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, s.activity.requestedOrientation)
        s.page.sneOpenEpisode()
        s.page.sneSetPortrait(data("callback" to "cbPort"))
        assertEquals("an episode is upright", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.activity.requestedOrientation)
        s.page.sneCloseEpisode()
        s.page.sneSetPortrait(data("callback" to "cbPort"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, s.activity.requestedOrientation)
    }

    @Test
    fun statusBarKeypadAndEpisodeCalls() {
        val s = WebScreen.open()
        val window = s.activity.window
        // LIGHT_STATUS_BAR means dark icons: fontColor "dark" sets the flag and "light" clears it.
        fun lightBar() = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0
        s.page.sneSetBgColor(data("bgColor" to "#336699", "fontColor" to "dark"))
        assertEquals(Color.parseColor("#336699"), window.statusBarColor)
        assertTrue("dark text", lightBar())
        s.page.sneSetBgColor(data("bgColor" to "#000000", "fontColor" to "light"))
        assertEquals(Color.BLACK, window.statusBarColor)
        assertFalse("light text", lightBar())

        s.page.sneSetKeyPadUseMode(data("mode" to "keypad"))
        // Only the adjust bits of softInputMode are compared. "keypad" gives resize and "none"
        // gives pan.
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, window.attributes.softInputMode and LayoutParams.SOFT_INPUT_MASK_ADJUST)
        s.page.sneSetKeyPadUseMode(data("mode" to "none"))
        assertEquals(LayoutParams.SOFT_INPUT_ADJUST_PAN, window.attributes.softInputMode and LayoutParams.SOFT_INPUT_MASK_ADJUST)

        s.page.sneOpenEpisode()
        // With the microphone granted, opening an episode shows no dialog. During the episode a
        // status-bar colour request is ignored, so the colour stays black.
        assertNull("microphone granted: no dialog", ShadowDialog.getLatestDialog())
        s.page.sneSetBgColor(data("bgColor" to "#FFFFFF", "fontColor" to "dark"))
        assertEquals("an episode keeps its bar", Color.BLACK, window.statusBarColor)
        // A recording is placed in userRecords so that closing the episode can be seen to clear
        // it.
        s.activity.userRecords[1] = ShortArray(4)
        s.page.sneCloseEpisode()
        assertTrue("the learner's recordings are dropped", s.activity.userRecords.isEmpty())
        s.page.sneSetBgColor(data("bgColor" to "#FFFFFF", "fontColor" to "dark"))
        assertEquals(Color.WHITE, window.statusBarColor)

        shadowOf(WebScreen.app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // Without the microphone, opening an episode asks through a dialog. Its neutral button
        // leads to the app-details settings, and movedToSettings is set asynchronously, so the
        // test waits for it.
        s.page.sneOpenEpisode()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertTrue(s.waitFor(3) { s.activity.movedToSettings })
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(s.activity).nextStartedActivity.action)
    }

    @Test
    fun linkHomeAndHapticCallsReachAndroid() {
        val s = WebScreen.open()
        val started = shadowOf(WebScreen.app)
        // sneOpenLink starts an ACTION_VIEW intent for the link. sneBackgroundApp starts a
        // HOME-category intent with FLAG_ACTIVITY_NEW_TASK.
        s.page.sneOpenLink(data("link" to "https://service.example/notice"))
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://service.example/notice", it.dataString)
        }
        s.page.sneBackgroundApp()
        started.nextStartedActivity.let {
            assertTrue(it.hasCategory(Intent.CATEGORY_HOME))
            assertTrue(it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }

        val vibrator = shadowOf(s.activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // The shadow holds only the last vibration's length, so each call is checked straight
        // after it. With no data the default is 50 ms, and "time" overrides it.
        s.page.sneRingHaptic(data())
        assertEquals(50L, vibrator.milliseconds)
        s.page.sneRingHaptic(data("time" to "120"))
        assertEquals(120L, vibrator.milliseconds)
        s.page.sneRingHaptic(data("type" to "error"))
        assertEquals("the error pattern 0+20+50+20 ms", 90L, vibrator.milliseconds)
    }

    @Test
    fun pushCallsAnswerWhetherNotificationsMayShow() {
        val s = WebScreen.open()
        s.page.sneSetPush(data("callback" to "cbPush"))
        // With notifications enabled the answer contains ON. Disabling them through the
        // NotificationManager shadow turns it to OFF.
        assertTrue(s.callback("cbPush(")!!.contains("ON"))
        shadowOf(WebScreen.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        s.page.sneSetPush(data("callback" to "cbPush2"))
        assertTrue(s.callback("cbPush2(")!!.contains("OFF"))

        // data() names no callback here, yet the answers arrive under cbPush2, the name given by
        // the previous call.
        s.page.snePushAlert(data())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The escaped prefix matches cbPush2 called with a JSON string whose result begins with
        // YES. The positive button also opens the app-details settings.
        assertTrue(s.callback("cbPush2(\"{\\\"result\\\":\\\"YES")!!.isNotEmpty())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(s.activity).nextStartedActivity.action)
        s.page.snePushAlert(data())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertNotNull(s.callback("cbPush2(\"{\\\"result\\\":\\\"NO"))
    }

    @Test
    fun logEventIsLoggedByAnalytics() {
        val s = WebScreen.open()
        val events = CopyOnWriteArrayList<Pair<String, Bundle>>()
        // The measurement SDK may report on another thread, so events are collected in a
        // CopyOnWriteArrayList and the test polls for them with waitFor.
        AppMeasurementSdk.getInstance(s.activity).registerOnMeasurementEventListener { _, name, params, _ -> events.add(name to params) }
        // The bundle holds one value each of string, integer, double and boolean type.
        s.page.sneSetLogEvent("""{"data":{"event":"study_done","bundle":{"lesson":"L1","score":87,"rate":0.5,"ok":true}}}""")
        assertTrue(s.waitFor { events.any { it.first == "study_done" } })
        val params = events.first { it.first == "study_done" }.second
        // String, Integer (as a long) and Double pass; a Boolean is skipped.
        assertEquals(listOf("L1", 87L, 0.5, null), listOf("lesson", "score", "rate", "ok").map { params.get(it) })
    }

    /** A device's window takes changes on the UI thread only; Robolectric's lets any thread through. */
    @Implements(className = "com.android.internal.policy.PhoneWindow", isInAndroidSdk = false)
    class UiThreadWindow : ShadowPhoneWindow() {
        @Implementation
        protected fun setStatusBarColor(color: Int) {
            // Off the main looper, check throws IllegalStateException. Otherwise directlyOn runs
            // the real PhoneWindow method, bypassing this shadow.
            check(Looper.myLooper() == Looper.getMainLooper()) { "window changed off the UI thread" }
            Shadow.directlyOn<Any?>(realWindow, "com.android.internal.policy.PhoneWindow", "setStatusBarColor", ClassParameter.from(Int::class.javaPrimitiveType, color))
        }
    }

    @Test
    @Config(shadows = [UiThreadWindow::class])
    fun bgColorCalledOnTheBridgeThreadIsAppliedOnTheUiThread() {
        val s = WebScreen.open()
        var failure: Throwable? = null
        // The call runs on a plain thread, as a bridge call would, and any exception it throws is
        // kept in failure. join() waits before the assertion.
        Thread { try { s.page.sneSetBgColor(data("bgColor" to "#336699", "fontColor" to "dark")) } catch (e: Throwable) { failure = e } }
            .apply { start(); join() }
        assertNull(failure)
        // The colour is applied later on the main looper, so the test polls for it instead of
        // checking right away.
        assertTrue(s.waitFor(3) { s.activity.window.statusBarColor == Color.parseColor("#336699") })
    }
}
