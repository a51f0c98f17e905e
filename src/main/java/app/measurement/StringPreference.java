/*
 * Wraps one key of the measurement preferences as a nullable string, read and written only on the
 * worker thread.
 */
package app.measurement;

/** A string kept in the measurement preferences; null removes it. */
public class StringPreference {
    private final MeasurementPrefs prefs;
    private final String key;

    public StringPreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String get() {
        prefs.checkOnWorkerThread();
        return prefs.getPreferences().getString(key, null);
    }

    public void set(String value) {
        prefs.checkOnWorkerThread();
        // Null removes the key, so a later get returns its null default; apply writes
        // asynchronously.
        if (value == null) {
            prefs.getPreferences().edit().remove(key).apply();
        } else {
            prefs.getPreferences().edit().putString(key, value).apply();
        }
    }
}
