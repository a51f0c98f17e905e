/*
 * Runs one of several unrelated jobs, chosen by an integer type, on an object passed in as
 * listener and cast in run to the class that job needs. The jobs recreate an activity, deactivate
 * a Switchable, load emoji font metadata, make sure transport contexts are scheduled, run the
 * splash screen's permission check, refresh the options menu or go back, dispatch process-wide
 * pause and stop, pass objects to AppsFlyer SDK methods, show a toolbar's overflow menu, and copy
 * recorded audio into a file. Nothing is kept apart from type and listener, so a listener of the
 * wrong class makes run fail with a cast error.
 */
package app.runner

import android.app.Activity
import android.os.Build
import android.os.Handler
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ProcessLifecycleOwner
import com.appsflyer.internal.AFa1dSDK
import com.appsflyer.internal.AFc1zSDK
import com.appsflyer.internal.AFf1bSDK
import androidx.emoji2.text.MetadataRepo
import emoji.FontMetadataLoader
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Method
import java.nio.MappedByteBuffer
import kr.velvitia.speakingmax.R
import kr.velvitia.speakingmax.ad.splash.SplashActivity
import logging.Logger2
import androidx.core.graphics.TypefaceCompatUtil
import app.delegate.SttRequest
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import toggle.Switchable
import androidx.core.os.TraceCompat
import androidx.core.graphics.TypefaceCompat

/**
 * The listener is typed Any? and is cast without a check, so it must match the class that the
 * chosen type expects.
 */
