package util

import android.app.Activity
import kr.velvitia.speakingmax.ad.BaseApplication

/** Injects an activity with the application's injector (MainActivity imports it as ActivityInjector). */
object Injector {
    @JvmStatic
    fun inject(activity: Activity) {
        val application = activity.application as BaseApplication
        // Runs before androidInjector is read; !! throws if it is still null.
        application.injectIfNecessary()
        application.androidInjector!!.inject(activity)
    }
}
