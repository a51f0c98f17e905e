// Stand-in for emoji2's EmojiCompatInitializer background loader (its context); androidx.emoji2 is
// not on this build's classpath.
package emojiconfig

import android.content.Context

class EmojiFontProvider(val context: Context)
