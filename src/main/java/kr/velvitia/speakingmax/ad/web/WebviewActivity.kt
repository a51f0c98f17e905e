/*
 * Hosts the app's web UI in a single WebView and acts as the native side of a JavaScript bridge.
 * The bridge covers speech recognition through allelorApi, text-to-speech, audio playback,
 * reference-file download and parsing, and study-data upload. Startup runs onCreate → initViews →
 * loadWeb → loadUrlWithParams. That path picks the page address, waits for the FCM token when
 * online, and loads the page. Results go back to the page through sendCallback or postResult,
 * which post runnables onto the WebView rather than touching it directly. The public fields are
 * state shared with the handler and runnable objects built with this activity. The lifecycle
 * callbacks keep isForeground current and stop playback and recording on pause.
 */
package kr.velvitia.speakingmax.ad.web

import dialog.DialogBuilder
import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.bluetooth.BluetoothHeadset
import android.content.ClipData
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.Display
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.adapter.MultiTaskAdapter
import app.config.WebConfig
import app.delegate.SttRequest
import app.handler.ActivityHost
import app.handler.BackgroundThread
import app.handler.CallbackRunnable
import app.handler.DialogClickListener
import app.handler.ExitDialogListener
import app.handler.LayoutHeightListener
import app.handler.PurchaseListener
import app.handler.ResetProgressTask
import app.handler.ScriptActionRunnable
import app.handler.ServerRequestJob
import app.handler.WebChromeHandler
import app.handler.WebViewClientHandler
import app.handler.WebviewMessageHandler
import logging.Logger2 as Logger
import app.handler.NaverLoginHandler
import app.handler.KakaoLoginHandler
import permission.PermissionUtil
import app.serial.RecognitionSerializer
import app.speech.RecognizerState
import app.speech.TtsInitListener
import app.speech.TtsManager
import app.stt.RecognitionHolder
import app.task.DispatchRunnable
import app.util.recognitionResultToJson
import util.NetworkUtil
import app.webview.BaseWebActivity
import billing.BillingHelper
import app.worker.ResultListener
import app.worker.VoskModelLoader
import com.google.android.gms.internal.measurement.AudioManagerUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.nhn.android.naverlogin.OAuthLogin
import com.allelor.stt.EduEng.RecognitionResult
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API
import com.allelor.stt.eng.audio.AudioOut
import databinding.ActivityWebviewBinding
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Timer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kr.velvitia.speakingmax.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.vosk.Model

class WebviewActivity: BaseWebActivity(),ActivityHost, ResultListener {
    val allelorPlayer = AudioOut()
    /**
     * Function name that onConfigurationChanged answers with a SUCCESS JSON once a rotation
     * requested by loadWeb has finished; this class reads it but never assigns it.
     */
    var callbackName: String = ""
    private var sttErrMsg = ""
    var lastRecognitionResult = RecognitionResult()  //SDK에서 인식 결과를 받기 위한 변수
    /**
     * Web callback name that makeReferenceInfo reports to on every path, whether the reference
     * file was missing, unreadable or parsed.
     */
    var resultCallbackName : String = ""
    var isPortrait = true
    private var zoomScale = 0.0
    var statusBarColor = "#FFFFFF"
    var statusBarTone = "dark"
    /**
     * Holds the input text of the last reference file read; makeReferenceInfo clears it before
     * each read, so it keeps at most one entry.
     */
    private val resultList = ArrayList<String>()
    /**
     * Both reference caches are keyed by 0 only and are cleared at the start of each
     * makeReferenceInfo call, so they describe just the most recent reference file.
     */
    private val referenceResults =  SparseArray<RecognitionResult>()
    private val referenceSamples =  SparseArray<IntArray>()
    private val eachRatesMap = LinkedHashMap<String, Float>()
    val allelorApi = SELVYSTT_EDU_ENG_API.getInstance()
    var isForeground: Boolean = true
    var volumeGain = 1.0
    var recognizerType = ""   // allelor(AI대화), vosk 등 인식 엔진 구분
    private var retryCount = 0
    var mStateRecog = 0
    var previousHeight = 0
    val recordedChunks = RecognitionHolder(26, false)
    val maxAIChat = SttRequest()
    private val recognizerState = RecognizerState()

    private var recognitionStopped = false   //음성인식 중인지 아닌지
    var token: String? = null  // FCM 토큰 값을 가져오는 변수
    /**
     * Gate for applyLayoutMode: it stays false until onConfigurationChanged has run
     * computeScreenSize without an exception, so no layout is applied with zero sizes.
     */
    private var isFirstLoad: Boolean = false
    lateinit var firebaseAnalytics: FirebaseAnalytics   //파이어베이스 Analytics
    var targetText = ""           // 인식할 영문 스크립트
    private var isInternetAvailable = false // 인터넷 사용가능 값

    private var volumeFlag = false

    var lastEpdBuffer = ShortArray(0)

    /**
     * Set by loadWeb when it forces portrait; onConfigurationChanged sends one SUCCESS callback
     * and clears it, so each forced rotation is reported once.
     */
    var sendRotationCallback: Boolean = false

    /**
     * Assigned only in onNewIntent when a deep link carries SNC; as a lateinit property, reading
     * it before that throws UninitializedPropertyAccessException.
     */
    lateinit var feedbackJSON: JSONObject

    private var flagZ = false
    private var flagB0 = false

    // 웹뷰 실제 높이 값
    var webViewHeight = 0

    lateinit var ttsManager: TtsManager    //TTS 매니저클래스

    private var flagT0 = false

    lateinit var mAudioManagerUtil: AudioManagerUtil

