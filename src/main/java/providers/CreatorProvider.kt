package providers

/** Provides a new value (a view model, or an injector factory) each time get is called. */
fun interface CreatorProvider {
    /**
     * fun interface, so a Kotlin lambda can serve as a provider.
     */
    fun get(): Any
}
