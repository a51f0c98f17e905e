// Stand-in for a Google measurement internal under a made-up name (d1_2), a kind-numbered class;
// kind 20 is the web screen's audio manager util: the AudioManager (n), the SCO receiver (o) and
// G(), which ends Bluetooth SCO routing.
package com.google.android.gms.internal.measurement

import android.content.Context
import android.media.AudioManager
import app.handler.ScoReceiver

class d1_2(val context: Context, val kind: Int) {
    @JvmField
    val n: Any = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    @JvmField
    val o: Any = ScoReceiver()

    fun G() {
        val am = n as AudioManager
        am.stopBluetoothSco()
        am.isBluetoothScoOn = false
    }
}
