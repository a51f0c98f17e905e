// Stand-in for a Google measurement internal under a made-up name (play-services-measurement's
// wrapper that carries an app's event listener to the measurement service).
package com.google.android.gms.internal.measurement;

public class d0_2 {
    public final Object listener;

    public d0_2(Object listener) {
        this.listener = listener;
    }
}
