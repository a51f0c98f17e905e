package util

/**
 * Capacity hint only: a wrong guess resizes, never truncates.
 */
object CollectionUtil {
    /** The initial capacity for a list copied from [items]: its size, or 10 when unknown. */
    fun collectionSize(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
}
