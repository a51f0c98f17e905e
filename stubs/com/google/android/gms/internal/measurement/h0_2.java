// Stand-in for a Google measurement internal under a made-up name (play-services-measurement's
// AppMeasurementSdk implementation): c holds the registered event listeners as (listener,
// wrapper) pairs, f the measurement service once bound (null before), b(...) queues a call.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class h0_2 {
    public final List<Pair<Object, d0_2>> c = new ArrayList<>();
    public Service f;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public interface Service {
        void registerOnMeasurementEventListener(d0_2 listener) throws RemoteException;
    }

    public void b(Runnable call) {
        queue.execute(call);
    }
}
