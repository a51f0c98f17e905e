/*
 * Runs one of six jobs, chosen by the kind code, on whatever thread executes it: starting an emoji
 * metadata load, posting a constraint update to the UI thread, calling a JavaScript function in
 * the activity's web view, or passing its values to two SDK helpers. The three untyped fields are
 * cast per kind, so each creator must pass the types its kind expects.
 */
package app.task

import emojiconfig.EmojiFontProvider
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import emoji.LoaderCallback

import androidx.constraintlayout.widget.ConstraintSet
import ui.ConstraintUpdate

import app.model.ValueHolder

import android.content.Context
import android.content.Intent

import androidx.constraintlayout.widget.ConstraintLayout

import com.appsflyer.internal.AFa1dSDK
import com.appsflyer.internal.AFc1wSDK

import java.util.concurrent.ThreadPoolExecutor

import org.json.JSONObject

import kr.velvitia.speakingmax.ad.web.WebviewActivity

class DispatchRunnable(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val emojiRequest = target as EmojiFontProvider
                val callback = argument as EmojiCompat.MetadataRepoLoaderCallback
                val executor = extra as ThreadPoolExecutor?
                try {
                    // If the device has no emoji font provider, a RuntimeException is thrown and
                    // the catch below reports it to the callback.
                    val provider = DefaultEmojiCompatConfig.create(emojiRequest.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    provider.setLoadingExecutor(executor!!)
                    // The config keeps its loader behind a protected getter.
                    (EmojiCompat.Config::class.java.getDeclaredMethod("getMetadataRepoLoader").apply { isAccessible = true }.invoke(provider) as EmojiCompat.MetadataRepoLoader).load(LoaderCallback(callback, executor))
                } catch (throwable: Throwable) {
                    // Any failure, including one from the reflective call, is passed to onFailed,
                    // and the loading executor is then shut down.
                    callback.onFailed(throwable)
                    executor!!.shutdown()
                }
                return
            }
            1 -> {
                val activity = target as WebviewActivity
                val constraintSet = argument as ConstraintSet
                val layout = extra as ConstraintLayout?
                activity.runOnUiThread(ConstraintUpdate(3, constraintSet, layout))
                return
            }
            // Calls the named JavaScript function with the value as a quoted string; e.g. the name
            // onUser and the value ab"c produce javascript:onUser("ab\"c").
            2 -> {
                val activity = target as WebviewActivity
                val callbackName = argument as String
                val userInfo = extra as String
                activity.webView.loadUrl("javascript:$callbackName(" + jsString(userInfo) + ")")
                return
            }
            3 -> {
                val activity = target as WebviewActivity
                val callbackFormatted = argument as ValueHolder
                val deviceInfo = extra as ValueHolder
                // Works like kind 2, but both the function name and the argument come from
                // ValueHolder.value, and the name is inserted without quoting.
                activity.webView.loadUrl("javascript:" + callbackFormatted.value + "(" + jsString(deviceInfo.value) + ")")
                return
            }
            4 -> {
                val ctx = argument as Context?
                val intent = extra as Intent?
                AFa1dSDK.f(target as AFa1dSDK, ctx, intent)
                return
            }
            else -> {
                val throwable = argument as Throwable?
                val message = extra as String?
                AFc1wSDK.a(target as AFc1wSDK, throwable, message)
                return
            }
        }
    }

    /**
     * JSONObject.quote escapes quotes, backslashes and control characters, so the text cannot end
     * the string literal early; a null value becomes the text "null" before quoting.
     */
    private fun jsString(value: Any?): String = JSONObject.quote(value.toString())
}
