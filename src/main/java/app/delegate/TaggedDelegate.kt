/*
 * Routes many unrelated callback interfaces through one class: each constructor picks an integer
 * kind and stores a matching state object in target, and each method casts target to the type it
 * needs. No method except the two menu callbacks reads kind, so calling a method on an instance
 * built for another role fails with a ClassCastException. The session methods share state through
 * the SessionTracker's MeasurementScion config. maybeBeginSession and checkForeground set its
 * pending flag, and beginSession clears that flag after logging the session events.
 */
package app.delegate

import actions.Action
import activityresult.RegistryOwner
import activityresult.ResultCallback
import com.google.android.gms.measurement.api.AppMeasurementSdk
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BadParcelableException
import android.os.Binder
import android.os.Bundle
import android.os.NetworkOnMainThreadException
import android.os.Process
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.ContentInfo
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference

import billing.BillingHelper as BillingManager
import billing.ReconnectBlock

import callbacks.TaggedWrapper

import app.checks.Checks as NullChecks

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.internal.measurement.QueuedCall
import com.google.android.gms.internal.measurement.EventListenerWrapper
import com.google.android.gms.internal.measurement.FlagsHolder
import com.google.android.gms.internal.measurement.MeasurementSdk
import com.nhn.android.naverlogin.data.OAuthErrorCode
import com.nhn.android.naverlogin.ui.OAuthLoginActivity
import com.nhn.android.naverlogin.util.CustomTabsListener

import compat.ContentInfoApi

import okhttp3.ConnectionPool

import contentinfo.ContentBuilder
import contentinfo.ContentPayload

import coroutines.AppScope
import coroutines.CoroutineLauncher

import crash.CrashController
import crash.TaskUtils
import crash.UncaughtExceptionTask

import encoding.EncoderConfig
import encoding.JsonStreamEncoder

import fragments.FragmentsManager
import androidx.fragment.app.Fragment
import app.fragments.CompletionSignal
import fragments.PendingRequest

import com.google.android.gms.common.wrappers.InstantApps

import java.io.IOException
import java.io.StringWriter
import java.util.ArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocket

import kotlin.jvm.internal.Intrinsics

import logging.Logger2 as Logger

import measurement.EventLogger
import measurement.FeatureFlags
import app.measurement.MeasurementHost
import measurement.MeasurementRuntime
import measurement.MeasurementScion
import measurement.SessionTracker

import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.SubMenuBuilder

import platform.PlatformCheck

import java.util.Objects as ArgChecks

import providers.ValueSource

import recycler.BoundsCallback
import recycler.ItemLayoutParams
import recycler.ListLayout

import runnables.LogEventTask


import settings.CrashSettingsSource

import sockets.OpenSslAdapter
import sockets.SslAdapter
import sockets.SslAdapterFactory

import textview.TextViewHelper

import java.util.concurrent.ThreadFactory

import ui.ActivityDelegate

import widget.ActionPresenter

