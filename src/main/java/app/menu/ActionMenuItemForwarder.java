/*
 * Forwards a drag that starts on an action-menu button to that button's popup, in one of two modes
 * fixed by which constructor is used. Mode 0 wraps an ActionMenuItemView and reaches its popup
 * callback and item invoker by reading fields by name. Mode 1 wraps an ActionMenuItemHolder and
 * drives its presenter's overflow menu. ForwardingListener calls getPopup, onForwardingStarted and
 * onForwardingStopped, and each of them switches on mode to pick the matching path.
 */
package app.menu;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.ActionMenuItemView.PopupCallback;
import androidx.appcompat.view.menu.MenuBuilder.ItemInvoker;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ForwardingListener;

import app.runner.LibraryFields;

import widget.ActionMenuHolder;
import widget.ActionMenuItemHolder;
import widget.ActionMenuPresenterImpl;

public final class ActionMenuItemForwarder extends ForwardingListener {
    public final View mView;
    /**
     * Either 0 or 1, set only by the constructors; getPopup and onForwardingStarted send every
     * non-zero value down the holder path.
     */
    public final int mode;

    public ActionMenuItemForwarder(ActionMenuItemView actionMenuItemView) {
        super(actionMenuItemView);
        this.mode = 0;
        this.mView = actionMenuItemView;
    }

    @Override
    public final ShowableListMenu getPopup() {
        switch (this.mode) {
            case 0:
                // The callback is cast to ActionMenuHolder next, so in this mode it must be one or
                // a ClassCastException follows; a null callback means there is no popup to forward
                // to.
                PopupCallback popupCallback = (PopupCallback) LibraryFields.read(this.mView, "mPopupCallback");
                if (popupCallback != null) {
                    MenuPopupHelper popupHelper = ((ActionMenuHolder) popupCallback).presenter.actionButtonPopupHelper;
                    return popupHelper == null ? null : popupHelper.getPopup();
                }
                return null;
            default:
                MenuPopupHelper popupHelper2 = ((ActionMenuItemHolder) this.mView).presenter.popupHelper;
                if (popupHelper2 == null) {
                    return null;
                }
                return popupHelper2.getPopup();
        }
    }

    @Override
    public final boolean onForwardingStarted() {
        switch (this.mode) {
            case 0:
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.mView;
                ItemInvoker itemInvoker = (ItemInvoker) LibraryFields.read(actionMenuItemView, "mItemInvoker");
                // Forwarding starts only when invoking the item opened a popup that is now
                // showing; a false from invokeItem or a hidden popup gives false.
                if (itemInvoker != null && itemInvoker.invokeItem(actionMenuItemView.getItemData())) {
                    ShowableListMenu popup = getPopup();
                    if (popup != null && popup.isShowing()) {
                        return true;
                    }
                }
                return false;
            default:
                ActionMenuItemHolder actionMenuItemHolder = (ActionMenuItemHolder) this.mView;
                actionMenuItemHolder.presenter.showOverflowMenu();
                return true;
        }
    }

    @Override
    public boolean onForwardingStopped() {
        switch (this.mode) {
            case 1:
                ActionMenuPresenterImpl actionMenuPresenterImpl = ((ActionMenuItemHolder) this.mView).presenter;
                // While overflowPopup is still set, stopping is declined and nothing is hidden.
                if (actionMenuPresenterImpl.overflowPopup != null) {
                    return false;
                }
                actionMenuPresenterImpl.hideOverflowMenu();
                return true;
            default:
                return super.onForwardingStopped();
        }
    }

    /**
     * Listens on anchor rather than on the holder, so touches on anchor drive the holder's
     * overflow menu.
     */
    public ActionMenuItemForwarder(ActionMenuItemHolder menuItemHolder, View anchor) {
        super(anchor);
        this.mode = 1;
        this.mView = menuItemHolder;
    }
}
