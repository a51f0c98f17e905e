/*
 * Connects a web page running in a WebView to its hosting WebviewActivity. Each
 * @JavascriptInterface method parses a JSON argument and then changes fields on the activity or
 * starts a native feature, such as recording, speech, playback, login, billing, haptics or
 * status-bar colour. Many of them also store a callback name so the activity can answer the page
 * later. Shared state lives on the activity: recording calls set recognizerType, recordKey and
 * userRecords, which the stop and playback calls read, and sneLoadDat must create standardPlayer
 * before the standard-playback calls use it. The episode flag set by sneOpenEpisode and
 * sneCloseEpisode changes how sneSetPortrait and sneSetBgColor behave, and UI work is handed to
 * the main thread because bridge methods run on the WebView's background thread.
 */
package kr.velvitia.speakingmax.ad.web

import app.runner.NotificationManagerWrapper as NotificationHelper
import playback.PlayRecordRunnable
import app.model.ValueHolder
import app.task.DispatchRunnable
import kakaoauth.KakaoAuth
import kakaoauth.LoginResultReceiver
import kakaoauth.PkceUtil
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.util.Base64
import android.util.Log
import app.handler.CallbackRunnable
import app.handler.DialogClickListener
import app.handler.DownloadThread
import app.handler.FontColorRunnable
import app.handler.MediaCompletionListener
import app.handler.NaverLoginTask
import app.handler.ScriptActionRunnable
import app.handler.ActivityHost
import billing.BillingHelper
import app.delegate.TaggedDelegate as BillingConnectionListener
import dialog.DialogBuilder
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.nhn.android.naverlogin.OAuthLogin
import com.allelor.stt.EduEng.RecognitionResult
import kakaointent.KakaoTalkIntents
import kakaologin.LoginCallbackImpl
import kr.velvitia.speakingmax.R
import logging.Logger2
import org.json.JSONObject
import permission.PermissionUtil
import tts.TtsProgressListener
import java.security.MessageDigest
import kotlin.text.Charsets

/**
 * Every bridge method reads activityRef, does nothing when it is null, and casts it to
 * WebviewActivity. If the host is any other ActivityHost, the cast throws ClassCastException.
 */
@Suppress("DEPRECATION", "NAME_SHADOWING")
class WebAppInterface {

    @JvmField
    var activityRef: ActivityHost? = null

    @android.webkit.JavascriptInterface
    fun sneSetReady() {
        // Copying the property into a local lets the null check smart-cast, and the value cannot
        // change under the call if the field is reassigned from another thread.
        val activityRef = activityRef
        if (activityRef != null) {
            val webviewActivity = activityRef as WebviewActivity
            Logger2.log("WebviewActivity] onSetReady > 웹앱 로딩 완료")
            try {
                // Queued for the UI thread because this method runs on the WebView bridge thread;
                // a failure to post is only logged.
                webviewActivity.runOnUiThread(ScriptActionRunnable(webviewActivity, 3))
            } catch (e: Exception) {
                Logger2.log(e)
            }
            return
        }
    }
    @android.webkit.JavascriptInterface
    fun sneSetLandscape(param: String) {
        val activityRef = activityRef
        if (activityRef != null) {
            val webviewActivity = activityRef as WebviewActivity
            Logger2.log("WebviewActivity] 가로모드 $param")
            // Raises sendRotationCallback and stores the callback name on the activity; nothing in
            // this method answers the page itself.
            webviewActivity.sendRotationCallback = true
            // The argument is parsed twice. For example, {"data":"{\"callback\":\"onRotate\"}"}
            // gives callbackName "onRotate". A missing data or callback key throws JSONException
            // out of this method.
            webviewActivity.callbackName = JSONObject(JSONObject(param).getString("data")).getString("callback")
            // SENSOR_LANDSCAPE lets the sensor pick either landscape direction, and layout mode
            // "V" is applied together with it.
            webviewActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            webviewActivity.applyLayoutMode("V")
            Logger2.log("WebviewActivity] 가로모드 ${webviewActivity.requestedOrientation}")
            return
        }
    }
    @android.webkit.JavascriptInterface
    fun sneSetPortrait(param: String) {
        val webviewActivity = activityRef
        if (webviewActivity != null) {
            @Suppress("NAME_SHADOWING")
            val activity = webviewActivity as WebviewActivity
            Logger2.log("WebviewActivity] 세로모드 $param")
            activity.sendRotationCallback = true
            activity.callbackName = JSONObject(JSONObject(param).getString("data")).getString("callback")
            // There are three outcomes. If landscape is not allowed, the activity is locked to
            // portrait and the layout mode is left alone. If it is allowed and an episode is open,
            // the result is portrait with layout "H". Otherwise the sensor chooses freely with
            // layout "AUTO".
            if (activity.allowLandscape) {
                if (activity.isEpisodeOpen) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    activity.applyLayoutMode("H")
                } else {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    activity.applyLayoutMode("AUTO")
                }
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            Logger2.log("WebviewActivity] 세로모드 ${activity.requestedOrientation}")
        }
    }

