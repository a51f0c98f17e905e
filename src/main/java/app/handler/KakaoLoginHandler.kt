/*
 * Turns the Kakao sign-in result into a JSON answer for the web page: type KAKAO plus the access
 * token on success, or result FAIL after logging the error. The answer goes to the activity's
 * stored callback name.
 */
package app.handler

import kr.velvitia.speakingmax.ad.web.WebviewActivity

import org.json.JSONObject

import logging.Logger2

/**
 * The Kakao sign-in outcome (access token or error), answered to the page's callback.
 */
class KakaoLoginHandler(val activity: WebviewActivity) : (String?, Throwable?) -> Unit {
    override fun invoke(accessToken: String?, error: Throwable?) {
        val snsLoginObj = JSONObject()
        snsLoginObj.put("type", "KAKAO")
        if (accessToken != null) {
            snsLoginObj.put("access_token", accessToken)
        } else {
            Logger2.log(arrayOf(), "WebviewActivity] 카카오 로그인 실패 $error")
            snsLoginObj.put("result", "FAIL")
        }
        activity.sendCallback(activity.callbackName, snsLoginObj.toString())
    }
}
