/*
 * A shared registry of the measurement components plus start-up counters. Its getters and checks
 * throw IllegalStateException when a component is missing or not yet initialized, so each
 * component must be created and initialized before use. canUpload and isEnabled combine
 * permissions, manifest flags and stored settings into single answers.
 */
package app.measurement;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/** Holds the measurement components and the start-up state (SwitchTask kind 6 sets it up). */
public class MeasurementHost {
    public final Context context;
    public MeasurementWorker worker;
    public Logger log;
    public Config config;
    public NetworkService networkService;
    public AppIdentity appIdentity;
    public EventStore eventStore;
    public ServiceClient serviceClient;
    public MeasurementUtils utils;
    public MeasurementPrefs prefs;
    public EventLogger eventLogger;
    public SessionTracker sessionTracker;
    public String overrideAppId;
    public int componentCount;
    /**
     * markComponentInitialized increments this atomically, so calls made from several threads are
     * each counted.
     */
    public final AtomicInteger initializedCount = new AtomicInteger();
    public boolean initialized;
    public long startTime = System.currentTimeMillis();

    public MeasurementHost(Context context) {
        this.context = context;
    }

    public static void verifyComponent(ScopedComponent component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void verifyService(ScopedComponent component) {
        verifyComponent(component);
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: " + component.getClass());
        }
    }

    /**
     * Helpers must pass the same checks as services: they must be created and initialized.
     */
    public static void verifyHelper(ScopedComponent component) {
        verifyService(component);
    }

    public void markComponentInitialized() {
        initializedCount.incrementAndGet();
    }

    public AppIdentity getAppIdentity() {
        verifyService(appIdentity);
        return appIdentity;
    }

    public EventStore getDatabase() {
        verifyService(eventStore);
        return eventStore;
    }

    public ServiceClient getServiceClient() {
        verifyService(serviceClient);
        return serviceClient;
    }

    /** Uploading needs both network permissions and, for a plain app, the receiver and service. */
    public boolean canUpload() {
        verifyHelper(utils);
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (config.isServiceSide() || (MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context)));
    }

    /** Enabled unless the stored setting or the manifest turns collection off. */
    public boolean isEnabled() {
        verifyHelper(prefs);
        Boolean manifest = config.getManifestFlag("firebase_analytics_collection_enabled");
        // A stored measurement_enabled value wins. Otherwise the manifest flag decides, and a
        // missing flag means enabled. For example, manifest false with nothing stored gives false.
        return prefs.getPreferences().getBoolean("measurement_enabled", manifest == null || manifest);
    }
}
