// Stand-in for a Google measurement internal (play-services-measurement's
// phenotype flag holder): INSTANCE.supplier.get() hands out the current flags object, a FlagValues.
package com.google.android.gms.internal.measurement;

public final class FlagsHolder {
    public static final FlagsHolder INSTANCE = new FlagsHolder();

    public final Supplier supplier = new Supplier();

    public static final class Supplier {
        public Object get() {
            return new FlagValues();
        }
    }
}
