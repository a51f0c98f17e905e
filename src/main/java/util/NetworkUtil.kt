package util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /** True when the device has an active network that is connected. */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
