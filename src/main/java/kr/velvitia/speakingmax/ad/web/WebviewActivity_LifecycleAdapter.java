package kr.velvitia.speakingmax.ad.web;

import androidx.lifecycle.Lifecycle;

import tracking.CallLogger;

public class WebviewActivity_LifecycleAdapter {
    public final WebviewActivity activity;

    public WebviewActivity_LifecycleAdapter(WebviewActivity webviewActivity) {
        this.activity = webviewActivity;
    }

    /**
     * onAny calls are ignored, and only ON_RESUME and ON_PAUSE are forwarded. With no logger every
     * call goes through; with one, only the names it allows.
     */
    public final void onStateChanged(Lifecycle.Event event, boolean onAny, CallLogger callLogger) {
        boolean hasLogger = callLogger != null;
        if (onAny) {
            return;
        }
        Lifecycle.Event resumeEvent = Lifecycle.Event.ON_RESUME;
        WebviewActivity webviewActivity = this.activity;
        if (event == resumeEvent) {
            if (!hasLogger || callLogger.isAllowed("appResume")) {
                webviewActivity.appResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || callLogger.isAllowed("appPause")) {
                webviewActivity.appPause();
            }
        }
    }
}
