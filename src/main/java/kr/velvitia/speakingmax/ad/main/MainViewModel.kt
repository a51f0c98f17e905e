package kr.velvitia.speakingmax.ad.main

import androidx.lifecycle.ViewModel

/** Keeps the deep link that MainActivity received in a new intent. */
class MainViewModel : ViewModel() {
    var deepLink: String? = null

    /**
     * Overwrites any earlier link; only the latest deep link is kept.
     */
    fun hasDeepLink(uri: String) {
        deepLink = uri
    }
}
