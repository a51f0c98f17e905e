/*
 * Runs one UI action on the activity: code 0 sets the soft-input mode from resultParam, and any
 * other code calls the page's JavaScript callback with resultParam quoted as a JSON string.
 */
package app.handler

import android.view.WindowManager
import logging.Logger2
import kr.velvitia.speakingmax.ad.web.WebviewActivity

class CallbackRunnable(
    private val activity: WebviewActivity, // 액티비티
    private val resultParam: String, // 넘어올 파라메터 값
    private val actionCode: Int, // 동작 코드
) : Runnable {
    override fun run() {
        when (actionCode) {
            0 -> {
                // 키패드 사용 모드
                Logger2.log(arrayOf<Any>(), "키패드 변경 sneSetKeyPadUseMode " + resultParam)
                // Only the exact string "keypad" resizes the window for the keyboard; any other
                // value, even an empty one, pans instead.
                if (resultParam.equals("keypad")) {
                    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                } else {
                    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }
            }

            else ->                 // 콜백 함수 호출
                activity.webView.loadUrl("javascript:" + activity.callbackName + "(" + org.json.JSONObject.quote(resultParam) + ")")
        }
    }
}
