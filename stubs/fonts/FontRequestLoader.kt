// Stand-in for emoji2's DefaultEmojiCompatConfig / FontRequestEmojiCompatConfig; androidx.emoji2
// is not on this build's classpath. create finds no emoji font provider (as on a device without
// one) and returns null.
package fonts

import android.content.Context

class FontRequestLoader(val metadataLoader: Any) {
    companion object {
        @JvmStatic
        fun create(context: Context): FontRequestLoader? = null
    }
}
