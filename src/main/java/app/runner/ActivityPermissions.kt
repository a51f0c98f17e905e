package app.runner

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Asks for the app's permissions and tells whether a permission needs its explanation first.
 */
object ActivityPermissions {
    /** The request code that the screens' onRequestPermissionsResult handle. */
    const val REQUEST_CODE = 1001

    /**
     * Results come back in onRequestPermissionsResult with REQUEST_CODE. Empty result arrays there
     * mean the request was interrupted.
     */
    @JvmStatic
    fun request(activity: Activity, permissions: Array<String>) =
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)

    /**
     * This is false both before the first request and after "don't ask again", so false alone
     * can't tell the two apart.
     */
    private fun rationale(activity: Activity, permission: String) =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    @JvmStatic fun shouldShowCameraRationale(activity: Activity) = rationale(activity, Manifest.permission.CAMERA)
    @JvmStatic fun shouldShowStorageRationale(activity: Activity) = rationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @JvmStatic fun shouldShowAudioRationale(activity: Activity) = rationale(activity, Manifest.permission.RECORD_AUDIO)

    // The media permissions of API 33.
    @JvmStatic fun shouldShowImagesRationale(activity: Activity) = rationale(activity, Manifest.permission.READ_MEDIA_IMAGES)
    @JvmStatic fun shouldShowVideoRationale(activity: Activity) = rationale(activity, Manifest.permission.READ_MEDIA_VIDEO)
    @JvmStatic fun shouldShowMediaAudioRationale(activity: Activity) = rationale(activity, Manifest.permission.READ_MEDIA_AUDIO)
}
