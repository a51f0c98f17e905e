/*
 * Receives the result of the OAuth login activity for a WebviewActivity: a success starts a
 * profile request, and a failure is only logged.
 */
package app.handler

import com.nhn.android.naverlogin.OAuthLoginHandler

import kr.velvitia.speakingmax.ad.web.WebviewActivity

import logging.Logger2

class NaverLoginHandler(val activity:WebviewActivity):OAuthLoginHandler(){

    override fun run(success: Boolean) {
        val w = activity
        if (success) {
            Logger2.log(arrayOf(), "WebviewActivity] 네이버 로그인 성공")
            // oAuthLogin.getAccessToken.
            val accessToken: String = w.mOAuthLoginModule.getAccessToken(w)
            // oAuthLogin.getRefreshToken.
            val refreshToken: String = w.mOAuthLoginModule.getRefreshToken(w)
            // 	oAuthLogin.getExpiresAt.
            val expiresAt: Long = w.mOAuthLoginModule.getExpiresAt(w)
            // 	oAuthLogin.getTokenType.
            val tokenType: String = w.mOAuthLoginModule.getTokenType(w)
            // Mode 0 of NaverLoginTask reads the access token from the login module again to
            // request the profile, then reports the reshaped profile to the page.
            NaverLoginTask(w,0).execute()
        } else {
            // The code and description come from the login module's last stored error.
            val errorCode: String = w.mOAuthLoginModule.getLastErrorCode(w).getCode()
            val errorDesc: String = w.mOAuthLoginModule.getLastErrorDesc(w)
            Logger2.log(arrayOf(), "WebviewActivity] 로그인 에러 errorCode " + errorCode + ", errorDesc " + errorDesc)
        }
    }
}
