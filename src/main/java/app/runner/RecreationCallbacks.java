package app.runner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Lifecycle callbacks registered while an activity is recreated; SwitchTask kind 0 stores the
 * activity (token) being recreated, kind 1 unregisters the callbacks.
 */
public class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * This holds either the activity or its token, so compare it only by reference.
     */
    public Object currentActivity;

    /**
     * Every lifecycle callback does nothing; the object exists to carry currentActivity while
     * registered.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
