package app.measurement;

import android.content.Intent;
import android.content.pm.PackageManager;

/** Asks the Play Store's install referrer service (when the Play Store has it) for the referrer. */
public class InstallReferrerHelper {
    public final MeasurementHost host;

    public InstallReferrerHelper(MeasurementHost host) {
        this.host = host;
    }

    public boolean isServiceAvailable() {
        // Limiting the intent to the Play Store package keeps services in other apps with this
        // action from matching.
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setPackage("com.android.vending");
        return !host.context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /** The Play Store answers referrer queries from version 80837300 on. */
    public boolean shouldQuery() {
        try {
            return host.context.getPackageManager().getPackageInfo("com.android.vending", 128).versionCode >= 80837300;
        } catch (PackageManager.NameNotFoundException e) {
            // Without the Play Store installed there is nothing to query, so this answers false.
            return false;
        }
    }
}
