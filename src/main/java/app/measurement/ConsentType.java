package app.measurement;

/** The kinds of storage a consent setting covers. */
public enum ConsentType {
    /**
     * isGranted treats any type other than AD_STORAGE as analytics storage, so a new type needs
     * handling there.
     */
    AD_STORAGE,
    ANALYTICS_STORAGE
}
