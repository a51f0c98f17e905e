package kr.velvitia.speakingmax.ad.main

import app.runner.ActivityPermissions

import permission.PermissionUtil as ContextPermissions

import app.webview.BaseWebActivity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider

import kr.velvitia.speakingmax.ad.R
import kr.velvitia.speakingmax.ad.web.WebviewActivity

import util.Injector

import logging.Logger2

class MainActivity : BaseWebActivity() {

    @JvmField
    var deeplink: String? = null

    private lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection runs before super.onCreate; mainViewModel, which onNewIntent uses, is obtained after it.
        Injector.inject(this)

        super.onCreate(savedInstanceState)
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        // deeplink is read only here. onNewIntent does not change it, so later navigation still
        // uses the launch intent's value.
        deeplink = intent.getStringExtra("deeplink")

        // 권한 요청 필요한 버전별로 checkAndRequestPermission 처리해야 합니다-------------------------------
        var permissionAllShouldRequest = true
        // permissionAllShouldRequest starts true and turns false as soon as any of the three
        // permissions is missing. Its final value becomes permissionsGranted, which onResume uses
        // to leave for the web view. Below API 23 neither branch runs, and permissionsGranted
        // stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger2.debug(log = "MainActivity10 checkAndRequestPermissionUpper10()")

            val PERMISSION_ALL = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )

            // All three permissions must be granted to skip both the dialog and the request.
            if ((ContextPermissions.check(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ContextPermissions.check(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextPermissions.check(applicationContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            ) {
                // 전부 권한 허용 되어있으면 이쪽으로
                Logger2.debug(log = "checkSelfPermission all permission is granted")
            } else {
                // 전부 권한 미허용 일 때 이쪽으로
                if ((ActivityPermissions.shouldShowCameraRationale(this)) || (ActivityPermissions.shouldShowStorageRationale(this)) || (ActivityPermissions.shouldShowAudioRationale(this))) {
                    // 권한이 거부(X getPermissionState(0) == PermissionState.DENIED) 되어있는지 검사
                    // 사용자가 요청을 거부했지만 다시 요청할 이유를 설명해야 하는 경우 true 를 리턴 함.
                    // 사용자가 요청을 거부하고 다시보지않기에 체크한 경우에는 showRationale 은 false 를 반환한다.
                    // showRationale == 처음에는 false , 한번 거부하면 true , 다시보지 않기 에 체크하면 false                            
                    Logger2.debug(log = "shouldShowRequestPermissionRationale")

                    val title = getString(R.string.permission_need_title)
                    val message = getString(R.string.permission_need_message)
                    createDialog(title, message).create().show()

                } else {
                    // 요청 창 표시를 위해 권한 요청 함
                    Logger2.debug(log = "checkSelfPermission permission not granted")

                    ActivityPermissions.request(
                        this,
                        PERMISSION_ALL
                    )
                }
                permissionAllShouldRequest = false
            }
            permissionsGranted = permissionAllShouldRequest
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger2.debug(log = "MainActivity checkAndRequestPermission()")

                if ((ContextPermissions.check(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextPermissions.check(applicationContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextPermissions.check(applicationContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                ) {
                    // 전부 권한 허용 되어있으면 이쪽으로
                    Logger2.debug(log = "checkSelfPermission all permission is granted")
                } else {
                    // 전부 권한 미허용 일 때 이쪽으로

                    // 마시멜로 ( API 23 ) 이상에서
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 권한이 거부(X getPermissionState(0) == PermissionState.DENIED) 되어있는지 검사
                        // 사용자가 요청을 거부했지만 다시 요청할 이유를 설명해야 하는 경우 true 를 리턴 함.
                        // 사용자가 요청을 거부하고 다시보지않기에 체크한 경우에는 showRationale 은 false 를 반환한다.
                        // showRationale == 처음에는 false , 한번 거부하면 true , 다시보지 않기 에 체크하면 false                            
                        if ((ActivityPermissions.shouldShowCameraRationale(this)) || (ActivityPermissions.shouldShowStorageRationale(this)) || (ActivityPermissions.shouldShowAudioRationale(this))) {
                            Logger2.debug(log = "shouldShowRequestPermissionRationale")

                            val title = getString(R.string.permission_need_title)
                            val message = getString(R.string.permission_need_message)
                            createDialog(title, message).create().show()
                        } else {
                            // 요청 창 표시를 위해 권한 요청 함
                            Logger2.debug(log = "checkSelfPermission permission not granted checkAndRequestPermission")

                            requestPermissions()
                        }
                    }
                    permissionAllShouldRequest = false
                }
                permissionsGranted = permissionAllShouldRequest
            }
        }
        // 권한 요청 필요한 버전별로 checkAndRequestPermission 처리해야 합니다-------------------------------

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only request code 1001 is handled. Any other code neither shows a toast nor
            // navigates.
            1001 -> {
                // An empty result means the request was interrupted, and it is treated the same as
                // a denial.
                if (grantResults.isNotEmpty()) {
                    Logger2.debug(log = "onRequestPermissionsResult grantResults 사이즈 ${grantResults.size}")
                    var permissionResult = true
                    for (p in grantResults) {
                        // The result stays true only while every entry is granted. For example,
                        // [GRANTED, DENIED, GRANTED] gives false.
                        permissionResult = if (permissionResult && p == PackageManager.PERMISSION_GRANTED) {
                            true
                        } else {
                            false
                        }
                    }
                    if (permissionResult) {
                        //Permission Granted
                        Logger2.debug(log = "onRequestPermissionsResult permission is granted")
                    } else {
                        Logger2.debug(log = "onRequestPermissionsResult some permissions are not granted")
                        Toast.makeText(applicationContext, "앱 기능을 사용하려면 권한이 필요합니다.", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // user denied for all permission
                    Logger2.debug(log = "onRequestPermissionsResult all permissions are not granted")
                    Toast.makeText(applicationContext, "앱 기능을 사용하려면 권한이 필요합니다.", Toast.LENGTH_SHORT).show()
                }

                // The app moves on to the web view whether or not the permissions were granted.
                // The toast is only a notice.
                moveToWebview(deeplink)
            }
        }
    }


    @JvmField
    var permissionsGranted = false

    override fun onResume() {
        super.onResume()

        // This is true only when every permission was already granted in onCreate. After a
        // request, navigation comes from onRequestPermissionsResult instead.
        if(permissionsGranted) {
            moveToWebview(deeplink)
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Logger2.debug(log = "MainActivity onNewIntent")
        setIntent(intent)

        if (getIntent().extras != null) {
            getIntent().extras?.run {
                val deepLinkUrl = getParcelable<Uri>("param_scheme")
                Logger2.debug(log = "MainActivityProcessIntent $deepLinkUrl")


                // If "param_scheme" is missing, deepLinkUrl is null and deepLinkUri is the text
                // "null".
                var deepLinkUri = deepLinkUrl.toString()

                mainViewModel.hasDeepLink(deepLinkUri)
            }
        }

    }

    fun onClickWebView(view: View) {
    }

    /**
     * The deep link is forwarded as the "deeplink" extra, possibly null. finish() removes this
     * activity from the back stack.
     */
    private fun moveToWebview(deepLinkUri: String?) {
        Logger2.debug(log = "moveToWebview")
        val goLoginIntent = Intent(this, WebviewActivity::class.java)
        goLoginIntent.putExtra("deeplink", deepLinkUri)
        startActivity(goLoginIntent)
        finish()
    }

}
