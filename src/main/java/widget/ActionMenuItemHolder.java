package widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** The action menu's overflow button, holding the presenter whose overflow menu it opens. */
public class ActionMenuItemHolder extends AppCompatImageView {
    public final ActionMenuPresenterImpl presenter;

    public ActionMenuItemHolder(Context context, ActionMenuPresenterImpl presenter) {
        super(context);
        // Final: the button stays bound to one presenter for its life.
        this.presenter = presenter;
    }
}
