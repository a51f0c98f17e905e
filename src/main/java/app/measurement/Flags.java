package app.measurement;

/** A measurement feature flag with its default value. */
public final class Flags {
    /** Clear stored feature rollouts when the remote-config library is missing. */
    public static final Flags remoteConfigCheck = new Flags(true);

    public final boolean defaultValue;

    /**
     * Private, so the only flags are the constants declared here.
     */
    private Flags(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}
