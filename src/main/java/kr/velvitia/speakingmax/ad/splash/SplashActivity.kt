/*
 * Runs the launch flow before the web screen. onCreate reads query parameters from the deep-link
 * URI. onResume checks the connection, posts a one-second delayed task, evaluates runtime
 * permissions and resolves the deep link from the intent or from saved preferences. When
 * permission results arrive, checkWebviewUpgrade chooses between the upgrade guide dialog and
 * moveToWebview, which forwards apiType, deepLink, snc and ssoInfo to WebviewActivity. onPause
 * cancels the delayed task, and with no network the network dialog is launched instead.
 */
package kr.velvitia.speakingmax.ad.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import app.webview.BaseWebActivity
import dialog.DialogBuilder
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import app.webview.DialogClickListener
import logging.Logger2
import model.SplashViewModel
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.runner.BackgroundTask
import util.Injector
import util.NetworkUtil
import app.viewmodel.AppViewModelFactory

class SplashActivity : BaseWebActivity() {
    lateinit var viewModelFactory: AppViewModelFactory
    private var deepLink: String? = null
    private var ssoInfo: String? = null
    private var snc: String? =null
    var permissionsGranted = false
    /**
     * Defaults to "LIVE" and is replaced only when the deep-link URI has an apiType query
     * parameter.
     */
    private var apiType = "LIVE"
    /**
     * Handler() with no argument binds to the looper of the thread that creates the activity, so
     * the posted task runs on that thread.
     */
    private val handler = Handler()
    private val timeoutRunnable = BackgroundTask(4, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // viewModelFactory is lateinit and is read on the ViewModelProvider line below, so it has
        // to be assigned by then or that read throws; inject runs first, even ahead of
        // super.onCreate.
        Injector.inject(this)
        super.onCreate(savedInstanceState)

        ViewModelProvider(this, viewModelFactory).get(SplashViewModel::class.java)

        // pushparam1 에 데이터가 있으면 로그에 표시
        if (intent != null && intent.extras != null) {
            Logger2.log("pushDataString key = pushparam1 " + intent.extras!!.getString("pushparam1"))
        }

        // 딥링크
        intent?.action
        // Query parameters are read from the intent's data URI. Each field changes only when its
        // parameter is present, so missing ones keep their defaults.
        val data2 = intent?.data

        data2?.getQueryParameter("name")
        data2?.getQueryParameter("apiType")?.let {
            apiType = it
        }
        data2?.getQueryParameter("ssoInfo")?.let{
            ssoInfo = it
        }
        data2?.getQueryParameter("SNC")?.let{
            snc = it
        }
        Logger2.log("SplashActivity] SplashActivity onCreate")
        Logger2.log("SplashActivity getInvokeDat > " + ssoInfo)
    }

    override fun onStart() {
        super.onStart()
        Logger2.log("SplashActivity onStart")
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger2.log("splashactivity focus $hasFocus")


    }

