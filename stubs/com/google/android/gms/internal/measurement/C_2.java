// Stand-in for a Google measurement internal under a made-up name: the Play Store's install
// referrer service as the measurement code sees it (an A_2 proxy in practice).
package com.google.android.gms.internal.measurement;

import android.os.IInterface;

public interface C_2 extends IInterface {
}
