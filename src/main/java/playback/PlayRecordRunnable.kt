package playback

import kr.velvitia.speakingmax.ad.web.WebviewActivity

/**
 * Plays a learner's recording kept under [key] in the activity's user records (mode 1, started by
 * snePlayRec) through the SDK's AudioOut; PlayBuffer blocks until the samples are written.
 */
class PlayRecordRunnable(
    private val key: Int,
    private val mode: Int,
    private val activity: WebviewActivity,
) : Runnable {
    override fun run() {
        // Only mode 1 plays; for any other mode run does nothing.
        if (mode == 1) {
            activity.allelorPlayer.PlayBuffer(activity.userRecords[key])
        }
    }
}
