// The project's form of emoji2's EmojiCompatInitializer background loader (package-private there):
// it carries the context the default emoji config is created from.
package emojiconfig

import android.content.Context

/**
 * Holds only the context the config is created from; nothing is loaded here.
 */
class EmojiFontProvider(val context: Context)
