// Stand-in for emoji2's EmojiCompatInitializer loader callback: hands the result on and shuts the
// loading executor down; androidx.emoji2 is not on this build's classpath.
package emoji

import callbacks.EmojiInitCallback
import com.google.firebase.messaging.n_2
import java.util.concurrent.ThreadPoolExecutor

class LoaderCallback(private val callback: EmojiInitCallback, private val executor: ThreadPoolExecutor?) :
    FontMetadataLoader.LoaderCallback {
    override fun onLoaded(metadataRepo: n_2) {
        try { callback.onLoaded(metadataRepo) } finally { executor?.shutdown() }
    }

    override fun onFailed(throwable: Throwable?) {
        try { callback.onFailed(throwable) } finally { executor?.shutdown() }
    }
}
