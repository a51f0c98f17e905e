package widget;

import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * The action menu's presenter state that its buttons' forwarding listeners read: the popup of a
 * sub-menu action button, the overflow menu's popup, and the pending request to open it.
 */
public class ActionMenuPresenterImpl {
    public MenuPopupHelper actionButtonPopupHelper;
    public MenuPopupHelper popupHelper;
    /** Set while opening the overflow menu is posted but not yet run. */
    public Runnable overflowPopup;

    public boolean showOverflowMenu() {
        // No popup helper yet: false, and nothing is shown.
        return popupHelper != null && popupHelper.tryShow();
    }

    public boolean hideOverflowMenu() {
        // Absent or already hidden: false, telling callers nothing was dismissed.
        if (popupHelper == null || !popupHelper.isShowing()) {
            return false;
        }
        popupHelper.dismiss();
        return true;
    }
}
