package app.delegate

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.handler.ServerRequestJob
import app.runner.BackgroundTask
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kr.velvitia.speakingmax.ad.web.WebviewActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The AI-chat recorder of the web screen. `configure` takes the page's options (path, apiURL,
 * token, model, language, prompt, timelimit); `startRecording` records 16 kHz mono PCM into
 * temp_record.raw on a BackgroundTask thread; `stopRecording` turns it into final_record.wav and
 * `handleRecordFile` uploads a wav as a multipart request to apiURL (ServerRequestJob), whose
 * answer goes back to the page.
 */
class SttRequest {
    var owner: Context? = null
    /**
     * Throws unless configure ran with a WebviewActivity as its context.
     */
    val activity: WebviewActivity get() = owner as WebviewActivity
    var path = ""
    var url = ""
    var authorization = ""
    var model = ""
    var language = ""
    var prompt = ""
    /**
     * Kept as text; configure overwrites it with the page's timelimit.
     */
    var maxRecordTime = "25000"
    val errorCallback = JSONObject()

    var audioRecord: AudioRecord? = null
    var bufferSize = 0
    @Volatile var isRecording = false
    var startTime = 0L
    var recordTime = 0L
    private var recordThread: Thread? = null

    /**
     * Every option is required. getString throws JSONException on a missing key, and the fields
     * read before it stay set.
     */
    fun configure(context: Context, options: JSONObject) {
        owner = context
        path = options.getString("path")
        url = options.getString("apiURL")
        authorization = options.getString("token")
        model = options.getString("model")
        language = options.getString("language")
        prompt = options.getString("prompt")
        maxRecordTime = options.getString("timelimit")
    }

    /**
     * Both record files sit under the configured path, so configure must run first.
     */
    fun getRecordFilePath(fileName: String): String? = File(path, fileName).path

    fun startRecording() {
        // Rate, channel and encoding must match the WAV header written in stopRecording, so change
        // them together.
        bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        // Needs the RECORD_AUDIO permission; without it the record is not initialized and this
        // throws.
        audioRecord!!.startRecording()
        startTime = System.currentTimeMillis()
        recordTime = 0L
        // Set before the thread starts, because the recording thread runs only while this is true.
        isRecording = true
        recordThread = Thread(BackgroundTask(11, this)).apply { start() }
    }

    // Called by the page or, at the time limit, by the recording thread itself.
    fun stopRecording() {
        // A second call, or a call before startRecording, returns here because audioRecord is
        // already null.
        val record = audioRecord ?: return
        // Cleared first so the recording thread stops writing before the raw file is read below.
        isRecording = false
        // Waits for the writer to finish the raw file. This is skipped on the recording thread
        // itself, which would otherwise wait for itself forever.
        if (Thread.currentThread() != recordThread) recordThread?.join()
        // Stopped and released only after the writer has finished reading from it.
        audioRecord = null
        record.stop()
        record.release()

        // 16 kHz, 16 bit, mono WAV header in front of the raw samples.
        val pcm = File(getRecordFilePath("temp_record.raw")!!).readBytes()
        // The header is 44 bytes. For example, one second of samples (32000 bytes) gives a
        // 32044-byte file.
        val wav = ByteBuffer.allocate(44 + pcm.size).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after this field: 36 header bytes plus the samples.
        wav.put("RIFF".toByteArray()).putInt(pcm.size + 36).put("WAVE".toByteArray())
        // A 16-byte fmt chunk: format 1 (PCM), 1 channel, 16000 Hz, and a byte rate of 16000 × 2 =
        // 32000.
        wav.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(16000).putInt(32000)
        // Block align of 2 bytes and 16 bits per sample, then the data chunk size.
        wav.putShort(2).putShort(16).put("data".toByteArray()).putInt(pcm.size).put(pcm)
        val wavPath = getRecordFilePath("final_record.wav")!!
        File(wavPath).writeBytes(wav.array())
        handleRecordFile(wavPath)
    }

    /**
     * The upload runs on a new thread, so this returns before the answer arrives.
     */
    fun handleRecordFile(filePath: String) {
        val file = File(filePath)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The file is read when the request is sent, so it must still exist then.
        builder.addFormDataPart("file", file.name, file.asRequestBody("audio/wav".toMediaType()))
        builder.addFormDataPart("model", null, model.toRequestBody())
        builder.addFormDataPart("language", null, language.toRequestBody())
        builder.addFormDataPart("prompt", null, prompt.toRequestBody())
        // A new client per upload; the 30-second read timeout bounds the wait for the answer.
        val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()
        Thread { ServerRequestJob(this, builder, client, 3)() }.start()
    }
}
