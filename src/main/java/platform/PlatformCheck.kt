package platform

import android.os.Build

/** Platform feature checks. */
object PlatformCheck {
    /** PackageManager.isInstantApp(String) exists from API 26. */
    fun supportsInstantApps(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
