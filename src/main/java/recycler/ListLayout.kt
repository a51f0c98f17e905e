package recycler

import android.view.View

/** A list's layout: its children, width and paddings. */
interface ListLayout {
    val layoutWidth: Int
    /**
     * Nullable: callers must handle an index with no child.
     */
    fun getChild(index: Int): View?
    fun leftPadding(): Int
    fun rightPadding(): Int
}
