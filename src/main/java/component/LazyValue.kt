package component

/** A value made by its provider on first read and kept. */
class LazyValue<T>(provider: () -> T) {
    /**
     * Synchronized lazy: concurrent first reads share one provider call; a throw retries next
     * read.
     */
    val value: T by lazy(provider)
}
