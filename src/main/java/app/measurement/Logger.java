/*
 * A measurement log component with five level channels. Since LogChannel sends every message to
 * the same logger, the level names do not change where the output goes.
 */
package app.measurement;

/** The measurement log component, one channel per level. */
public class Logger extends ScopedComponent {
    public final LogChannel error = new LogChannel();
    public final LogChannel warn = new LogChannel();
    public final LogChannel info = new LogChannel();
    public final LogChannel debug = new LogChannel();
    public final LogChannel verbose = new LogChannel();

    public Logger(MeasurementHost host) {
        super(host);
    }
}
