package databinding;

import android.view.View;

import binder.DataBinderBase;

/** Binding of layout/activity_main (no views with ids). */
public class ActivityMainBinding extends DataBinderBase {
    public ActivityMainBinding(View root) {
        // No views with ids, so the root is the only view kept.
        super(root);
    }
}
