package background

import android.content.Context
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.TransportRuntime

/** Kind 0: the transport factory bound to the context's transport runtime. */
class TransportFactoryProvider(val kind: Int, val context: Context) : () -> Any? {
    override fun invoke(): Any? {
        // initialize must run before getInstance, which throws while the runtime is not
        // initialized.
        TransportRuntime.initialize(context)
        return TransportRuntime.getInstance().newFactory(CCTDestination.LEGACY_INSTANCE)
    }
}
