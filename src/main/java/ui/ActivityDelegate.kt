package ui

import android.view.Menu
import android.view.Window
import androidx.appcompat.app.AppCompatDelegate

/** The activity's compat delegate: its window and the closing of its action menu. */
class ActivityDelegate(val window: Window) {
    /** Tells the window callback that the support action bar's menu closed. */
    fun closeMenu(menu: Menu) {
        // The ?. skips the call when the window has no callback set.
        window.callback?.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
    }
}
