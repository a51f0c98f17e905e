/*
 * Runs one of many small deferred actions, picked by an integer kind fixed at construction, with
 * payload and target holding the two operands that each action casts to its own types. Callers
 * hand an instance to a handler, executor, view or dispatcher, and run() switches on kind:
 * activity recreation steps, measurement startup and service calls, task continuations and
 * listener callbacks, coroutine resumption and batching, view settling, and a messaging token
 * fetch. Kinds 4, 24 and 26 may post this same instance again, so its fields must stay valid
 * across runs, and kind 26 overwrites payload with the next queued runnable. The listener
 * callbacks of kinds 16 to 18 run while holding the listener's source lock.
 */
package app.runner;

import app.billing.CallbackHolder;
import app.checks.Checks;
import androidx.work.impl.constraints.controllers.ConstraintController;
import app.consumers.ValueConsumer;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import app.coroutines.TaskDispatcher;
import app.dispatch.ServiceCall;
import kotlinx.coroutines.CoroutineDispatcher;
import androidx.customview.widget.ViewDragHelper;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import app.fragments.CompletionSignal;
import app.fragments.FragmentOperation;
import com.google.common.util.concurrent.ListenableFuture;
import app.measurement.AppIdentity;
import app.measurement.AppMetadata;
import app.measurement.ConditionalProperty;
import app.measurement.Config;
import app.measurement.ConsentSettings;
import app.measurement.ConsentType;
import app.measurement.DelayedRunnable;
import app.measurement.EngineService;
import app.measurement.EventLogger;
import app.measurement.EventStore;
import app.measurement.Flags;
import app.measurement.InitParams;
import app.measurement.InstallReferrerConnection;
import app.measurement.InstallReferrerHelper;
import app.measurement.LogChannel;
import app.measurement.Logger;
import app.measurement.LongPreference;
import app.measurement.MeasurementEngine;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementPrefs;
import app.measurement.MeasurementServiceConnection;
import app.measurement.MeasurementUtils;
import app.measurement.MeasurementWorker;
import app.measurement.NetworkService;
import app.measurement.ScopedComponent;
import app.measurement.ScreenInfo;
import app.measurement.ServiceApi;
import app.measurement.ServiceClient;
import app.measurement.SessionTracker;
import app.measurement.StringPreference;
import app.measurement.ThreadUtil;
import app.scheduling.BoundedDispatcher;
import app.serial.SerialQueue;
import app.tasks.CompleteListener;
import app.tasks.ContinuationListener;
import app.tasks.FailureListener;
import app.tasks.ImmediateExecutor;
import app.tasks.PendingTask;
import app.tasks.ResultCallback;
import app.tasks.SuccessContinuation;
import app.tasks.SuccessListener;
import app.tasks.TaskExecutors;
import app.tasks.TaskListener;
import app.tasks.TaskOutcome;
import app.tasks.WrappedExecutionException;
import app.textfield.DropdownEndIcon;
import app.textfield.DropdownListener;
import androidx.core.view.ViewCompat;
import androidx.work.ListenableWorker;
import com.google.android.gms.common.wrappers.InstantApps;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.internal.measurement.InitializationParams;
import com.google.android.gms.internal.measurement.AudioManagerUtil;
import com.google.android.gms.internal.measurement.FlagsHolder;
import com.google.android.gms.internal.measurement.FlagValues;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * A single Runnable type stands in for many one-shot actions, so one allocation per posted action
 * is enough and the branch taken depends only on kind.
 */
public final class SwitchTask implements Runnable {

    /**
     * Values 0 to 28 each select an explicit case in run(), and any other value, including the 29
     * set by the no-argument constructor, falls through to the default token-fetch branch.
     */
    public final int kind;

    /**
     * Untyped on purpose: each kind casts payload and target to fixed types, so passing objects of
     * the wrong type for a kind fails with ClassCastException only when run() executes.
     */
    public Object payload;
    /**
     * Public and mutable like payload; the callbacks of kinds 16 to 18 also lock on a field
     * reached through target, so it must not change while such a task is queued.
     */
    public Object target;

    /**
     * Leaves payload and target null, so both must be assigned before running; in the default
     * branch messaging.getClass() sits outside the try and throws NullPointerException on a null
     * payload instead of failing the callback's task.
     */
    public SwitchTask() {
        this.kind = 29;
    }

