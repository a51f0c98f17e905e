package app.measurement;

/** The measurement event database. */
public class EventStore extends ScopedComponent {

    public EventStore(MeasurementHost host) {
        super(host);
    }

    /** Drops all stored measurement data. */
    public void reset() {
        // The result of the deletion is ignored, so a missing database is not an error.
        host.context.deleteDatabase("google_app_measurement.db");
    }
}
