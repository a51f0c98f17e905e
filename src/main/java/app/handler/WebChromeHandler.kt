/*
 * Handles Chrome events for a WebviewActivity. While the WebView is hidden, it feeds page load
 * progress to the activity's progress bar. It leaves page permission requests unanswered, and it
 * answers file inputs with an image chooser that also offers the camera. The page's callback stays
 * in filePathCallback after the chooser starts, and this class answers it only on failure. The
 * Context passed in must be a WebviewActivity, since the code casts it.
 */
package app.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import logging.Logger2
import java.io.File
import kr.velvitia.speakingmax.ad.web.WebviewActivity

/*------------------------------------------------------------------------------------------
 * WebChromeClient 탭
 *------------------------------------------------------------------------------------------*/
//--> WebChromeClient 상속
class WebChromeHandler(private val context: Context) : WebChromeClient() {

    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var legacyUploadCallback: ValueCallback<Uri>? = null
    /**
     * Set only in onShowFileChooser; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var capturedImageUri: Uri

    override fun getDefaultVideoPoster(): Bitmap? {
        // A new ARGB_8888 bitmap starts zeroed, so videos get a transparent 10x10 poster.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }

    // 권한 요청(로그만 남기고 허용하지 않음)
    override fun onPermissionRequest(request: PermissionRequest) {
        // Neither grant() nor deny() is called, so the page gets no access.
        Logger2.log(arrayOf<Any>(), "WebviewActivity webChromeClient onPermissionRequest")
    }


    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        try {
            // Progress reaches the bar only while the WebView is hidden. A context of another type
            // throws, and the error is only logged.
            if ((context as WebviewActivity).webView.visibility != View.VISIBLE) {
                Logger2.log(arrayOf<Any>(), "onProgressChanged $newProgress")
                context.setProgressBar(newProgress)
            }
        } catch (e: Exception) {
            Logger2.log(arrayOf<Any>(), "onProgressChanged Error $e")
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
    }

    // 파일 추가(갤러리 오픈)
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallbackValue: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A new chooser drops any single-Uri callback, so only the array callback receives the
        // picked files.
        this.legacyUploadCallback = null
        this.filePathCallback = filePathCallbackValue


        try {
            //creating image file
            var file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AndroidExampleFolder"
            )
            if (!file.exists()) {
                file.mkdirs()
            }
            // The millisecond timestamp in the name keeps captures taken at different moments from
            // sharing a file.
            file = File(file.toString() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg")
            // Another app may be handed only a content Uri, so the camera gets the app's file provider's.
            this.capturedImageUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

            //create camera intent
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.capturedImageUri)

            //create file chooser intent
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            //create chooser intent
            val chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser")
            //set camera intent to chooser
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                arrayOf<Parcelable>(cameraIntent)
            )

            //start activity with intent
            (context as Activity).startActivityForResult(
                chooserIntent,
                REQUEST_CODE_CHOOSE_FILE
            )

        } catch (e: Exception) {
            // The page is answered "nothing chosen", as a cancelled chooser is, so its upload
            // does not wait for ever.
            this.filePathCallback?.onReceiveValue(null)
            this.filePathCallback = null
        }
        // Returning true tells the WebView that this class now owns the callback, so it must be
        // answered, as the catch does on failure.
        return true

    }

    companion object {
        /**
         * The activity's result callback receives this code back for the chooser.
         */
        private const val REQUEST_CODE_CHOOSE_FILE = 2003
    }
}
