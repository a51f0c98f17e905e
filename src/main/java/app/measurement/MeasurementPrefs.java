/*
 * The measurement preference file, opened when the component is initialized, together with typed
 * accessors bound to its keys. The long, boolean and bundle accessors and the consent methods
 * reach the file through getPreferences, which checks the worker thread first. Consent is stored
 * together with the source that set it. A later source may replace it only when its number is at
 * most the stored one.
 */
package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;

/** The measurement preferences (opened when the component is initialized). */
public class MeasurementPrefs extends ScopedComponent {
    public SharedPreferences sharedPreferences;
    public final LongPreference firstOpenTime = new LongPreference(this, "first_open_time");
    public final StringPreference installReferrer = new StringPreference(this, "install_referrer");
    public final StringPreference appInstanceId = new StringPreference(this, "app_instance_id");
    public final StringPreference rolloutState = new StringPreference(this, "rollout_state");
    public final BooleanPreference initDone = new BooleanPreference(this, "init_done");
    public final BundlePreference defaultParams = new BundlePreference(this, "default_event_parameters");

    public MeasurementPrefs(MeasurementHost host) {
        super(host);
    }

    @Override
    public void onInitialize() {
        // Until this runs, sharedPreferences is null, so the accessors need the component to be
        // initialized first.
        sharedPreferences = host.context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        checkOnWorkerThread();
        return sharedPreferences;
    }

    public ConsentSettings getConsent() {
        checkOnWorkerThread();
        return ConsentSettings.fromString(getPreferences().getString("consent_settings", null));
    }

    /** A source may set consent when it ranks at or above (not higher in number than) the stored one. */
    public boolean canSetConsent(int source) {
        // With no stored source, the default of 100 lets any source numbered up to 100 set
        // consent. For example, a stored 30 accepts 20 or 30 but refuses 40.
        return source <= getPreferences().getInt("consent_source", 100);
    }

    public void setConsent(ConsentSettings consent, int source) {
        getPreferences().edit().putString("consent_settings", consent.encode()).putInt("consent_source", source).apply();
    }

    public void setDeferredCollection(boolean deferred) {
        getPreferences().edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }
}
