package component

/** The component container: one instance by type, or every instance registered for a type. */
interface ServiceLocator {
    fun <T> get(type: Class<T>): T?
    fun <T> getAll(type: Class<T>): Set<T>
}
