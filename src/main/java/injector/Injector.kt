package injector

/** Injects the members of one instance. */
fun interface Injector<T> {
    /**
     * fun interface, so an injector can be written as a lambda.
     */
    fun inject(instance: T)
}
