package app.runner;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The platform's ActivityThread.performStopActivity overloads, looked up by reflection; null when
 * the platform lacks one. SwitchTask kind 2 prefers the one that takes a reason string.
 */
final class ActivityRecreator {

    /**
     * Every member here is resolved once at class load. Each is null where the platform hides or
     * lacks it, so check before use.
     */
    static final Method performStopWithReason = find(IBinder.class, boolean.class, String.class);
    /**
     * This fallback overload takes no reason string.
     */
    static final Method performStop = find(IBinder.class, boolean.class);
    // For BackgroundTask kind 0: ActivityThread.requestRelaunchActivity (used on API 26/27), the
    // activity's token and main thread, and the main-thread handler.
    static final Method relaunchMethod = method("requestRelaunchActivity", IBinder.class, List.class, List.class,
            int.class, boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
    static final Field tokenField = field("mToken");
    static final Field mainThreadField = field("mMainThread");
    /**
     * The handler is bound to the main looper explicitly, so it works from whichever thread loads
     * the class.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityRecreator() {
    }

    private static Method find(Class<?>... parameterTypes) {
        return method("performStopActivity", parameterTypes);
    }

    private static Field field(String name) {
        try {
            // The lookup is on Activity itself, because getDeclaredField does not search
            // superclasses.
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
