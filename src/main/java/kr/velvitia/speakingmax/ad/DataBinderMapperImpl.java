/*
 * Turns an inflated layout's root view into its binding object, choosing the binding by layout id
 * and checking the root's tag. The static table maps each of three layout ids to a kind from 1 to
 * 3. getDataBinder looks the id up, rejects untagged or mis-tagged roots, and builds the matching
 * binding, while unknown ids give null. collectDependencies returns the base-adapters mapper as
 * this mapper's single dependency.
 */
package kr.velvitia.speakingmax.ad;

import databinding.ActivityMainBinding;
import databinding.ActivitySplashBinding;
import databinding.ActivityWebviewBinding;

import binder.BinderMapper;
import binder.DataBinderBase;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends BinderMapper {
    public static final SparseIntArray layoutIdLookup;

    // Layout resource ids mapped to the binding kind they produce.
    static {
        SparseIntArray sparseIntArray = new SparseIntArray(3);
        layoutIdLookup = sparseIntArray;
        sparseIntArray.put(2131427356, 1);
        sparseIntArray.put(2131427357, 2);
        sparseIntArray.put(2131427359, 3);
    }

    @Override
    public final List collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final DataBinderBase getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, so a layout missing from the table fails
        // the i > 0 test and ends at the final null.
        int i = layoutIdLookup.get(layoutId);
        if (i > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        if (!"layout/activity_webview_0".equals(tag)) {
                            throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: ".concat(String.valueOf(tag)));
                        }
                        // mapBindings fills these six slots with views found under the root, using
                        // sViewsWithIds for views located by id; the indices read next must match
                        // that numbering.
                        Object[] mapBindings = new Object[6];
                        DataBinderBase.mapBindings(view, mapBindings, ActivityWebviewBinding.sViewsWithIds, true);
                        ActivityWebviewBinding activityWebviewBinding = new ActivityWebviewBinding(view, (ConstraintLayout) mapBindings[1], (ConstraintLayout) mapBindings[0], (ProgressBar) mapBindings[3], (ProgressBar) mapBindings[2], (WebView) mapBindings[5]);
                        // A value of -1 marks every dirty bit while the fields are wired up; it is
                        // then narrowed to 1 under the binding's lock before executeBindings runs
                        // the first pass.
                        activityWebviewBinding.mDirtyFlags = -1L;
                        // Clears the root's layout tag, then stores the binding on the view under
                        // a separate tag key.
                        activityWebviewBinding.rootView.setTag(null);
                        view.setTag(2131230848, activityWebviewBinding);
                        synchronized (activityWebviewBinding) {
                            activityWebviewBinding.mDirtyFlags = 1L;
                        }
                        activityWebviewBinding.executeBindings();
                        return activityWebviewBinding;
                    }
                } else if (!"layout/activity_splash_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: ".concat(String.valueOf(tag)));
                } else {
                    return new ActivitySplashBinding(view);
                }
            } else if (!"layout/activity_main_0".equals(tag)) {
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: ".concat(String.valueOf(tag)));
            } else {
                return new ActivityMainBinding(view);
            }
        }
        return null;
    }

    @Override
    public final DataBinderBase getDataBinder(DataBindingComponent component, View[] viewArr, int layoutId) {
        // The multi-root form builds none of these layouts; it only checks that the first view of
        // a known layout has a tag, and otherwise returns null.
        if (viewArr.length == 0) {
            return null;
        }
        if (layoutIdLookup.get(layoutId) > 0 && viewArr[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