// One class serving many callback roles; `kind` selects the role and `target` holds its state.
class TaggedDelegate(val kind: Int, var target: Any?) :
    EventLogger, ContentBuilder, BillingClientStateListener, ValueSource, ResultCallback, Action, MenuPresenter.Callback,
    CustomTabsListener, BoundsCallback, SslAdapterFactory {

    /**
     * The factory builds the accessibility item info eagerly and wraps it with kind 8, so callers
     * get a TaggedDelegate whose target is the platform CollectionItemInfo.
     */
    companion object {
        @JvmStatic
        fun obtainCollectionItemInfo(
            selected: Boolean, rowIndex: Int, rowSpan: Int, columnIndex: Int, columnSpan: Int
        ): TaggedDelegate {
            // The platform argument order is row index, row span, column index, column span,
            // heading, selected. The item is therefore never marked as a heading, and selected
            // moves from the first parameter here to the last one there.
            val info = AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex, rowSpan, columnIndex, columnSpan, false, selected
            )
            return TaggedDelegate(8, info)
        }
    }

    /**
     * The non-null check runs before the helper is built, so a null view fails at once with that
     * message rather than later inside TextViewHelper.
     */
    constructor(textView: TextView) : this(11, null) {
        ArgChecks.requireNonNull(textView, "textView cannot be null")
        target = TextViewHelper(textView)
    }

    /**
     * The primary constructor stores a null target first, and the host is only assigned after the
     * null check passes.
     */
    constructor(host: MeasurementHost?) : this(2, null) {
        NullChecks.requireNonNull(host)
        target = host
    }

    /**
     * Kind 21 keeps a null target. Kind 27 stores a package-name prefix that isSupportedSocket
     * matches against. Every other kind gets an OkHttp pool holding up to 5 idle connections, each
     * kept alive for 5 minutes.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            21 -> {
            }
            27 -> target = "com.google.android.gms.org.conscrypt"
            else -> {
                target = ConnectionPool(5, 5L, TimeUnit.MINUTES)
            }
        }
    }

    /**
     * With zero core threads, an unbounded maximum and a SynchronousQueue, each task is handed
     * straight to an idle thread or a new one is started. Threads idle for 60 seconds exit, so the
     * pool shrinks to nothing when unused.
     */
    constructor(threadFactory: ThreadFactory) : this(20, ThreadPoolExecutor(
        0, Int.MAX_VALUE,
        60L, TimeUnit.SECONDS,
        SynchronousQueue(), threadFactory
    ))

    /**
     * The builder returned for the clip and source becomes target, and the setExtras, setLinkUri,
     * setFlags and buildContent methods all mutate or read that same builder.
     */
    constructor(data: ClipData, source: Int) : this(7, ContentInfoApi.newBuilder(data, source))

    /**
     * Runs on the tracker's worker after initialisation. If the stored session has expired at this
     * timestamp, the pending flag is set. The timestamp is always stored, and a session begins
     * whenever the flag is set, including a flag left from an earlier checkForeground call.
     */
    fun maybeBeginSession(timestamp: Long, addAibParam: Boolean) {
        val tracker = target as SessionTracker
        tracker.checkOnWorker()
        tracker.checkInitialized()
        val scion = tracker.owner as MeasurementScion
        val config = scion.config
        MeasurementScion.checkConfig(config)
        if (config.isSessionExpired(timestamp)) {
            val expiredConfig = scion.config
            MeasurementScion.checkConfig(expiredConfig)
            expiredConfig.pendingSession.set(true)
        }
        val timestampConfig = scion.config
        MeasurementScion.checkConfig(timestampConfig)
        timestampConfig.sessionTimestamp.set(timestamp)
        val pendingConfig = scion.config
        MeasurementScion.checkConfig(pendingConfig)
        if (pendingConfig.pendingSession.get()) {
            beginSession(timestamp, addAibParam)
        }
    }

    /**
     * When the scion is disabled this returns before touching config, so the timestamp and pending
     * flag keep their old values and a later call can still start the session.
     */
    fun beginSession(timestamp: Long, addAibParam: Boolean) {
        val tracker = target as SessionTracker
        tracker.checkOnWorker()
        val scion = tracker.owner as MeasurementScion
        if (!scion.isEnabled()) {
            return
        }
        val config = scion.config
        MeasurementScion.checkConfig(config)
        config.sessionTimestamp.set(timestamp)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val log = scion.log
        MeasurementScion.checkLog(log)
        log.verboseLog.logWithArg(elapsedRealtime, "Session started, time")
        // The session id is the timestamp in whole seconds, with the remainder dropped. For
        // example, 5_000_123 ms gives 5_000.
        val sessionId = timestamp / 1000L
        val frontend = scion.frontend
        MeasurementScion.checkFrontend(frontend)
        frontend.setUserProperty(timestamp, sessionId, "auto", "_sid")
        val resetConfig = scion.config
        MeasurementScion.checkConfig(resetConfig)
        // Clearing pending here is what stops maybeBeginSession from starting a second session for
        // the same expiry.
        resetConfig.pendingSession.set(false)
        val bundle = Bundle()
        bundle.putLong("_sid", sessionId)
        // The "_aib" entry is added only when both the feature flag and the caller's argument are
        // true; checkForeground always passes false.
        if (scion.settings.isFlagEnabled(null, FeatureFlags.logAibOnSessionStart) && addAibParam) {
            bundle.putLong("_aib", 1L)
        }
        val eventFrontend = scion.frontend
        MeasurementScion.checkFrontend(eventFrontend)
        eventFrontend.logEvent(timestamp, bundle, "auto", "_s")
        FlagsHolder.INSTANCE.supplier.get()
        if (scion.settings.isFlagEnabled(null, FeatureFlags.logSsrOnSessionStart)) {
            val extraConfig = scion.config
            MeasurementScion.checkConfig(extraConfig)
            val extra = extraConfig.sessionExtra.get()
            // An empty or null extra skips the second event entirely, so the "_ssr" event is only
            // logged when config holds a non-empty value.
            if (!TextUtils.isEmpty(extra)) {
                val extraBundle = Bundle()
                extraBundle.putString("_ffr", extra)
                val extraFrontend = scion.frontend
                MeasurementScion.checkFrontend(extraFrontend)
                extraFrontend.logEvent(timestamp, extraBundle, "auto", "_ssr")
            }
        }
    }

    /**
     * A host that implements RegistryOwner supplies its own activity's registry. Otherwise
     * requireActivity is used, which throws IllegalStateException when the fragment is not
     * attached to an activity.
     */
    override fun getActivityResultRegistry(): Any = run {
        val fragment = (target as Fragment)
        val host = fragment.host
        if (host is RegistryOwner) {
            host.activity.activityResultRegistry
        } else {
            fragment.requireActivity().activityResultRegistry
        }
    }

    /**
     * Builds the platform ContentInfo from the builder set by the ClipData constructor and wraps
     * it for the caller.
     */
    override fun buildContent() = ContentPayload(TaggedWrapper((target as ContentInfo.Builder).build()))

    /**
     * An empty or null action is rejected before scheduling. The error is logged only when the
     * runtime has a scion, and the call returns either way. Valid events are posted to the
     * runtime's scheduler, so logging happens asynchronously on that thread.
     */
    override fun logEvent(bundle: Bundle?, action: String?) {
        val runtime = target as MeasurementRuntime
        if (TextUtils.isEmpty(action)) {
            val scion = runtime.scion
            if (scion != null) {
                val log = scion.log
                MeasurementScion.checkLog(log)
                log.errorLog.logWithArg("_err", "AppId not known when logging event")
            }
            return
        }
        runtime.scheduler().post(LogEventTask(this, action, bundle))
    }

    /**
     * Walks up the socket's class hierarchy until a class with the simple name OpenSSLSocketImpl
     * is found, and builds the adapter on that class. Reaching the top of the hierarchy, where
     * superclass is null, throws an AssertionError naming the original socket class.
     */
    override fun createSocketAdapter(socket: SSLSocket): SslAdapter {
        val factory = OpenSslAdapter.factory
        var created: Class<*> = socket.javaClass
        val createdFinal = created
        while (created.simpleName != "OpenSSLSocketImpl") {
            created = created.superclass ?: throw AssertionError(
                "No OpenSSLSocketImpl superclass of socket of type $createdFinal"
            )
        }
        return OpenSslAdapter(created)
    }


    /**
     * Returns the layout's child at i, or null, as the bounds callback view source.
     */
    override fun getViewAt(i: Int): View? = (target as ListLayout).getChild(i)

    override fun setExtras(bundle: Bundle?) =
        ContentInfoApi.setExtras(target as ContentInfo.Builder, bundle)

    /**
     * Remaining space is the layout width minus its right padding. For example, a width of 1080
     * with 16 padding gives 1064.
     */
    override fun getRemainingSpace(): Int {
        val layout = target as ListLayout
        return layout.layoutWidth - layout.rightPadding()
    }

    override fun getVisibleEnd() = (target as ListLayout).leftPadding()

    override fun setLinkUri(uri: Uri?) =
        ContentInfoApi.setLinkUri(target as ContentInfo.Builder, uri)

    override fun execute() = (target as CompletionSignal).complete()

    /**
     * The decorated right edge adds the decoration inset and the right margin to the view's right.
     * For example, 300 + 4 + 8 gives 312.
     */
    override fun getDecoratedRight(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return view.right + layoutParams.decorInsets.right +
            layoutParams.rightMargin
    }

    override fun setFlags(i: Int) =
        ContentInfoApi.setFlags(target as ContentInfo.Builder, i)

    /**
     * The result map is split into parallel arrays. Keys and values of the same map iterate in the
     * same order, so names[i] matches grants[i]. For example, {A=true, B=false} becomes [A, B] and
     * [GRANTED, DENIED].
     */
    override fun onActivityResult(p: Any?) {
        @Suppress("UNCHECKED_CAST")
        val permissionRequest: Map<String, Boolean> =
            p as Map<String, Boolean>
        val requestedPermissionsArray = permissionRequest.keys.toTypedArray()
        val grantResultsList = ArrayList(permissionRequest.values)
        val grantResultsArray = IntArray(grantResultsList.size)
        for (i in grantResultsList.indices) {
            grantResultsArray[i] =
                if (grantResultsList[i]) PackageManager.PERMISSION_GRANTED
                else PackageManager.PERMISSION_DENIED
        }
        val fragment = target as FragmentsManager
        // Pending requests are consumed in FIFO order. If the queue is empty, the result is
        // dropped with a warning.
        val requestState = fragment.pendingPermissionRequests.pollFirst() as PendingRequest?
        if (requestState == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
        } else {
            val who = requestState.who
            // The fragment is looked up by its saved who string, so a fragment removed since the
            // request gets no callback and only a warning.
            val targetFragment: Fragment? = fragment.store.findFragmentByWho(who)
            if (targetFragment == null) {
                Log.w(
                    "FragmentManager",
                    "Permission request result delivered for unknown Fragment $who"
                )
            } else {
                targetFragment.onRequestPermissionsResult(
                    requestState.requestCode, requestedPermissionsArray, grantResultsArray
                )
            }
        }
    }

    /**
     * On disconnect, a reconnect block for the billing manager is launched in the app-wide
     * coroutine scope instead of retrying on the calling thread.
     */
    override fun onBillingServiceDisconnected() {
        Logger.log(arrayOfNulls<Any>(0), "BillingManager billingClient Disconnected")
        CoroutineLauncher.launch(AppScope.instance, ReconnectBlock(target as BillingManager, null))
    }

    /**
     * Only an OK setup result continues. Any other response code is ignored without logging or
     * retry.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        val billingResponseCode = result.responseCode
        if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
            Logger.log(arrayOfNulls<Any>(0), "BillingManager billingClient connect OK")
            val manager = target as BillingManager
            manager.billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder()
                    .setSkusList(ArrayList<String>().also {
                        // The query asks for details of exactly one in-app product, the manager's
                        // productId, and results go to a TaggedWrapper of kind 8 holding the same
                        // manager.
                        it.add(manager.productId)
                    })
                    .setType(BillingClient.SkuType.INAPP).build(),
                TaggedWrapper(8, manager)
            )
        }
    }

    /**
     * A null result intent is replaced by one carrying the user-cancel error code and description.
     * The activity therefore always receives a non-null intent with result OK and request code -1.
     */
    override fun onReceive(data: Intent?) {
        val intent: Intent = data ?: Intent().apply {
            val oauthErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL
            this.putExtra("oauth_error_code", oauthErrorCode.code)
            this.putExtra("oauth_error_desc", oauthErrorCode.desc)
        }
        OAuthLoginActivity.t
        (target as OAuthLoginActivity).onActivityResult(-1, Activity.RESULT_OK, intent)
    }

    /**
     * Matches only classes inside the stored package or its subpackages. The appended dot stops a
     * class whose package merely begins with the same characters from matching.
     */
    override fun isSupportedSocket(sslSocket: SSLSocket): Boolean {
        val name = sslSocket.javaClass.name
        return name.startsWith((target as String) + ".", false)
    }

    /**
     * Kind 19 hands the close to the activity delegate. Other kinds close the whole menu tree,
     * starting from the submenu's parent root, before forwarding to the presenter's callback if
     * one is set.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        when (kind) {
            19 -> {
                (target as ActivityDelegate).closeMenu(menu)
            }
            else -> {
                if (menu is SubMenuBuilder) (menu.parentMenu as MenuBuilder).rootMenu.close(false)

                val callback: MenuPresenter.Callback? = (target as ActionPresenter).callback
                callback?.onCloseMenu(menu, allMenusAreClosing)
            }
        }
    }

    /**
     * Kind 19 notifies the window callback and always reports the submenu as handled.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        when (kind) {
            19 -> {
                val callback = (target as ActivityDelegate).window.callback
                // 108: the support action bar feature id
                callback?.onMenuOpened(108, subMenu)
                return true
            }
            else -> {
                val presenter = target as ActionPresenter
                // The presenter's own menu is not forwarded. This returns false for it, and also
                // when no callback is set.
                if (subMenu !== presenter.menu) {
                    val callback: MenuPresenter.Callback? = presenter.callback
                    return callback?.onOpenSubMenu(subMenu) ?: false
                }
                return false
            }
        }
    }

    /**
     * Mirrors getDecoratedRight: the left inset and margin are subtracted from the view's left
     * edge.
     */
    override fun getDecoratedLeft(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return view.left - layoutParams.decorInsets.left -
            layoutParams.leftMargin
    }

    /**
     * Encoders come from the EncoderConfig target. The encoder is closed and then flushed. An
     * IOException is swallowed, so the returned string holds whatever was written before the
     * failure, possibly nothing.
     */
    fun serialize(source: Any?): String {
        val out = StringWriter()
        try {
            val f = target as EncoderConfig
            val w = JsonStreamEncoder(out, f.objectEncoders, f.valueEncoders, f.fallbackEncoder, f.ignoreNullValues)
            w.add(source)
            w.close()
            w.jsonWriter.flush()
        } catch (ignored: IOException) {
        }
        return out.toString()
    }

    /**
     * A null packageName throws NullPointerException before the package manager is called.
     * NameNotFoundException from the platform propagates to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(flags: Int, packageName: String?) =
        (target as Context).packageManager.getPackageInfo(packageName!!, flags)

    /**
     * A call from this process checks the app's own context. A call from another uid is resolved
     * to its package name only where the platform supports instant apps. An unknown uid, or an
     * unsupported platform, yields false.
     */
    fun isCallerInstantApp(): Boolean {
        val callingUid = Binder.getCallingUid()
        val myUid = Process.myUid()
        val context = target as Context
        if (callingUid == myUid) {
            return InstantApps.isInstantApp(context)
        }
        if (PlatformCheck.supportsInstantApps()) {
            val nameForUid = context.packageManager.getNameForUid(Binder.getCallingUid())
            if (nameForUid != null) {
                return context.packageManager.isInstantApp(nameForUid)
            }
        }
        return false
    }

    fun nextJobSchedulerId(maxId: Int): Int {
        var nextId = 0
        // Locking on the class object serialises allocation across all instances, so two callers
        // cannot read the same stored id.
        synchronized(TaggedDelegate::class.java) {
            val database = target as WorkDatabase
            database.beginTransaction()
            var currentId = 0
            try {
                val storedId = database.preferenceDao().getLongValue("next_job_scheduler_id")
                nextId = 0
                currentId = storedId?.toInt() ?: 0
                // The stored counter wraps to 0 after Int.MAX_VALUE, so the increment never
                // overflows.
                val followingId = if (currentId == Int.MAX_VALUE) 0 else currentId + 1
                database.preferenceDao().insertPreference(Preference("next_job_scheduler_id", followingId.toLong()))
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }

            // An id outside 0..maxId resets the counter to 1 and returns 0. For example, stored 41
            // with maxId 100 stores 42 and returns 41. Stored 150 stores 1 and returns 0, and no
            // stored value stores 1 and returns 0.
            if (currentId in 0..maxId) {
                nextId = currentId
            } else {
                (target as WorkDatabase).preferenceDao().insertPreference(Preference("next_job_scheduler_id", 1L))
            }
        }
        return nextId
    }

    fun uncaughtException(settings: CrashSettingsSource?, thread: Thread, e: Throwable?) {
        val controller = target as CrashController

        // Synchronising on the controller means concurrent crashes from several threads are
        // handled one at a time.
        synchronized(controller) {
            val msg = "Handling uncaught exception \"$e\" from thread ${thread.name}"
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", msg, null)
            }

            val timestamp = System.currentTimeMillis()
            // Waiting on the submitted task keeps the crashing thread blocked until the worker has
            // handled the exception. Failures while waiting are logged, not rethrown.
            val task = controller.worker.submitTask(UncaughtExceptionTask(controller, timestamp, e, thread, settings))
            try {
                TaskUtils.await(task)
            } catch (e1: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e1)
            }
        }
    }

    fun registerEventListener(eventListener: AppMeasurementSdk.OnEventListener?) {
        val sdk = target as MeasurementSdk
        // Listeners are stored as pairs of the caller's listener and its wrapper. The duplicate
        // check compares against each pair's first element, and an already registered listener
        // returns without any registration.
        val listener = synchronized(sdk.listeners) {
            for (i in sdk.listeners.indices) {
                if (eventListener!! == (sdk.listeners[i] as Pair<*, *>).first) {
                    Log.w("FA", "OnEventListener already registered.")
                    return
                }
            }
            val created = EventListenerWrapper(eventListener)
            sdk.listeners.add(Pair(eventListener, created))
            created
        }

        // A direct registration that succeeds returns; if it throws any of these, or no service is
        // set, registration is queued through sdk.enqueue instead.
        if (sdk.service != null) {
            try {
                sdk.service.registerOnMeasurementEventListener(listener)
                return
            } catch (e1: RemoteException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e1: BadParcelableException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e1: IllegalArgumentException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e1: IllegalStateException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e1: NullPointerException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e1: NetworkOnMainThreadException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e1: SecurityException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            } catch (e1: UnsupportedOperationException) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
            }
        }
        // Reached when there is no service or the direct call threw. The queued call carries the
        // same wrapper, so the listener list never holds a second pair for it.
        sdk.enqueue(QueuedCall(sdk, listener, 1))
    }

    /**
     * Detach notification and animation clearing run only when a child exists at i, but
     * removeViewAt is always called.
     */
    fun removeChildAt(i: Int) = (target as RecyclerView).let { parent ->
        parent.getChildAt(i)?.let { child ->
            parent.onChildDetachedFromWindow(child)
            child.clearAnimation()
        }

        parent.removeViewAt(i)
    }

    /**
     * Uses the current wall-clock time. An expired session always sets the pending flag, but
     * begins immediately only if the process is currently foreground. Otherwise the flag waits for
     * a later maybeBeginSession call.
     */
    fun checkForeground() {
        val tracker = target as SessionTracker
        tracker.checkOnWorker()
        val scion = tracker.owner as MeasurementScion
        val config = scion.config
        MeasurementScion.checkConfig(config)
        if (config.isSessionExpired(System.currentTimeMillis())) {
            val expiredConfig = scion.config
            MeasurementScion.checkConfig(expiredConfig)
            expiredConfig.pendingSession.set(true)
            val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(runningAppProcessInfo)
            if (runningAppProcessInfo.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                val log = scion.log
                MeasurementScion.checkLog(log)
                log.verboseLog.log("Detected application was in foreground")
                beginSession(System.currentTimeMillis(), false)
            }
        }
    }

    /**
     * Returns true only when the app id is empty and the log's tag is loggable at DEBUG. A
     * non-empty app id, or a tag not loggable at that level, returns false.
     */
    fun isAppIdMissing(): Boolean {
        val scion = target as MeasurementScion
        if (TextUtils.isEmpty(scion.appId)) {
            scion.log.let {
                MeasurementScion.checkLog(it)
                if (Log.isLoggable(it.tag(), Log.DEBUG)) {
                    return true
                }
            }
        }
        return false
    }

}
