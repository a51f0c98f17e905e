package dialog

import alert.DialogParams
import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Builds an AlertDialog from its params: title, message, cancelable and up to three buttons. */
class DialogBuilder(private val context: Context) {
    val params = DialogParams()

    /**
     * Reads params only at this call; set them all before create, later changes have no effect.
     */
    fun create(): AlertDialog = AlertDialog.Builder(context)
        .setTitle(params.title)
        .setMessage(params.message)
        .setCancelable(params.cancelable)
        .setPositiveButton(params.positiveText, params.positiveListener)
        .setNegativeButton(params.negativeText, params.negativeListener)
        .setNeutralButton(params.neutralText, params.neutralListener)
        .create()
}
