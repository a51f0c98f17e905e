package databinding;

import android.view.View;

import binder.DataBinderBase;

/** Binding of layout/activity_splash (no views with ids). */
public class ActivitySplashBinding extends DataBinderBase {
    public ActivitySplashBinding(View root) {
        // Only the root is kept; the layout has no views with ids.
        super(root);
    }
}
