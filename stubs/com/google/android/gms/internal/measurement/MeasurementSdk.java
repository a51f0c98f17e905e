// Stand-in for a Google measurement internal (play-services-measurement's
// AppMeasurementSdk implementation): listeners holds the registered event listeners as (listener,
// wrapper) pairs, service the measurement service once bound (null before), enqueue(...) queues a call.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MeasurementSdk {
    public final List<Pair<Object, EventListenerWrapper>> listeners = new ArrayList<>();
    public Service service;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public interface Service {
        void registerOnMeasurementEventListener(EventListenerWrapper listener) throws RemoteException;
    }

    public void enqueue(Runnable call) {
        queue.execute(call);
    }
}
