package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Permission checks of the screens (imported by MainActivity as ContextPermissions).
 */
object PermissionUtil {
    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED. */
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)

    @JvmStatic
    fun check(context: Context, permission: String): Int = checkPermission(context, permission)

    /** True while the microphone permission is not granted. */
    @JvmStatic
    fun needsMicPermission(activity: Activity): Boolean =
        checkPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
}
