package component

/** Creates one component from the others in the container. */
interface ComponentFactory {
    fun create(componentContainer: ServiceLocator): Any?
}
