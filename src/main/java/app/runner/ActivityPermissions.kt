package app.runner

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Asks for the app's permissions and tells whether a permission needs its explanation first
 * (BaseWebActivity imports it as PermissionRequester, BackgroundTask as PermissionRationale).
 */
object ActivityPermissions {
    /** The request code that the screens' onRequestPermissionsResult handle. */
    const val REQUEST_CODE = 1001

    @JvmStatic
    fun request(activity: Activity, permissions: Array<String>) =
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)

    private fun rationale(activity: Activity, permission: String) =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    @JvmStatic fun shouldShowCameraRationale(activity: Activity) = rationale(activity, Manifest.permission.CAMERA)
    @JvmStatic fun shouldShowStorageRationale(activity: Activity) = rationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @JvmStatic fun shouldShowAudioRationale(activity: Activity) = rationale(activity, Manifest.permission.RECORD_AUDIO)

    // The same checks under the names BackgroundTask uses, with the media permissions of API 33.
    @JvmStatic fun shouldShowCoreRationale(activity: Activity) = shouldShowCameraRationale(activity)
    @JvmStatic fun shouldShowLegacyRationale(activity: Activity) = shouldShowStorageRationale(activity)
    @JvmStatic fun shouldShowAdditionalRationale(activity: Activity) = shouldShowAudioRationale(activity)
    @JvmStatic fun shouldShowTiramisuRationale(activity: Activity) = rationale(activity, Manifest.permission.READ_MEDIA_IMAGES)
    @JvmStatic fun shouldShowTiramisuMediaRationale(activity: Activity) = rationale(activity, Manifest.permission.READ_MEDIA_VIDEO)
    @JvmStatic fun shouldShowTiramisuExtraRationale(activity: Activity) = rationale(activity, Manifest.permission.READ_MEDIA_AUDIO)
}
