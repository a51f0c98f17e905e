// Stand-in for a Google measurement internal under a made-up name (play-services-measurement's
// queued call; kind 1 registers an event listener wrapper with the service once it is bound).
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

public class T_2 implements Runnable {
    private final h0_2 sdk;
    private final d0_2 listener;
    private final int kind;

    public T_2(h0_2 sdk, d0_2 listener, int kind) {
        this.sdk = sdk;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && sdk.f != null) {
            try {
                sdk.f.registerOnMeasurementEventListener(listener);
            } catch (RemoteException e) {
                android.util.Log.w("FA", "Failed to register event listener", e);
            }
        }
    }
}
