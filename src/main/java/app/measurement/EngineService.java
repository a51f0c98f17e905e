package app.measurement;

/** The measurement service's binder side, working through its engine. */
public class EngineService {
    /**
     * Final, so the service works through one engine for its whole life.
     */
    public final MeasurementEngine engine;

    public EngineService(MeasurementEngine engine) {
        this.engine = engine;
    }
}
