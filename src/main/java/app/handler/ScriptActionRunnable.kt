package app.handler

import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.CookieManager
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.json.JSONObject

/**
 * 스크립트 동작 (포그라운드 전환, 포그라운드 복귀, 상태바 복원, 피드백 전달)
 */
class ScriptActionRunnable(
    private val activity: WebviewActivity, // 액티비티
    private val actionCode: Int, // 동작 코드
) : Runnable {
    override fun run() {
        // Codes 1 and 10 both reapply the status bar. Codes 5 and 8, and any unlisted code, all
        // send feedbackJSON to sneFeedback.
        when (actionCode) {
            // Single quotes become &apos; so the JSON cannot close the single-quoted JavaScript
            // argument early.
            0 -> {
                // 바로가기 이동 요청
                activity.webView.loadUrl("javascript:sneGoDirect('" + activity.feedbackJSON.toString().replace("'", "&apos;") + "')")
            }

            1 -> {
                // 상태바 색/글자색 다시 적용
                activity.updateStatusBarColor()
            }

            2 -> {
                // 웹에 백그라운드 설정 요청
                activity.webView.loadUrl("javascript:sneSetBackground()")
            }

            3 -> {
                // 로딩 레이아웃 제거
                activity.webView.visibility = View.VISIBLE
                // Third-party cookies are enabled for this web view only when the loading screen
                // ends.
                CookieManager.getInstance().setAcceptThirdPartyCookies(activity.webView, true)
                activity.webviewBinding.progressCircle.visibility = View.GONE
                activity.webviewBinding.loadingView.visibility = View.GONE
                // Only when allowLandscape is set does orientation follow the sensor; otherwise
                // the requested orientation is left as it was.
                if (activity.allowLandscape) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }

            4 -> {
                // 포그라운드 복귀
                activity.webView.loadUrl("javascript:sneMoveBack()")
            }

            5 -> {
                // 음성 인식 피드백 결과 받기
                activity.webView.loadUrl("javascript:sneFeedback('" + activity.feedbackJSON.toString()
                    .replace("'", "&apos;") + "')")
            }

            6 -> {
                // 상태바 아이콘 dark 모드로
                activity.window.decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            // AND with the inverse clears only the light-status-bar bit and keeps every other
            // flag.
            7 -> {
                // 상태바 아이콘 light 모드로
                activity.window.decorView.systemUiVisibility =
                    activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }

            8 -> {
                // 음성 인식 서버 피드백 결과 받기
                activity.webView.loadUrl("javascript:sneFeedback('" + activity.feedbackJSON.toString()
                    .replace("'", "&apos;") + "')")
            }

            9 -> {
                // 포그라운드 전환 알림
                activity.webView.loadUrl("javascript:sneSetForeground()")
            }

            10 -> {
                // 상태바 색/글자색 다시 적용
                activity.updateStatusBarColor()
            }

            // {"type":1} holds no single quote, so it needs no replacement.
            11 -> {
                // 피드백 type 1 전달
                activity.webView.loadUrl("javascript:sneFeedback('" + JSONObject().put("type", 1) + "')")
            }

            else -> {
                // 음성 인식 피드백 결과 전달
                activity.webView.loadUrl("javascript:sneFeedback('" + activity.feedbackJSON.toString()
                    .replace("'", "&apos;") + "')")
            }
        }
    }
}
