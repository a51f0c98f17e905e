package app.measurement;

/** The app's ids sent along with each call to the measurement service. */
public class AppMetadata {
    public final String packageName;
    public final String gmpAppId;
    public final String admobAppId;

    /**
     * Fields are fixed at construction, so a changed id needs a new instance.
     */
    public AppMetadata(String packageName, String gmpAppId, String admobAppId) {
        this.packageName = packageName;
        this.gmpAppId = gmpAppId;
        this.admobAppId = admobAppId;
    }
}
