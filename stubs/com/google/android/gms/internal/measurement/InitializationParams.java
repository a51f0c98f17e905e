// Stand-in for a Google measurement internal (play-services-measurement's
// initialization parameters): the app's code reads only the bundle of default consent values.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class InitializationParams {
    public Bundle consentDefaults;
}