    val engineCallback = WebviewMessageHandler(this)

    val purchaseListener = PurchaseListener(this)
    lateinit var billingManager: BillingHelper

    private val modelLoader = PurchaseListener(this)
    val naverLoginHandler = NaverLoginHandler(this)
    val kakaoLoginCallback = KakaoLoginHandler(this)
    lateinit var mOAuthLoginModule: OAuthLogin

    /**
     * Single-thread executor, so layout tasks submitted by applyLayoutMode run one at a time in
     * submission order.
     */
    val executor = Executors.newSingleThreadExecutor()
    var voskModel: Model? = null  //모델 객체를 담을 변수
    private val audioSource = MediaRecorder.AudioSource.MIC
    var speechResourcePath : String = ""
    var referenceResourcePath : String = ""
    var layoutEdgeA : String = ""
    var layoutEdgeB : String = ""
    var keywordList : Array<String> = arrayOf()
    /**
     * Samples per second. makeReferenceInfo divides file length by sampleRate * 2, which treats
     * each sample as two bytes.
     */
    val sampleRate = 16000
    /**
     * showServiceError sets this to "webView_error" and returns early while it holds that value,
     * so only one error dialog appears until other code changes it.
     */
    var status : String = ""
    /**
     * Checked and cleared by the next onResume, which then runs the microphone permission check
     * once.
     */
    var movedToSettings = false
    var standardPlayer: MediaPlayer? = null
    /**
     * Shorter and longer window sides in pixels, 0 until computeScreenSize runs; on API 30 and
     * above the long side has the status and navigation bar heights taken off.
     */
    var screenShort = 0
    var screenLong = 0
    lateinit var webView: WebView
    lateinit var webSetting : WebSettings
    lateinit var myWebChromeClient : WebChromeHandler
    lateinit var webviewBinding: ActivityWebviewBinding
    /**
     * Both paths are lateinit and set in initViews; resolveReferenceFile, downloadFile and
     * makeReferenceInfo depend on them, so they must not run before initViews.
     */
    lateinit var SELVYSTT_EDU_ENG_API_RESOURCE_PATH: String
    lateinit var REFERENCE_RESOURCE_PATH: String

    // 웹 페이지(WebAppInterface)와 핸들러들이 함께 쓰는 상태
    var allowLandscape = false        // 태블릿에서 가로 화면 허용
    var isEpisodeOpen = false         // 학습(에피소드) 화면이 열려 있는지
    var allowBluetoothMic = false     // 블루투스 마이크 사용
    var isSpeechRecording = false
    var isStandardPlaying = false     // 원어민 음성 재생 중
    var isAsyncFeedback = false
    var isRecordOnly = false
    var recordKey = 0                 // 사용자 녹음 키
    var timeLimit = 0
    var sttCallback = ""              // 녹음 결과(AI대화)를 받을 콜백
    var keyPadHeight = 0
    var recordDuration = 0.0
    var voskOriginalText = ""
    var voskProcessedText = ""
    var voskResultText = ""
    val userRecords = HashMap<Int, ShortArray>()   // 키별 사용자 녹음
    val audioFileWriter = RecognitionSerializer

    /**
     * Builds a new Handler on the main looper at each call, so work posted through it runs on the
     * UI thread.
     */
    fun getMainHandler(): Handler = Handler(Looper.getMainLooper())

