/*
 * Routes lifecycle events of a WebviewActivity to its appResume and appPause methods. ON_RESUME
 * calls appResume and ON_PAUSE calls appPause, and every other event is ignored.
 */
package kr.velvitia.speakingmax.ad.web;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WebviewActivity_LifecycleAdapter implements GeneratedAdapter {
    public final WebviewActivity activity;

    public WebviewActivity_LifecycleAdapter(WebviewActivity webviewActivity) {
        this.activity = webviewActivity;
    }

    @Override
    public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger callLogger) {
        boolean hasLogger = callLogger != null;
        // Catch-all dispatch has no handler here, so those calls return at once.
        if (onAny) {
            return;
        }
        Lifecycle.Event resumeEvent = Lifecycle.Event.ON_RESUME;
        WebviewActivity webviewActivity = this.activity;
        if (event == resumeEvent) {
            // With a logger, approveCall returns false when the named method was already called
            // for this event, which skips a repeat; without a logger, the method always runs.
            if (!hasLogger || callLogger.approveCall("appResume", 1)) {
                webviewActivity.appResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || callLogger.approveCall("appPause", 1)) {
                webviewActivity.appPause();
            }
        }
    }
}
