package app.handler

import android.view.ViewTreeObserver
import logging.Logger2
import kr.velvitia.speakingmax.ad.web.WebviewActivity

class LayoutHeightListener(
    private val activity: WebviewActivity, // 액티비티
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val h = activity.webView.height // 화면의 높이계산
        val contentViewTop = activity.webView.scrollY

        // 이전 높이와 현재 높이 차이를 이용해 소프트 키패드의 열림을 인식
        if (h < activity.previousHeight) { // 키패드 열림, 화면크기가 줄어듬
            // The keypad height changes only when the view shrinks. For example, 1800 then 1100
            // gives 700, and growing back keeps 700.
            activity.keyPadHeight = activity.previousHeight - h
        }
        Logger2.log(arrayOf<Any>(), "키패드 높이!! > ${activity.keyPadHeight} / $h")
        // The height is saved on every pass, so the next pass compares against the latest value.
        activity.previousHeight = h
    }
}
