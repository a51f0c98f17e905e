// Stand-in for a Google measurement internal (play-services-measurement's
// queued call; kind 1 registers an event listener wrapper with the service once it is bound).
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

public class QueuedCall implements Runnable {
    private final MeasurementSdk sdk;
    private final EventListenerWrapper listener;
    private final int kind;

    public QueuedCall(MeasurementSdk sdk, EventListenerWrapper listener, int kind) {
        this.sdk = sdk;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && sdk.service != null) {
            try {
                sdk.service.registerOnMeasurementEventListener(listener);
            } catch (RemoteException e) {
                android.util.Log.w("FA", "Failed to register event listener", e);
            }
        }
    }
}
