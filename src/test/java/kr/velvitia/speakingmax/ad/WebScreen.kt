package kr.velvitia.speakingmax.ad

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.google.firebase.provider.FirebaseInitProvider
import kr.velvitia.speakingmax.ad.web.WebAppInterface
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import java.time.Duration

/** Starts the app's parts as Android would and drives the web screen as its page does. */
object WebScreen {
    /**
     * Read on each use, because Robolectric makes a new application for every test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** What Android does before any screen: the manifest's providers, and the permissions granted. */
    fun boot() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "kr.velvitia.speakingmax.ad.firebaseinitprovider")
        shadowOf(app).grantPermissions(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
    }

    /** A page call's argument as the page builds it: {"data": "<the fields as a JSON string>"}. */
    fun param(vararg fields: Pair<String, Any?>): String =
        org.json.JSONObject().put("data", org.json.JSONObject(mapOf(*fields)).toString()).toString()

    /** The web screen as the splash opens it, resumed, with its page bridge. */
    fun open(extras: Intent.() -> Unit = {}): Opened {
        boot()
        // The extras block runs after apiType is set, so a test can replace it.
        val intent = Intent(app, WebviewActivity::class.java).putExtra("apiType", "LIVE").apply(extras)
        val controller = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup()
        val activity = controller.get()
        val bridge = shadowOf(activity.webView).getJavascriptInterface("SPEAKINGMAX") as WebAppInterface
        return Opened(activity, bridge, controller)
    }

    /** [controller] drives the screen's lifecycle as Android would (pause, resume, newIntent...). */
    class Opened(val activity: WebviewActivity, val page: WebAppInterface, val controller: ActivityController<WebviewActivity>) {
        val webView: WebView get() = activity.webView
        /** Every URL the WebView was asked to load, the page itself and each javascript: call. */
        val loaded: List<String> get() = Shadow.extract<RecordingWebView>(webView).loaded

        /** Runs the main looper (and lets background threads post) until [done] or the time is up. */
        fun waitFor(seconds: Long = 10, done: () -> Boolean): Boolean {
            // The deadline counts real time, not looper time.
            val end = System.currentTimeMillis() + seconds * 1000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (done()) return true
                Thread.sleep(20)
            }
            // A last check, so a condition met right at the deadline still counts.
            return done()
        }

        /** Waits for a javascript: call that contains [text] and returns it. */
        fun callback(text: String, seconds: Long = 10): String? {
            waitFor(seconds) { loaded.any { it.startsWith("javascript:") && text in it } }
            // Returns the newest matching call when there are several.
            return loaded.lastOrNull { it.startsWith("javascript:") && text in it }
        }

        /** Waits for the page function [name] to be called and returns its string argument, decoded. */
        fun answer(name: String, seconds: Long = 10): String? {
            // Matching "javascript:name(" keeps out functions whose names merely end or begin with
            // name.
            return argument(callback("javascript:$name(", seconds) ?: return null)
        }

        /** The string argument of a javascript: [call], decoded. */
        fun argument(call: String): String =
            org.json.JSONArray("[" + call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) + "]").getString(0)
    }
}
