/*
 * Applies a ValueHolder's value on the activity, with the action chosen by the constructor that
 * built it. Built with (fontColor, activity), it sets the status bar icon color. Built with
 * (activity, fontColor), it passes the value to the page's sneSetMicVolume function.
 */
package app.handler

import android.view.View
import logging.Logger2
import app.model.ValueHolder
import kr.velvitia.speakingmax.ad.web.WebviewActivity

class FontColorRunnable : Runnable {

    private val activity: WebviewActivity
    private val fontColor: ValueHolder
    private val mode: Int

    /**
     * Only the argument order tells the two constructors apart; this order gives mode 0, and the
     * other gives mode 1.
     */
    constructor(fontColor: ValueHolder, activity: WebviewActivity) {
        this.mode = 0
        this.activity = activity
        this.fontColor = fontColor
    }

    constructor(activity: WebviewActivity, fontColor: ValueHolder) {
        this.mode = 1
        this.activity = activity
        this.fontColor = fontColor
    }

    override fun run() {
        when (mode) {
            0 -> {
                // 상태바 글자색
                if (fontColor.value == "dark") {
                    Logger2.log(arrayOf<Any>(), "WebviewActivity] 상태바 색변경 > 글자색 다크")
                    activity.window.decorView.systemUiVisibility =
                        activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    Logger2.log(arrayOf<Any>(), "WebviewActivity] 상태바 색변경 > 글자색 라이트")
                    activity.window.decorView.systemUiVisibility =
                        activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }

            else -> activity.webView
                .loadUrl("javascript:sneSetMicVolume('" + fontColor.value + "')")
        }
    }
}
