// The project's form of the callback that emoji2's EmojiCompatInitializer loader wraps around the
// caller's (package-private there): hands the result on and shuts the loading executor down.
package emoji

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.ThreadPoolExecutor

/**
 * executor may be null when no loading executor needs shutting down.
 */
class LoaderCallback(private val callback: EmojiCompat.MetadataRepoLoaderCallback, private val executor: ThreadPoolExecutor?) :
    EmojiCompat.MetadataRepoLoaderCallback() {
    override fun onLoaded(metadataRepo: MetadataRepo) {
        // finally: the executor shuts down even if the wrapped callback throws, and the throw
        // still propagates.
        try { callback.onLoaded(metadataRepo) } finally { executor?.shutdown() }
    }

    override fun onFailed(throwable: Throwable?) {
        try { callback.onFailed(throwable) } finally { executor?.shutdown() }
    }
}
