package kr.velvitia.speakingmax.ad.web

import android.app.Activity
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import android.webkit.WebView
import kr.velvitia.speakingmax.ad.RecordingWebView
import kr.velvitia.speakingmax.ad.WebScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowDialog
import java.security.MessageDigest

/** Job 4: the web screen — page URL, bridge, file chooser, outside links, keyboard, callbacks. */
@RunWith(RobolectricTestRunner::class)
class WebviewScreenTest {
    /**
     * The page URL is the first loaded entry that is not a javascript: call. Loading may happen
     * later, so the helper waits first.
     */
    private fun pageUrl(s: WebScreen.Opened): String {
        s.waitFor { s.loaded.any { !it.startsWith("javascript:") } }
        return s.loaded.first { !it.startsWith("javascript:") }
    }

    /**
     * Gives lowercase hex with two digits per byte, so the byte 0x0a becomes "0a".
     */
    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun phoneLoadsTheApiTypePageWithMd5PKeyAndTheBridge() {
        // ssoInfo "a b&c" appears form-encoded as a+b%26c, and pKey is the MD5 hex of the token
        // joined with a fixed suffix.
        val s = WebScreen.open { putExtra("apiType", "QA"); putExtra("deeplink", "ep12"); putExtra("ssoInfo", "a b&c") }
        val token = s.activity.token.toString() // FCM answers no token here, so the URL carries what the app has
        assertEquals(
            "https://qa.service.example/toolHDM/dist/?deeplink=ep12&token=$token&pKey=${md5("$token<PKEY_SALT>")}&lcv=47.0&ssoInfo=a+b%26c",
            pageUrl(s)
        )
        // The bridge object refers to this very activity, JavaScript is on, and the user agent
        // ends with " SPEAKINGMAX".
        assertSame(s.activity, s.page.activityRef)
        assertTrue(s.webView.settings.javaScriptEnabled)
        assertTrue(s.webView.settings.userAgentString.endsWith(" SPEAKINGMAX"))
    }

    @Test
    @Config(qualifiers = "large")
    fun tabletLoadsTheTabletPageAndApiSncReplacesTheDeeplink() {
        val s = WebScreen.open { putExtra("apiType", "DEV"); putExtra("deeplink", "ep12"); putExtra("apiSNC", "SNC9") }
        // On a tablet with DEV, the page is the toolHDT path on the http dev host, and apiSNC
        // takes the place of the deeplink value.
        assertTrue(pageUrl(s), pageUrl(s).startsWith("http://dev.service.example/toolHDT/dist/?deeplink=SNC9&token="))
    }

