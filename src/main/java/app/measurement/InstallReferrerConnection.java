package app.measurement;

/** A connection to the install referrer service for one package. */
public class InstallReferrerConnection {
    public final InstallReferrerHelper helper;
    public final String packageName;

    /**
     * Bound to one package; a different package needs a new connection.
     */
    public InstallReferrerConnection(InstallReferrerHelper helper, String packageName) {
        this.helper = helper;
        this.packageName = packageName;
    }
}
