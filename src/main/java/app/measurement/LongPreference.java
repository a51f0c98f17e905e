/*
 * Reads and writes one long under a fixed key in the measurement preferences, checking the worker
 * thread first. set saves the value asynchronously with apply.
 */
package app.measurement;

/** A long kept in the measurement preferences. */
public class LongPreference {
    private final MeasurementPrefs prefs;
    private final String key;

    public LongPreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public long get() {
        prefs.checkOnWorkerThread();
        // An unset key reads as 0.
        return prefs.getPreferences().getLong(key, 0L);
    }

    public void set(long value) {
        prefs.checkOnWorkerThread();
        prefs.getPreferences().edit().putLong(key, value).apply();
    }
}