    companion object {
        @JvmField
        val zeroCode = 0

        // 학습 데이터와 녹음 파일을 multipart 요청으로 서버에 올린다.
        @JvmStatic
        fun uploadFileToServer(filePath: String, serverUrl: String, studyData: JSONObject) {
            // A missing file makes the upload return silently, with no request sent and no log
            // written.
            val file = File(filePath)
            if (!file.exists()) return
            try {
                // Timeouts are 1 minute to connect, 30 seconds to read and 15 seconds to write. A
                // new client is built for each upload.
                val client = OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build()
                val builder = MultipartBody.Builder()
                builder.setType(MultipartBody.FORM)
                // Each key of studyData becomes its own text/plain form part, with its value taken
                // through getString.
                for (key in studyData.keys()) {
                    val value = studyData.getString(key)
                    builder.addFormDataPart(key, null, value.toRequestBody("text/plain".toMediaType()))
                }
                // The audio part is always named audioData, with a fixed file name and the
                // audio/mpeg type, whatever the file on disk holds.
                builder.addFormDataPart("audioData", "soundBlobName.mp3", file.asRequestBody("audio/mpeg".toMediaType()))
                val requestBody = builder.build()
                // The request runs on a new thread, but join blocks the caller until
                // ServerRequestJob returns, so the upload is synchronous for the caller. Only
                // IOException raised while building the request is caught here.
                val thread = Thread {
                    ServerRequestJob(serverUrl, requestBody, client, 0)()
                }
                thread.start()
                thread.join()
            } catch (e: IOException) {
                Logger.log(tag = "WebviewActivity] sneSaveStudyData uploadFileToServer Exception $e")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The SCO and headset receiver is registered here and unregistered in onDestroy; the two
        // calls must stay paired, because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        mAudioManagerUtil = AudioManagerUtil(this, 20)
        registerReceiver(mAudioManagerUtil.scoReceiver, IntentFilter().apply {
            addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
        })

        //Text to Speech관련
        ttsManager = TtsManager(this).apply {
            // TextToSpeech starts up asynchronously, and its status arrives at the TtsInitListener
            // that wraps this manager.
            tts = TextToSpeech(this@WebviewActivity, TtsInitListener(this))
        }

        val resultCallback = PurchaseListener(this)
        val adapter = MultiTaskAdapter(11)
        val loaderExecutor: Executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        // The Vosk model loader runs on its own single-thread executor so onCreate does not wait
        // for it; it is handed a main-looper Handler and a result callback.
        loaderExecutor.execute(VoskModelLoader(this, handler, resultCallback, adapter))

        // When restoring with the saved bundle throws, setup is retried as a fresh start with
        // null, so a bad saved state does not stop the screen from opening.
        if (savedInstanceState != null) {
            try {
                initViews(savedInstanceState)
            } catch (e: Exception) {
                initViews(null)
            }
        } else {
            initViews(null)
        }
        Logger.log(tag = "WebviewActivity] WebviewActivity onCreate")
    }

    override fun onDestroy() {
        // The engine is stopped and then shut down; the safe calls skip both when tts is null.
        ttsManager.tts?.stop()
        ttsManager.tts?.shutdown()
        unregisterReceiver(mAudioManagerUtil.scoReceiver)
        super.onDestroy()
    }

    /**
     * Only logs; pausing work is done in onPause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun appPause() {
        Logger.log(tag = "WebviewActivity] webview appPause A")
    }

    /**
     * Acts only while isForeground is false. Landscape hides the system bars again; portrait
     * clears all UI flags and posts ScriptActionRunnable mode 1 after 100 ms.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun appResume() {
        Logger.log(tag = "WebviewActivity] webview appResume A")
        if (!isForeground) {
            Logger.log(tag = "WebviewActivity] webview appResume B")
            isForeground = true
            if (!isPortrait) {
                hideStatusBar()
            } else {
                window.decorView.systemUiVisibility = 0
                Handler().postDelayed(ScriptActionRunnable(this, 1), 100)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Only an SNC query parameter triggers anything. Its value is stored in feedbackJSON
        // before the runnable is posted, so the runnable runs after the field is set.
        val mainDeeplink = intent?.data
        val apiSNC = mainDeeplink?.getQueryParameter("SNC")
        if (apiSNC != null) {
            feedbackJSON = JSONObject()
            feedbackJSON.put("result", apiSNC)
            webView.post(ScriptActionRunnable(this, 0))
        }
        Logger.log(tag = "WebviewActivity] WebviewActivity onNewIntent")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.log(tag = "웹뷰 상태 저장 ")
        // The WebView history goes into the bundle that onCreate later passes to initViews.
        webView.saveState(outState)
    }

    override fun onStop() {
        super.onStop()
        Logger.log(tag = "WebviewActivity] onStop")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request 100 with RESULT_OK forwards the first recognizer result, or an empty string when
        // the list is absent or empty; other result codes post nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) postResult(intent?.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS)?.firstOrNull() ?: "") // sneSpeechToText 결과
        // Request 101 reloads the page with no deep link, whatever the result code.
        if (requestCode == 101) {
            loadWeb(null)
        } else if (requestCode == 2003) {
            // Request 2003 is the WebView file chooser. When neither callback is waiting, the
            // result is ignored.
            val legacyUploadCallback = myWebChromeClient.legacyUploadCallback
            val filePathCallback = myWebChromeClient.filePathCallback
            if (legacyUploadCallback == null && filePathCallback == null) return
            // The result stays null unless RESULT_OK; an OK result without an intent falls back to
            // the image URI the chrome client saved for camera capture.
            var result: Uri? = null
            if (resultCode == RESULT_OK) {
                result = if (intent != null) { // retrieve from the private variable if the intent is null
                    intent.data
                } else {
                    myWebChromeClient.capturedImageUri
                }
            }
            // The array-based callback takes precedence. The single-URI legacy callback is used
            // only when it is the only one set, and is cleared after one use.
            if (filePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
            } else if (legacyUploadCallback != null) { // <5.0
                legacyUploadCallback?.onReceiveValue(result)
                myWebChromeClient.legacyUploadCallback = null
            }
        }
    }

    // 파일 선택 결과를 filePathCallback으로 전달한다.
    @Suppress("UNCHECKED_CAST")
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Guards against a stray call: it needs request 2003 and a pending filePathCallback.
        if (requestCode != 2003 || myWebChromeClient.filePathCallback == null) return
        var results: Array<Uri?>? = null
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData: ClipData? = intent.clipData
                // With multiple selections each ClipData item's URI fills one slot of the array,
                // in item order.
                if (clipData != null) {
                    val itemCount = clipData.itemCount
                    val uris = arrayOfNulls<Uri>(itemCount)
                    results = uris
                    for (i in 0 until clipData.itemCount) {
                        uris[i] = clipData.getItemAt(i).uri
                    }
                }
                // A data string replaces any ClipData array. For example, a result carrying both a
                // data URI and a one-item clip yields a one-element array built from the data
                // string.
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            } else {
                results = arrayOf(myWebChromeClient.capturedImageUri)
            }
        }
        // A cancelled or failed pick delivers null. The callback is cleared afterwards so the next
        // chooser request can install a new one.
        myWebChromeClient.filePathCallback?.onReceiveValue(results as Array<Uri>?)
        myWebChromeClient.filePathCallback = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only request 1001 is handled. A single denied entry, or an empty result array from an
        // interrupted request, shows the same toast.
        when (requestCode) {
            1001 -> {
                if (grantResults.isNotEmpty()) {
                    Logger.log(tag = "WebviewActivity] onRequestPermissionsResult grantResults 사이즈 ${grantResults.size}")

                    val permissionCheck = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

                    if (permissionCheck) {
                        Logger.log(tag = "WebviewActivity] onRequestPermissionsResult permission is granted")
                    } else {
                        Logger.log(tag = "WebviewActivity] onRequestPermissionsResult some permissions are not granted")
                        // 권한이 부여되지 않았을 경우 처리
                        Toast.makeText(applicationContext, "앱 기능을 사용하려면 권한이 필요합니다.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Logger.log(tag = "WebviewActivity] onRequestPermissionsResult all permissions are not granted")
                    // 권한이 부여되지 않았을 경우 처리
                    Toast.makeText(applicationContext, "앱 기능을 사용하려면 권한이 필요합니다.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onBackPressed() {
        Logger.log(tag = "WebviewActivity] 백키 눌림 sneMoveBack()")
        // super is not called, so pressing back does not finish the activity here; what happens is
        // left to ScriptActionRunnable mode 4 on the WebView.
        webView.post(ScriptActionRunnable(this, 4))
    }

    fun startRecognition(sentence: String, lang: String, callbackName: String) {
        Logger.log(tag = "WebviewActivity] recognitionStart")
        // Each start clears the stopped flag and recreates the recognizer with RT_Destroy followed
        // by RT_Init, so no engine state carries over from the previous sentence.
        recognitionStopped = false

        System.gc()

        allelorApi.RT_Destroy()

        allelorApi.RT_Init()

        var resultObj = JSONObject()

        try {
            // Semicolons become spaces, then the text is trimmed and lower-cased. For example
            // "Hello;World " becomes "hello world". On any exception the raw sentence is kept.
            targetText = sentence.replace(";", " ").trim().lowercase(Locale.getDefault())
        } catch(e: Exception){
            targetText = sentence
        }
        // The engine gets the original sentence, not targetText; mode 0 is used only for lang
        // "F_ENG_LIST" and mode 1 for any other value.
        if(lang == "F_ENG_LIST") allelorApi.SetText(0,sentence) else allelorApi.SetText(1,sentence)

        // SUCCESS reaches the page before RecordStart is tried, so the page hears success even
        // when recording is then refused.
        resultObj.put("result", "SUCCESS")
        sendCallback(callback = callbackName, resultParam = resultObj.toString())

        val time = System.currentTimeMillis()

        if (allelorApi.RecordStart() != 1) engineCallback.run { sendEmptyMessage(1101); sendEmptyMessage(1102) } // refused start: the job ends at once
    }

    override fun onResume() {
        // isForeground is set before super.onResume, so anything that runs during the resume
        // already sees the foreground state.
        if (!isForeground) {
            Logger.log(tag = "WebviewActivity] webview onResume A")
            isForeground = true
        }
        super.onResume()

        Logger.log(tag = "WebviewActivity] onResume")
        Logger.log(tag="WebviewActivity] setForeground")
        // Mode 9 is posted on every resume; mode 10 is posted only in portrait, after a 100 ms
        // delay.
        webView.post(ScriptActionRunnable(this, 9))
        if (isPortrait) Handler().postDelayed(ScriptActionRunnable(this, 10), 100)

        // After returning from the settings screen, a passing microphone check ends the whole
        // process with System.exit(0); a failing check shows the permission dialog instead.
        if (movedToSettings) {
            movedToSettings = false
            if (checkRecordPermission()) {
                System.exit(0)
            }
        }
    }

    override fun onPause() {
        // isForeground turns false before super.onPause, which lets appResume act on the next
        // resume.
        if (isForeground) {
            Logger.log(tag = "WebviewActivity] webview onPause A")
            isForeground = false
        }

        super.onPause()
        Logger.log(tag = "WebviewActivity] onPause")

        Logger.log(tag="WebviewActivity] setBackground")
        webView.post(ScriptActionRunnable(this, 2))

        // Playback stops first. After a 10 ms pause, recognition is stopped and then recording, in
        // that order.
        allelorPlayer.PlayStop()

        try {
            Thread.sleep(10)
        } catch (e: InterruptedException) {
            // nothing
        }
        allelorApi.RecognitionStop()
        allelorApi.RecordStop()
    }

    /**
     * 모드(H, V, AUTO)에 따라 웹뷰의 가로/세로 크기를 정한다.
     * */
    fun applyLayoutMode(mode: String) {
        // Does nothing until onConfigurationChanged has filled screenShort and screenLong and set
        // isFirstLoad.
        if (!isFirstLoad) return

        val w: View = findViewById<WebView>(R.id.webView)
        val guide = findViewById<ConstraintLayout>(R.id.singleView)
        val set = ConstraintSet()
        set.clone(guide)

        // H gives a portrait-shaped box (short × long) and V a landscape-shaped one (long ×
        // short); any unknown mode falls back to the H sizes.
        when (mode) {
            "H" -> {
                set.constrainWidth(w.id, screenShort)
                set.constrainHeight(w.id, screenLong)
            }
            "V" -> {
                set.constrainWidth(w.id, screenLong)
                set.constrainHeight(w.id, screenShort)
            }
            "AUTO" -> {
                Logger.log(tag = "가로세로 화면전환 $isPortrait")
                if (isPortrait) {
                    set.constrainWidth(w.id, screenShort)
                    set.constrainHeight(w.id, screenLong)
                } else {
                    // In landscape the WebView is centred with a 3:4 box; with screenShort = 1080
                    // it becomes 810 wide and 1080 tall.
                    set.centerHorizontally(w.id, ConstraintSet.PARENT_ID)
                    set.centerVertically(w.id, ConstraintSet.PARENT_ID)
                    set.constrainWidth(w.id, (screenShort * 0.75).toInt())
                    set.constrainHeight(w.id, screenShort)
                }
            }
            else -> {
                set.constrainWidth(w.id, screenShort)
                set.constrainHeight(w.id, screenLong)
            }
        }

        // The constraint set is only built here; it is handed to DispatchRunnable mode 1 on the
        // single-thread executor together with the container.
        val fitXY = DispatchRunnable(this, set, guide, 1)
        executor.execute(fitXY)
    }

    /**
     * 화면 방향이 바뀔 때 상태바/내비게이션을 처리하고 웹에 알린다.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.log(tag = "WebviewActivity] onConfigurationChanged 화면전환")

        // Portrait clears all system UI flags and posts ScriptActionRunnable mode 1 after 100 ms;
        // landscape hides the status and navigation bars.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            Logger.log(tag = "WebviewActivity] 세로 화면전환 > 네비 보여줌")

            isPortrait = true
            window.decorView.systemUiVisibility = 0
            Handler().postDelayed(ScriptActionRunnable(this, 1), 100)
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            Logger.log(tag = "WebviewActivity] 가로 화면전환 > 네비 숨김")

            isPortrait = false
            hideStatusBar()
        }

        // Screen sizes are measured once, on the first change; any exception leaves isFirstLoad
        // false, which keeps applyLayoutMode disabled.
        try { // 화면 크기 체크
            if (screenShort == 0) {
                computeScreenSize(this)
            }
            isFirstLoad = true
        } catch (e : Exception){
            isFirstLoad = false
        }


        /**
         * requestedOrientation이 4(SCREEN_ORIENTATION_SENSOR)이면 자동 레이아웃을 적용한다.
         * */
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            // With sensor orientation the layout follows the device, and the rotation callback
            // below is not sent, even when sendRotationCallback is set.
            applyLayoutMode("AUTO")
        } else if(sendRotationCallback){
            Logger.log(tag = "가로세로 내비게이션 센서 웹 콜백")
            // Reached after loadWeb forced portrait. The WebView is invalidated and re-laid out
            // before SUCCESS is sent to callbackName, then the flag is cleared.
            val resultObj = JSONObject()
            webView.invalidate()
            webView.requestLayout()
            resultObj.put("result", "SUCCESS")

            sendCallback(callback = callbackName, resultParam = resultObj.toString())

            sendRotationCallback = false
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.log(tag = "WebviewActivity] webviewAcitvity focus $hasFocus")
        // Focus changes can bring the bars back, so landscape hides them again each time.
        if (!isPortrait) hideStatusBar()
    }

    // 권한 체크 + 다이얼로그 호출
    fun checkRecordPermission(): Boolean {
        // Returns true only when the microphone is allowed. From API 23 the check is delegated to
        // PermissionUtil, and below that RECORD_AUDIO is checked directly.
        return if (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.needsMicPermission(this)
            } else {
                ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
            }
        ) {
            // When permission is missing, a non-cancelable dialog with a single confirm button
            // (DialogClickListener mode 0) is shown and false is returned; the request itself is
            // not made here.
            val builder = DialogBuilder(this)

            with(builder.params) {
                cancelable = false
                title = "마이크 권한 요청"
                message = "학습진행을 위해 마이크 권한이 필요합니다."
                neutralText = "확인"
                neutralListener = DialogClickListener(this@WebviewActivity, 0)
            }

            builder.create()

            builder.create().show()

            false
        } else {
            true
        }
    }

