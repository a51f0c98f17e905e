/*
 * Holds what a dialog builder reads: a title, a message, a cancel flag and up to three buttons,
 * each a label with its click listener. Every field starts unset except cancelable, which is true.
 */
package alert

import android.content.DialogInterface

/** What DialogBuilder puts in its dialog. */
class DialogParams {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var cancelable = true
    var positiveText: CharSequence? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeText: CharSequence? = null
    var negativeListener: DialogInterface.OnClickListener? = null
    var neutralText: CharSequence? = null
    var neutralListener: DialogInterface.OnClickListener? = null
}