    @android.webkit.JavascriptInterface
    fun sneSetPush(param: String) {

        activityRef?.let { activity ->
            activity as WebviewActivity
            Logger2.log("WebviewActivity] sneSetNoti A")
            activity.callbackName =
                JSONObject(JSONObject(param).getString("data")).getString("callback") // 자바스크립트에서 받는 callback 변수에 따로 저장해놓음

            activity.callbackName =
                JSONObject(JSONObject(param).getString("data")).getString("callback") // 자바스크립트에서 받는 callback 변수에 따로 저장해놓음

            // The answer is {"result":"ON"} or {"result":"OFF"}, depending on whether the app may
            // currently post notifications.
            val d_object = JSONObject()
            var result = false
            val context: Context = activity
            val notificationHelper = NotificationHelper(context)
            // From API 24 the platform answers directly. Older releases are checked through
            // reflection on AppOpsManager.checkOpNoThrow, using the OP_POST_NOTIFICATION op for
            // this app's uid and package.
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N 이상부터는 NotificationManager로 직접 확인
                notificationHelper.notificationManager.areNotificationsEnabled()
            } else {
                // 이하 버전은 Reflection을 사용해서 체크
                val appOps =
                    context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                val appInfo = context.applicationInfo
                val packageName = context.applicationContext.packageName
                val uid = appInfo.uid
                try {
                    val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                    val checkOpNoThrowMethod = appOpsClass.getMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java
                    )
                    val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                    val value = opPostNotificationValue[Int::class.javaObjectType] as Int
                    // The op counts as enabled only when the returned mode equals MODE_ALLOWED.
                    checkOpNoThrowMethod.invoke(appOps, value, uid, packageName) as Int == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    // Any reflection failure, such as a missing method or field, counts as
                    // enabled, so the page receives "ON".
                    true
                }
            }
            d_object.put("result", if (result) "ON" else "OFF")


