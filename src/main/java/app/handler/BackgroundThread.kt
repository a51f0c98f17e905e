/*
 * Runs one of three jobs on its own thread, chosen by mode, and casts target to the type that mode
 * needs. Mode 0 prepares the speech engine for a WebviewActivity: it unpacks the engine resources
 * if needed, then checks the license, creates the engine and registers the activity's callback.
 * Mode 1 drains a ReferenceCleaner's reference queue until the thread is interrupted. Any other
 * mode invokes target as a no-argument function, such as a ServerRequestJob.
 */
package app.handler

import com.allelor.stt.eng.common.ALOG
import com.allelor.stt.eng.common.CommonFunc

import java.io.File
import java.util.logging.Level
import java.util.logging.Logger

import kotlin.jvm.functions.Function0

import kr.velvitia.speakingmax.R
import kr.velvitia.speakingmax.ad.web.WebviewActivity

import cleanup.CleanupReference
import cleanup.ReferenceCleaner

import kotlin.jvm.internal.Intrinsics

import logging.Logger2

class BackgroundThread(val mode: Int, val target: Any?) : Thread() {

    override fun run() {
        when(mode) {
            0 -> {
                var w = target as WebviewActivity
                Logger2.log(arrayOf(), "WebviewActivity] loadDB()")
                val dbPath = File(w.SELVYSTT_EDU_ENG_API_RESOURCE_PATH)
                // File.list() returns null when the path is not a readable directory, so a missing
                // resource folder triggers the unzip from the raw resource; an existing folder,
                // even an empty one, only has its entries logged.
                if (dbPath.list() == null) {
                    CommonFunc.UnZipRawData(
                        w.application, R.raw.eng_cvaps_imx6sxq01689_ver7_xzip, w.SELVYSTT_EDU_ENG_API_RESOURCE_PATH, true
                    )
                } else {
                    for (dbFileName in dbPath.list()) {
                        Logger2.log(arrayOf(), Intrinsics.stringPlus("WebviewActivity] ", dbFileName))
                    }
                }
                ALOG.setDebug(true)
                w.allelorApi.SetDebug(1)

                // A result other than 1 is only logged, and engine creation below still runs.
                if (1 != w.allelorApi.CheckLicense(
                        "H3ejCtp5qvRXB0knAut1tnBlpnRBThhMrtkRrhRXF0TJXgo+thysFxRlph5hENiJrM7ouy1CBJT0pO1gBh7xoy1Ops5ioyilsMayUtweE3TIsO5LBxezoy1sqvRLCz16qsyUUtweqx5SDmyNrxeUuhBsSP5hBmtxrnyUusFBXOdJCxeJFJpPuhpsrvBJCmy4qs5UExTIq3kSo0yME27IuhRsXykLCz76qMeUoO5gE0BIFnyMtxauuhRsFh7MuipArnRUUvk5EztXsPBnB0R1uhiluykBEMQMrnTRq3pXFxyJFsQ+rx5spyilUs7hCN1JUgToUm1CDs70Fy1gDs5xpNiOtMairy1lArTyUm4eGxeIFN1LFPRzpm1sphyLAt16rh5UTOxeFxeStsBNA05UoOtsUnyhBsFxBueUsseBDroJTMpJCPBPozysrs5JAsT4qJkUEPyIsl7SEMRMFNkICz7sFseLGu56BvBUE0ygshaIoxRMEx7uoypsqPRM"
                    )
                ) {
                    Logger2.log(arrayOf(), "WebviewActivity] WebviewActivity initEngine License Error")
                }
                if (1 != w.allelorApi.Create(w.SELVYSTT_EDU_ENG_API_RESOURCE_PATH)) {
                    Logger2.log(arrayOf(), "WebviewActivity] WebviewActivity initEngine CreatePath Error")
                }
                w.allelorApi.RecognitionStop()

                w.allelorApi.RegisterCallback(w.engineCallback)

            }
            1-> {
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued. Interrupting the thread
                        // is the only way out of the loop, while any other exception, including
                        // one from clean(), is logged and the loop goes on.
                        val ref = (target as ReferenceCleaner).referenceQueue.remove()
                        if (ref is CleanupReference) {
                            ref.clean()
                        }
                    } catch (ex: InterruptedException) {
                        break
                    } catch (ex: Exception) {
                        Logger.getLogger(ReferenceCleaner::class.java.name)
                            .log(Level.SEVERE, null, ex)
                    }
                }
            }
            else ->{
                (target as Function0<*>).invoke()
            }
        }
    }
}
