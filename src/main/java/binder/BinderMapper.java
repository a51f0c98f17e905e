package binder;

import androidx.databinding.DataBinderMapper;

/**
 * The project's data binding mapper base: androidx.databinding.DataBinderMapper. The layouts bind
 * no variables, so there are no BR names or layout names to look up.
 */
public abstract class BinderMapper extends DataBinderMapper {
    @Override
    public int getLayoutId(String tag) {
        // 0 means no layout matches the tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // null: no BR ids exist to name.
        return null;
    }
}
