/*
 * Downloads the file at downloadUrl on a background thread. The file is named after the URL's last
 * path segment, e.g. "a/b/c.mp3" gives "c.mp3". The activity then builds reference info for that
 * name. downloadUrl must be set before start(), otherwise run() throws.
 */
package app.handler

import logging.Logger2
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import java.io.File

class DownloadThread(private val activity: WebviewActivity) : Thread() {

    lateinit var downloadUrl: String

    override fun run() {
        val ar = downloadUrl.split("/")
        val fileName: String = ar.last()

        val myDir = File(activity.REFERENCE_RESOURCE_PATH)
        if (!myDir.exists()) {
            Logger2.log(arrayOf<Any>(), "WebviewActivity] 폴더 없음")
            // mkdir creates only the last folder, so the parent folders must already exist.
            myDir.mkdir()
        }

        if (downloadUrl.isBlank() == false) {
            try {
                activity.downloadFile(fileName, downloadUrl)
            } catch (e: Exception) {
                Logger2.log(arrayOf<Any>(), "WebviewActivity] DownloadThread $e")
            }
            activity.makeReferenceInfo(fileName) // a failed download is answered with an empty reference
        }
    }


}
