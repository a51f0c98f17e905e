package app.handler

import android.content.DialogInterface

/** 서비스 연결 오류 다이얼로그의 "종료" 버튼: 앱을 끝낸다. */
class ExitDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Ends the whole process at once, skipping activity callbacks; the dialog and button are
        // ignored.
        System.exit(0)
    }
}
