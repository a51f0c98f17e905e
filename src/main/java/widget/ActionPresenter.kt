package widget

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter

/** A menu presenter: its menu and the callback told when menus open and close. */
class ActionPresenter(val menu: MenuBuilder?) {
    /**
     * Null until set; callers must handle a missing callback.
     */
    var callback: MenuPresenter.Callback? = null
}
