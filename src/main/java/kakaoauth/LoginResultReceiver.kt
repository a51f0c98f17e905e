package kakaoauth

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import kakaologin.LoginCallbackImpl

/**
 * Receives the Kakao Talk sign-in result: the redirect URL with the authorization code, or a
 * cancel, handed to the login callback.
 */
class LoginResultReceiver(private val callback: LoginCallbackImpl, handler: Handler) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // resultData or its url may be missing; both end up reported as a cancel.
        val url = resultData?.getParcelable<Uri>("key.url")
        val code = url?.getQueryParameter("code")
        // Success needs both RESULT_OK and a code in the URL; anything else is reported as
        // cancelled.
        if (resultCode == Activity.RESULT_OK && code != null) {
            callback.onResult(code, null)
        } else {
            // The URL's error_description, when present, becomes the error message.
            callback.onResult(null, ClientError(ClientErrorCause.Cancelled, url?.getQueryParameter("error_description") ?: "Kakao Talk sign-in cancelled"))
        }
    }
}
