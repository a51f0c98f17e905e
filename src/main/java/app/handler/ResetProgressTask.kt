package app.handler

import java.util.TimerTask
import kr.velvitia.speakingmax.ad.web.WebviewActivity

/** 로딩이 끝난 뒤 진행바를 0으로 되돌린다. */
class ResetProgressTask(private val activity: WebviewActivity) : TimerTask() {
    override fun run() {
        // Timer tasks run on the timer's thread, and views may only be touched on the UI thread.
        activity.runOnUiThread { activity.webviewBinding.progressBar.progress = 0 }
    }
}
