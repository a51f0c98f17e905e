package alert

import android.content.DialogInterface

/**
 * What DialogBuilder puts in its dialog (also imported as dialogconfig.DialogParams, and named
 * g.e_2 with the short field names in WebviewActivity).
 */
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

    // The short names that WebviewActivity uses for the same fields.
    var d by this::title
    var f by this::message
    var g by this::positiveText
    var h by this::positiveListener
    var i by this::negativeText
    var j by this::negativeListener
    var k by this::neutralText
    var l by this::neutralListener
    var m by this::cancelable
}
