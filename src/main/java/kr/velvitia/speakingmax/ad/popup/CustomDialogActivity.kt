/*
 * Shows one of two bottom-sheet layouts, picked by the integer "type" extra of the launching
 * intent, and fills its bottomText view with a message whose key phrases are colored red. The
 * companion's buildHighlightedText builds the colored text for both layouts, and onClick restarts
 * the app when the checkbox_text view is tapped.
 */
package kr.velvitia.speakingmax.ad.popup

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import app.webview.BaseWebActivity
import kr.velvitia.speakingmax.ad.R
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import logging.Logger2
import app.runner.AppRestarter
import kotlin.system.exitProcess

class CustomDialogActivity : BaseWebActivity() {
    /**
     * Stays 0 until onCreate, then holds the "type" extra, or -1 when the intent carries none.
     */
    private var dialogType = 0
    /**
     * Set only in the 100 and 102 branches of onCreate, so code that reads it must run only for
     * those types.
     */
    lateinit var BottomText: TextView
    // 안드로이드 버전
    private val guideMessage: String = "앱을 원활하게 사용하기 위해서는 구글 플레이\n앱에서 구글 크롬 및 Android 시스템 Webview\n버전 업데이트가 필요합니다."
    /**
     * Order matters here: buildHighlightedText searches for each phrase after the end of the one
     * before, so these phrases follow their order in guideMessage.
     */
    private val guideHighlights = arrayOf("구글 플레이", "앱", "구글 크롬", "Android 시스템 Webview")


    // 네트워크 강제 중단
    private val networkMessage: String = "네트워크가 원활하지 않아 학습을\n진행할 수 없습니다. 인터넷 연결상태를 확인 후\n확인 버튼을 눌러 학습을 계속 진행하세요."
    private val networkHighlights = arrayOf("인터넷 연결상태를 확인 후", "확인 버튼")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogType = intent.getIntExtra("type", -1)
        intent.getIntExtra("reqId", -1)
        Logger2.log("dialogType ${dialogType}")

        // Any type other than 100 or 102 sets no layout, which leaves the activity with no content
        // view.
        if(dialogType == 100) {
            setContentView(R.layout.bottom_sheet_guide)
            BottomText = findViewById<TextView>(R.id.bottomText)
            var highlightedText = buildHighlightedText(guideMessage, guideHighlights)
            BottomText.append(highlightedText)
        }
        else if (dialogType == 102) {
            setContentView(R.layout.bottom_sheet_network_fatal)
            BottomText = findViewById<TextView>(R.id.bottomText)
            var highlightedText = buildHighlightedText(networkMessage, networkHighlights)
            BottomText.append(highlightedText)
        }
    }

    // 텍스트에서 특정 단어에만 컬러 적용 함수
    companion object {
        /**
         * Colors each word where it first occurs after the word before it; a word missing there gives
         * indexOf -1 and setSpan throws.
         */
        fun buildHighlightedText(text: String, textArr: Array<String>): SpannableStringBuilder {
            Logger2.log(text)
            val builder = SpannableStringBuilder(text)
            var from = 0
            for (word in textArr) {
                Logger2.log(word)
                // Searching on from the word before, the short word "앱" matches the one after
                // "구글 플레이\n", not the first "앱" at the very start.
                val start = text.indexOf(word, from)
                val end = start + word.length
                // Moving from to end means a repeated word colors its next occurrence. For
                // guideMessage, "구글 플레이" spans 18..24, so the search for "앱" starts at 24 and
                // finds index 25.
                from = end
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ef3f41")),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return builder
        }
    }
    fun onClick(v: View) {
        when (v.id) {
            R.id.checkbox_text -> {
                Log.d(">>>>", "restart")
                AppRestarter.restart(this)
                startActivity(Intent(this, SplashActivity::class.java))
                // exitProcess(0) ends the process right after the splash launch is requested, so
                // nothing after this branch runs.
                exitProcess(0)
            }
        }
    }
}
