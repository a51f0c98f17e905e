package app.handler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import logging.Logger2

/** 블루투스 SCO 오디오 상태와 헤드셋 연결 변경을 받아 로그로 남긴다. */
class ScoReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // -1 when the intent has no SCO state (for example, headset connection changes); null when
        // there is no intent.
        val state = intent?.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
        Logger2.log(arrayOf<Any>(), "AudioManagerUtil] ${intent?.action} $state")
    }
}
