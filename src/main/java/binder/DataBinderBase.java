package binder;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the project's bindings: androidx.databinding.ViewDataBinding with its root view and
 * dirty flags, for layouts that bind no variables.
 */
public abstract class DataBinderBase extends ViewDataBinding {
    public final View rootView;
    public long mDirtyFlags;

    protected DataBinderBase(View root) {
        // No DataBindingComponent and no observable fields, so zero local field ids.
        super((Object) null, root, 0);
        this.rootView = root;
    }

    /** Fills bindings from the root's layout tag (slot 0) and the views listed in viewsWithIds. */
    public static void mapBindings(View root, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object[] found = ViewDataBinding.mapBindings(null, root, bindings.length, null, viewsWithIds);
        // mapBindings returns a new array sized bindings.length, so this overwrites every slot of
        // the caller's array.
        System.arraycopy(found, 0, bindings, 0, found.length);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing to bind; clearing the flags is what makes hasPendingBindings return false.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value counts as dirty until executeBindings clears it.
            mDirtyFlags = 1L;
        }
        // Outside the lock: this only schedules a later executeBindings.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist, so every set is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
