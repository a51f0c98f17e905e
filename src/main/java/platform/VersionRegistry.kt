package platform

/** Library versions registered at run time; one process-wide instance. */
class VersionRegistry(initialCapacity: Int) {
    val versions: MutableSet<VersionEntry> = HashSet(initialCapacity)

    companion object {
        // @Volatile so every thread sees the instance last assigned.
        @Volatile
        @JvmStatic
        var instance: VersionRegistry? = null
    }
}
