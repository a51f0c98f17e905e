// Stand-in for the Kakao SDK's ApplicationContextInfo (app key and custom scheme the SDK signs in
// with); the Kakao SDK is not served.
package com.kakao.sdk.common.model

import android.content.Context

class ApplicationContextInfo(val context: Context, val appKey: String, val customScheme: String) {
    /** The redirect URI of a sign-in. */
    fun a(): String = "$customScheme://oauth"

    /** The app key. */
    fun d(): String = appKey

    /** The KA header sent with a sign-in. */
    fun header(): String = "sdk/stand-in os/android-${android.os.Build.VERSION.SDK_INT} origin/${context.packageName}"
}