            // Answers the page under the callback name stored just above.
            activity.sendCallback(activity.callbackName, d_object.toString())
        }
    }

    @android.webkit.JavascriptInterface
    fun sneGetAppInfo(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            try {
                // The callback name and the info object are wrapped in ValueHolders so the
                // DispatchRunnable posted below can read them on the main thread.
                val callbackHolder = ValueHolder()
                callbackHolder.value = JSONObject(JSONObject(param).getString("data")).getString("callback")
                val infoHolder = ValueHolder()
                infoHolder.value = JSONObject()
                // Flag 0 asks only for basic package info, which supplies versionName and the
                // label. A NameNotFoundException or JSON error goes to the catch, and the page
                // gets no answer.
                val packageInfo = it.packageManager.getPackageInfo(it.packageName, 0)

                (infoHolder.value as JSONObject).put("AppVersion", packageInfo.versionName)
                (infoHolder.value as JSONObject).put("AppName", packageInfo.applicationInfo.loadLabel(it.packageManager).toString())
                (infoHolder.value as JSONObject).put("DeviceModelName", Build.BRAND + " " + Build.MODEL)
                (infoHolder.value as JSONObject).put("OSVersion", Build.VERSION.RELEASE.toString())
                // The JSON holds AppVersion, AppName, DeviceModelName (brand and model joined by
                // one space) and OSVersion (the release string).
                Logger2.log("기기 정보 >> ${infoHolder.value}")
                val handler = it.getMainHandler()
                handler.post(DispatchRunnable(it, callbackHolder, infoHolder, 3))
            } catch (e: Exception) {
                Logger2.log("기기 정보 >> $e")
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneAllowBluetoothMic(param: String) {
        activityRef?.let {
            it as WebviewActivity
            try {
                // getBoolean also accepts the strings "true" and "false". Any other value or a
                // malformed argument is logged and leaves allowBluetoothMic unchanged.
                // sneCloseEpisode reads this flag to decide whether to stop Bluetooth SCO.
                val isAllow = JSONObject(JSONObject(param).getString("data")).getBoolean("isAllow")
                Logger2.log("마이크 설정 >> $isAllow")
                it.allowBluetoothMic = isAllow
            } catch (e: Exception) {
                Logger2.log("설정 >> $e")
            }
        }
    }
    @android.webkit.JavascriptInterface
    fun sneAllowLandscape(param: String) {
        activityRef?.let {
            it as WebviewActivity
            try {
                // Masks out the screen size class. Only LARGE and XLARGE screens get landscape;
                // all others are set to allowLandscape = false whatever the page asked.
                val screenLayout = it.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
                if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    val dataFromWebData = JSONObject(JSONObject(param).getString("data"))
                    // The callback is optional and is stored only on large screens.
                    if (dataFromWebData.has("callback")) {
                        it.callbackName = dataFromWebData.getString("callback")
                    }
                    it.allowLandscape = true
                } else {
                    it.allowLandscape = false
                }
                // A screenShort of 0 means the size has not been measured yet, so
                // computeScreenSize runs once and later calls skip it.
                if (it.screenShort == 0) {
                    it.computeScreenSize(it)
                }
            } catch (e: Exception) {
                // Any failure, including a bad argument on a large screen, leaves landscape
                // disallowed.
                it.allowLandscape = false
            }
        }
    }
    @android.webkit.JavascriptInterface
    fun sneStartRecMaxAIChat(param: String) {
        activityRef?.let {
            it as WebviewActivity
            val sttRequest = it.maxAIChat
            val context: Context = it
            try {
                // Without RECORD_AUDIO the call returns silently: nothing is recorded and no
                // callback is sent.
                if (PermissionUtil.checkPermission(it, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    Logger2.log("셀티아 녹음 권한 없어요")
                    return@let
                }
                val dataFromWebData = JSONObject(JSONObject(param).getString("data"))
                it.callbackName = dataFromWebData.getString("callback")
                val apiInfo = JSONObject(dataFromWebData.getString("apiInfo"))
                var recordType = ""
                if (dataFromWebData.has("recordType")) {
                    recordType = dataFromWebData.getString("recordType")
                }
                val recorderOptions = JSONObject()
                // The recorder gets the app-specific external files directory as output path, plus
                // the endpoint, model, language and prompt from apiInfo. The token gets a "Bearer
                // " prefix, so "abc" becomes "Bearer abc".
                recorderOptions.put("path", context.getExternalFilesDir(null).toString())
                recorderOptions.put("apiURL", apiInfo.getString("apiURL"))
                recorderOptions.put("token", "Bearer " + apiInfo.getString("token"))
                recorderOptions.put("model", apiInfo.getString("model"))
                recorderOptions.put("language", apiInfo.getString("language"))
                recorderOptions.put("prompt", apiInfo.getString("prompt"))
                // A missing or JSON-null timelimit becomes the number 25000, which is milliseconds
                // as the divide by 1000 below shows. A supplied value is copied as a string.
                if (dataFromWebData.isNull("timelimit")) {
                    recorderOptions.put("timelimit", 25000)
                } else {
                    recorderOptions.put("timelimit", dataFromWebData.getString("timelimit"))
                }
                // recordKey is replaced only when a key is sent; otherwise the previous take's key
                // stays.
                if (!dataFromWebData.isNull("key")) {
                    it.recordKey = dataFromWebData.getInt("key")
                }
                sttRequest.configure(context, recorderOptions)
                // recognizerType is stored before recording starts so that sneEndRecMaxAIChat
                // knows which engine to stop.
                it.recognizerType = recordType
                // The "allelor" branch records through the activity's own recognizer instead of
                // maxAIChat and reports to the fixed sttCallback "sneFeedback". It also requires
                // type and text fields, which the other branch does not read.
                if (recordType == "allelor") {
                    Logger2.log("WebviewActivity] maxAIChat 셀바스 녹음 시작")
                    it.sttCallback = "sneFeedback"
                    val type = dataFromWebData.getString("type")
                    val text = dataFromWebData.getString("text")
                    it.lastRecognitionResult = RecognitionResult()
                    sttRequest.configure(context, recorderOptions)
                    // optInt accepts numbers or numeric strings and falls back to 25000. So
                    // "15000" gives a 15-second limit and a missing value gives 25, in whole
                    // seconds after integer division.
                    it.timeLimit = dataFromWebData.optInt("timelimit", 25000) / 1000
                    it.configureRecognizer(it.timeLimit)
                    it.startRecognition(text, type, it.callbackName)
                    return@let
                }
                // Every other recordType, including an empty or absent one, requires endCallback
                // and records through maxAIChat.
                it.sttCallback = dataFromWebData.getString("endCallback")
                sttRequest.configure(context, recorderOptions)
                sttRequest.startRecording()
            } catch (e: java.lang.Exception) {
                Logger2.log("셀티아 녹음 sneStartRecMaxAIChat  $e")
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneEndRecMaxAIChat(param: String) {
        activityRef?.let {
            it as WebviewActivity
            Logger2.log("셀티아 녹음 sneEndRecMaxAIChat " + it.recognizerType)
            // This mirrors the choice made in sneStartRecMaxAIChat. Only the exact type "allelor"
            // stops allelorApi; anything else, including a type never set, stops maxAIChat.
            if (it.recognizerType == "allelor") {
                it.allelorApi.RecordStop()
            } else {
                it.maxAIChat.stopRecording()
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneEndRec() {
        activityRef?.let {
            it as WebviewActivity
            Logger2.log("WebviewActivity] sneEndRec")
            // Stops the allelorApi recorder whatever recognizerType the last start set.
            it.allelorApi.RecordStop()
        }
    }

    @android.webkit.JavascriptInterface
    fun sneStartRec(param: String) {
        activityRef?.let {
            it as WebviewActivity
            // Resets the recognition result before a new take, so later readers such as
            // sneSaveStudyData see the new take rather than the previous one.
            it.lastRecognitionResult = RecognitionResult()
            val dataFromWebData = JSONObject(JSONObject(param).getString("data"))
            it.callbackName = dataFromWebData.getString("callback")
            val type = dataFromWebData.getString("type")
            val text = dataFromWebData.getString("text")
            var returnStr = ""
            // returnStt is optional; a missing key is swallowed and leaves the empty string.
            try {
                returnStr = dataFromWebData.getString("returnStt")
            } catch (e: java.lang.Exception) {
            }
            // Any non-empty returnStt selects recognizerType "vosk"; an absent or empty one leaves
            // it blank.
            it.recognizerType = if (returnStr != "") "vosk" else ""
            // timelimit is in milliseconds and is truncated to whole seconds, so 9500 becomes 9.
            // timelimit, key, callback, type and text are all required, and a missing one throws
            // before recording starts.
            it.timeLimit = dataFromWebData.getInt("timelimit") / 1000
            Logger2.log("WebviewActivity] 타임리밋 " + it.timeLimit)
            it.recordKey = dataFromWebData.getInt("key")
            val key = it.recordKey

            Logger2.log("WebviewActivity] callbackName " + it.callbackName + " .type " + type + " .text " + text + " .timelimit " + it.timeLimit + " .key " + key)

            // The recognizer must be configured with the time limit before startRecognition is
            // called.
            it.configureRecognizer(it.timeLimit)
            it.startRecognition(text, type, it.callbackName)
        }
    }

    @android.webkit.JavascriptInterface
    fun sneStartRecSpeech(param: String) {
        activityRef?.let { it ->
            val it = it as WebviewActivity
            it.lastRecognitionResult = RecognitionResult()
            it.recognizerType = ""
            it.isSpeechRecording = true
            val paramJson = JSONObject(param)
            it.callbackName = JSONObject(paramJson.getString("data")).getString("callback")

            // Speech takes always use key -1. A new take first drops any earlier -1 recording, and
            // snePlayRec with no key plays this one back.
            it.recordKey = -1
            it.userRecords.remove(-1) // sneStartRecSpeech 가 -1 로만 사용중

            // A fixed 35-second limit; the page cannot change it.
            it.timeLimit = 35
            it.configureRecognizer(35)


            System.currentTimeMillis()
            Logger2.log("WebviewActivity] recordStart")
            System.gc()
            val allelorApi = it.allelorApi
            // The engine is destroyed and reinitialised before each take, so nothing from an
            // earlier session carries over.
            allelorApi.RT_Destroy()
            allelorApi.RT_Init()

            val d_object = JSONObject()
            d_object.put("result", "SUCCESS")
            // The page gets SUCCESS as soon as setup is done, before RecordStart is tried. A
            // refused start is signalled only through engineCallback.
            it.sendCallback(it.callbackName, d_object.toString())

            if (allelorApi.RecordStart() != 1) it.engineCallback.run { sendEmptyMessage(1101); sendEmptyMessage(1102) } // refused start: the job ends at once
        }
    }

    @android.webkit.JavascriptInterface
    fun sneStopRecSpeech(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] sneStopRecSpeech > " + it.isSpeechRecording)
            it.allelorApi.RecordStop()
            // An empty param only stops recording; any non-empty string also posts a
            // ScriptActionRunnable to the main thread.
            if (!param.isEmpty()) {
                val handler = it.getMainHandler()
                handler.post(ScriptActionRunnable(it, 5))
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun snePlayRec(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] 사용자 녹음 재생")
            val dataFromWebData = JSONObject(JSONObject(param).getString("data"))
            // A missing key plays key -1, the take stored by sneStartRecSpeech.
            val key = if (dataFromWebData.has("key")) dataFromWebData.getInt("key") else -1
            Logger2.log("WebviewActivity] snePlayRec $key")
            Logger2.log("WebviewActivity] startUserRecord()")
            // Stops any current playback and waits 10 ms on the bridge thread before the next play
            // begins.
            it.allelorPlayer.PlayStop()
            try {
                Thread.sleep(10L)
            } catch (e: InterruptedException) {
            }
            if (it.userRecords.containsKey(key)) {
                Logger2.log("WebviewActivity] startUserRecord " + it.userRecords[key])
                // Playback runs on its own thread so the bridge call returns at once; an unknown
                // key is only logged.
                Thread(PlayRecordRunnable(key, 1, it)).start()
            } else {
                Logger2.log("WebviewActivity] key 없어")
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun snePlayTextToVoice(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            val dataFromWebData = JSONObject(JSONObject(param).getString("data"))
            it.callbackName = dataFromWebData.getString("callback")
            val text = dataFromWebData.getString("text")
            val ttsManager = it.ttsManager
            Logger2.log("TTSManager $dataFromWebData")
            val textToSpeech = ttsManager.tts
            // A running utterance is stopped first, and QUEUE_FLUSH below also drops anything
            // still queued.
            if (textToSpeech?.isSpeaking == true) {
                ttsManager.stop()
            }
            dataFromWebData.getString("language")
            // speed and volume arrive as strings and are parsed with toFloat, such as "0.8" or
            // "1.0". A non-numeric value throws NumberFormatException.
            val speech_rate = dataFromWebData.getString("speed")
            val double_volume = dataFromWebData.getString("volume")
            // key becomes the utterance id, which TtsProgressListener can match through
            // ttsManager.
            ttsManager.utteranceId = dataFromWebData.getString("key")
            val textToSpeech2 = ttsManager.tts
            textToSpeech2?.setSpeechRate(speech_rate.toFloat())
            val params = Bundle()
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, double_volume.toFloat())
            val textToSpeech3 = ttsManager.tts
            // Every tts use goes through a safe call, so if TextToSpeech is still null the request
            // does nothing and raises no error.
            textToSpeech3?.speak(text, TextToSpeech.QUEUE_FLUSH, params, ttsManager.utteranceId)
            val textToSpeech4 = ttsManager.tts
            textToSpeech4?.setOnUtteranceProgressListener(TtsProgressListener(ttsManager))
        }
    }

    @android.webkit.JavascriptInterface
    fun sneStopTextToVoice(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            it.callbackName = JSONObject(JSONObject(param).getString("data")).getString("callback")
            val ttsManager = it.ttsManager
            ttsManager.stop()
        }
    }

    @android.webkit.JavascriptInterface
    fun snePlayStandard() {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] 원어민 재생" + it.standardPlayer)
            // isStandardPlaying prevents a second start. standardPlayer must first be created by
            // sneLoadDat, or the !! throws NullPointerException.
            if (!it.isStandardPlaying) {
                it.isStandardPlaying = true
                it.standardPlayer!!.start()
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneStopStandard() {
        activityRef?.let { it ->
            it as WebviewActivity
            val mediaPlayer = it.standardPlayer
            Logger2.log("WebviewActivity] 원어민 음성 정지${mediaPlayer?.isPlaying}")
            if (it.isStandardPlaying) {
                it.isStandardPlaying = false
                val mediaPlayer2 = it.standardPlayer
                // Pausing and rewinding to 0 makes the next snePlayStandard start from the
                // beginning. If the player has already stopped, only the flag is cleared.
                if (mediaPlayer2!!.isPlaying) {
                    val mediaPlayer3 = it.standardPlayer
                    mediaPlayer3!!.pause()
                    val mediaPlayer4 = it.standardPlayer
                    mediaPlayer4!!.seekTo(0)
                }
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneStopRec() {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] sneStopRec")
            // Unlike sneStopStandard, this rewinds before pausing, then also stops allelorPlayer
            // and waits 10 ms.
            if (it.isStandardPlaying) {
                it.isStandardPlaying = false
                val mediaPlayer = it.standardPlayer
                if (mediaPlayer!!.isPlaying) {
                    val mediaPlayer2 = it.standardPlayer
                    mediaPlayer2!!.seekTo(0)
                    val mediaPlayer3 = it.standardPlayer
                    mediaPlayer3!!.pause()
                }
            }

            it.allelorPlayer.PlayStop()

            try {
                Thread.sleep(10L)
            } catch (e: InterruptedException) {
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneLoadDat(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] sneLoadDat $param")
            val paramJson = JSONObject(param)
            val fromWebData = JSONObject(paramJson.getString("data"))
            // Stored in resultCallbackName, a field separate from callbackName, so later calls
            // that overwrite callbackName leave it intact.
            it.resultCallbackName = fromWebData.getString("callback")
            val loadDatUrl = fromWebData.getString("url")
            Logger2.log("WebviewActivity] loadDatUrl $loadDatUrl")
            val urlMp3 = fromWebData.getString("urlmp3")
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer.setDataSource(urlMp3)
            // prepare() is synchronous and blocks this bridge thread until urlmp3 is buffered. A
            // bad source throws before the player is stored.
            mediaPlayer.prepare() // might take long for buffering.
            mediaPlayer.setOnCompletionListener(MediaCompletionListener(it))

            // The new player becomes standardPlayer, which the standard play and stop methods then
            // use.
            it.standardPlayer = mediaPlayer
            val downloadThread = DownloadThread(it)
            downloadThread.downloadUrl = loadDatUrl
            // The file at url is fetched on a separate DownloadThread, which is given the
            // activity.
            downloadThread.start()
        }
    }


    @android.webkit.JavascriptInterface
    fun sneSpeechToText() {
        activityRef?.let { it ->
            it as WebviewActivity
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            // Uses the system speech recognizer with English (US). The result comes back to the
            // activity under request code 100.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
            // If no app can handle the intent, nothing happens and the page gets no answer.
            if (intent.resolveActivity(it.packageManager) != null) {
                it.startActivityForResult(intent, 100)
            }
        }
    }


    @android.webkit.JavascriptInterface
    fun sneLoginKakao(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] 카카오 로그인 $param")
            it.callbackName = JSONObject(JSONObject(param).getString("data")).getString("callback")
            val kakaoAuth = KakaoAuth.instance
            // When isKakaoTalkLoginAvailable is true, the login intent is built here. Otherwise
            // account login goes through the SDK. Both paths use a fresh code verifier and report
            // through the activity's kakaoLoginCallback.
            if (kakaoAuth.isKakaoTalkLoginAvailable(it)) {
                Logger2.log("WebviewActivity] 카카오 톡 로그인")
                val codeVerifier = PkceUtil.codeVerifier()
                val loginCallbackImpl = LoginCallbackImpl(1, it.kakaoLoginCallback, codeVerifier)

                val applicationInfo = kakaoAuth.applicationInfo
                if (!kakaoAuth.isKakaoTalkLoginAvailable(it)) {
                    loginCallbackImpl.onResult(null, ClientError(ClientErrorCause.NotSupported, "KakaoTalk not installed"))
                } else {
                    try {
                        val appKey = applicationInfo.d()
                        val redirectUri = applicationInfo.a()
                        val header = kakaoAuth.contextInfo.header()
                        val bundle = Bundle()
                        val approvalType = kakaoAuth.approvalType.value()
                        // approval_type is added only when one is configured.
                        if (approvalType != null) {
                            bundle.putString("approval_type", approvalType)
                        }
                        if (codeVerifier != null) {
                            // code_challenge is the SHA-256 digest of the UTF-8 verifier,
                            // Base64-encoded URL-safe with no padding or line breaks, and the
                            // method is S256. The raw verifier goes only to LoginCallbackImpl.
                            val bytes = codeVerifier.toByteArray(Charsets.UTF_8)
                            val messageDigest = MessageDigest.getInstance("SHA-256")
                            bundle.putString(
                                "code_challenge",
                                Base64.encodeToString(messageDigest.digest(bytes), Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
                            )
                            bundle.putString("code_challenge_method", "S256")
                        }
                        // The receiver delivers the login outcome on the main looper, where
                        // LoginCallbackImpl handles it.
                        val resultReceiver = LoginResultReceiver(loginCallbackImpl, Handler(Looper.getMainLooper()))
                        it.startActivity(KakaoTalkIntents.loginIntent(it, 10012, appKey, redirectUri, header, bundle, resultReceiver))
                    } catch (error: Throwable) {
                        Logger2.log(error)
                        loginCallbackImpl.onResult(null, error)
                    }
                }
            } else {
                Logger2.log("WebviewActivity] 카카오 계정 로그인")
                val codeVerifier = PkceUtil.codeVerifier()
                kakaoAuth.authorizeWithKakaoAccount(it, codeVerifier = codeVerifier, callback = LoginCallbackImpl(0, it.kakaoLoginCallback, codeVerifier))
            }
        }
    }


    @android.webkit.JavascriptInterface
    fun sneLoginNaver(param: String) {
        val activityRef = activityRef
        if (activityRef != null) {
            val webviewActivity = activityRef as WebviewActivity
            Logger2.log("WebviewActivity] 네이버 로그인")
            webviewActivity.callbackName = JSONObject(JSONObject(param).getString("data")).getString("callback")
            webviewActivity.mOAuthLoginModule = OAuthLogin.getInstance()
            // Client id, secret and name come from string resources. The module is initialised
            // before NaverLoginTask runs.
            webviewActivity.mOAuthLoginModule.init(webviewActivity, webviewActivity.getString(R.string.OAUTH_CLIENT_ID), webviewActivity.getString(R.string.OAUTH_CLIENT_SECRET), webviewActivity.getString(R.string.OAUTH_CLIENT_NAME))
            NaverLoginTask(webviewActivity, 1).execute()
        }
    }

    @android.webkit.JavascriptInterface
    fun snePurchase(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] inapp $param")
            val paramJson = JSONObject(param)
            val dataFromWebData = JSONObject(paramJson.getString("data"))
            it.callbackName = dataFromWebData.getString("callback")
            val productId = dataFromWebData.getString("productId")
            Logger2.log("WebviewActivity] 구매")
            Logger2.log("WebviewActivity] purchase()")
            // A new BillingHelper is created for each purchase and stored as billingManager. The
            // purchase continues only after the billing client reports its connection to the
            // listener.
            val billingHelper = BillingHelper(it, it.purchaseListener, productId)
            it.billingManager = billingHelper
            val billingClientStateListener = BillingConnectionListener(10, billingHelper)
            billingHelper.billingClient.startConnection(billingClientStateListener)
        }
    }

    @android.webkit.JavascriptInterface
    fun snePushAlert(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] snePushAlert")
            // The dialog cannot be cancelled, so the user must press one of its two buttons, each
            // with its own DialogClickListener.
            val builder = DialogBuilder(it)
            val params = builder.params
            params.cancelable = false
            params.title = "알림 권한 요청"
            params.message = "Push 알림을 받으시려면 확인 버튼을 눌러 알림 권한을 허용해 주세요."
            val positiveListener = DialogClickListener(it, 2)
            params.positiveText = "확인"
            params.positiveListener = positiveListener
            builder.create()
            val negativeListener = DialogClickListener(it, 3)
            params.negativeText = "취소"
            params.negativeListener = negativeListener
            builder.create()
            builder.create().show()
        }
    }

    @android.webkit.JavascriptInterface
    fun sneSetKeyPadUseMode(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            val mode = JSONObject(JSONObject(param).getString("data")).getString("mode")
            // The mode string is passed unchanged to a CallbackRunnable on the UI thread.
            it.runOnUiThread(CallbackRunnable(it, mode, 0))
        }
    }

    @android.webkit.JavascriptInterface
    fun sneSetLogEvent(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            val paramJson = JSONObject(param)
            val dataFromWebData = JSONObject(paramJson.getString("data"))
            // A missing event or bundle key throws before anything is logged.
            val event = dataFromWebData.getString("event")
            val bundleJson = dataFromWebData.getJSONObject("bundle")
            Logger2.log("WebviewActivity] convertJsonToBundle $bundleJson")
            val bundle = Bundle()
            val keys = bundleJson.keys()

            while (keys.hasNext()) {
                val next = keys.next() as String
                val obj = bundleJson.get(next)
                val simpleName = obj.javaClass.simpleName
                Logger2.log("WebviewActivity] iterator $next $obj $simpleName")
                // Only String, Integer, Long and Double values are copied, and Integer is widened
                // to Long. For example, {"score":3,"name":"a","ok":true} gives score=3L and
                // name="a"; booleans, nested objects, arrays and JSON null are dropped.
                when (simpleName) {
                    "String" -> bundle.putString(next, obj as String)
                    "Integer" -> bundle.putLong(next, (obj as Int).toLong())
                    "Long" -> bundle.putLong(next, obj as Long)
                    "Double" -> bundle.putDouble(next, obj as Double)
                }
            }
            Logger2.log("WebviewActivity] sneSetLogEvent $event / $bundle")
            val firebaseAnalytics = it.firebaseAnalytics
            firebaseAnalytics.logEvent(event, bundle)
        }
    }

    @android.webkit.JavascriptInterface
    fun sneRingHaptic(param: String) {
        activityRef?.let {
            it as WebviewActivity
            // The defaults are 50 ms at amplitude 40 with type "medium". A malformed argument
            // keeps them, and a bad time value is ignored on its own.
            var vibrationTime: Long = 50
            var vibrationType = "medium"
            try {
                val dataFromWebData = JSONObject(JSONObject(param).getString("data"))
                if (dataFromWebData.has("callback")) {
                    it.callbackName = dataFromWebData.getString("callback")
                }
                if (dataFromWebData.has("type")) {
                    vibrationType = dataFromWebData.getString("type")
                }
                try {
                    vibrationTime = dataFromWebData.getString("time").toLong()
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
                vibrationType = "medium"
            }
            try {
                val vibrator = it.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    var vibrationEffect =
                        VibrationEffect.createWaveform(longArrayOf(vibrationTime), intArrayOf(40), -1)
                    // Only "error" changes the pattern: off 0 ms, on 20 ms, off 50 ms, on 20 ms at
                    // amplitude 40, with no repeat. Any other type gives one pulse of
                    // vibrationTime.
                    if (vibrationType != "medium" && vibrationType == "error") {
                        vibrationEffect = VibrationEffect.createWaveform(
                            longArrayOf(0, 20, 50, 20),
                            intArrayOf(0, 40, 0, 40),
                            -1
                        )
                    }
                    vibrator.vibrate(vibrationEffect)
                    return@let
                }
                // Before API 26 only the duration applies; the type is ignored.
                vibrator.vibrate(vibrationTime)
            } catch (e: Exception) {
                Log.d("MainActivity", "vibrate Error $e")
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneOpenLink(param: String) {
        activityRef?.let { it ->
            it as WebviewActivity
            Logger2.log("WebviewActivity] 웹 경로 주소 $param")
            val link = JSONObject(JSONObject(param).getString("data")).getString("link")
            // Opens any URI the page sends with ACTION_VIEW. If no app handles it, startActivity
            // throws ActivityNotFoundException, which is not caught here.
            it.startActivity(Intent("android.intent.action.VIEW", Uri.parse(link)))
        }
    }

    @android.webkit.JavascriptInterface
    fun sneBackgroundApp() {
        activityRef?.let {
            it as WebviewActivity
            Logger2.log("WebviewActivity] sneBackgroundApp")
            Log.d(">>>", "앱 비활성화")
            // Bringing the home screen forward puts the app in the background without finishing
            // the activity.
            val entry = Intent()
            entry.action = "android.intent.action.MAIN"
            entry.addCategory("android.intent.category.HOME")
            entry.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.startActivity(entry)
        }
    }

    @android.webkit.JavascriptInterface
    fun sneCloseEpisode() {
        activityRef?.let {
            it as WebviewActivity
            // Clearing the flag lets sneSetBgColor apply colours again and makes sneSetPortrait
            // use the sensor with layout "AUTO".
            it.isEpisodeOpen = false
            Logger2.log("WebviewActivity] sneCloseEpisode")
            it.allelorApi.RecordStop()
            if (it.allowBluetoothMic) {
                val audioManagerUtil = it.mAudioManagerUtil
                audioManagerUtil.stopBluetoothSco()
            }
            // Clearing userRecords means snePlayRec can no longer play any take recorded during
            // the episode.
            it.userRecords.clear()
        }
    }

    @android.webkit.JavascriptInterface
    fun sneOpenEpisode() {
        activityRef?.let {
            it as WebviewActivity
            // The recording permission is checked before the episode is marked open.
            it.checkRecordPermission()
            Logger2.log("WebviewActivity] sneOpenEpisode")
            it.isEpisodeOpen = true
        }
    }

    @android.webkit.JavascriptInterface
    fun sneSetBgColor(param: String) {
        activityRef?.let {
            it as WebviewActivity
            Logger2.log("WebviewActivity] 상태바 색변경1 $param")
            // Colour changes are ignored while an episode is open.
            if (!it.isEpisodeOpen) {
                Logger2.log("WebviewActivity] 상태바 색변경2 $param")
                val bgColor = JSONObject(JSONObject(param).getString("data")).getString("bgColor")
                val fontColorInfo = ValueHolder()
                // fontColor goes in a ValueHolder so FontColorRunnable can read it on the UI
                // thread. Both values are also kept on the activity.
                fontColorInfo.value = JSONObject(JSONObject(param).getString("data")).getString("fontColor")
                it.statusBarColor = bgColor
                it.statusBarTone = fontColorInfo.value as String
                // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException otherwise. Because it runs inside the posted lambda,
                // that failure happens on the UI thread.
                it.runOnUiThread { it.window.setStatusBarColor(Color.parseColor(bgColor)) }
                val fontColorRunnable = FontColorRunnable(fontColorInfo, it)
                it.runOnUiThread(fontColorRunnable)
            }
        }
    }

    @android.webkit.JavascriptInterface
    fun sneSetGain(param: String) {
        activityRef?.let {
            it as WebviewActivity
            val gain = JSONObject(JSONObject(param).getString("data")).getString("gain")
            // gain is parsed as a double, so "1.5" gives 1.5. A non-numeric value throws
            // NumberFormatException and leaves volumeGain unchanged.
            it.volumeGain = gain.toDouble()
        }
    }

    @android.webkit.JavascriptInterface
    fun sneSaveStudyData(param: String) {
        activityRef?.let {
            it as WebviewActivity
            val audioFileWriter = it.audioFileWriter
            try {
                // Each call overwrites the same test.mp3 in the app's external files directory.
                val localUrl = it.getExternalFilesDir(null).toString() + "/test.mp3"
                audioFileWriter.prepare()
                // The end-point buffer of the most recent recognition, sized by its
                // EPD_sample_cnt, is written to that file.
                val epdBuffer = it.allelorApi.GetEPDBuffer(it.lastRecognitionResult.EPD_sample_cnt)
                audioFileWriter.write(epdBuffer, localUrl)
                val dataFromWebData = JSONObject(JSONObject(param).getString("data"))
                var apiUrl = dataFromWebData.getString("apiURL")
                // An empty apiURL falls back to a fixed default endpoint. A missing key throws and
                // is caught below with the other errors.
                if (apiUrl.isEmpty()) {
                    apiUrl = "https://learning.example/xmlApi/StudyDataManage/actMyStudyData"
                }
                // The whole data object is passed to the upload together with the file path and
                // URL.
                WebviewActivity.uploadFileToServer(localUrl, apiUrl, dataFromWebData)
            } catch (e: Exception) {
                Logger2.log("WebviewActivity] sneSaveStudyData  Exception $e")
            }
        }
    }

}
