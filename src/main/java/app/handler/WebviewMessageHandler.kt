/*
 * Routes Android Message objects for one of three owners, chosen by the constructor: it forwards
 * dialog button clicks and dismissals, drains queued broadcasts to their receivers, or drives a
 * speech-recording job for a web view activity. The mode fixed at construction decides how owner
 * is cast in handleMessage, so owner must hold the matching object: a dialog WeakReference, a
 * BroadcastDispatcher or the WebviewActivity. In activity mode, JOB_START resets the activity's
 * recording state and RECORDING_BUFFER collects 800-sample chunks and posts a volume level.
 * JOB_END then reads the engine recording, runs recognition, stores the user record and graph, and
 * posts script actions to the main handler. JOB_END relies on JOB_START having reset feedbackJSON,
 * lastRecognitionResult and isAsyncFeedback for the same job.
 */
package app.handler

import android.content.DialogInterface
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import app.broadcast.BroadcastDispatcher
import app.common.PendingBroadcast
import logging.Logger2 as AppLogger
import app.model.ValueHolder
import org.vosk.Recognizer
import app.stream.StreamRecognitionService
import app.stream.StreamRecognitionThread
import app.util.graph_data
import app.util.recognitionResultToJson
import com.allelor.stt.EduEng.AllelorSTT_pWrapper
import com.allelor.stt.EduEng.RecognitionResult
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import org.json.JSONArray
import org.json.JSONObject

class WebviewMessageHandler : Handler {
    val mode: Int  // 1: DialogHandler, 2: BroadcastHandler, 0: ActivityHandler
    /**
     * The activity and dispatcher constructors set this; with the no-argument constructor it stays
     * null until the caller assigns a WeakReference<DialogInterface>, which the mode 1 branch
     * casts to before forwarding a button click.
     */
    var owner: Any? = null

    // ActivityHandler 생성자: 외부 클래스 WebviewActivity를 받아야 함.
    constructor(activity: WebviewActivity) : super() {
        this.mode = 0
        this.owner = activity
    }

    // DialogHandler 생성자: owner에는 외부에서 다이얼로그의 WeakReference가 설정됨.
    constructor() : super() {
        this.mode = 1
    }

    // BroadcastHandler 생성자: 외부 클래스 BroadcastDispatcher를 받아야 함.
    constructor(dispatcher: BroadcastDispatcher, looper: Looper) : super(looper) {
        // This handler runs on the looper passed in, so broadcasts are delivered on that looper's
        // thread rather than on the thread that queued them.
        this.mode = 2
        this.owner = dispatcher
    }

