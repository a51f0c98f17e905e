package app.measurement;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Measurement settings: version, system properties, manifest meta-data flags, feature flags. */
public class Config extends ScopedComponent {

    public Config(MeasurementHost host) {
        super(host);
    }

    public long getVersion() {
        return 55005L;
    }

    /** A system property (android.os.SystemProperties is hidden), "" when unset or unreadable. */
    public String getSystemProperty(String key) {
        try {
            // Called reflectively; an unset key returns the "" default passed here.
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** A boolean from the manifest's application meta-data, null when not declared. */
    public Boolean getManifestFlag(String key) {
        try {
            // Meta-data is read fresh from the package manager on every call.
            ApplicationInfo info = host.context.getPackageManager()
                    .getApplicationInfo(host.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // containsKey keeps a missing key as null, where getBoolean alone would give false.
            return metaData != null && metaData.containsKey(key) ? metaData.getBoolean(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** This is the app's own (client side) measurement. */
    public boolean isServiceSide() {
        return false;
    }

    public boolean isDeferredCollectionSet() {
        // True when the flag is declared at all, whether its value is true or false.
        return getManifestFlag("firebase_analytics_collection_deactivated") != null;
    }

    public boolean isFlagEnabled(String appId, Flags flag) {
        // The app id is not consulted, so every flag answers with its default.
        return flag.defaultValue;
    }
}
