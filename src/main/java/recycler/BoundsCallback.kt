package recycler

import android.view.View

/** The child bounds a visibility check measures against. */
interface BoundsCallback {
    /**
     * Nullable: callers handle an index with no child view.
     */
    fun getViewAt(index: Int): View?
    fun getRemainingSpace(): Int
    fun getVisibleEnd(): Int
    fun getDecoratedRight(view: View): Int
    fun getDecoratedLeft(view: View): Int
}
