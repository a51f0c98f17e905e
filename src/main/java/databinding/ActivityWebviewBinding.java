package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import binder.DataBinderBase;
import kr.velvitia.speakingmax.R;

/** Binding of layout/activity_webview: the root singleView and its webView, progress bars and loading view. */
public class ActivityWebviewBinding extends DataBinderBase {
    /** View id to binding slot; slot 0 is the root (by its tag), slot 4 is unused. */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots index the array that mapBindings fills; the highest slot, 5, needs an array of at
        // least six.
        sViewsWithIds.put(R.id.loadingView, 1);
        sViewsWithIds.put(R.id.progressCircle, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        // Slot 5, not 4, which stays unused; readers of bindings depend on these exact numbers.
        sViewsWithIds.put(R.id.webView, 5);
    }

    public final ConstraintLayout loadingView;
    /**
     * The layout's root, which slot 0 holds through its tag.
     */
    public final ConstraintLayout singleView;
    public final ProgressBar progressBar;
    public final ProgressBar progressCircle;
    public final WebView webView;

    public ActivityWebviewBinding(View root, ConstraintLayout loadingView, ConstraintLayout singleView,
                                  ProgressBar progressBar, ProgressBar progressCircle, WebView webView) {
        super(root);
        this.loadingView = loadingView;
        this.singleView = singleView;
        this.progressBar = progressBar;
        this.progressCircle = progressCircle;
        this.webView = webView;
    }
}
