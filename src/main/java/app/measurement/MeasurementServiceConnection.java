package app.measurement;

/** The connection of a ServiceClient to the measurement service. */
public class MeasurementServiceConnection {
    public final ServiceClient serviceClient;

    /**
     * Tied to one client for life; a new client needs a new connection.
     */
    public MeasurementServiceConnection(ServiceClient serviceClient) {
        this.serviceClient = serviceClient;
    }
}
