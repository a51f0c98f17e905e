// The project's form of emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader, which the
// library keeps package-private: the emoji font loader that BackgroundTask kind 2 runs. fetchFonts
// asks the font provider through core's FontsContractCompat.
package emoji

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

class FontMetadataLoader(val context: Context, private val request: FontRequest) {
    val lock = Any()
    var callback: EmojiCompat.MetadataRepoLoaderCallback? = null

    fun fetchFonts(): FontsContractCompat.FontInfo {
        // Blocking provider query with no CancellationSignal, so it cannot be cancelled; call it
        // off the main thread.
        val result = FontsContractCompat.fetchFonts(context, null, request)
        // Any non-OK status becomes an exception with the status code in its message.
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        // Only the first font is used; an OK result with no fonts also throws.
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    fun cleanUp() {
        // Guarded by lock, the same monitor that readers of callback must hold.
        synchronized(lock) { callback = null }
    }
}
