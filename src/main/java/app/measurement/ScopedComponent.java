package app.measurement;

/**
 * A part of the measurement host (worker, log, preferences, ...): it is registered with the host
 * when made and initialized once.
 */
public abstract class ScopedComponent {
    public final MeasurementHost host;
    /**
     * This is set from outside. checkInitialized throws until it is true.
     */
    public boolean initialized;

    protected ScopedComponent(MeasurementHost host) {
        this.host = host;
    }

    /** Counts this component among those the host expects to be initialized. */
    public void register() {
        // Each call adds one, so registering twice counts the component twice.
        host.componentCount++;
    }

    public void onInitialize() {
    }

    public void ensureReady() {
        // This checks the worker component, not this one.
        MeasurementHost.verifyComponent(host.worker);
    }

    public MeasurementWorker getWorker() {
        return host.worker;
    }

    public void checkOnWorkerThread() {
        host.worker.checkOnWorkerThread();
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
