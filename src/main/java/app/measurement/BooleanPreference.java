/*
 * Writes one boolean under a fixed key in the measurement preferences. It checks the worker thread
 * first, and apply saves the value asynchronously.
 */
package app.measurement;

/** A boolean kept in the measurement preferences. */
public class BooleanPreference {
    private final MeasurementPrefs prefs;
    private final String key;

    public BooleanPreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public void set(boolean value) {
        prefs.checkOnWorkerThread();
        prefs.getPreferences().edit().putBoolean(key, value).apply();
    }
}
