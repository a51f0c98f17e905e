// Stand-in for a Google measurement internal under a made-up name (play-services-measurement's
// phenotype flag holder): n.m.zza() hands out the current flags object, an e3.
package com.google.android.gms.internal.measurement;

public final class d3_2 {
    public static final d3_2 n = new d3_2();

    public final Supplier m = new Supplier();

    public static final class Supplier {
        public Object zza() {
            return new e3();
        }
    }
}
