// Stand-in for an AppsFlyer SDK internal class (AFf1bSDK); AppsFlyer is not served. Its task does
// nothing here.
package com.appsflyer.internal

class AFf1bSDK {
    companion object {
        @JvmStatic
        fun a(task: AFf1bSDK) {
        }
    }
}
