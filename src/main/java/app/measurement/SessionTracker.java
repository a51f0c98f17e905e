package app.measurement;

/** Tracks the app session; its timer ends an idle session. */
public class SessionTracker extends ScopedComponent {
    public final DelayedRunnable timer;

    /**
     * The caller's timer is kept as given; this class neither starts nor cancels it.
     */
    public SessionTracker(MeasurementHost host, DelayedRunnable timer) {
        super(host);
        this.timer = timer;
    }
}
