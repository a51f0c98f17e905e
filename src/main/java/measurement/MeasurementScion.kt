/*
 * Holds the measurement components as fields made with the scion, so each exists as soon as the
 * scion does. Config keeps session state in atomics. Log and Frontend send their output to
 * Logger2, and Settings returns each flag's default. Worker runs posted tasks on one named thread
 * and checks that callers are on it. The companion checks throw IllegalStateException for a null
 * component.
 */
package measurement

import android.os.Bundle
import logging.Logger2
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** The measurement core: stored session state, log, event frontend, settings, worker thread. */
class MeasurementScion(val appId: String?) {
    val config = Config()
    val log = Log()
    val frontend = Frontend()
    val settings = Settings()
    val worker = Worker()
    var enabled = true

    fun isEnabled(): Boolean = enabled

    /** Stored session state; a session expires after 30 minutes without activity. */
    class Config {
        val pendingSession = AtomicBoolean(false)
        val sessionTimestamp = AtomicLong(0L)
        val sessionExtra = AtomicReference<String?>(null)
        var sessionTimeoutMs = 30 * 60 * 1000L

        /**
         * Example: with last activity at 1,000,000 ms and the 1,800,000 ms timeout, 2,800,001 is
         * expired and 2,800,000 is not, because the test is strictly greater.
         */
        fun isSessionExpired(timestamp: Long): Boolean = timestamp - sessionTimestamp.get() > sessionTimeoutMs
    }

    class Log {
        val verboseLog = Channel()
        val errorLog = Channel()

        fun tag(): String = "FA"
    }

    /** One log level; messages go to the app's logger. */
    class Channel {
        fun log(message: String) = Logger2.log(arrayOf<Any?>(), message)

        fun logWithArg(arg: Any?, message: String) = Logger2.log(arrayOf(arg), message)
    }

    /** Takes events and user properties with their time and origin. */
    class Frontend {
        val userProperties = HashMap<String, Any?>()

        /**
         * timestamp and origin are not kept, and a later value for the same name replaces the
         * earlier one.
         */
        fun setUserProperty(timestamp: Long, value: Any?, origin: String, name: String) {
            userProperties[name] = value
        }

        fun logEvent(timestamp: Long, bundle: Bundle, origin: String, name: String) {
            Logger2.log(arrayOf(origin, bundle), "Logging event $name at $timestamp")
        }
    }

    class Settings {
        fun isFlagEnabled(appId: String?, flag: FeatureFlags.Flag): Boolean = flag.defaultValue
    }

    /** The measurement worker thread. */
    class Worker {
        @Volatile
        private var thread: Thread? = null
        /**
         * The factory records the thread it creates so that checkOnWorker can compare identity.
         * The field is volatile because other threads read it.
         */
        private val executor = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "Measurement Worker").also { thread = it }
        }

        fun post(task: Runnable) {
            executor.execute(task)
        }

        fun checkOnWorker() {
            // Before the first post no thread exists, so every caller fails this check.
            if (Thread.currentThread() !== thread) {
                throw IllegalStateException("Call expected from worker thread")
            }
        }
    }

    companion object {
        @JvmStatic
        fun checkConfig(config: Config?) {
            if (config == null) throw IllegalStateException("Component not created")
        }

        @JvmStatic
        fun checkLog(log: Log?) {
            if (log == null) throw IllegalStateException("Component not created")
        }

        @JvmStatic
        fun checkFrontend(frontend: Frontend?) {
            if (frontend == null) throw IllegalStateException("Component not created")
        }
    }
}