    fun sendCallback(
        callback: String,
        resultParam: String
    ) {
        // Every callback is logged; when the recognizer type is allelor it is logged a second time
        // with a maxAIChat tag.
        Logger.log(tag = "WebviewActivity] sendCallback $callback $resultParam")
        if (recognizerType == "allelor"){
            Logger.log(tag = "WebviewActivity] maxAIChat sendCallback $callback $resultParam")
        }
        // Delivery goes through DispatchRunnable mode 2 posted to the WebView, so sendCallback may
        // be called from any thread.
        webView.post(DispatchRunnable(this, callback, resultParam, 2))
    }

    fun computeScreenSize(activity: Activity) {
        val display: Display
        val width: Int
        val height: Int

        // API 30 and above read the current window bounds; older versions read the default display
        // metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            width = windowMetrics.bounds.width()
            height = windowMetrics.bounds.height()
        } else {
            val metrics = DisplayMetrics()
            // 예전방식
            display = activity.windowManager.defaultDisplay
            display.getMetrics(metrics)
            width = metrics.widthPixels
            height = metrics.heightPixels
        }

        // The sides are stored by length, not by orientation; 2400 × 1080 and 1080 × 2400 both
        // give short 1080 and long 2400.
        if (width > height) {
            screenShort = height
            screenLong = width
        } else {
            screenShort = width
            screenLong = height
        }