    fun checkWebviewUpgrade() {
        var forceUpgrade = false
        try {
            // 안드로이드 10 이하일 경우에만 크롬, 웹뷰 버전을 확인합니다.
            forceUpgrade = if (Integer.parseInt(Build.VERSION.RELEASE.split(".")[0]) > 10)
                false
            else
                true

            if (forceUpgrade == true) {
                val chromeSupport = isChromeSupported()
                val webviewSupport = isWebViewSupported()
                Logger2.log("크롬 버전 확인하기 $chromeSupport")
                Logger2.log("웹뷰 버전 확인하기 $webviewSupport")
                if( chromeSupport == true && webviewSupport == true)
                    forceUpgrade = false
                else
                    forceUpgrade = true
            }
        } catch(ex: Exception) {
            Logger2.log("BaseActivity > doseNeedWebviewUpgrade ${ex} ")
            // On any exception the upgrade guide is skipped and the flow goes straight to the web
            // screen.
            forceUpgrade = false
        }

        if (forceUpgrade == true) {
            // 100 is the value CustomDialogActivity checks to show its bottom_sheet_guide layout.
            launchCustomDialog(deepLink, 100, 201)
        } else {
            moveToWebview(deepLink)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger2.log("SplashActivity onResume")

        // 인터넷이 연결되었는지 체크한다.
        if (NetworkUtil.isConnected(this)) {

            // Posted each time onResume runs with a connection. onPause removes it, so it fires
            // only if the activity stays resumed for a full second.
            handler.postDelayed(timeoutRunnable, 1000)

            // 권한 허용 여부를 확인합니다. 안드로이드 13 이상은 미디어 권한을 따로 확인합니다.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 33 and up, the media read permissions take the place of
                // WRITE_EXTERNAL_STORAGE. The result is true only when every listed permission is
                // granted, and below API 23 the field keeps its last value.
                permissionsGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    (ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                        applicationContext,
                        android.Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                        applicationContext,
                        android.Manifest.permission.READ_MEDIA_VIDEO
                    ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                        applicationContext,
                        android.Manifest.permission.READ_MEDIA_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                            ).also{
                                if (it) Logger2.log("checkSelfPermission all permission is granted 2222") }
                } else {
                    (ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                            ).also { if (it) Logger2.log("checkSelfPermission all permission is granted") }
                }
            }

            deepLink = intent.getStringExtra("deeplink") // 여기서 딥링크 꺼내기

            Logger2.log("splash NewIntent deeplink : " + deepLink)

            if (deepLink == null) {
                Logger2.log("알림을 통하지 않음")
                var rebuild_pref = getSharedPreferences("rebuild_preference", MODE_PRIVATE)

                // With no extra, the saved value is used, and the empty-string default applies
                // when nothing is saved under that key.
                deepLink = rebuild_pref.getString("deeplink", "")

                Logger2.log("저장 가져온 결과 : " + (deepLink == null).toString())
            } else {
                Logger2.log("알림을 통함 " + deepLink)
            }

        } else {    // 인터넷으로 연결되어 있지 않다.
            // 102 is the value CustomDialogActivity checks to show its network layout; no delayed
            // task is posted on this path.
            launchCustomDialog(deepLink, 102, 202)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.log("splashActivity onConfigurationChanged()")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 1001) {
            // An empty grantResults array means the request was interrupted before the user
            // answered, so it is treated as nothing granted.
            if (grantResults.isNotEmpty()) {
                Logger2.log("onRequestPermissionsResult grantResults 사이즈 ${grantResults.size}")
                var permissionAllGranted = true
                for (grantResult in grantResults) {
                    // The fold stays true only if every entry is PERMISSION_GRANTED; one denial
                    // makes it false for the rest of the loop.
                    permissionAllGranted = (permissionAllGranted && grantResult == PackageManager.PERMISSION_GRANTED)
                }
                if (permissionAllGranted) {
                    Logger2.log("onRequestPermissionsResult permission is granted") // 권한 획득함
                } else { // 권한 획득 안됨 (작업 중 사용자가 선택안함)
                    Logger2.log("onRequestPermissionsResult some permissions are not granted")
                    Toast.makeText(applicationContext, "앱 기능을 사용하려면 권한이 필요합니다.", Toast.LENGTH_SHORT).show()
                }
            } else { // 전부다 선택 안함
                Logger2.log("onRequestPermissionsResult all permissions are not granted")
                Toast.makeText(applicationContext, "앱 기능을 사용하려면 권한이 필요합니다.", Toast.LENGTH_SHORT).show()
            }
            // Whether or not permissions were granted, the flow goes on to the WebView check; the
            // toast is only a notice.
            checkWebviewUpgrade() // 권한 체크가 끝나면
        } else if(requestCode == 1002) {
            checkWebviewUpgrade() // network 활성화 리스너
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger2.log("SplashActivity onPause")
        // Removing the pending task here keeps it from firing after the activity leaves the
        // foreground; onResume posts it again.
        handler.removeCallbacks(timeoutRunnable)
    }

    private fun moveToWebview(url: String?) {
        Logger2.log("moveToWebview")

        var intent = Intent(this, WebviewActivity::class.java)
        intent.putExtra("apiType", apiType)
        intent.putExtra("deeplink", url)
        intent.putExtra("token" , null as String?)
        intent.putExtra("apiSNC", snc)
        intent.putExtra("ssoInfo", ssoInfo)

        var rebuild_pref = getSharedPreferences("rebuild_preference", MODE_PRIVATE)
        var editor = rebuild_pref.edit()
        // The saved deep link is reset to empty and committed synchronously before the web screen
        // starts, so a later onResume without a deeplink extra does not pick it up again.
        editor.putString("deeplink", "")
        editor.commit()

        Logger2.log("PreferneceManager set" + "String " + "완료")

        startActivity(intent)
        // Passing 0 for both animations switches screens with no transition, and finish removes
        // the splash from the back stack.
        overridePendingTransition(0, 0)
        finish()
    }

    override fun createDialog(
        title: String,
        message: String
    ): DialogBuilder {

        val builder = DialogBuilder(this)
        builder.params.run {
            this.title = title
            this.message = message
            // Because the dialog is not cancelable, it closes only through its two buttons. The
            // positive listener gets DEFAULT_TYPE (0) and the negative one gets 1.
            cancelable = false
            positiveText = "설정"
            positiveListener = DialogClickListener(this@SplashActivity, DEFAULT_TYPE)
            negativeText = "취소"
            negativeListener = DialogClickListener(this@SplashActivity, 1)
        }
        return builder
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
