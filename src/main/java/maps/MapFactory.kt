package maps

object MapFactory {
    /** A LinkedHashMap (keeps insertion order) big enough for expectedSize entries without rehashing. */
    @JvmStatic
    fun <K, V> newMapWithExpectedSize(expectedSize: Int): MutableMap<K, V> =
        LinkedHashMap(if (expectedSize < 3) expectedSize + 1 else (expectedSize / 0.75f + 1f).toInt())
}
