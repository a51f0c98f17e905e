package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

/** The measurement front end: consent, the enabled switch, the app instance id, the event interceptor. */
public class EventLogger extends ScopedComponent {
    public final InstallReferrerHelper referrerHelper;
    public final AtomicReference<String> appInstanceIdRef = new AtomicReference<>();
    public Object eventInterceptor;
    /**
     * Starts at the defaults, so both storages count as granted until applyConsent runs.
     */
    public ConsentSettings consent = ConsentSettings.defaultSettings;

    public EventLogger(MeasurementHost host) {
        super(host);
        referrerHelper = new InstallReferrerHelper(host);
    }

    /** Stores the consent when its source may override the stored one. */
    public void setConsent(ConsentSettings settings, int source, long timeMillis) {
        MeasurementPrefs prefs = host.prefs;
        if (prefs.canSetConsent(source)) {
            prefs.setConsent(settings, source);
        }
    }

    /**
     * Changes only the in-memory consent; nothing is persisted here.
     */
    public void applyConsent(ConsentSettings settings) {
        consent = settings;
    }

    public void onEnabled() {
        host.log.debug.log("Measurement enabled");
    }

    /** Sets the enabled switch; persist keeps it in the preferences (null clears it). */
    public void setMeasurementEnabled(Boolean enabled, boolean persist) {
        checkOnWorkerThread();
        host.log.debug.logValue(enabled, "Setting app measurement enabled (FE)");
        // Without persist nothing is stored, so isEnabled keeps reading the old preference.
        if (persist) {
            if (enabled == null) {
                // Removing the key lets isEnabled fall back to the manifest flag.
                host.prefs.getPreferences().edit().remove("measurement_enabled").apply();
            } else {
                host.prefs.getPreferences().edit().putBoolean("measurement_enabled", enabled).apply();
            }
        }
        // False and null only change the stored value; nothing is announced.
        if (Boolean.TRUE.equals(enabled)) {
            onEnabled();
        }
    }
}