    /**
     * Dispatches first on mode and then on message.what; a what code that a mode does not list is
     * ignored, except in mode 2, where anything other than 1 goes to Handler's default handling.
     */
    override fun handleMessage(message: Message) {
        when (mode) {
            // ===============================================================
            // DialogHandler (mode: 1) 로직
            // ===============================================================
            1 -> {
                when (message.what) {
                    // The dialog button constants are negative (-1, -2, -3), so they never clash
                    // with the dismiss code 1 below; for them obj must carry the click listener.
                    DialogInterface.BUTTON_POSITIVE,
                    DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL -> {
                        val listener = message.obj as DialogInterface.OnClickListener
                        val dialogRef = owner as WeakReference<DialogInterface>

                        // The dialog is read through the weak reference, so the listener receives
                        // null if the dialog has already been collected.
                        listener.onClick(dialogRef.get(), message.what)
                    }
                    // 다이얼로그 닫기
                    1 -> (message.obj as DialogInterface).dismiss()
                }
            }

            // ===============================================================
            // BroadcastHandler (mode: 2) 로직
            // ===============================================================
            2 -> {
                // A what of 1 asks for a full drain of the dispatcher's pending queue.
                if (message.what == 1) {
                    val dispatcher = owner as BroadcastDispatcher
                    // Each pass snapshots and clears the queue under the receivers lock, then
                    // delivers outside the lock, so broadcasts queued during delivery are picked
                    // up by the next pass; the loop ends only through the return below.
                    while (true) {
                        val pendingItems : Array<PendingBroadcast?> = synchronized(dispatcher.receivers) {
                            val pendingCount = dispatcher.pendingBroadcasts.size

                            // This return leaves handleMessage entirely, not just the synchronized
                            // block, once nothing is pending.
                            if(pendingCount <= 0) return

                            // Because copying and clearing happen in one lock hold, a broadcast
                            // added by a writer that takes the same lock lands either in this copy
                            // or in the next pass.
                            arrayOfNulls<PendingBroadcast>(pendingCount).apply {
                                dispatcher.pendingBroadcasts.toArray(this)
                                dispatcher.pendingBroadcasts.clear()
                            }
                        }

                        for(i in pendingItems.indices) {
                            // Every slot is filled by toArray, because the array was sized to the
                            // queue length while the lock was held.
                            val pendingItem = pendingItems[i]!!

                            val arraySize = pendingItem.receivers.size
                            for(j in 0 until arraySize) {
                                val receiverEntry = pendingItem.receivers[j]

                                // Receivers flagged dead are skipped but remain in the entry's
                                // list; the others get the dispatcher's appContext and the queued
                                // intent.
                                if(receiverEntry.dead) continue

                                receiverEntry.receiver.onReceive(dispatcher.appContext, pendingItem.intent)
                            }
                        }
                    }
                } else super.handleMessage(message)
            }

            // ===============================================================
            // ActivityHandler (mode: 0) 로직
            // ===============================================================
            0 -> {
                // In this mode owner holds the activity given to the first constructor.
                val activity = owner as WebviewActivity
                when (message.what) {
                    // RECORDING_START
                    1100 -> {
                        // RECORDING_START, RECOGNITION_END and RECORD_TIMELIMIT only write a log
                        // line and change no state.
                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler RECORDING_START")
                    }

                    // RECOGNITION_END
                    1000 -> {
                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler RECOGNITION_END")
                    }

                    // RECORD_TIMELIMIT
                    1001 -> {
                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler RECORD_TIMELIMIT")
                    }

                    // RECORDING_BUFFER
                    1002 -> {
                        // obj may be of any type or null; only a ShortArray is used below.
                        val temp : Any? = message.obj
                        // Only full 800-sample chunks are added to recordedChunks; chunks of any
                        // other size are still used for the volume level below.
                        if (temp != null && temp is ShortArray && temp.size == 800) {
                            activity.recordedChunks.addBuffer(temp)
                        }

                        // The allelor recognizer gets no volume feedback; the chunk is only stored
                        // above.
                        if (activity.recognizerType == "allelor") {
                            return
                        }

                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler RECORDING_BUFFER " + message.arg1 + " " + message.arg2)
                        // The level is the sum of absolute sample values divided by 20, not a
                        // per-sample mean: 800 samples each of magnitude 100 sum to 80000, posted
                        // as 4000, and integer division drops any remainder.
                        if (temp is ShortArray) {
                            val buf: ShortArray = temp
                            var avgVolume = 0
                            for (i in buf.indices) {
                                avgVolume += abs(buf[i].toInt())
                            }

                            // The level travels to FontColorRunnable inside a ValueHolder, as a
                            // JSON object with a single "value" key.
                            val data = ValueHolder()
                            data.value = JSONObject().apply {
                                put("value", avgVolume / 20)
                            }
                            AppLogger.log(arrayOf(), "WebviewActivity] 마이크 볼륨값 " + (avgVolume / 20))
                            // The volume is applied on the UI thread because this handler may
                            // run on another looper.
                            activity.getMainHandler().post(FontColorRunnable(activity, data)) // UI Thread로 위임
                        }
                    }

                    // JOB_START
                    1101 -> {
                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_START " + message.arg1 + " " + message.arg2)

                        // Bluetooth routing is touched only when the activity allows a Bluetooth
                        // mic.
                        if (activity.allowBluetoothMic) {
                            val audioManagerUtil = activity.mAudioManagerUtil
                            val am: AudioManager = audioManagerUtil.audioManager

                            var exception : Exception? = null

                            // 블루투스 출력 장치 연결 여부 (확인 중 오류는 미연결로 처리)
                            val include = try {
                                // AudioManager.getDevices exists from API 23 (M); on older
                                // versions no Bluetooth output is assumed, so SCO is stopped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                                        .any { info -> info.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || info.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
                                } else {
                                    false
                                }
                            } catch (ex: Exception) {
                                false
                            }

                            // SCO is started when an A2DP or SCO output is present and stopped
                            // otherwise, so each job start leaves SCO matching the current
                            // outputs; a failure in either call is kept and logged after the block
                            // instead of being thrown.
                            try {
                                if (include) {
                                    AppLogger.log(arrayOf(), "AudioManagerUtil] startBltSco true")
                                    am.startBluetoothSco()
                                    am.isBluetoothScoOn = true
                                } else {
                                    AppLogger.log(arrayOf(), "AudioManagerUtil] startBltSco false")
                                    am.stopBluetoothSco()
                                    am.isBluetoothScoOn = false
                                }
                            } catch (ex: Exception) {
                                exception = ex
                            }

                            if (exception != null) {
                                AppLogger.log(arrayOf(), "AudioManagerUtil] startBltSco " + exception)
                            }
                        }
                        // Clearing the chunks, the last result and the feedback gives JOB_END
                        // fresh state for this job; with isAsyncFeedback false, JOB_END posts
                        // action 12 unless a recognizer path sets the flag.
                        activity.recordedChunks.reset()
                        activity.lastRecognitionResult = RecognitionResult()

                        activity.isAsyncFeedback = false
                        activity.feedbackJSON = JSONObject()
                    }

                    // JOB_END
                    1102 -> {
                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END " + message.arg1 + " " + message.arg2)

                        // SCO is stopped through the util object here, while JOB_START calls the
                        // AudioManager directly.
                        if (activity.allowBluetoothMic) {
                            val audioManagerUtil = activity.mAudioManagerUtil
                            audioManagerUtil.stopBluetoothSco()
                        }

                        // For allelor in the background, JOB_END stops here: no action 11, no
                        // feedback and no user record are produced.
                        if (activity.recognizerType == "allelor" && !activity.isForeground) {
                            return
                        }

                        // Action 11 is queued on the UI thread before recognition starts, so it
                        // runs ahead of any feedback action posted later by this handler.
                        activity.getMainHandler().post(ScriptActionRunnable(activity, 11)) // UI Thread

                        // 기본 피드백값 셋팅
                        activity.feedbackJSON.put("rcgRst", "")
                        // engine is dereferenced with !! in every branch below, so JOB_END
                        // requires allelorApi to be set.
                        val engine = activity.allelorApi

                        // In record-only mode recognition is skipped; only the duration is taken.
                        // At 16000 samples per second, 32000 samples give 2.0 s.
                        // RecordGetBuffer gives null while the engine is not created (its licence
                        // was refused); the job then ends with an empty recording.
                        if (activity.isRecordOnly) {
                            activity.feedbackJSON.put("assRst", "")
                            val testBuf: ShortArray = engine!!.RecordGetBuffer() ?: ShortArray(0)
                            activity.recordDuration = testBuf.size / 16000.0
                        } else {
                            AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END : 녹음완료")

                            val testBuf: ShortArray = engine!!.RecordGetBuffer() ?: ShortArray(0)
                            activity.recordDuration = testBuf.size / 16000.0

                            // Gain is applied with a clamp to the 16-bit range. With gain 2.0, a
                            // sample of 20000 becomes 40000, which is clamped to 32767.
                            val newBuf: ShortArray = ShortArray(testBuf.size)
                            for (i in testBuf.indices) {
                                newBuf[i] = min(
                                    max((testBuf[i].toInt() * activity.volumeGain).toDouble(), -32768.0), 32767.0
                                ).toInt().toShort()
                            }

                            // Batch runs recognition on the gained copy; a return value of 1 is
                            // treated as success and any other value as failed recognition.
                            val RcgRst = engine.Batch(newBuf, AllelorSTT_pWrapper())
                            AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END : $RcgRst")
                            AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END : 1")

                            if (RcgRst != 1) {
                                AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END : 음성인식 실패")
                                activity.feedbackJSON.put("assRst", "")
                            } else {
                                // GetScore may give null even after a successful batch, and null
                                // selects the fallback branch below.
                                val result = engine.GetScore()
                                AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END : 음성인식 성공 > 결과값 처리 " + result)
                                if (result != null) {
                                    AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END : 음성인식 성공 > 결과값 확인")
                                    activity.lastRecognitionResult = result
                                    // A positive end-point sample count fetches exactly that many
                                    // samples; zero or less leaves an empty end-point buffer.
                                    val sampleCount = result.EPD_sample_cnt
                                    if (sampleCount > 0) {
                                        activity.lastEpdBuffer = engine.GetEPDBuffer(sampleCount)
                                    } else {
                                        activity.lastEpdBuffer = ShortArray(0)
                                    }

                                    val feedback = recognitionResultToJson(
                                        activity.lastRecognitionResult
                                    )
                                    // Only the first entry of result_string is lowercased into the
                                    // feedback, so result_string must hold at least one element.
                                    activity.feedbackJSON.put("result_string", activity.lastRecognitionResult.result_string[0].lowercase(Locale.getDefault()))
                                    activity.feedbackJSON.put("sample_cnt", activity.lastRecognitionResult.EPD_sample_cnt)
                                    activity.feedbackJSON.put("rcgRst", feedback)
                                    activity.feedbackJSON.put("assRst", "")

                                    AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity " + "vosk " + activity.recognizerType)
                                } else {
                                    // When there is no score, the end-point buffer falls back to
                                    // the recordedChunks sample count, and then to the whole
                                    // recording if that call throws.
                                    try {
                                        activity.lastEpdBuffer = engine.GetEPDBuffer(activity.recordedChunks.size())
                                    } catch (e2: Exception) {
                                        activity.lastEpdBuffer = engine.RecordGetBuffer()
                                    }
                                    activity.feedbackJSON.put("rcgRst", "")
                                    activity.feedbackJSON.put("assRst", "")
                                }

                                // The duration is recomputed from the end-point buffer and
                                // replaces the value taken from the full recording: 24000 samples
                                // give 1.5 s.
                                activity.recordDuration = activity.lastEpdBuffer.size / 16000.0

                                // For vosk the feedback is asynchronous: the end-point audio is
                                // wrapped as WAV and scored against the target text on a separate
                                // thread, so JOB_END does not post action 12 itself.
                                if (activity.recognizerType == "vosk") {
                                    activity.isAsyncFeedback = true

                                    val resultBuff: ShortArray = activity.lastEpdBuffer
                                    // Each 16-bit sample takes two bytes in little-endian order,
                                    // as PCM WAV data requires: 1000 samples make 2000 bytes.
                                    val bb = ByteBuffer.allocate(resultBuff.size * 2)
                                    bb.order(ByteOrder.LITTLE_ENDIAN)
                                    bb.asShortBuffer().put(resultBuff)
                                    val buf = bb.array()

                                    val rcgContent: String = activity.targetText
                                    AppLogger.log(arrayOf(), "AOS_MAX] WebviewActivity] " + ("feedbackJSON start>" + rcgContent))

                                    activity.voskResultText = ""
                                    // Puts a 44-byte PCM header in front of the data; the RIFF
                                    // size is the data size plus 36, the header bytes after the
                                    // first 8. With sampleRate 16000 the byte rate is 16000 x 1 x
                                    // 16 / 8 = 32000.
                                    fun writeWavHeader(data: ByteArray): ByteArray {
                                        val sampleRate = activity.sampleRate // Sample rate
                                        val numChannels = 1 // Mono
                                        val byteRate = sampleRate * numChannels * 16 / 8
                                        val byteBuffer = ByteBuffer.allocate(44 + data.size)
                                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                                        // RIFF header
                                        byteBuffer.put("RIFF".toByteArray())
                                        byteBuffer.putInt(data.size + 36)
                                        byteBuffer.put("WAVE".toByteArray())
                                        byteBuffer.put("fmt ".toByteArray())
                                        byteBuffer.putInt(16)
                                        byteBuffer.putShort(1.toShort()) // PCM format
                                        byteBuffer.putShort(numChannels.toShort())
                                        byteBuffer.putInt(sampleRate)
                                        byteBuffer.putInt(byteRate)
                                        byteBuffer.putShort(2.toShort()) // block align: 1 channel x 2 bytes
                                        byteBuffer.putShort(16.toShort())

                                        // Data chunk
                                        byteBuffer.put("data".toByteArray())
                                        byteBuffer.putInt(data.size)
                                        byteBuffer.put(data)

                                        return byteBuffer.array()
                                    }

                                    val wavData = writeWavHeader(buf)

                                    try {
                                        // 텍스트전처리
                                        // Convert text to lowercase, replace '-' with a space and "'s" with "s"
                                        val originalRcgContent = rcgContent
                                        // Example: "Mother-in-law's" becomes "mother in laws".
                                        val processedRcgContent =
                                            rcgContent.lowercase(Locale.ROOT).replace("-", " ")
                                                .replace("'s", "s")

                                        // Both forms of the target text are stored on the activity
                                        // before the recognizer is built.
                                        activity.voskOriginalText = originalRcgContent
                                        activity.voskProcessedText = processedRcgContent

                                        // The recognizer works at 16000 Hz and is limited to a
                                        // grammar of one phrase, the processed target text, passed
                                        // as a JSON array string.
                                        val recognizer = Recognizer(
                                            activity.voskModel,
                                            16000f, JSONArray().put(processedRcgContent).toString()
                                        )
                                        // The stream carries the whole WAV, header included, to
                                        // the service.
                                        val ais = ByteArrayInputStream(wavData, 0, wavData.size)
                                        val voskObj = StreamRecognitionService(recognizer, ais)
                                        // 인식 스레드가 없을 때만 시작
                                        if (voskObj.recognizerThread == null) {
                                            // The thread receives both the service and the
                                            // activity, and it is stored on the service before it
                                            // starts.
                                            val thread = StreamRecognitionThread(voskObj, activity)
                                            voskObj.recognizerThread = thread
                                            thread.start()
                                        }
                                    } catch (e1: IOException) {
                                        // Only IOException is caught here; it shows a short toast
                                        // and leaves isAsyncFeedback true.
                                        Toast.makeText(
                                            activity, "IOException", Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }

                        // Both the record-only and recognition paths continue here: the user
                        // record is stored under recordKey, and graph, time and type are added to
                        // the feedback.
                        val USER_RECORDING_INDEX = activity.recordKey
                        AppLogger.log(arrayOf(), "WebviewActivity] getUserRecord()")
                        val epdSampleCount = activity.lastRecognitionResult.EPD_sample_cnt
                        val USER_RECORD: ShortArray
                        // With no end-point samples the whole recording is used, with the same
                        // gain and clamp as above; otherwise the engine returns its end-point
                        // buffer of that length.
                        if (epdSampleCount < 1) {
                            val rbuf: ShortArray = engine!!.RecordGetBuffer() ?: ShortArray(0)

                            val tempBuf: ShortArray = ShortArray(rbuf.size)
                            for (i in rbuf.indices) {
                                tempBuf[i] = min(
                                    max((rbuf[i].toInt() * activity.volumeGain).toDouble(), -32768.0), 32767.0
                                ).toInt().toShort()
                            }

                            USER_RECORD = tempBuf
                        } else {
                            USER_RECORD = engine!!.GetEPDBuffer(epdSampleCount)
                        }

                        // Removing before putting replaces any earlier record stored under the
                        // same key.
                        activity.userRecords.remove(USER_RECORDING_INDEX)
                        activity.userRecords.put(USER_RECORDING_INDEX, USER_RECORD)

                        // An empty record or an interrupted graph computation yields 100 zeros
                        // instead.
                        val GRAPH: IntArray =
                            try {
                                if (USER_RECORD.isNotEmpty()) {
                                    graph_data(
                                        USER_RECORD
                                    )
                                } else {
                                    IntArray(100)
                                }
                            } catch (e: InterruptedException) {
                                IntArray(100)
                            }

                        val graph2 = JSONArray()
                        for (elem in GRAPH) {
                            graph2.put(elem)
                        }

                        activity.feedbackJSON.put("graph", graph2)
                        activity.feedbackJSON.put("time", activity.recordDuration)
                        // Every JOB_END that gets this far adds type 2, with recordDuration in
                        // seconds under time.
                        activity.feedbackJSON.put("type", 2)
                        // isRecordOnly is cleared, so the next job runs recognition unless the
                        // flag is set again.
                        activity.isRecordOnly = false

                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity handler JOB_END : sneFeedback " + activity.feedbackJSON)
                        AppLogger.log(arrayOf(), "WebviewActivity] webviewActivity isForegound : " + activity.isForeground)

                        // In the background the record and feedback stay on the activity, and
                        // nothing further is posted or saved here.
                        if (activity.isForeground) {
                            // For allelor the raw recording, without gain, is saved as a WAV file
                            // and passed to maxAIChat, and the feedback is marked asynchronous.
                            if (activity.recognizerType == "allelor") {
                                activity.isAsyncFeedback = true

                                val finalRecordAudio: ShortArray = engine!!.RecordGetBuffer() ?: ShortArray(0)

                                val bb = ByteBuffer.allocate(finalRecordAudio.size * 2)
                                bb.order(ByteOrder.LITTLE_ENDIAN)
                                bb.asShortBuffer().put(finalRecordAudio)
                                val recordBytes: ByteArray = bb.array()

                                // 16kHz, 16bit, mono WAV 헤더 추가
                                AppLogger.log(arrayOf(), "MaxAIChat] 셀바스 음성 wav화")
                                val wavBuffer = ByteBuffer.allocate(44 + recordBytes.size)
                                wavBuffer.order(ByteOrder.LITTLE_ENDIAN)
                                wavBuffer.put("RIFF".toByteArray())
                                wavBuffer.putInt(recordBytes.size + 36)
                                wavBuffer.put("WAVE".toByteArray())
                                wavBuffer.put("fmt ".toByteArray())
                                wavBuffer.putInt(16)
                                wavBuffer.putShort(1.toShort())
                                wavBuffer.putShort(1.toShort())
                                // The header values are fixed at 16000 Hz, mono and 16 bits, so
                                // the byte rate is 16000 x 2 = 32000.
                                wavBuffer.putInt(16000)
                                wavBuffer.putInt(32000)
                                wavBuffer.putShort(2.toShort()) // block align: 1 channel x 2 bytes
                                wavBuffer.putShort(16.toShort())
                                wavBuffer.put("data".toByteArray())
                                wavBuffer.putInt(recordBytes.size)
                                wavBuffer.put(recordBytes)
                                val wavData2: ByteArray = wavBuffer.array()

                                // "final_record.wav" 파일명 고정
                                val selbyFileName = "final_record.wav"

                                try {
                                    // 파일 저장 시도
                                    val filePath: String? = activity.maxAIChat.getRecordFilePath(selbyFileName)
                                    val ism: ByteArrayInputStream? =
                                        ByteArrayInputStream(wavData2, 0, wavData2.size)
                                    AppLogger.log(arrayOf(), "MaxAIChat] 셀바스 음성 wav화 동작 1")
                                    FileOutputStream(File(filePath!!)).use { fos ->
                                        ism!!.copyTo(fos)
                                    }
                                    AppLogger.log(arrayOf(), "MaxAIChat] 셀바스 음성 wav화 동작 2")

                                    // 저장된 파일 경로 전달
                                    if (filePath != null) {
                                        activity.maxAIChat.handleRecordFile(filePath)
                                    }
                                    AppLogger.log(arrayOf(), "MaxAIChat] 셀바스 음성 wav화 동작 3")
                                } catch (e: Exception) {
                                    AppLogger.log(arrayOf(), "MaxAIChat] 셀바스 음성 wav화 에러" + e)
                                }
                            }
                            // Feedback is posted here only for synchronous jobs; the allelor and
                            // vosk paths set isAsyncFeedback and report on their own.
                            if (!activity.isAsyncFeedback) {
                                activity.getMainHandler()
                                    .post(ScriptActionRunnable(activity, 12))
                            }
                        }
                    }
                }
            }
        }
    }
}
