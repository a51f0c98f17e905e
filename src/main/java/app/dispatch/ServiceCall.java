/*
 * A Runnable queued on a ServiceClient. For kind 9 it hands the default event parameters and the
 * app metadata to the connected measurement service, then reports the call as complete. Every
 * other kind returns without doing anything.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

import app.measurement.AppMetadata;
import app.measurement.ServiceApi;
import app.measurement.ServiceClient;

/**
 * A call queued on a ServiceClient; kind 9 sends the default event parameters to the measurement
 * service.
 */
public class ServiceCall implements Runnable {
    private final ServiceClient client;
    private final AppMetadata metadata;
    private final Bundle parameters;
    private final int kind;

    public ServiceCall(ServiceClient client, AppMetadata metadata, Bundle parameters, int kind) {
        this.client = client;
        this.metadata = metadata;
        this.parameters = parameters;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 9) {
            return;
        }
        ServiceApi service = client.service;
        // With no bound service, the failure is logged and the parameters are dropped.
        if (service == null) {
            client.host.log.error.log("Failed to send default event parameters to service");
            return;
        }
        try {
            service.setDefaultEventParameters(parameters, metadata);
            // Completion is reported only after the remote call succeeds. A RemoteException skips
            // this step and is logged with the exception.
            client.onCallComplete();
        } catch (RemoteException e) {
            client.host.log.error.logValue(e, "Failed to send default event parameters to service");
        }
    }
}
