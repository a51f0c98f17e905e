package textview

import android.widget.TextView

/** Helper state kept for one TextView. */
class TextViewHelper(val textView: TextView)
