// Stand-in for the Kakao SDK's ApprovalType (the app's approval type); the Kakao SDK is not served.
package com.kakao.sdk.common.model

class ApprovalType {
    /** The approval type sent with a sign-in; none is set. */
    fun value(): String? = null
}
