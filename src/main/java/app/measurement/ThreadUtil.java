package app.measurement;

import android.os.Looper;

/** Thread checks for the measurement code. */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null here, so it counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
