// Stand-in for a Google measurement internal: the binder proxy of the Play Store's install
// referrer service (IGetInstallReferrerService).
package com.google.android.gms.internal.measurement;

import android.os.IBinder;

public class InstallReferrerServiceProxy extends BaseProxy implements IGetInstallReferrerService {
    public InstallReferrerServiceProxy(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
