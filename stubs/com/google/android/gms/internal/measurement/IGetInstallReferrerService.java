// Stand-in for a Google measurement internal: the Play Store's install referrer service as the
// measurement code sees it (an InstallReferrerServiceProxy in practice).
package com.google.android.gms.internal.measurement;

import android.os.IInterface;

public interface IGetInstallReferrerService extends IInterface {
}