        // 상태바와 하단바 높이를 빼준다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // Only on API 30 and above, the status and navigation bar dimensions are added and
            // taken off the long side; for example 2400 − (63 + 126) gives 2211. A missing
            // resource counts as 0.
            var statusHeight = 0
            var resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) statusHeight = resources.getDimensionPixelSize(resourceId)
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android") // 하단바 높이
            if (resourceId > 0) statusHeight += resources.getDimensionPixelSize(resourceId)
            screenLong -= statusHeight
        }
    }

    fun updateStatusBarColor() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Tone
        // "dark" runs mode 6 and every other value runs mode 7.
        window.statusBarColor = Color.parseColor(statusBarColor)

        if (statusBarTone == "dark") {
            Logger.log(tag = "WebviewActivity] 상태바 색변경 > 글자색 다크")
            runOnUiThread(ScriptActionRunnable(this, 6))
        } else {
            Logger.log(tag = "WebviewActivity] 상태바 색변경 > 글자색 라이트")
            runOnUiThread(ScriptActionRunnable(this, 7))
        }
    }

    fun setProgressBar(i: Int) {
        Logger.log(tag = "setProgressBar > $i")

        // 0 skips the animation, and other values animate to i over 150 ms. At 100 a new Timer
        // resets the bar after 200 ms.
        try {
            // 로딩바의 증가속도를 적용해준다.
            if (i != 0) ObjectAnimator.ofInt(webviewBinding.progressBar, "progress", i).setDuration(150).start()
            // 0.2초 뒤에 진행바 초기화해준다.
            if (i == 100) Timer().schedule(ResetProgressTask(this), 200)
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }

    fun showServiceError() {
        // The early return makes repeated calls show only one dialog while status stays
        // "webView_error".
        if (status == "webView_error") return
        status = "webView_error"

        if (status == "webView_error") {
            val builder = DialogBuilder(this)

            with(builder.params) {
                cancelable = false
                title = "서비스 연결이 원활하지 않습니다."
                message = "네트워크 연결 상태 확인 후 다시 시도해주세요."
                positiveText = "재시도"
                // The positive button retries through DialogClickListener mode 1, and the negative
                // button added below exits through ExitDialogListener.
                positiveListener = DialogClickListener(this@WebviewActivity, 1)
            }

            builder.create()

            with(builder.params) {
                negativeText = "종료"
                negativeListener = ExitDialogListener()
            }

            builder.create()

            builder.create().show()
        }

    }

    fun downloadFile(fileName: String, downloadUrl: String) {
        Logger.log(tag = "WebviewActivity DAT파일] writeFile > $fileName")
        Logger.log(tag = "WebviewActivity DAT파일] downloadUrl > $downloadUrl")
        // Names that resolve outside the REF folder are logged and skipped before any network
        // access.
        val file = resolveReferenceFile(fileName)
        if (file == null) {
            Logger.log(tag = "WebviewActivity DAT파일] invalid fileName > $fileName")
            return
        }
        // 서버 URL로부터 파일을 다운로드하여 저장합니다.
        //다운로드 URL 을 URL객체로 생성
        val url = URL(downloadUrl)
        //URL을 이용해 접속
        val conn = url.openConnection() as HttpURLConnection
        //inputStream값 가져오기
        val inText = conn.inputStream

        // Blocking network I/O on the calling thread. Both streams are closed by use, and
        // exceptions from URL, connection or copy are not caught here, so they reach the caller.
        val out = FileOutputStream(file)
        out.use { outputStream ->
            inText.use { it.copyTo(outputStream) }
        }
        conn.disconnect()

        Logger.log(tag = "WebviewActivity DAT파일] writeFile > $fileName")
    }

    // REF 폴더 안의 파일만 돌려준다.
    private fun resolveReferenceFile(fileName: String): File? {
        // Canonical paths remove "." and ".." segments. For example "../a.dat" resolves to the
        // parent of REF, fails the prefix test and gives null, while "a.dat" gives a file inside
        // REF.
        val base = File(REFERENCE_RESOURCE_PATH).canonicalFile
        val file = File(REFERENCE_RESOURCE_PATH + fileName)
        val target = file.canonicalFile
        // The separator is appended to base, so the folder itself and sibling folders whose names
        // only start with the same text are rejected.
        return if (target.path.startsWith(base.path + File.separator)) file else null
    }

    // 저장된 DAT파일의 정보를 추출하고,
    fun makeReferenceInfo(filename: String) {
        Logger.log(tag = "WebviewActivity DAT파일] 파일복사 A")

        Logger.log(tag = "WebviewActivity DAT파일] 파일복사 B")
        // All three caches are emptied first, so a failed read leaves no data from an earlier
        // file.
        resultList.clear()
        referenceResults.clear()
        referenceSamples.clear()
        // 파일이 존재하는지 체크한다.
        val fileCopied = resolveReferenceFile(filename)
        // When the file is missing or its name is rejected, the callback still fires, with empty
        // refRcg and time strings.
        if (fileCopied == null || !fileCopied.exists()) {
            val resultObject = JSONObject()
            resultObject.put("refRcg", "")
            resultObject.put("time", "")
            sendCallback(callback = resultCallbackName, resultParam = resultObject.toString())
            return
        }

        Logger.log(tag = "WebviewActivity DAT파일] makeReferenceInfo A")
        // 파일 스트림을 열어주고,
        val fis = FileInputStream(fileCopied)
        val dis = DataInputStream(fis)

        // 리턴 JSON 객체 생성
        val resultObject = JSONObject()
        var refRcg = JSONObject()

        try {
            // 주요정보 추출
            val epdInfo = RecognitionSerializer.deserializeNA(dis)
            // The header is read first and its EPD_sample_cnt then sets how many samples to read.
            // On any exception refRcg stays an empty JSON object, but time is still reported.
            referenceResults.put(0, epdInfo)
            referenceSamples.put(0, RecognitionSerializer.deserializeSamples(dis, epdInfo.EPD_sample_cnt))

            //데이터 값을 변수에 입력
            resultList.add(epdInfo.szInputText)
            refRcg = recognitionResultToJson(epdInfo)
        } catch (e: Exception) {
            Logger.log(tag = "WebviewActivity DAT파일] makeReferenceInfo1 $e")
        }
        // Duration is file length / (16000 × 2): a 64000-byte file gives 2.0 seconds. The whole
        // file, header included, is counted. The file is deleted after reading, so each reference
        // file can be processed only once.
        dis.close()

        // 파일의 길이를 읽어서 시간값으로 전송한다.
        val time = fileCopied.length() / (sampleRate * 2.0)

        //읽은 파일은 삭제
        if (fileCopied.exists())    fileCopied.delete()

        resultObject.put("refRcg", refRcg)
        resultObject.put("time", time.toDouble())
        //콜백으로 파일에서 추출한 정보값을 넘겨줌

        sendCallback(callback = resultCallbackName, resultParam = resultObject.toString())
        Logger.log(tag = "WebviewActivity DAT파일] makeReferenceInfo1 $time")
    }

    // 상태바와 내비게이션 바 숨기기
    fun hideStatusBar() {
        Logger.log(tag = "WebviewActivity] clearStatusNavi > 상태바 숨기기")
        // Lays the content out under the bars and hides both; with immersive sticky, a swipe shows
        // the bars only for a while.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun postResult(resultParam: String) {
        // Unlike sendCallback, the text is handed to CallbackRunnable mode 1 without a callback
        // name.
        webView.post(CallbackRunnable(this, resultParam, 1))
    }

    fun configureRecognizer(timeLimit: Int) {
        // Only the time limit comes from the caller; the other recognizer settings are fixed
        // values.
        allelorApi.SetVoiceProfile(7)
        allelorApi.SetLevel(1)
        allelorApi.SetTimeLimit(timeLimit)
        allelorApi.SetPauseThreshold(1200)
    }

    /**
     * apiType과 화면 크기로 웹 주소를 정하고, 인터넷 확인 후 웹뷰를 설정해 로드한다.
     * */
    private fun initViews(savedInstanceState: Bundle?) {

        // 화면 크기(태블릿/폰)와 apiType(LIVE, DEV, QA, PP)에 따라 웹뷰 주소를 입력

        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        // The address is chosen from the screen size and the apiType extra. LARGE and XLARGE share
        // the HDT paths and every other size uses the HDM paths; a null or unknown apiType leaves
        // WebConfig.webPath as it was.
        val apiType = intent.getStringExtra("apiType")

        when (screenSize) {
            Configuration.SCREENLAYOUT_SIZE_LARGE -> when (apiType) {
                "LIVE" -> WebConfig.webPath = "https://service.example/toolHDT/dist/"
                "DEV" -> WebConfig.webPath = "http://dev.service.example/toolHDT/dist/"
                "QA" -> WebConfig.webPath = "https://qa.service.example/toolHDT/dist/"
                "PP" -> WebConfig.webPath = "https://pp.service.example/toolHDT/dist/"
            }
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> when (apiType) {
                "LIVE" -> WebConfig.webPath = "https://service.example/toolHDT/dist/"
                "DEV" -> WebConfig.webPath = "http://dev.service.example/toolHDT/dist/"
                "QA" -> WebConfig.webPath = "https://qa.service.example/toolHDT/dist/"
                "PP" -> WebConfig.webPath = "https://pp.service.example/toolHDT/dist/"
            }
            else -> when (apiType) {
                "LIVE" -> WebConfig.webPath = "https://service.example/toolHDM/dist/"
                "DEV" -> WebConfig.webPath = "http://dev.service.example/toolHDM/dist/"
                "QA" -> WebConfig.webPath = "https://qa.service.example/toolHDM/dist/"
                "PP" -> WebConfig.webPath = "https://pp.service.example/toolHDM/dist/"
            }
        }

        // 딥링크 값
        val deeplink = intent.getStringExtra("deeplink")

        // 인터넷 접속 가능한지 체크하고 가능하면 userProperty 로깅
        isInternetAvailable = NetworkUtil.isConnected(this)
        // With a connection, analytics is set up, and a restore from a saved bundle logs
        // APP_RESIZE_RELOAD with the device brand, model and OS release.
        if (isInternetAvailable) {
            Logger.log(tag = "WebviewActivity] 인터넷 가능")

            firebaseAnalytics = Firebase.analytics
            // savedInstanceState이 null이 아니라면 화면 회전이 된 상태
            if (savedInstanceState != null) {
                // 로깅
                try {
                    val loginBundle = Bundle()
                    val devInfo = Build.BRAND + " " + Build.MODEL
                    loginBundle.putString("DeviceModel", devInfo)
                    loginBundle.putString("OSVersion", Build.VERSION.RELEASE.toString())
                    firebaseAnalytics.logEvent("APP_RESIZE_RELOAD", loginBundle)
                } catch (ex: Exception) {
                    Logger.log(tag = "WebviewActivity] 트래킹 에러 $ex")
                }
            }
        } else {
            Logger.log(tag = "WebviewActivity] 인터넷 불가능")
            // Without a connection a dialog is launched, but setup continues, and loadWeb later
            // loads the page without waiting for a token.
            launchCustomDialog(deeplink, 102, 202)
        }

        // The content view must be set before the binding's WebView is used below.
        webviewBinding = DataBindingUtil.setContentView(this, R.layout.activity_webview)

        // Both resource paths are set here, before the background thread starts, so that thread
        // can use them.
        SELVYSTT_EDU_ENG_API_RESOURCE_PATH = application.filesDir.path+"/STTENG/"
        REFERENCE_RESOURCE_PATH = "$SELVYSTT_EDU_ENG_API_RESOURCE_PATH"+"REF/"

        BackgroundThread(0, this).start()

        isForeground = true

        // A WebView client and a chrome client are both installed; the chrome client is kept in
        // myWebChromeClient because the file chooser handlers read its callbacks.
        val webView = webviewBinding.webView
        this.webView = webView
        this.webView.webViewClient = WebViewClientHandler(this)
        myWebChromeClient = WebChromeHandler(this)
        this.webView.webChromeClient = this.myWebChromeClient

        webSetting = this.webView.settings

        webSetting.useWideViewPort = true
        webSetting.mediaPlaybackRequiresUserGesture = false // 자동재생

        webSetting.loadsImagesAutomatically = true
        webSetting.allowFileAccess = true

        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = true
        webSetting.javaScriptEnabled = true    // 웹페이지 자바스크립트 허용
        webSetting.domStorageEnabled = true
        webSetting.textZoom = 100



        // The WebView starts hidden, and the page is exposed to the JavaScript object SPEAKINGMAX,
        // which holds a reference to this activity.
        this.webView.visibility = View.GONE
        // 웹에서 SPEAKINGMAX 인터페이스로 접근 가능하도록 설정
        this.webView.addJavascriptInterface(WebAppInterface().apply { activityRef = this@WebviewActivity }, "SPEAKINGMAX")
        // Read before layout, so it is normally 0 here; LayoutHeightListener follows later height
        // changes.
        webViewHeight = this.webView.height
        this.webView.viewTreeObserver.addOnGlobalLayoutListener(LayoutHeightListener(this))   // 웹뷰 높이값 변경 감지

        var agent = webSetting.userAgentString

        // Appending the marker keeps the default agent string.
        webSetting.userAgentString = "$agent SPEAKINGMAX"

        // Loading comes last, after the settings, bridge and listener are in place.
        loadWeb(deeplink)
    }

    // 전달받은 딥링크 값과 토큰으로 웹 주소를 만들어 로드한다.
    fun loadUrlWithParams(deeplink: String?) {
        // 전달받은 딥링크 값에 따라 메인퍼블릭키를 생성
        val ssoInfo = intent.getStringExtra("ssoInfo") // sso 값
        // An apiSNC extra takes the place of the deep link, unless the token is an empty string.
        val apiSNC = intent.getStringExtra("apiSNC") // apiSNC 값이 있을경우 SNC값을 따로 줌

        // 파라미터 설정
        val encodedSsoInfo = if (ssoInfo != null) {
            // Only ssoInfo is URL-encoded, with UTF-8; a missing value becomes an empty parameter.
            URLEncoder.encode(ssoInfo, "UTF-8")
        } else {
            ""
        }

        // 메인퍼블릭키 생성 및 MD5 해시화
        val pKey = "$token" + "<PKEY_SALT>"
        // The token text is joined with the salt and hashed with MD5. %032x pads the positive
        // BigInteger to 32 hex digits, so a digest with leading zero bytes keeps its length.
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(pKey.toByteArray())
        val hexPKey = String.format("%032x", BigInteger(1, digest))
        Logger.log(tag = "${WebConfig.webPath}?deeplink=$deeplink")

        // 토큰 없을 시
        if (token?.isEmpty() == true) {
            // An empty token sends empty deeplink and token parameters, ignoring apiSNC and the
            // deep link.
            Logger.log(tag = "WebviewActivity] FCMToken null")
            webView.loadUrl(WebConfig.webPath + "?deeplink=&token=&pKey=$hexPKey&lcv=47.0&ssoInfo=$encodedSsoInfo")
        }// apiSNC 값이 있을경우 딥링크 대신 apiSNC 값을 전달
        else if (apiSNC != null) {
            Logger.log(tag = "WebviewActivity] apiSNC")
            // The remaining branches put the token, pKey, the constant lcv and ssoInfo after the
            // chosen deeplink value.
            webView.loadUrl(WebConfig.webPath + "?deeplink=" + apiSNC + "&token=" + token + "&pKey=" + hexPKey + "&lcv=47.0&ssoInfo=" + encodedSsoInfo)
        } else if (deeplink == null) {  // 딥링크 값이 없을 시
            // No deep link gives an empty deeplink parameter; otherwise the value is passed as
            // received.
            Logger.log(tag = "WebviewActivity] deeplink null")
            webView.loadUrl(WebConfig.webPath + "?deeplink=&token=" + token + "&pKey=" + hexPKey + "&lcv=47.0&ssoInfo=" + encodedSsoInfo)
        } else { // deeplink 값이 있을 경우
            Logger.log(tag = "WebviewActivity] deeplink not null")
            webView.loadUrl(WebConfig.webPath + "?deeplink=" + deeplink + "&token=" + token + "&pKey=" + hexPKey + "&lcv=47.0&ssoInfo=" + encodedSsoInfo)
        }

        Logger.log(tag = "WebviewActivity] webview 완료")
        Logger.log(tag = WebConfig.webPath + "?deeplink=" + deeplink)
    }

    /**
     * 인터넷이 되면 FCM 토큰을 받은 뒤, 아니면 바로 웹 페이지를 로드한다.
     * */
    fun loadWeb(deeplink : String?) {
        // Also used by onActivityResult for request 101 to reload the page.
        Logger.log(tag = "WebviewActivity] loadWeb")

        // 가로 상태면 세로로 돌리고 회전 후 웹에 콜백
        if (!isPortrait) {
            // In landscape, portrait is requested first; the flag makes onConfigurationChanged
            // report the finished rotation to the page.
            sendRotationCallback = true
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT      //단말 이벤트 발생 이후 호출
        }


        val resultObj = JSONObject()

        if (isInternetAvailable) {
            // FCM 토큰을 가져옵니다.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) token = task.result
                // The listener runs when the token request ends, successful or not. A failure
                // keeps the previous token value, and the page loads anyway.
                resultObj.put("token", token)
                loadUrlWithParams(deeplink)
            }
        } else {
            // Offline loads use whatever token is already stored.
            loadUrlWithParams(deeplink)
        }
    }
}
