/*
 * A measurement component that reads the app's package name and the google_app_id and admob_app_id
 * string resources when it is initialized. The getters check that initialization has happened
 * before they return a value.
 */
package app.measurement;

import android.content.Context;

/** The app's ids for measurement: package name, Google app id and AdMob app id. */
public class AppIdentity extends ScopedComponent {
    public final long version;
    public String packageName;
    public String gmpAppId;
    public String admobAppId;

    public AppIdentity(MeasurementHost host, long version) {
        super(host);
        this.version = version;
    }

    @Override
    public void onInitialize() {
        Context context = host.context;
        packageName = context.getPackageName();
        gmpAppId = stringResource(context, "google_app_id");
        admobAppId = stringResource(context, "admob_app_id");
    }

    private static String stringResource(Context context, String name) {
        // getIdentifier returns 0 when the app has no string resource by that name. That case
        // becomes a null id instead of a failed resource lookup.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getPackageName() {
        checkInitialized();
        return packageName;
    }

    public String getGmpAppId() {
        checkInitialized();
        return gmpAppId;
    }
}
