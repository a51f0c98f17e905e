package app.measurement;

/** The measurement network component (uploads). */
public class NetworkService extends ScopedComponent {

    /**
     * This adds no state or checks of its own beyond the host.
     */
    public NetworkService(MeasurementHost host) {
        super(host);
    }
}
