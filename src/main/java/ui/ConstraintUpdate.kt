package ui

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/** UI 스레드에서 ConstraintSet을 레이아웃에 적용한다 (kind 3: applyTo). */
class ConstraintUpdate(val kind: Int, private val set: ConstraintSet, private val layout: ConstraintLayout?) : Runnable {
    override fun run() {
        // Changes views, so it must run on the UI thread.
        set.applyTo(layout)
    }
}
