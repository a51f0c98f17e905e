/*
 * Gives an action button's forwarding listener the popup to forward touches to, read from the
 * presenter each time it is asked.
 */
package widget;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.ShowableListMenu;

/** An action button's popup callback: its popup is the presenter's action-button popup. */
public class ActionMenuHolder extends ActionMenuItemView.PopupCallback {
    public final ActionMenuPresenterImpl presenter;

    public ActionMenuHolder(ActionMenuPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public ShowableListMenu getPopup() {
        MenuPopupHelper popupHelper = presenter.actionButtonPopupHelper;
        // The popup is null while the presenter has no sub-menu popup helper.
        return popupHelper == null ? null : popupHelper.getPopup();
    }
}