class BackgroundTask(val type: Int, val listener: Any?) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val activity = listener as Activity
                // An activity that is already finishing is left alone.
                if (!activity.isFinishing) {
                    val osVersion = Build.VERSION.SDK_INT
                    if (osVersion >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // i is 1 only on API 26 and 27; on any other level below 28 it is 0, and
                        // that path still needs a performStop method to be found before it sets up
                        // the callbacks around a plain recreate().
                        val i = if (osVersion == Build.VERSION_CODES.O || osVersion == Build.VERSION_CODES.O_MR1) 1 else 0
                        val method: Method? = ActivityRecreator.relaunchMethod
                        // On API 26/27 the activity is relaunched through reflection; every failure falls back to recreate()
                        if ((i == 0 || method != null) &&
                            (ActivityRecreator.performStopWithReason != null || ActivityRecreator.performStop != null)
                        ) {
                            try {
                                // The token and main-thread objects are read by reflection; if
                                // either is null, control reaches the plain recreate() at the end.
                                val token = ActivityRecreator.tokenField.get(activity)
                                val activityThread = ActivityRecreator.mainThreadField.get(activity)
                                if (token != null && activityThread != null) {
                                    val application = activity.application
                                    val callback = RecreationCallbacks()
                                    // The lifecycle callback is registered, and a SwitchTask
                                    // carrying it and the token is queued on the main handler,
                                    // before the relaunch call is made.
                                    application.registerActivityLifecycleCallbacks(callback)
                                    val handler: Handler = ActivityRecreator.mainHandler
                                    handler.post(SwitchTask(0, callback, token))
                                    try {
                                        if (i == 0) {
                                            activity.recreate()
                                        } else {
                                            method!!.invoke(
                                                activityThread, token, null, null, 0, false, null,
                                                null, false, false
                                            )
                                        }
                                    } finally {
                                        // This second SwitchTask, holding the application and
                                        // callback, is queued whether the relaunch succeeds or
                                        // throws.
                                        handler.post(SwitchTask(application, callback, 1, false))
                                    }
                                    // Returning here skips the fallback recreate() once the
                                    // reflective path has run.
                                    return
                                }
                            } catch (e: Throwable) {
                                // falls through to a plain recreate()
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            1 -> {
                (listener as Switchable).setActive(false)
            }
            2 -> {
                val helper = listener as FontMetadataLoader
                // If no callback is set, the method returns before fetching any fonts.
                synchronized(helper.lock) {
                    if (helper.callback == null) {
                        return
                    }
                }
                try {
                    val request = helper.fetchFonts()
                    val resultCode: Int = request.resultCode
                    if (resultCode == 2) {
                        // only waits for the lock
                        synchronized(helper.lock) {
                        }
                    }
                    // Only result code 0 continues, so a code of 2 still throws here after the
                    // brief wait above.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Font fetch succeeded; build a typeface and the metadata from it.
                    val emojiMetadata: MetadataRepo = try {
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompat.createFromFontInfo(helper.context, null, arrayOf(request), 0)
                        val buffer: MappedByteBuffer? = TypefaceCompatUtil.mmap(helper.context, null, request.uri) as MappedByteBuffer?
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        // Two trace sections are nested and are closed in reverse order by the two
                        // finally blocks.
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        TraceCompat.endSection()
                    }
                    // The callback is read again under the lock, and the safe call skips notifying
                    // if it became null during loading.
                    synchronized(helper.lock) {
                        helper.callback?.onLoaded(emojiMetadata)
                    }
                    // cleanUp runs after a success here and after a failure in the catch block.
                    helper.cleanUp()
                } catch (t2: Throwable) {
                    synchronized(helper.lock) {
                        helper.callback?.onFailed(t2)
                    }
                    helper.cleanUp()
                }
            }
            3 -> {
                val initializer = listener as WorkInitializer
                // The library schedules every active context while the event store holds its lock.
                initializer.ensureContextsScheduled()
            }
            4 -> {
                // Below API 23 the permission checks are skipped and the splash goes straight to
                // checkWebviewUpgrade.
                val activity = listener as SplashActivity
                Logger2.log(arrayOf<Any>(), "3초 지났어")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity.permissionsGranted) {
                        Logger2.log(arrayOf<Any>(), "권한 다 있음")

                        activity.checkWebviewUpgrade()
                    } else {
                        Logger2.log(arrayOf<Any>(), "권한 없음")
                        // From API 33 the rationale checks cover images, video and media audio
                        // instead of storage; if any check is true the explanation dialog is
                        // shown, otherwise permissions are requested.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityPermissions.shouldShowCameraRationale(activity) ||
                                ActivityPermissions.shouldShowImagesRationale(activity) ||
                                ActivityPermissions.shouldShowVideoRationale(activity) ||
                                ActivityPermissions.shouldShowMediaAudioRationale(activity) ||
                                ActivityPermissions.shouldShowAudioRationale(activity)) {
                                Logger2.log(arrayOf<Any>(), "shouldShowRequestPermissionRationale 33")
                                val title = activity.getString(R.string.permission_need_title)
                                val description = activity.getString(R.string.permission_need_message)
                                activity.createDialog(title, description).create().show()
                            } else {
                                Logger2.log(arrayOf<Any>(), "checkSelfPermission permission not granted shouldRequestPermission 33")
                                activity.requestPermissions()
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ActivityPermissions.shouldShowCameraRationale(activity) ||
                                ActivityPermissions.shouldShowStorageRationale(activity) ||
                                ActivityPermissions.shouldShowAudioRationale(activity)) {
                                Logger2.log(arrayOf<Any>(), "shouldShowRequestPermissionRationale")
                                val title = activity.getString(R.string.permission_need_title)
                                val description = activity.getString(R.string.permission_need_message)
                                activity.createDialog(title, description).create().show()
                            } else {
                                Logger2.log(arrayOf<Any>(), "checkSelfPermission permission not granted")
                                activity.requestPermissions()
                            }
                        }
                    }
                } else {
                    activity.checkWebviewUpgrade()
                }
            }
            5 -> {
                (listener as ComponentActivity).invalidateOptionsMenu()
            }
            6 -> {
                val activity = listener as ComponentActivity
                activity.onBackPressed()
            }
            7 -> {
                val owner = listener as ProcessLifecycleOwner
                // Pause is dispatched only when no activity is resumed; stop additionally requires
                // no started activity and that pause was already sent. ProcessLifecycleOwner keeps
                // its counters and these two steps package-private.
                for (step in arrayOf("dispatchPauseIfNeeded", "dispatchStopIfNeeded")) {
                    // The two package-private steps are called by reflection in the order pause
                    // then stop; getDeclaredMethod throws NoSuchMethodException if either name is
                    // absent.
                    ProcessLifecycleOwner::class.java.getDeclaredMethod(step).apply { isAccessible = true }.invoke(owner)
                }
            }
            8 -> {
                val appsFlyer = listener as AFc1zSDK
                AFa1dSDK.a(appsFlyer)
            }
            9 -> {
                val appsFlyer = listener as AFf1bSDK
                AFf1bSDK.a(appsFlyer)
            }
            10 -> {
                val toolbar = listener as Toolbar
                toolbar.showOverflowMenu()
            }
            else -> {
                // While isRecording stays true, this loop keeps reading from the AudioRecord into
                // one reused buffer and appending the bytes to temp_record.raw.
                val request = listener as SttRequest
                val bufferSize = request.bufferSize
                try {
                    // When the request has no owner, no file is opened and nothing is recorded.
                    if (request.owner != null) {
                        val data = ByteArray(bufferSize)
                        val saveFile = request.getRecordFilePath("temp_record.raw")
                        val fos = FileOutputStream(saveFile)
                        var readCount: Int
                        while (request.isRecording) {
                            readCount = request.audioRecord!!.read(data, 0, bufferSize)
                            // Only the bytes a read returned are written; a read of none or an
                            // AudioRecord error code (negative) writes nothing.
                            if (readCount > 0) {
                                try {
                                    fos.write(data, 0, readCount)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                            // The elapsed time is measured from startTime in milliseconds and
                            // stored on the request after every read.
                            val recordTime = System.currentTimeMillis() - request.startTime
                            request.recordTime = recordTime

                            // maxRecordTime is a string parsed on every pass and compared in
                            // milliseconds; with "60000", recording stops once more than 60000 ms
                            // have passed.
                            if (recordTime > Integer.parseInt(request.maxRecordTime)) {
                                request.stopRecording()
                                Logger2.log(arrayOf<Any>(), "WebviewActivity] 녹음 자동 종료 $recordTime")
                            }
                        }
                        // The stream is closed only after the loop ends normally.
                        fos.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
