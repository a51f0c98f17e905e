/*
 * Answers a dialog button press according to actionCode. Code 0 opens this app's details page in
 * settings. Code 1 restarts the app from the splash screen. Code 2 reports "YES" to the page's
 * callback and then opens settings. Any other code only reports "NO". Answers are sent to
 * activity.callbackName as a JSON string such as {"result":"YES"}.
 */
package app.handler

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.runner.AppRestarter
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.json.JSONObject

class DialogClickListener(
    private val activity: WebviewActivity, // 액티비티
    private val actionCode: Int, // 동작 코드
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, arg1: Int) {
        when (actionCode) {
            0 -> {
                // OK(확인 누를시 설정으로 이동)
                activity.movedToSettings = true
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.packageName)
                )
                activity.startActivityForResult(intent, 0)
            }

            1 -> {
                // 앱 재시작
                AppRestarter.closeAll(activity)
                activity.startActivity(Intent(activity, SplashActivity::class.java))
                // Ends the process right after the splash screen's start is requested, so no code
                // after this line runs.
                System.exit(0)
            }

            2 -> {
                // 보이스 권한(YES 누를시 설정으로 이동)
                val jo = JSONObject()
                jo.put("result", "YES")
                // The page gets YES before settings opens, so it is told YES even if the user
                // changes nothing there.
                activity.sendCallback(activity.callbackName, jo.toString())
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.packageName)
                )
                activity.startActivityForResult(intent, 0)
            }

            else -> {
                // 보이스 권한(NO 누를시 결과만 전달)
                val jo = JSONObject()
                jo.put("result", "NO")
                activity.sendCallback(activity.callbackName, jo.toString())
            }
        }
    }
}
