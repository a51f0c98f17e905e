// Stand-in for emoji2's EmojiCompat.MetadataRepoLoaderCallback; androidx.emoji2 is not on this
// build's classpath.
package callbacks

import com.google.firebase.messaging.n_2

interface EmojiInitCallback {
    fun onLoaded(metadataRepo: n_2)
    fun onFailed(throwable: Throwable?)
}
