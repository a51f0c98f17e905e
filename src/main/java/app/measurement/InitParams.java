package app.measurement;

import com.google.android.gms.internal.measurement.Q_2;

/** What measurement starts with: the version of its client and the start parameters. */
public class InitParams {
    public final long versionInfo;
    public final Q_2 parameters;

    public InitParams(long versionInfo, Q_2 parameters) {
        this.versionInfo = versionInfo;
        this.parameters = parameters;
    }
}
