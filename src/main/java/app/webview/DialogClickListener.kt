/*
 * Handles both buttons of the dialog built by BaseWebActivity.createDialog: kind 0 requests
 * permissions again, and any other kind shows a short toast about changing permissions in
 * settings.
 */
package app.webview

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

class DialogClickListener(private val activity: BaseWebActivity, private val kind: Int) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		when (kind) {
			0 -> activity.requestPermissions()
			else -> {
				val context = activity as Context
				Toast.makeText(context.applicationContext, "설정에서 앱의 권한을 변경할 수 있습니다.", Toast.LENGTH_SHORT).show()
			}
		}
	}

}
