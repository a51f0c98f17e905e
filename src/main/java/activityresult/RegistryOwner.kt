package activityresult

import androidx.activity.ComponentActivity

/** A fragment host that hands out its activity's result registry. */
interface RegistryOwner {
    /**
     * Result launchers are registered against this activity's registry, so it must be the hosting
     * one.
     */
    val activity: ComponentActivity
}
