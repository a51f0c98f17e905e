package recycler

import android.graphics.Rect
import android.view.ViewGroup

/** A list item's layout params with the insets its decorations add. */
class ItemLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    /**
     * A val: insets change in place on this Rect, never by replacing it.
     */
    val decorInsets = Rect()
}
