package ui

import android.view.Menu
import android.view.Window

/** The activity's compat delegate: its window and the closing of its action menu. */
class ActivityDelegate(val window: Window) {
    /** Tells the window callback that the support action bar's menu (feature 108) closed. */
    fun closeMenu(menu: Menu) {
        window.callback?.onPanelClosed(108, menu)
    }
}
