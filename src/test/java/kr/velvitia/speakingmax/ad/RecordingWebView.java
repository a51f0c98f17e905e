package kr.velvitia.speakingmax.ad;

import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, keeping every URL loaded: the page and each call back into it. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * There is one list per WebView; reach it through Shadow.extract on that WebView.
     */
    public final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url); // ShadowWebView passes this on to loadUrl(url, null), which records it once
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // Recording only here keeps each URL once, whichever overload the code calls.
        loaded.add(url);
        super.loadUrl(url, headers);
    }
}
