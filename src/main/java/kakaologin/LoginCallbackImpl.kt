package kakaologin

import kakaoauth.KakaoAuth

/**
 * The Kakao sign-in step after the authorization code: kind 0 (Kakao account) and kind 1 (Kakao
 * Talk) receive the code or the error, trade a code for a token with the PKCE code verifier, and
 * hand the access token or the error to [callback].
 */
class LoginCallbackImpl(val kind: Int, val callback: (String?, Throwable?) -> Unit, val codeVerifier: String?) {
    fun onResult(code: String?, error: Throwable?) {
        // No code means failure or cancel: error is passed on unchanged and no token is requested.
        if (code == null) {
            callback(null, error)
        } else {
            // Only with a code is a token requested; codeVerifier may be null.
            KakaoAuth.instance.issueAccessToken(code, codeVerifier, callback)
        }
    }
}
