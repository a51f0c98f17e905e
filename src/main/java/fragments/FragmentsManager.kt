package fragments

import androidx.fragment.app.Fragment
import java.util.ArrayDeque

/** The fragment manager's permission requests waiting for their results, and its fragments. */
class FragmentsManager {
    /**
     * ArrayDeque rejects null elements, so never queue a null request.
     */
    val pendingPermissionRequests = ArrayDeque<PendingRequest>()
    val store = Store()

    /** The active fragments by their internal id (who). */
    class Store {
        val fragments = HashMap<String, Fragment>()

        // Null when no active fragment has that who.
        fun findFragmentByWho(who: String): Fragment? = fragments[who]
    }
}