    /**
     * General constructor; the argument order here is kind, payload, target, which differs from
     * the four-argument overload further down.
     */
    public SwitchTask(int kind, Object payload, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case returns on its own, except 5, which ends by throwing, and 13, which runs its
        // finally block first; none falls through into the next case.
        switch (kind) {
            case 0:
                ((RecreationCallbacks) payload).currentActivity = target;
                return;
            case 1:
                ((Application) target).unregisterActivityLifecycleCallbacks((RecreationCallbacks) payload);
                return;
            case 2:
                try {
                    // Prefers the stop method variant that takes a reason string; the
                    // three-argument fallback is used only when that reflective lookup left the
                    // field null.
                    Method performStopActivity = ActivityRecreator.performStopWithReason;
                    if (performStopActivity != null) {
                        performStopActivity.invoke(target, payload, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreator.performStop.invoke(target, payload, Boolean.FALSE);
                    }
                    return;
                } catch (RuntimeException e) {
                    // The exact class comparison means only a plain RuntimeException whose message
                    // starts with "Unable to stop" is rethrown; subclasses with the same message,
                    // and any other message, are dropped without logging.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                    return;
                }
            case 3: {
                // The list is walked by index; an empty list does nothing, and the target's state
                // is read reflectively again for each controller instead of once before the loop.
                List<ConstraintController> arr = (List<ConstraintController>) payload;
                int i = 0;
                while (i < arr.size()) {
                    ConstraintController established = arr.get(i);
                    Object value = LibraryFields.read(target, "mCurrentState");
                    established.onConstraintChanged(value);
                    i++;
                }
                return;
            }
            case 4: {
                ScopedComponent component = (ScopedComponent) payload;
                // The component is made ready first on whatever thread runs this, before the
                // thread check.
                component.ensureReady();
                // On the main thread this same task is reposted to the component's worker, so the
                // read-and-clear below only ever happens off the main thread, during the second
                // run.
                if (ThreadUtil.isMainThread()) {
                    component.getWorker().post(this);
                    return;
                }
                // Reading and then zeroing scheduledTime makes execution one-shot: with a stored
                // time of, say, 1234, it is reset to 0 and execute() runs once, and a repeated run
                // of this task sees 0 and skips it.
                boolean hasScheduledRun = ((DelayedRunnable) target).scheduledTime != 0;
                ((DelayedRunnable) target).scheduledTime = 0;
                if (hasScheduledRun) {
                    ((DelayedRunnable) target).execute();
                }
                return;
            }
            case 5: {
                String packageName;
                InstallReferrerConnection serviceConnection = (InstallReferrerConnection) target;
                InstallReferrerHelper installReferrerClient = serviceConnection.helper;
                com.google.android.gms.internal.measurement.IGetInstallReferrerService referrerService =
                        (com.google.android.gms.internal.measurement.IGetInstallReferrerService) payload;
                MeasurementHost host = installReferrerClient.host;
                MeasurementWorker worker = host.worker;
                // Everything below must run on the measurement worker thread; the component is
                // verified before its thread check is used.
                MeasurementHost.verifyComponent(worker);
                worker.checkOnWorkerThread();
                // The request bundle carries only the package name from the connection, under the
                // key "package_name".
                Bundle data = new Bundle();
                packageName = serviceConnection.packageName;
                data.putString("package_name", packageName);
                try {
                    com.google.android.gms.internal.measurement.BaseProxy proxy =
                            (com.google.android.gms.internal.measurement.InstallReferrerServiceProxy) referrerService;
                    // Manual binder call: write the interface token, append the bundle, transact
                    // with code 1, then read back a Bundle using Bundle.CREATOR before the reply
                    // parcel is recycled.
                    Parcel request = proxy.obtainAndWriteInterfaceToken();
                    com.google.android.gms.internal.measurement.Codecs.writeParcelable(request, data);
                    Parcel reply = proxy.transactAndReadException(request, 1);
                    Bundle response =
                            (Bundle) com.google.android.gms.internal.measurement.Codecs.createParcelable(reply, Bundle.CREATOR);
                    reply.recycle();
                    // A null bundle is logged as an error but not treated as an exception, so
                    // control continues past the catch like a normal reply.
                    if (response == null) {
                        Logger log = host.log;
                        MeasurementHost.verifyComponent(log);
                        log.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception reportedException1) {
                    Logger log = host.log;
                    MeasurementHost.verifyComponent(log);
                    log.error.logValue(reportedException1.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                MeasurementWorker worker2 = host.worker;
                MeasurementHost.verifyComponent(worker2);
                worker2.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 6: {
                // Startup sequence for the measurement host; it must run on the worker thread and
                // builds components in a fixed order, because later steps read the identity,
                // preferences and service client created here.
                MeasurementHost firebaseApp = (MeasurementHost) target;
                MeasurementWorker worker = firebaseApp.worker;
                MeasurementHost.verifyComponent(worker);
                worker.checkOnWorkerThread();
                Config settings = firebaseApp.config;
                ((MeasurementHost) settings.host).getClass();
                // Each new component is registered before being stored on the host, so later code
                // that reads these host fields gets registered objects.
                NetworkService appMeasurementNetworkService = new NetworkService(firebaseApp);
                appMeasurementNetworkService.register();
                firebaseApp.networkService = appMeasurementNetworkService;
                InitParams initParams = (InitParams) payload;
                AppIdentity config = new AppIdentity(firebaseApp, initParams.versionInfo);
                config.register();
                firebaseApp.appIdentity = config;
                EventStore eventStore = new EventStore(firebaseApp);
                eventStore.register();
                firebaseApp.eventStore = eventStore;
                ServiceClient serviceClient = new ServiceClient(firebaseApp);
                serviceClient.register();
                firebaseApp.serviceClient = serviceClient;
                // Utils, prefs and identity are initialized in this order, each guarded by its own
                // initialized flag; running this task a second time on the same host throws
                // IllegalStateException at the first guard instead of initializing anything twice.
                MeasurementUtils utils = firebaseApp.utils;
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.onInitialize();
                MeasurementHost utilsHost = (MeasurementHost) utils.host;
                utilsHost.markComponentInitialized();
                utils.initialized = true;
                MeasurementPrefs prefs = firebaseApp.prefs;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                prefs.onInitialize();
                ((MeasurementHost) prefs.host).markComponentInitialized();
                prefs.initialized = true;
                AppIdentity appIdentity = firebaseApp.appIdentity;
                if (appIdentity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                appIdentity.onInitialize();
                ((MeasurementHost) appIdentity.host).markComponentInitialized();
                appIdentity.initialized = true;
                Logger log = firebaseApp.log;
                MeasurementHost.verifyComponent(log);
                // The result of getVersion() is discarded; the version logged below is the fixed
                // constant assigned on the next line.
                settings.getVersion();
                Long version = 55005L;
                LogChannel info = log.info;
                info.logValue(version, "App measurement initialized, version");
                MeasurementHost.verifyComponent(log);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String appPackageName = config.getPackageName();
                // The debug-mode hints are logged only when no override app id is set on the host.
                if (TextUtils.isEmpty(firebaseApp.overrideAppId)) {
                    // Faster debug mode is reported as on only when the package name is non-empty
                    // and equals the debug system property; an empty or null name always goes to
                    // the else branch.
                    if (TextUtils.isEmpty(appPackageName) ? false
                            : utilsHost.config.getSystemProperty("debug.firebase.analytics.app").equals(appPackageName)) {
                        MeasurementHost.verifyComponent(log);
                        info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                    } else {
                        MeasurementHost.verifyComponent(log);
                        // String.valueOf turns a null package name into "null", so the suffix is
                        // empty only for an empty name: "" logs the bare hint, while null logs the
                        // hint ending in "null".
                        String suffix = String.valueOf(appPackageName);
                        info.log(suffix.length() != 0
                                ? "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                .concat(suffix)
                                : new String("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "));
                    }
                }
                MeasurementHost.verifyComponent(log);
                log.debug.log("Debug-level message logging enabled");
                // Compares the host's expected component count with the counter of components that
                // reported themselves initialized; a mismatch is only logged, and startup
                // continues and marks the host initialized anyway.
                int componentCount = firebaseApp.componentCount;
                AtomicInteger initializedCount = firebaseApp.initializedCount;
                if (componentCount != initializedCount.get()) {
                    MeasurementHost.verifyComponent(log);
                    Integer expected = firebaseApp.componentCount;
                    Integer actual = initializedCount.get();
                    log.error.logValues(expected, actual, "Not all components initialized");
                }
                firebaseApp.initialized = true;
                InitializationParams services = initParams.parameters;
                MeasurementWorker worker2 = firebaseApp.worker;
                MeasurementHost.verifyComponent(worker2);
                worker2.checkOnWorkerThread();
                MeasurementHost.verifyHelper(prefs);
                // Stored consent is read before any defaults are applied; it is what gets applied
                // below unless a new consent replaces it.
                ConsentSettings storedConsent = prefs.getConsent();
                prefs.checkOnWorkerThread();
                // A missing consent_source key reads as 100, which is none of the values that
                // trigger the reset in the first branch below.
                int consentSource = prefs.getPreferences().getInt("consent_source", 100);
                Boolean adStorage = settings.getManifestFlag("google_analytics_default_allow_ad_storage");
                Boolean analyticsStorage = settings.getManifestFlag("google_analytics_default_allow_analytics_storage");
                long currentTimeMillis = firebaseApp.startTime;
                EventLogger eventLogger = firebaseApp.eventLogger;
                int source;
                ConsentSettings newConsent;
                // Manifest defaults win only when at least one of the two manifest flags is
                // present and prefs accept a consent at source -10; otherwise the GMP app id and
                // the stored source decide.
                if (((adStorage == null && analyticsStorage == null) || !prefs.canSetConsent(-10))) {
                    boolean empty = TextUtils.isEmpty(firebaseApp.getAppIdentity().getGmpAppId());
                    source = 30;
                    // With a non-empty GMP app id and a stored source of 0, 10, 30 or 40, consent
                    // is reset to the defaults at source -10 right away, and newConsent stays null
                    // so no second write happens below.
                    if (!empty && (consentSource == 0 || consentSource == 10 || consentSource == 30 || consentSource == 40)) {
                        MeasurementHost.verifyService(eventLogger);
                        eventLogger.setConsent(ConsentSettings.defaultSettings, -10, currentTimeMillis);
                        newConsent = null;
                        source = 100;
                    } else if (TextUtils.isEmpty(firebaseApp.getAppIdentity().getGmpAppId()) && services != null) {
                        Bundle data1 = services.consentDefaults;
                        if (data1 != null && prefs.canSetConsent(30)) {
                            newConsent = ConsentSettings.fromBundle(data1);
                            if (newConsent.equals(ConsentSettings.defaultSettings)) {
                                newConsent = null;
                                source = 100;
                            }
                        } else {
                            newConsent = null;
                            source = 100;
                        }
                    } else {
                        newConsent = null;
                        source = 100;
                    }
                } else {
                    // Defaults declared in the manifest
                    newConsent = new ConsentSettings(adStorage, analyticsStorage);
                    source = -10;
                }
                // A new consent is written and also replaces the stored value for the apply step;
                // after the reset branch at source -10 the value read earlier is what gets
                // applied.
                if (newConsent != null) {
                    MeasurementHost.verifyService(eventLogger);
                    eventLogger.setConsent(newConsent, source, currentTimeMillis);
                    storedConsent = newConsent;
                }
                MeasurementHost.verifyService(eventLogger);
                eventLogger.applyConsent(storedConsent);
                LongPreference firstOpenTime = prefs.firstOpenTime;
                // First-open time is written only while it is still 0, and uses the host's start
                // time rather than a fresh clock reading, so later starts keep the first value.
                if (firstOpenTime.get() == 0L) {
                    MeasurementHost.verifyComponent(log);
                    Long firstOpen = currentTimeMillis;
                    log.verbose.logValue(firstOpen, "Persisting first open");
                    firstOpenTime.set(currentTimeMillis);
                }
                MeasurementHost.verifyService(eventLogger);
                InstallReferrerHelper referrerHelper = eventLogger.referrerHelper;
                // When the referrer service is available and a query is due, the stored install
                // referrer is cleared so it is fetched again.
                if (referrerHelper.isServiceAvailable() && referrerHelper.shouldQuery()) {
                    MeasurementPrefs referrerPrefs = referrerHelper.host.prefs;
                    MeasurementHost.verifyHelper(referrerPrefs);
                    referrerPrefs.installReferrer.set(null);
                }
                // When uploading is impossible, diagnostics are logged only if measurement is
                // enabled; either way the rest of startup is skipped and only initDone is set
                // below.
                if (!firebaseApp.canUpload()) {
                    if (firebaseApp.isEnabled()) {
                        MeasurementHost.verifyHelper(utils);
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            MeasurementHost.verifyComponent(log);
                            log.error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementHost.verifyComponent(log);
                            log.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context appContext = firebaseApp.context;
                        // Receiver and service registration are checked only outside instant apps
                        // and when not running service-side.
                        if (!InstantApps.isInstantApp(appContext) && !settings.isServiceSide()) {
                            if (!MeasurementUtils.isReceiverEnabled(appContext)) {
                                MeasurementHost.verifyComponent(log);
                                log.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(appContext)) {
                                MeasurementHost.verifyComponent(log);
                                log.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementHost.verifyComponent(log);
                        log.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // An app id counts as present if either the GMP app id or the ad app id is
                    // non-empty; with neither, the id comparison and storage are skipped.
                    boolean gmpAppIdEmpty = TextUtils.isEmpty(firebaseApp.getAppIdentity().getGmpAppId());
                    StringPreference appInstanceId = prefs.appInstanceId;
                    boolean hasAppId = !gmpAppIdEmpty;
                    if (gmpAppIdEmpty) {
                        AppIdentity identity = firebaseApp.getAppIdentity();
                        identity.checkInitialized();
                        hasAppId = !TextUtils.isEmpty(identity.admobAppId);
                    }
                    if (hasAppId) {
                        MeasurementHost.verifyHelper(utils);
                        String gmpAppId = firebaseApp.getAppIdentity().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        String storedGmpAppId = prefs.getPreferences().getString("gmp_app_id", null);
                        AppIdentity identity = firebaseApp.getAppIdentity();
                        identity.checkInitialized();
                        String admobAppId = identity.admobAppId;
                        prefs.checkOnWorkerThread();
                        String storedAdmobAppId = prefs.getPreferences().getString("admob_app_id", null);
                        utils.getClass();
                        // On a change of either app id, measurement_enabled is read first, because
                        // the editor below clears every preference key; only that one key is
                        // written back, and only when it existed.
                        if (MeasurementUtils.appIdsChanged(gmpAppId, storedGmpAppId, admobAppId, storedAdmobAppId)) {
                            MeasurementHost.verifyComponent(log);
                            log.info.log("Rechecking which service to use due to a GMP App Id change");
                            prefs.checkOnWorkerThread();
                            prefs.checkOnWorkerThread();
                            Boolean measurementEnabled;
                            if (prefs.getPreferences().contains("measurement_enabled")) {
                                measurementEnabled = prefs.getPreferences().getBoolean("measurement_enabled", true);
                            } else {
                                measurementEnabled = null;
                            }
                            SharedPreferences.Editor clearEditor = prefs.getPreferences().edit();
                            clearEditor.clear();
                            clearEditor.apply();
                            if (measurementEnabled != null) {
                                prefs.checkOnWorkerThread();
                                SharedPreferences.Editor enabledEditor = prefs.getPreferences().edit();
                                enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                enabledEditor.apply();
                            }
                            // After the preferences, the local database and the service client's
                            // cache and connection are reset, and first-open time restarts at the
                            // start time with the instance id cleared.
                            firebaseApp.getDatabase().reset();
                            firebaseApp.serviceClient.clearCache();
                            firebaseApp.serviceClient.reconnect();
                            firstOpenTime.set(currentTimeMillis);
                            appInstanceId.set(null);
                        }
                        // Both ids are written back whether or not they changed, so the next start
                        // compares against the values seen this time.
                        String newGmpAppId = firebaseApp.getAppIdentity().getGmpAppId();
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor gmpEditor = prefs.getPreferences().edit();
                        gmpEditor.putString("gmp_app_id", newGmpAppId);
                        gmpEditor.apply();
                        AppIdentity latestIdentity = firebaseApp.getAppIdentity();
                        latestIdentity.checkInitialized();
                        String newAdmobAppId = latestIdentity.admobAppId;
                        prefs.checkOnWorkerThread();
                        SharedPreferences.Editor admobEditor = prefs.getPreferences().edit();
                        admobEditor.putString("admob_app_id", newAdmobAppId);
                        admobEditor.apply();
                    }
                    // The stored instance id is dropped when analytics storage is not granted,
                    // before it is copied into the event logger, so the logger then receives null.
                    if (!prefs.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appInstanceId.set(null);
                    }
                    MeasurementHost.verifyService(eventLogger);
                    String cachedAppInstanceId = appInstanceId.get();
                    eventLogger.appInstanceIdRef.set(cachedAppInstanceId);
                    ((FlagValues) FlagsHolder.INSTANCE.supplier.get()).getClass();
                    // When the flag is on, the class loader is probed for the remote config class;
                    // if it is absent and rollout state is non-empty, a warning is logged and the
                    // stored rollouts are cleared.
                    if (settings.isFlagEnabled(null, Flags.remoteConfigCheck)) {
                        MeasurementHost.verifyHelper(utils);
                        try {
                            ((MeasurementHost) utils.host).context.getClassLoader()
                                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException missingRemoteConfig) {
                            StringPreference rollouts = prefs.rolloutState;
                            if (!TextUtils.isEmpty(rollouts.get())) {
                                MeasurementHost.verifyComponent(log);
                                log.warn.log("Remote config removed with active feature rollouts");
                                rollouts.set(null);
                            }
                        }
                    }
                    // With neither app id set, startup marks init done and returns early, skipping
                    // the deferred-collection setting and the service calls below.
                    if (TextUtils.isEmpty(firebaseApp.getAppIdentity().getGmpAppId())) {
                        AppIdentity identity = firebaseApp.getAppIdentity();
                        identity.checkInitialized();
                        if (TextUtils.isEmpty(identity.admobAppId)) {
                            prefs.initDone.set(true);
                            return;
                        }
                    }
                    boolean enabled = firebaseApp.isEnabled();
                    SharedPreferences sharedPreferences = prefs.sharedPreferences;
                    // Deferred collection is written only when neither preferences nor manifest
                    // already set it, and as the inverse of enabled: an enabled host stores false.
                    if ((sharedPreferences == null ? true : !sharedPreferences.contains("deferred_analytics_collection"))
                            && !settings.isDeferredCollectionSet()) {
                        prefs.setDeferredCollection(!enabled);
                    }
                    if (enabled) {
                        MeasurementHost.verifyService(eventLogger);
                        eventLogger.onEnabled();
                    }
                    SessionTracker sessionTracker = firebaseApp.sessionTracker;
                    MeasurementHost.verifyService(sessionTracker);
                    // The session timer is cancelled before the service client starts fetching the
                    // instance id into a fresh reference that is not kept here.
                    sessionTracker.timer.cancel();
                    firebaseApp.getServiceClient().fetchAppInstanceId(new AtomicReference<>());
                    ServiceClient client = firebaseApp.getServiceClient();
                    Bundle defaultParams = prefs.defaultParams.getBundle();
                    client.checkOnWorkerThread();
                    client.checkInitialized();
                    // Metadata is built after the worker-thread and initialized checks, and the
                    // call enqueued with it carries the default event parameters stored in prefs.
                    AppMetadata metadata = client.buildMetadata(false);
                    client.enqueue(new ServiceCall(client, metadata, defaultParams, 9));
                }
                // Set on every path that reaches the end, including the branch where uploading is
                // impossible.
                prefs.initDone.set(true);
                return;
            }
            case 7: {
                EngineService service = (EngineService) target;
                // The engine is initialized before the property's value is read; a null value
                // means the property is removed, a non-null value means it is stored.
                service.engine.ensureInitialized();
                ConditionalProperty property = (ConditionalProperty) payload;
                Object outcome = property.valueHolder.get();
                MeasurementEngine engine = service.engine;
                if (outcome == null) {
                    engine.getClass();
                    String appId = property.appId;
                    // Both branches require a non-null app id and do nothing when no metadata is
                    // stored for that app.
                    Checks.requireNonNull(appId);
                    AppMetadata metadata = engine.loadAppMetadata(appId);
                    if (metadata != null) {
                        engine.clearConditionalProperty(property, metadata);
                    }
                    return;
                }
                engine.getClass();
                String appId = property.appId;
                Checks.requireNonNull(appId);
                AppMetadata metadata = engine.loadAppMetadata(appId);
                if (metadata != null) {
                    engine.setConditionalProperty(property, metadata);
                }
                return;
            }
            case 8:
                ((EventLogger) target).setMeasurementEnabled((Boolean) payload, true);
                return;
            case 9: {
                ServiceClient client = (ServiceClient) target;
                ServiceApi measurementServiceApi = client.service;
                MeasurementHost host = (MeasurementHost) client.host;
                // With no bound service the screen update is logged as failed and dropped, not
                // queued.
                if (measurementServiceApi == null) {
                    Logger log = host.log;
                    MeasurementHost.verifyComponent(log);
                    log.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screenInfo = (ScreenInfo) payload;
                    // A null ScreenInfo is sent as id 0 with null name and class, still tagged
                    // with the host package name.
                    if (screenInfo == null) {
                        measurementServiceApi.setCurrentScreen(0L, null, null, host.context.getPackageName());
                    } else {
                        measurementServiceApi.setCurrentScreen(screenInfo.id, screenInfo.name, screenInfo.className, host.context.getPackageName());
                    }
                    // onCallComplete runs only after the call returned normally; a RemoteException
                    // is logged instead.
                    client.onCallComplete();
                    return;
                } catch (RemoteException e2) {
                    Logger log = ((MeasurementHost) client.host).log;
                    MeasurementHost.verifyComponent(log);
                    log.error.logValue(e2, "Failed to send current screen to the service");
                    return;
                }
            }
            case 10:
                ServiceClient.onServiceDisconnected(((MeasurementServiceConnection) target).serviceClient, (ComponentName) payload);
                return;
            case 11: {
                MeasurementEngine engine = (MeasurementEngine) payload;
                // Must run on the engine's worker thread; the list is created on first use, and
                // the new runnable is appended after any still pending before the list is
                // processed.
                engine.ensureInitialized();
                engine.getWorker().checkOnWorkerThread();
                if (engine.pendingTasks == null) {
                    engine.pendingTasks = new ArrayList<>();
                }
                engine.pendingTasks.add((Runnable) target);
                engine.processPendingTasks();
                return;
            }
            case 12: {
                EventLogger logger = ((MeasurementHost) target).eventLogger;
                MeasurementHost.verifyService(logger);
                logger.checkOnWorkerThread();
                logger.checkInitialized();
                AudioManagerUtil eventInterceptor = (AudioManagerUtil) payload;
                // The state check is made only when a different non-null interceptor is passed,
                // and its condition is that none is set yet; passing null or the current
                // interceptor skips the check, and null replaces the current one.
                if (eventInterceptor != null && eventInterceptor != logger.eventInterceptor) {
                    Checks.requireState("EventInterceptor already set.", logger.eventInterceptor == null);
                }
                logger.eventInterceptor = eventInterceptor;
                return;
            }
            case 13: {
                SerialQueue queue = (SerialQueue) payload;
                // scheduleNext runs in finally, so the queue moves on even when the runnable
                // throws; the exception still propagates to the caller.
                try {
                    ((Runnable) target).run();
                    return;
                } finally {
                    queue.scheduleNext();
                }
            }
            case 14: {
                PendingTask completedTask = (PendingTask) payload;
                // A canceled source task cancels the outcome without calling the continuation.
                boolean canceled = completedTask.isCanceled();
                ContinuationListener listener = (ContinuationListener) target;
                if (canceled) {
                    listener.outcome.cancel();
                    return;
                }
                Object result;
                try {
                    result = listener.continuation.apply(completedTask);
                } catch (WrappedExecutionException wrapped) {
                    if (wrapped.getCause() instanceof Exception) {
                        listener.outcome.setException((Exception) wrapped.getCause());
                        return;
                    } else {
                        listener.outcome.setException(wrapped);
                        return;
                    }
                } catch (Exception exception) {
                    listener.outcome.setException(exception);
                    return;
                }
                // Errors thrown by the continuation are not caught here and propagate out of run()
                // instead of completing the outcome.
                listener.outcome.setResult(result);
                return;
            }
            case 15: {
                ContinuationListener listener = (ContinuationListener) target;
                PendingTask nextTask;
                try {
                    // Unlike kind 14 there is no cancel check: the continuation gets the source
                    // task whatever its state and must return the next task.
                    nextTask = (PendingTask) listener.continuation.apply((PendingTask) payload);
                } catch (WrappedExecutionException wrapped) {
                    if (wrapped.getCause() instanceof Exception) {
                        listener.outcome.setException((Exception) wrapped.getCause());
                        return;
                    } else {
                        listener.outcome.setException(wrapped);
                        return;
                    }
                } catch (Exception exception2) {
                    listener.outcome.setException(exception2);
                    return;
                }
                // A null next task fails the listener with NullPointerException; otherwise the
                // listener is registered for success, failure and cancel on the immediate
                // executor, so it runs on the thread that completes the next task.
                if (nextTask == null) {
                    listener.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    ImmediateExecutor executor = TaskExecutors.immediate;
                    nextTask.addOnSuccess(executor, listener);
                    nextTask.addOnFailure(executor, listener);
                    nextTask.addOnCanceled(executor, listener);
                }
                return;
            }
            case 16:
                // The callback is read inside the lock, so a callback that was cleared under the
                // same lock is seen as null and skipped.
                synchronized (((TaskListener) target).source) {
                    CompleteListener completeListener = (CompleteListener) ((TaskListener) target).callback;
                    if (completeListener != null) {
                        completeListener.onComplete((PendingTask) payload);
                    }
                }
                return;
            case 17:
                notifyFailure();
                return;
            case 18:
                notifySuccess();
                return;
            case 19: {
                TaskListener listener = (TaskListener) target;
                PendingTask callTask;
                try {
                    // getResult() is called on the payload task; a CancellationException from it
                    // or from the continuation cancels the listener instead of failing it.
                    callTask = ((SuccessContinuation) listener.source).then(((PendingTask) payload).getResult());
                } catch (WrappedExecutionException wrapped) {
                    if (wrapped.getCause() instanceof Exception) {
                        listener.onFailure((Exception) wrapped.getCause());
                        return;
                    } else {
                        listener.onFailure(wrapped);
                        return;
                    }
                } catch (CancellationException cancellation) {
                    listener.onCanceled();
                    return;
                } catch (Exception exception) {
                    listener.onFailure(exception);
                    return;
                }
                // A null continuation result fails the next task, as kind 15 does.
                if (callTask == null) {
                    listener.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                ImmediateExecutor executor = TaskExecutors.immediate;
                // The listener follows the returned task with the immediate executor, so its
                // result, failure or cancel is passed straight on.
                callTask.addOnSuccess(executor, listener);
                callTask.addOnFailure(executor, listener);
                callTask.addOnCanceled(executor, listener);
                return;
            }
            case 20: {
                TaskOutcome outcome = (TaskOutcome) payload;
                try {
                    // The outcome is always completed: checked and runtime exceptions are stored
                    // as they are, and other throwables such as errors are wrapped in a
                    // RuntimeException.
                    outcome.setResult(((Callable) target).call());
                } catch (Exception e4) {
                    outcome.setException(e4);
                } catch (Throwable t) {
                    outcome.setException(new RuntimeException(t));
                }
                return;
            }
            case 21: {
                // The callback is read from the holder when the task runs; if it has been set to
                // null by then, the retrieved typeface is dropped.
                FontCallback fontCallback = (FontCallback) ((CallbackHolder) payload).callback;
                if (fontCallback != null) {
                    fontCallback.onFontRetrieved((Typeface) target);
                }
                return;
            }
            case 22:
                ((ValueConsumer) payload).accept(target);
                return;
            case 23:
                dispatchWorkResult();
                return;
            case 24: {
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
                // The drag helper is read reflectively from the behavior; a null helper or a
                // finished settle ends the chain.
                ViewDragHelper dragHelper = (ViewDragHelper) LibraryFields.read(behavior, "viewDragHelper");
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    // While the helper is still settling, this same task is posted for the next
                    // animation frame, so it repeats once per frame until settling stops.
                    ViewCompat.postOnAnimation((View) payload, this);
                }
                return;
            }
            case 25: {
                Unit unit = Unit.INSTANCE;
                ((CancellableContinuationImpl) (CancellableContinuation) payload).resumeUndispatched((CoroutineDispatcher) target, unit);
                return;
            }
            case 26: {
                // Counts tasks run in this batch; it restarts at 0 only when the batch is handed
                // back and the task is dispatched again.
                int runCount = 0;
                BoundedDispatcher dispatcher;
                TaskDispatcher innerDispatcher;
                while (true) {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable t) {
                        // A throwing task is reported to the coroutine exception handler with an
                        // empty context and the loop goes on, so one failure does not stop the
                        // queue.
                        kotlinx.coroutines.CoroutineExceptionHandlerKt.handleCoroutineException(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, t);
                    }
                    dispatcher = (BoundedDispatcher) target;
                    Runnable next = dispatcher.nextTask();
                    if (next == null) {
                        return;
                    }
                    // The next runnable becomes this task's payload, so if the loop breaks, the
                    // re-dispatched task starts with it.
                    payload = next;
                    // After 16 tasks in a row, hand back to the underlying dispatcher if it wants to dispatch
                    if (++runCount < 16) {
                        continue;
                    }
                    innerDispatcher = dispatcher.dispatcher;
                    // Once the count reaches 16 it is checked after every further task: at 16 with
                    // no dispatch needed, task 17 runs and the check repeats at 17.
                    if (innerDispatcher.needsDispatch()) {
                        break;
                    }
                }
                // Re-dispatches this same instance with the bounded dispatcher, letting other work
                // run before the remaining queued tasks continue.
                innerDispatcher.dispatch(dispatcher, this);
                return;
            }
            case 27:
                ((CompletionSignal) payload).complete();
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation " + (FragmentOperation) target + "has completed");
                }
                return;
            case 28: {
                AutoCompleteTextView completeTextView = (AutoCompleteTextView) payload;
                // The popup state is read when the task runs, not when it was posted.
                boolean popupShowing = completeTextView.isPopupShowing();
                DropdownListener dropdownListener = (DropdownListener) target;
                ((DropdownEndIcon) dropdownListener.owner).updateExpanded(popupShowing);
                ((DropdownEndIcon) dropdownListener.owner).expanded = popupShowing;
                return;
            }
            default: {
                ResultCallback resultCallback = (ResultCallback) target;
                // Used for kind 29 from the no-argument constructor and for any kind not listed
                // above.
                FirebaseMessaging messaging = (FirebaseMessaging) payload;
                messaging.getClass();
                try {
                    // Any exception from fetching the token fails the callback's task instead of completing it.
                    resultCallback.complete(com.google.android.gms.tasks.Tasks.await(messaging.getToken()));
                } catch (Exception e5) {
                    resultCallback.task.setException(e5);
                }
                return;
            }
        }
    }

    /**
     * Runs under the listener's source lock; a task handed here must carry an exception, which is
     * checked as non-null before the listener gets it.
     */
    private void notifyFailure() {
        synchronized (((TaskListener) target).source) {
            FailureListener listener = (FailureListener) ((TaskListener) target).callback;
            if (listener != null) {
                Exception exception = ((PendingTask) payload).getException();
                Checks.requireNonNull(exception);
                listener.onFailure(exception);
            }
        }
    }

    /**
     * Same locking as notifyFailure; the listener gets the payload task's result, read through
     * getResult() inside the lock.
     */
    private void notifySuccess() {
        synchronized (((TaskListener) target).source) {
            SuccessListener listener = (SuccessListener) ((TaskListener) target).callback;
            if (listener != null) {
                listener.onSuccess(((PendingTask) payload).getResult());
            }
        }
    }

    private void dispatchWorkResult() {
        // Under the worker's lock: if constraints are unmet a retry result is sent, otherwise the pending
        // future is passed on.
        synchronized (LibraryFields.read(target, "mLock")) {
            // All worker fields are read reflectively and the flag is unboxed, so it must be a
            // non-null Boolean.
            if ((Boolean) LibraryFields.read(target, "mAreConstraintsUnmet")) {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                ListenableWorker.Result retry = ListenableWorker.Result.retry();
                ((SettableFuture) LibraryFields.read(worker, "mFuture")).set(retry);
            } else {
                ((SettableFuture) LibraryFields.read(target, "mFuture")).setFuture((ListenableFuture) payload);
            }
        }
    }

    /**
     * Builds a kind 5 task; target is the connection that supplies the helper and package name,
     * and payload is the referrer service proxy to call.
     */
    public SwitchTask(InstallReferrerConnection target, com.google.android.gms.internal.measurement.IGetInstallReferrerService payload, ServiceConnection connection) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Here target comes before payload and the kind follows them, the reverse of the
     * three-argument constructor; the boolean only tells the two overloads apart.
     */
    public SwitchTask(Object target, Object payload, int kind, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds the kind 24 settle task that reposts itself to the view in payload on each animation
     * frame.
     */
    public SwitchTask(SwipeDismissBehavior target, View payload, boolean unused) {
        this.kind = 24;
        this.target = target;
        this.payload = payload;
    }
}
