// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (loads the emoji
// font through a font provider); androidx.emoji2 is not on this build's classpath. fetchFonts asks
// the font provider through core's FontsContractCompat.
package emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.google.firebase.messaging.n_2

class FontMetadataLoader(val context: Context, private val request: FontRequest) {
    val lock = Any()
    var callback: LoaderCallback? = null
    var executor: java.util.concurrent.Executor? = null

    interface LoaderCallback {
        fun onLoaded(metadataRepo: n_2)
        fun onFailed(throwable: Throwable?)
    }

    fun fetchFonts(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    fun cleanUp() {
        synchronized(lock) { callback = null }
    }
}
