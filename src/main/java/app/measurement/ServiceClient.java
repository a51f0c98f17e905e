package app.measurement;

import android.content.ComponentName;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The client side of the measurement service: calls run at once while the service is bound and
 * wait in a queue otherwise.
 */
public class ServiceClient extends ScopedComponent {
    public ServiceApi service;
    /**
     * This list is read and changed only through worker-thread methods and has no lock of its own.
     */
    private final List<Runnable> pendingCalls = new ArrayList<>();
    public long lastCallTime;

    public ServiceClient(MeasurementHost host) {
        super(host);
    }

    public void enqueue(Runnable call) {
        checkOnWorkerThread();
        // While bound, the call runs at once on this thread instead of queuing.
        if (service != null) {
            call.run();
        } else {
            pendingCalls.add(call);
        }
    }

    /** Drops the calls still waiting for the service. */
    public void clearCache() {
        checkOnWorkerThread();
        pendingCalls.clear();
    }

    /** Drops the binding, so the next call binds the service anew. */
    public void reconnect() {
        checkOnWorkerThread();
        // Queued calls stay queued; only clearCache drops them.
        service = null;
    }

    /**
     * The flag does not change the metadata built here.
     */
    public AppMetadata buildMetadata(boolean forUpload) {
        AppIdentity identity = host.getAppIdentity();
        return new AppMetadata(identity.getPackageName(), identity.getGmpAppId(), identity.admobAppId);
    }

    /** Asks the service for the app instance id and stores it in the reference. */
    public void fetchAppInstanceId(AtomicReference<String> appInstanceId) {
        checkOnWorkerThread();
        checkInitialized();
        // The metadata is built before queuing, so a delayed call sends the ids as they were when
        // requested.
        AppMetadata metadata = buildMetadata(false);
        enqueue(() -> {
            try {
                appInstanceId.set(service.getAppInstanceId(metadata));
                // Only a successful call updates lastCallTime. On RemoteException the reference
                // keeps its old value.
                onCallComplete();
            } catch (RemoteException e) {
                host.log.error.logValue(e, "Failed to get app instance id");
            }
        });
    }

    public void onCallComplete() {
        lastCallTime = System.currentTimeMillis();
    }

    public static void onServiceDisconnected(ServiceClient client, ComponentName name) {
        client.checkOnWorkerThread();
        // A second disconnect for the same binding logs nothing.
        if (client.service != null) {
            client.service = null;
            client.host.log.verbose.logValue(name, "Disconnected from device MeasurementService");
        }
    }
}
