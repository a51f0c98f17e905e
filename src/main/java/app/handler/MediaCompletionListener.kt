/*
 * Marks standard playback as stopped on the activity when any MediaPlayer it listens to finishes.
 */
package app.handler

import android.media.MediaPlayer
import kr.velvitia.speakingmax.ad.web.WebviewActivity

class MediaCompletionListener(
    private val activity: WebviewActivity,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        activity.isStandardPlaying = false
    }
}
