package contentinfo

import android.net.Uri
import android.os.Bundle

/** Builds a ContentPayload from clip data. */
interface ContentBuilder {
    fun buildContent(): ContentPayload
    /**
     * Extras and link URI are nullable; flags is a plain int.
     */
    fun setExtras(bundle: Bundle?)
    fun setLinkUri(uri: Uri?)
    fun setFlags(flags: Int)
}
