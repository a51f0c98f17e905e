// Stand-in for a Google measurement internal (play-services-measurement's
// wrapper that carries an app's event listener to the measurement service).
package com.google.android.gms.internal.measurement;

public class EventListenerWrapper {
    public final Object listener;

    public EventListenerWrapper(Object listener) {
        this.listener = listener;
    }
}
