/*
 * Pass-through wrappers over the platform ContentInfo.Builder: newBuilder makes the builder, and
 * each setter changes it in place and drops the builder it returns.
 */
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/** The platform ContentInfo.Builder calls (API 31). */
object ContentInfoApi {
    fun newBuilder(data: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(data, source)

    fun setExtras(builder: ContentInfo.Builder, bundle: Bundle?) {
        builder.setExtras(bundle)
    }

    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri?) {
        builder.setLinkUri(uri)
    }

    /**
     * Replaces any flags set before.
     */
    fun setFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }
}
