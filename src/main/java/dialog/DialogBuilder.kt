package dialog

import alert.DialogParams
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Builds an AlertDialog from its params: title, message, cancelable and up to three buttons
 * (also named J.h, with params as n and create as b, in WebviewActivity).
 */
class DialogBuilder(private val context: Context) {
    val params = DialogParams()
    val n: DialogParams get() = params

    fun create(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(params.title)
        .setMessage(params.message)
        .setCancelable(params.cancelable)
        .setPositiveButton(params.positiveText, params.positiveListener)
        .setNegativeButton(params.negativeText, params.negativeListener)
        .setNeutralButton(params.neutralText, params.neutralListener)
        .create()

    fun b(): AlertDialog = create()
}