    @Test
    fun fileChooserHandsTheChosenUrisToThePage() {
        // As on a device, the public folders such as Pictures lie in external storage, and the file
        // provider reads its roots afresh (Robolectric keeps its cache from earlier tests' folders).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val s = WebScreen.open()
        val chrome = shadowOf(s.webView).webChromeClient
        val got = ArrayList<List<Uri>?>()
        // Opens the chooser and checks that it is started for result with code 2003, offering an
        // image picker plus a camera intent whose output is a content Uri. It then delivers the
        // given result and returns the camera Uri captured beforehand.
        fun choose(resultCode: Int, data: Intent?): Uri {
            assertTrue(chrome.onShowFileChooser(s.webView, ValueCallback { got.add(it?.toList()) }, null))
            val photo = s.activity.myWebChromeClient.capturedImageUri
            val asked = shadowOf(s.activity).nextStartedActivityForResult
            assertEquals(2003, asked.requestCode)
            assertEquals("image/*", (asked.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.type)
            val camera = asked.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
            assertEquals("the camera is handed a content Uri", "content", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.scheme)
            shadowOf(s.activity).receiveResult(asked.intent, resultCode, data)
            return photo
        }
        val a = Uri.parse("content://media/external/images/1")
        val b = Uri.parse("content://media/external/images/2")
        // The four outcomes each yield one callback value: a single data Uri, clip data with two
        // Uris, no data (the camera's photo), and a cancel, which gives null.
        choose(Activity.RESULT_OK, Intent().setData(a))
        choose(Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) } })
        val photo = choose(Activity.RESULT_OK, null) // the camera: the photo it was told to save
        choose(Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(a), listOf(a, b), listOf(photo), null), got)
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun intentAndMarketLinksOpenOutsideAsBrowsableIntents() {
        val s = WebScreen.open()
        val client = shadowOf(s.webView).webViewClient
        val started = shadowOf(WebScreen.app)
        // Drains the starts made while opening, so each check sees only what its own link started.
        while (started.nextStartedActivity != null) Unit
        val link = "intent://open#Intent;scheme=kakaolink;package=com.kakao.talk;component=com.kakao.talk/.Hidden;end"

        assertTrue(client.shouldOverrideUrlLoading(s.webView, request(link)))
        // The link names a package that is not installed, so the store page for that package opens
        // instead.
        assertEquals("market://details?id=com.kakao.talk", started.nextStartedActivity.dataString) // not installed

        val main = ComponentName("com.kakao.talk", "com.kakao.talk.Main")
        shadowOf(WebScreen.app.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // Once the package has a launcher activity, the link opens with its own scheme, its
        // component removed and the BROWSABLE category added.
        assertTrue(client.shouldOverrideUrlLoading(s.webView, request(link)))
        val opened = started.nextStartedActivity
        assertEquals("kakaolink://open", opened.dataString)
        assertNull("the page may not pick a component", opened.component)
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE))

        assertTrue(client.shouldOverrideUrlLoading(s.webView, request("market://details?id=x.y")))
        assertEquals("market://details?id=x.y", started.nextStartedActivity.dataString)

        // An https link returns false, so the WebView loads it itself and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(s.webView, request("https://service.example/next")))
        assertNull(started.nextStartedActivity)
    }

    /** Chromium's WebView sets its frame through View.setFrame; Robolectric's stand-in provider leaves it 0x0. */
    @Implements(WebView::class)
    class FramedWebView : RecordingWebView() {
        @RealObject @JvmField var real: WebView? = null

        @Implementation
        protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean {
            val int = Int::class.javaPrimitiveType
            // Calls View.setFrame directly, so layout gives the WebView its real size.
            return Shadow.directlyOn<Boolean, View>(real, View::class.java, "setFrame",
                ClassParameter.from(int, left), ClassParameter.from(int, top), ClassParameter.from(int, right), ClassParameter.from(int, bottom))
        }
    }

    @Test
    @Config(shadows = [FramedWebView::class])
    fun keyboardHeightIsHowMuchTheWebViewShrank() {
        val s = WebScreen.open()
        // Lays the WebView out at the given height and fires the global-layout listeners. Going
        // from 1000 to 700 gives keyPadHeight 1000 - 700 = 300.
        fun layout(height: Int) {
            s.webView.layout(0, 0, 480, height)
            s.webView.viewTreeObserver.dispatchOnGlobalLayout()
        }
        layout(1000)
        layout(700)
        assertEquals(300, s.activity.keyPadHeight)
    }

    @Test
    fun backKeyLifecycleAndLinksAreToldToThePage() {
        val s = WebScreen.open()
        fun told(call: String, act: () -> Unit) {
            // Counting matching loads before the action lets a call that was already seen earlier
            // be recognised again.
            val before = s.loaded.count { it == "javascript:$call" }
            act()
            assertTrue(call, s.waitFor(3) { s.loaded.count { it == "javascript:$call" } > before })
        }
        told("sneMoveBack()") {
            // A full back press, down and then up, reaches the page as sneMoveBack, and the
            // activity itself does not finish.
            s.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            s.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        assertFalse("the page decides about leaving", s.activity.isFinishing)

        s.page.sneSetBgColor("""{"data":{"bgColor":"#336699","fontColor":"dark"}}""")
        told("sneSetBackground()") { s.controller.pause() }
        // The colour is set to black by hand so that resume can be seen to restore the page's
        // colour #336699.
        s.activity.window.statusBarColor = Color.BLACK
        told("sneSetForeground()") { s.controller.resume() }
        assertTrue("status bar colour put back", s.waitFor(3) { s.activity.window.statusBarColor == Color.parseColor("#336699") })

        told("sneGoDirect('{\"result\":\"A7\"}')") {
            // A view link with SNC=A7 reaches the page as sneGoDirect with the JSON result A7.
            s.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("speakingmax://open?SNC=A7")))
        }
    }

    private val offline = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    @Test
    fun loadErrorShowsTheServiceErrorOnlyWhileThePageIsHidden() {
        val shown = WebScreen.open()
        shown.page.sneSetReady()
        assertEquals(View.VISIBLE, shown.webView.visibility)
        // Once the page is visible, an error on a sub-resource shows no dialog.
        shadowOf(shown.webView).webViewClient.onReceivedError(shown.webView, request("https://service.example/a.png"), offline)
        assertNull("no error screen once the page shows", ShadowDialog.getLatestDialog())

        val s = WebScreen.open()
        val client = shadowOf(s.webView).webViewClient
        // Before the page shows, an error opens the retry dialog, and a second error reuses the
        // same dialog.
        client.onReceivedError(s.webView, request("https://service.example/"), offline)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("재시도", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        client.onReceivedError(s.webView, request("https://service.example/"), offline)
        assertSame("shown once", dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun linksWithoutAPackageOrATakerAndAFailedChooserNeitherCrashNorHang() {
        val s = WebScreen.open()
        val client = shadowOf(s.webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(s.webView, request("intent://scan/#Intent;scheme=zxing;end")))
        val started = shadowOf(WebScreen.app)
        assertEquals("an intent naming no package opens as it is", "zxing://scan/", started.nextStartedActivity.dataString)

        // checkActivities(true) makes starting an unresolvable activity throw. The market link
        // then returns false, and the chooser answers null and clears filePathCallback.
        started.checkActivities(true)   // no app takes a link, no chooser opens
        assertFalse(client.shouldOverrideUrlLoading(s.webView, request("market://details?id=x.y")))
        val got = ArrayList<Array<Uri>?>()
        assertTrue(shadowOf(s.webView).webChromeClient.onShowFileChooser(s.webView, ValueCallback { got.add(it) }, null))
        assertEquals("answered: nothing chosen", listOf<Array<Uri>?>(null), got)
        assertNull(s.activity.myWebChromeClient.filePathCallback)
    }

    @Test
    fun destroyUnregistersTheBluetoothReceiver() {
        val s = WebScreen.open()
        // The SCO receiver is registered once the screen opens and must be gone after destroy.
        val sco = s.activity.mAudioManagerUtil.scoReceiver
        fun registered() = shadowOf(WebScreen.app).registeredReceivers.any { it.broadcastReceiver === sco }
        assertTrue(registered())
        s.controller.pause().stop().destroy()
        assertFalse(registered())
    }
}
