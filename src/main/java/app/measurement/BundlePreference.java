package app.measurement;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** A bundle of string values kept in the measurement preferences as a JSON object. */
public class BundlePreference {
    private final MeasurementPrefs prefs;
    private final String key;

    public BundlePreference(MeasurementPrefs prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    /** The stored values, or null when nothing (or nothing readable) is stored. */
    public Bundle getBundle() {
        prefs.checkOnWorkerThread();
        // A missing key gives null, not an empty bundle.
        String json = prefs.getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Bundle bundle = new Bundle();
            for (Iterator<String> names = object.keys(); names.hasNext(); ) {
                String name = names.next();
                // Every value comes back as a string, because getString turns numbers and booleans
                // into their text.
                bundle.putString(name, object.getString(name));
            }
            return bundle;
        } catch (JSONException e) {
            return null;
        }
    }
}
