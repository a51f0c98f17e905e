// Stand-in for an AppsFlyer SDK internal class (AFc1wSDK); AppsFlyer is not served. Its error
// report does nothing here.
package com.appsflyer.internal

class AFc1wSDK {
    companion object {
        @JvmStatic
        fun a(sdk: AFc1wSDK, throwable: Throwable?, message: String?) {
        }
    }
}
