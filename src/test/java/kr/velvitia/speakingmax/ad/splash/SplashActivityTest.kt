/*
 * Tests for SplashActivity's launch path. Before each test, WebScreen.boot() prepares the app.
 * launch() aims the given intent at SplashActivity and runs setup, idle() moves the main looper's
 * clock forward so the one-second delay can be stepped over, and next() pops the next activity
 * started through the application. The tests cover forwarding of link values to WebviewActivity,
 * the network-fatal sheet, the WebView version guide, the deep link kept in "rebuild_preference"
 * across a restart, the timer being cancelled on pause, and the permission request with its toast
 * and rationale dialog.
 */
package kr.velvitia.speakingmax.ad.splash

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import kr.velvitia.speakingmax.ad.WebScreen
import kr.velvitia.speakingmax.ad.popup.CustomDialogActivity
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * These are getters, so they are re-read on every access and see WebScreen.app and its
     * preferences as they stand after boot().
     */
    private val app get() = WebScreen.app
    private val prefs get() = app.getSharedPreferences("rebuild_preference", Context.MODE_PRIVATE)

    @Before
    fun boot() = WebScreen.boot()

    private fun launch(intent: Intent = Intent()): ActivityController<SplashActivity> =
        Robolectric.buildActivity(SplashActivity::class.java, intent.setClass(app, SplashActivity::class.java)).setup()

    /**
     * idleFor advances the main looper's clock by ms and runs every task due in that span. Steps
     * of 900 ms and then 200 ms therefore cross the one-second mark between them.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun launchOpensTheWebScreenAfterOneSecondWithTheLinkValues() {
        // The link's query gives apiType, ssoInfo and SNC. As the assertions show, SNC reaches the
        // web screen under the extra name apiSNC.
        val splash = launch(Intent(Intent.ACTION_VIEW, Uri.parse("speakingmax://open?apiType=DEV&ssoInfo=s1&SNC=n1")))
        idle(900)
        assertNull("the screen waits its second", next())
        idle(200)
        val web = next()!!
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals("DEV", web.getStringExtra("apiType"))
        assertEquals("s1", web.getStringExtra("ssoInfo"))
        assertEquals("n1", web.getStringExtra("apiSNC"))
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun noNetworkOpensTheNetworkFatalSheetAndNothingElse() {
        // With no active network info, the splash opens the sheet with type 102 and reqId 202, and
        // starts it for result with request code 102.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launch()
        // The sheet is started for result by the splash activity itself, so it is read from the
        // activity's shadow rather than the application's.
        val sheet = shadowOf(splash.get()).nextStartedActivityForResult
        assertEquals(102, sheet.requestCode)
        assertEquals(CustomDialogActivity::class.java.name, sheet.intent.component!!.className)
        assertEquals(102, sheet.intent.getIntExtra("type", 0))
        assertEquals(202, sheet.intent.getIntExtra("reqId", 0))
        // The queue is cleared and 2 s pass, which shows that the delayed web screen never follows
        // the fatal sheet.
        shadowOf(app).clearNextStartedActivities()
        idle(2000)
        assertNull(next())
    }

    @Test
    fun oldWebViewOnAndroid10OpensTheGuideAndKeepsTheLinkWhileVersion80Passes() {
        // On release "10", WebView version 79.x opens the guide (type 100, reqId 201), while 80.x
        // goes on to the web screen. The test pins the boundary between those two versions.
        ShadowBuild.setVersionRelease("10")
        fun installWebView(version: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"; versionName = version
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.webview"; enabled = true }
        })
        installWebView("79.0.3945.136")
        val splash = launch(Intent().putExtra("deeplink", "speakingmax://lesson/7"))
        idle(1100)
        val guide = shadowOf(splash.get()).nextStartedActivityForResult
        assertEquals(100, guide.requestCode)
        assertEquals(100, guide.intent.getIntExtra("type", 0))
        assertEquals(201, guide.intent.getIntExtra("reqId", 0))
        // The deep link is stored before the guide opens, so the second launch, which carries no
        // link, still forwards it.
        assertEquals("saved for the restart", "speakingmax://lesson/7", prefs.getString("deeplink", null))

        installWebView("80.0.3987.99")
        launch()
        idle(1100)
        val web = next()!!
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals("speakingmax://lesson/7", web.getStringExtra("deeplink"))
    }

    @Test
    fun savedLinkIsUsedOnceThenClearedAndAnIntentLinkWins() {
        prefs.edit().putString("deeplink", "speakingmax://saved").commit()
        launch()
        idle(1100)
        assertEquals("speakingmax://saved", next()!!.getStringExtra("deeplink"))
        // After use, the stored link is overwritten with an empty string rather than removed, so
        // getString returns "" and not the null default.
        assertEquals("", prefs.getString("deeplink", null))

        prefs.edit().putString("deeplink", "speakingmax://saved").commit()
        // When both are present, the intent's extra wins over the stored link.
        launch(Intent().putExtra("deeplink", "speakingmax://push"))
        idle(1100)
        assertEquals("speakingmax://push", next()!!.getStringExtra("deeplink"))
    }

    @Test
    fun leavingBeforeTheSecondCancelsTheTimerAndReturningRestartsIt() {
        val splash = launch()
        idle(500)
        // Pausing at 500 ms cancels the pending start, so 2 s later nothing has started. Resuming
        // begins a fresh full second, so 1100 ms after resume the web screen opens.
        splash.pause()
        idle(2000)
        assertNull(next())
        splash.resume()
        idle(1100)
        assertEquals(WebviewActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun deniedPermissionStillGoesOnToTheWebScreenWithAToast() {
        // With RECORD_AUDIO denied, the splash requests permissions with code 1001 once its delay
        // ends.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val splash = launch()
        idle(1100)
        val asked = shadowOf(splash.get()).lastRequestedPermission
        assertEquals(1001, asked.requestCode)
        assertTrue(Manifest.permission.RECORD_AUDIO in asked.requestedPermissions)
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Popping it and then finding the queue empty shows that the
        // web screen waits for the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next()!!.action)
        assertNull(next())
        // Every requested permission is granted except RECORD_AUDIO. Its slot is found by index,
        // so the order of requestedPermissions does not matter.
        val grants = IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        grants[asked.requestedPermissions.indexOf(Manifest.permission.RECORD_AUDIO)] = PackageManager.PERMISSION_DENIED
        // The result is delivered directly. A denial still leads on to the web screen, after a
        // toast.
        splash.get().onRequestPermissionsResult(1001, asked.requestedPermissions, grants)
        assertEquals("앱 기능을 사용하려면 권한이 필요합니다.", ShadowToast.getTextOfLatestToast())
        assertEquals(WebviewActivity::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun rationaleDialogMustBeAnsweredAndItsButtonsAskOrPointToSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // Because the CAMERA rationale is on, the splash first shows a non-cancellable AlertDialog
        // and requests nothing until one of its buttons is pressed.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val splash = launch()
        idle(1100)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertNull("no request before the answer", shadowOf(splash.get()).lastRequestedPermission)
        // The negative button only shows the settings toast. idle(10) lets the posted work run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(10)
        assertEquals("설정에서 앱의 권한을 변경할 수 있습니다.", ShadowToast.getTextOfLatestToast())
        // The dialog is shown again so that its positive button can be pressed, and that button
        // issues the request with code 1001.
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(10)
        assertEquals(1001, shadowOf(splash.get()).lastRequestedPermission.requestCode)
    }

    @Test
    fun dottedReleaseSuchAs81StillChecksTheWebView() {
        // A release string with a dot still goes through the WebView check, and with version 79 it
        // opens the guide with request code 100.
        ShadowBuild.setVersionRelease("8.1")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"; versionName = "79.0.3945.136"
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.webview"; enabled = true }
        })
        val splash = launch()
        idle(1100)
        assertEquals("the update guide", 100, shadowOf(splash.get()).nextStartedActivityForResult?.requestCode)
    }
}
