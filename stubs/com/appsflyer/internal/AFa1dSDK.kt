// Stand-in for an AppsFlyer SDK internal class (AFa1dSDK); AppsFlyer is not served. Its tasks do
// nothing here.
package com.appsflyer.internal

class AFa1dSDK {
    companion object {
        @JvmStatic
        fun a(task: AFc1zSDK) {
        }

        @JvmStatic
        fun f(sdk: AFa1dSDK, context: android.content.Context?, intent: android.content.Intent?) {
        }
    }
}
