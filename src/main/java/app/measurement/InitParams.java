package app.measurement;

import com.google.android.gms.internal.measurement.InitializationParams;

/** What measurement starts with: the version of its client and the start parameters. */
public class InitParams {
    /**
     * The version travels with the parameters, and neither can change after construction.
     */
    public final long versionInfo;
    public final InitializationParams parameters;

    public InitParams(long versionInfo, InitializationParams parameters) {
        this.versionInfo = versionInfo;
        this.parameters = parameters;
    }
}
