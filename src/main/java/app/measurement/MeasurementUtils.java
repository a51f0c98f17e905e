/*
 * Answers measurement setup questions: whether a permission is held, through the host's context,
 * whether the measurement receiver and service are declared and enabled in this package, and
 * whether the stored app ids differ from the current ones.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/** Checks for measurement: permissions, its receiver and service, changed app ids. */
public class MeasurementUtils extends ScopedComponent {

    public MeasurementUtils(MeasurementHost host) {
        super(host);
    }

    public boolean hasPermission(String permission) {
        return host.context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        try {
            return context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when a stored id exists and the current one differs (the Google app id decides first). */
    public static boolean appIdsChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        // A non-empty stored first id decides alone, e.g. stored "a" with current null gives true;
        // only with none stored is the second pair checked, and two empty stored ids give false.
        if (!TextUtils.isEmpty(storedGmpAppId)) {
            return !storedGmpAppId.equals(gmpAppId);
        }
        return !TextUtils.isEmpty(storedAdmobAppId) && !storedAdmobAppId.equals(admobAppId);
    }
}
