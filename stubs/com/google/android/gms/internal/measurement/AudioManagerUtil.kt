// Stand-in for a Google measurement internal, a kind-numbered class; kind 20 is the web screen's
// audio manager util: the AudioManager, the Bluetooth SCO receiver and stopBluetoothSco(), which
// ends Bluetooth SCO routing.
package com.google.android.gms.internal.measurement

import android.content.Context
import android.media.AudioManager
import app.handler.ScoReceiver

class AudioManagerUtil(val context: Context, val kind: Int) {
    @JvmField
    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    @JvmField
    val scoReceiver: ScoReceiver = ScoReceiver()

    fun stopBluetoothSco() {
        audioManager.stopBluetoothSco()
        audioManager.isBluetoothScoOn = false
    }
}
