// Stand-in for the Kakao SDK's sign-in client (authorization code and token requests, Kakao Talk
// check, the app's key and KA header); the Kakao SDK is not served. Sign-in is not rebuilt: Kakao
// Talk is never installed, a Kakao-account sign-in is cancelled (not done), and no request is made
// to Kakao.
package kakaoauth

import android.content.Context
import com.kakao.sdk.common.model.ApplicationContextInfo
import com.kakao.sdk.common.model.ApprovalType
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import kakaologin.LoginCallbackImpl
import sdk.SdkSettings

class KakaoAuth {
    val applicationInfo: ApplicationContextInfo
        get() = SdkSettings.applicationContextInfo!!

    val contextInfo: ApplicationContextInfo
        get() = SdkSettings.applicationContextInfo!!

    val approvalType: ApprovalType
        get() = SdkSettings.approvalType ?: ApprovalType()

    fun isKakaoTalkLoginAvailable(context: Context): Boolean = false

    fun authorizeWithKakaoAccount(context: Context, codeVerifier: String?, callback: LoginCallbackImpl) {
        callback.onResult(null, ClientError(ClientErrorCause.Cancelled, "Kakao account sign-in is not done"))
    }

    fun issueAccessToken(code: String, codeVerifier: String?, callback: (String?, Throwable?) -> Unit) {
        callback(null, ClientError(ClientErrorCause.Cancelled, "No token is issued"))
    }

    companion object {
        @JvmStatic
        val instance: KakaoAuth by lazy { KakaoAuth() }
    }
}
